/*
 * Turns source images into 64x64 ARGB entity textures and writes them as PNG files. Given two
 * arguments, it applies the bloodyHerobrine edits to the image at the first path, writes the
 * result to the second path and then checks that the painted eye pixels are white. Given three
 * arguments, it reduces a player skin to a two-tone 64x64 image, writes that image and a
 * recoloured copy of it, then reads steve.png out of the jar as a zip and writes an edited
 * version. Every edit starts from copy and then calls paint, so edited inputs must be at least
 * 64x64.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

public final class CreateEntityTextures
{
    public static void main(String[] args) throws Exception
    {
        if (args.length == 2)
        {
            BufferedImage check = bloodyHerobrine(ImageIO.read(new File(args[0])));
            ImageIO.write(check, "PNG", new File(args[1]));
            // Checks the two 2x2 eye blocks that bloodyHerobrine paints at (9,12) and (13,12),
            // that is x 9, 10, 13 and 14 on rows 12 and 13. The check runs after the file is
            // written, so the PNG exists even when the exception is thrown.
            for (int x : new int[]{9, 10, 13, 14}) for (int y : new int[]{12, 13})
                if (check.getRGB(x, y) != 0xFFFFFFFF) throw new IllegalStateException("Eye not white");
            return;
        }
        File playerSkin = new File(args[0]);
        File minecraftJar = new File(args[1]);
        File output = new File(args[2]);
        // Creates the output directory and any missing parents before the three images are written
        // into it.
        output.mkdirs();
        BufferedImage calbefen = downscaleSkin(ImageIO.read(playerSkin));
        ImageIO.write(calbefen, "PNG", new File(output, "calbefen.png"));
        ImageIO.write(redSkybreaker(calbefen), "PNG", new File(output, "skybreaker.png"));
        // The try-with-resources block closes the jar once the single entry has been read.
        try (ZipFile zip = new ZipFile(minecraftJar))
        {
            // If the jar has no entry at this path, getEntry returns null and reading the image
            // fails before herobrine_ii.png is written.
            ZipEntry entry = zip.getEntry("assets/minecraft/textures/entity/player/wide/steve.png");
            BufferedImage steve = ImageIO.read(zip.getInputStream(entry));
            ImageIO.write(bloodyHerobrine(steve), "PNG", new File(output, "herobrine_ii.png"));
        }
    }

    private static BufferedImage downscaleSkin(BufferedImage source)
    {
        BufferedImage result = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++)
        {
            // Samples the centre of each target cell and scales it to the source size. For
            // example, with a 128-wide source, x=0 gives (0.5*128/64)=1 and x=63 gives 127.
            // Math.min keeps the index inside the image.
            int sx = Math.min(source.getWidth() - 1, (int) ((x + 0.5) * source.getWidth() / 64.0));
            int sy = Math.min(source.getHeight() - 1, (int) ((y + 0.5) * source.getHeight() / 64.0));
            // Passing false ignores alpha, so a transparent pixel is judged only by its stored
            // RGB.
            Color sampled = new Color(source.getRGB(sx, sy), false);
            int level = (sampled.getRed() + sampled.getGreen() + sampled.getBlue()) / 3;
            // An average below 128 gives the dark colour, otherwise the light one. For example,
            // (100,120,140) averages 120 and maps to 0xFF080808.
            result.setRGB(x, y, level < 128 ? 0xFF080808 : 0xFFF4F4F4);
        }
        return result;
    }

    private static BufferedImage redSkybreaker(BufferedImage source)
    {
        BufferedImage result = copy(source);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++)
        {
            int argb = source.getRGB(x, y);
            // Fully transparent pixels are skipped and keep their copied value.
            if ((argb >>> 24) == 0) continue;
            // Only the red channel is read. On output from downscaleSkin it is either 0x08 or
            // 0xF4, so the threshold of 100 splits the two tones cleanly.
            int value = (argb >> 16) & 255;
            result.setRGB(x, y, value > 100 ? 0xFFE03A32 : 0xFF4A0508);
        }
        paint(result, 9, 13, 2, 1, 0xFFFFFFFF);
        paint(result, 13, 13, 2, 1, 0xFFFFFFFF);
        return result;
    }

    private static BufferedImage bloodyHerobrine(BufferedImage steve)
    {
        BufferedImage result = copy(steve);
        // Clears the 8x8 block at (40,8) to fully transparent zero.
        paint(result, 40, 8, 8, 8, 0x00000000);
        paint(result, 9, 12, 2, 2, 0xFFFFFFFF);
        paint(result, 13, 12, 2, 2, 0xFFFFFFFF);
        // The remaining rectangles add opaque marks that have only a red channel, in varying
        // strengths.
        paint(result, 11, 15, 1, 1, 0xFF8C0000);
        paint(result, 12, 16, 1, 2, 0xFFB00000);
        paint(result, 22, 22, 2, 7, 0xFF8C0000);
        paint(result, 25, 25, 2, 5, 0xFFB00000);
        paint(result, 43, 22, 2, 6, 0xFF8C0000);
        paint(result, 35, 54, 2, 7, 0xFF9D0000);
        return result;
    }

    private static BufferedImage copy(BufferedImage source)
    {
        BufferedImage result = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // Copies only the top-left 64x64 pixels. A smaller source makes getRGB throw.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) result.setRGB(x, y, source.getRGB(x, y));
        return result;
    }

    private static void paint(BufferedImage image, int x, int y, int width, int height, int color)
    {
        // Fills width*height pixels starting at (x,y) with no clipping, so any pixel outside 0..63
        // makes setRGB throw. A zero width or height paints nothing.
        for (int yy = y; yy < y + height; yy++) for (int xx = x; xx < x + width; xx++) image.setRGB(xx, yy, color);
    }
}
