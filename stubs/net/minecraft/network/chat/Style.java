// Stand-in for the host (Minecraft).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public record Style(Integer color, List<ChatFormatting> formats)
{
    public static final Style EMPTY = new Style(null, List.of());
    public Style withColor(int rgb) { return new Style(rgb, formats); }
    /**
     * Only lists formats; Minecraft maps each to a color or flag.
     */
    public Style applyFormats(ChatFormatting... added)
    {
        List<ChatFormatting> all = new ArrayList<>(formats);
        all.addAll(List.of(added));
        return new Style(color, List.copyOf(all));
    }
}
