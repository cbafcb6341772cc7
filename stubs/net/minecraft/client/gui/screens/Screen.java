// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;

public abstract class Screen
{
    private final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public List<GuiEventListener> children() { return children; }

    /** Opens the screen at the given size: its widgets, then the init event. */
    public final void init(Minecraft minecraft, int width, int height)
    {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        children.clear();
        init();
        ScreenEvent.Init.Post.BUS.post(new ScreenEvent.Init.Post(this, children));
    }
    protected void init() {}
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { children.add(widget); return widget; }

    public void tick() {}
    /**
     * A flat translucent fill stands in for the game's blurred or menu background.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { graphics.fill(0, 0, width, height, 0xC0101010); }
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        // Draws every child widget, whereas the game keeps a separate list of renderables.
        for (GuiEventListener child : children) if (child instanceof AbstractWidget widget) widget.extractRenderState(graphics, font);
    }
    public void onClose() { minecraft.gui.setScreen(null); }
    public void removed() {}
    public boolean shouldCloseOnEsc() { return true; }
    public boolean isPauseScreen() { return true; }
}
