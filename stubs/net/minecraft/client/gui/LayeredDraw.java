// Stand-in for the host (Minecraft).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** The layers drawn over the game, in the order added. */
public final class LayeredDraw
{
    @FunctionalInterface
    public interface Layer { void render(GuiGraphicsExtractor graphics, float partialTick); }

    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Identifier id, Layer layer) { layers.add(layer); return this; }
    public void render(GuiGraphicsExtractor graphics, float partialTick) { for (Layer layer : layers) layer.render(graphics, partialTick); }
}
