// Stand-in for the host (Minecraft).
package net.minecraft.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Holds the open screen. */
public final class Gui
{
    private final Minecraft minecraft;
    private Screen screen;
    /** Told of each screen opened, or of null when none is left. */
    public Consumer<Screen> changed = screen -> {};

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }
    public void setScreen(Screen next)
    {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        changed.accept(next);
    }
}
