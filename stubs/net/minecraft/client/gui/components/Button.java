// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget
{
    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) { super(x, y, width, height, message); this.onPress = onPress; }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    /** A click: nothing happens unless the button is shown and active. */
    public void onPress() { if (visible && active) onPress.onPress(this); }

    /**
     * Draws a flat grey box with centred text instead of the game's button sprites, and has no
     * hover highlight.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor graphics, Font font)
    {
        if (!visible) return;
        graphics.fill(getX(), y, getX() + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        graphics.centeredText(font, getMessage().getString(), getX() + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public static final class Builder
    {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
