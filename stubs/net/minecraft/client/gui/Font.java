// Stand-in for the host (Minecraft).
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text measured and drawn with an AWT font of the game's size. */
public final class Font
{
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT);
    public final int lineHeight = 9;

    public int width(String text) { return metrics.stringWidth(text); }

    /** Breaks the text into lines no wider than the width, between words where it can. */
    public List<FormattedCharSequence> split(Component text, int maxWidth)
    {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" "))
        {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (width(longer) <= maxWidth || line.isEmpty()) { line.setLength(0); line.append(longer); continue; }
            lines.add(new FormattedCharSequence(line.toString()));
            line.setLength(0);
            line.append(word);
        }
        if (!line.isEmpty()) lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
