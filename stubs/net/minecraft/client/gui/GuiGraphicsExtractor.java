// Stand-in for the host (Minecraft).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;

/** One frame of the interface, painted into an image; it also keeps the texts, entities and texture parts drawn. */
public final class GuiGraphicsExtractor
{
    public final BufferedImage image;
    private final Graphics2D g;
    public final List<String> texts = new ArrayList<>();
    public final List<LivingEntity> entities = new ArrayList<>();
    public final List<String> blits = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height)
    {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(Font.AWT);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb)
    {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom)
    {
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }
    /** Draws the part u, v, uWidth, vHeight of the texture, seen at the size textureWidth by textureHeight, stretched to width by height. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight)
    {
        blits.add(texture + " " + uWidth + "x" + vHeight + " -> " + width + "x" + height);
        BufferedImage source = texture(texture);
        if (source == null) { fill(x, y, x + width, y + height, 0xFFF800F8); return; }
        double sx = source.getWidth() / (double) textureWidth, sy = source.getHeight() / (double) textureHeight;
        g.drawImage(source, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy), (int) ((u + uWidth) * sx), (int) ((v + vHeight) * sy), null);
    }
    private static BufferedImage texture(Identifier id)
    {
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath()))
        {
            return in == null ? null : ImageIO.read(in);
        }
        catch (IOException e) { return null; }
    }

    /**
     * The shadow flag and the font argument are ignored: AWT draws the text with no shadow, its
     * baseline 7 pixels below y.
     */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow)
    {
        texts.add(text);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
    }
    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) { text(font, text.text(), x, y, argb, shadow); }
    public void centeredText(Font font, String text, int x, int y, int argb) { text(font, text, x - font.width(text) / 2, y, argb, true); }
    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int argb) { centeredText(font, text.text(), x, y, argb); }
    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int argb, boolean shadow)
    {
        for (FormattedCharSequence line : font.split(text, width)) { text(font, line, x, y, argb, shadow); y += font.lineHeight; }
    }
}
