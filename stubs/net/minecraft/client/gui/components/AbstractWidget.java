// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener
{
    private Component message;
    private int x;
    /**
     * Here y, width and height are fixed after construction and only x can move, unlike the game's
     * widget, which has setY.
     */
    protected final int y, width, height;
    public boolean visible = true, active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getWidth() { return width; }
    public abstract void extractRenderState(GuiGraphicsExtractor graphics, Font font);
}
