// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget
{
    public StringWidget(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    /**
     * Draws at x, y; width and height never place or clip the text.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor graphics, Font font)
    {
        Integer color = getMessage().getStyle().color();
        if (visible) graphics.text(font, getMessage().getString(), getX(), y, color == null ? 0xFFFFFFFF : 0xFF000000 | color, true);
    }
}
