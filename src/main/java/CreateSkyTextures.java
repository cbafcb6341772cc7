/*
 * Writes PNG textures into one folder: a sky, a sun and a moon image for each of five phases, then
 * a breach image, a skin, a gate and three block tiles. Each writer builds its own ARGB image,
 * fills shapes in order so later ones cover earlier ones, disposes the graphics context and passes
 * the image to ImageIO. The phase number sets how dark the sky is and how many cracks appear, and
 * phase 5 ends with a white fill. crack draws in whatever colour the caller has set on the
 * Graphics2D.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Offline-Werkzeug zur Erzeugung der zerbrochenen Himmelstexturen.
 */
public final class CreateSkyTextures {
    private static final int SIZE = 256;

    public static void main(String[] args) throws Exception {
        // The folder defaults to the working directory and is not created here.
        File folder = new File(args.length == 0 ? "." : args[0]);
        for (int phase = 1; phase <= 5; phase++) {
            writeSky(folder, phase);
            writeCelestial(folder, "broken_sun_phase_", phase, true);
            writeCelestial(folder, "broken_moon_phase_", phase, false);
        }
        writeChapterTwoBreach(folder);
        writePerfectlandEntitySkin(folder);
        writePerfectlandGate(folder);
        writePerfectlandBlocks(folder);
    }

    private static void writeSky(File folder, int phase) throws Exception {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // Each phase lowers shade by 42, giving 215, 173, 131, 89 and 47 for phases 1 to 5; phase
        // 1 therefore yields (180, 207, 215), and the max calls keep each channel at 20 or above.
        int shade = 215 - (phase - 1) * 42;
        g.setColor(new Color(Math.max(22, shade - 35), Math.max(20, shade - 8), Math.max(22, shade)));
        g.fillRect(0, 0, SIZE, SIZE);

        if (phase >= 2 && phase < 5) {
            // Phases 2, 3 and 4 get 3, 6 and 10 cracks, and their length budgets are 134, 162 and
            // 190.
            int fractureCount = phase == 2 ? 3 : phase == 3 ? 6 : 10;
            for (int i = 0; i < fractureCount; i++) {
                // The start points are spread with modular steps, for example i = 5 gives x = 22 +
                // 235 % 205 = 52 and y = 8 + 155 % 162 = 163. Even-indexed cracks run right and
                // odd ones run left.
                int x = 22 + (i * 47) % 205;
                int y = 8 + (i * 31) % 162;
                int direction = (i & 1) == 0 ? 1 : -1;
                skyCrack(g, x, y, direction, 78 + phase * 28, phase, i);
            }
        } else if (phase == 5) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, SIZE, SIZE);
        }
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, "broken_sky_phase_" + phase + ".png"));
    }

    private static void writeCelestial(File folder, String prefix, int phase, boolean sun) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(sun ? new Color(255, 242, 146) : new Color(222, 228, 240));
        g.fillRect(8, 8, 48, 48);
        if (phase > 1 && phase < 5) {
            g.setColor(new Color(65, 65, 72));
            for (int i = 0; i < phase * 2; i++) {
                // * and % bind left to right, so i * 11 % 40 is (i * 11) % 40, and for i = 3 the
                // crack starts at (45, 24). Phase p draws 2p cracks of length 3 + p.
                crack(g, 12 + i * 11 % 40, 12 + i * 17 % 39, 3 + phase);
            }
        }
        if (phase == 5) {
            g.setColor(Color.WHITE);
            g.fillRect(8, 8, 48, 48);
        }
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, prefix + phase + ".png"));
    }

    private static void writeChapterTwoBreach(File folder) throws Exception {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // The three polygons are filled from the outermost inwards, so each smaller one covers the
        // middle of the previous one and leaves a purple rim and then a red rim around a black
        // core. Pixels outside the outer polygon stay transparent.
        int[] outerX = {128, 169, 187, 177, 194, 168, 151, 128, 103, 87, 63, 79, 67, 91};
        int[] outerY = {5, 43, 96, 128, 166, 219, 245, 252, 243, 213, 164, 128, 91, 45};
        g.setColor(new Color(110, 28, 150, 238));
        g.fillPolygon(outerX, outerY, outerX.length);

        int[] redX = {128, 158, 175, 163, 180, 156, 143, 128, 111, 97, 76, 92, 80, 103};
        int[] redY = {17, 49, 99, 129, 165, 207, 233, 241, 231, 203, 163, 129, 96, 51};
        g.setColor(new Color(210, 24, 68, 255));
        g.fillPolygon(redX, redY, redX.length);

        int[] voidX = {128, 145, 160, 151, 164, 145, 136, 128, 117, 108, 91, 104, 94, 111};
        int[] voidY = {28, 59, 101, 129, 161, 196, 220, 230, 219, 194, 161, 129, 100, 59};
        g.setColor(new Color(0, 0, 0, 255));
        g.fillPolygon(voidX, voidY, voidX.length);

        g.setColor(new Color(245, 112, 255, 255));
        g.setStroke(new BasicStroke(3.0F));
        for (int i = 0; i < 7; i++) {
            int y = 42 + i * 25;
            // For i = 1 the left line runs from (92, 67) to (64, 80). The i % 2 and i % 3 offsets
            // shift the ends from row to row.
            g.drawLine(99 - (i % 2) * 7, y, 72 - (i % 3) * 8, y + 13);
            g.drawLine(157 + (i % 2) * 7, y, 185 + (i % 3) * 8, y + 13);
        }
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, "chapter2_breach.png"));
    }

    private static void writePerfectlandEntitySkin(File folder) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(20, 6, 31));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(72, 22, 110));
        g.fillRect(8, 8, 16, 16);
        g.setColor(new Color(246, 236, 255));
        g.fillRect(9, 13, 4, 2);
        g.fillRect(18, 13, 4, 2);
        g.setColor(new Color(177, 36, 205));
        g.fillRect(20, 20, 8, 12);
        g.fillRect(44, 20, 8, 12);
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, "perfectland_entity.png"));
    }

    private static void writePerfectlandGate(File folder) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(12, 5, 24));
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(52, 20, 92));
        g.fillRect(2, 2, 28, 28);
        g.setColor(new Color(27, 10, 52));
        g.fillRect(5, 4, 22, 24);
        g.setColor(new Color(164, 86, 235));
        g.fillRect(8, 5, 16, 22);
        g.setColor(new Color(218, 180, 255));
        g.fillRect(11, 7, 10, 18);
        g.setColor(new Color(102, 41, 165));
        for (int y = 6; y < 27; y += 5) {
            g.fillRect(5, y, 3, 2);
            g.fillRect(24, y + 1, 3, 2);
        }
        g.setColor(new Color(250, 235, 255));
        g.fillRect(14, 9, 4, 14);
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, "perfectland_gate.png"));
    }

    private static void writePerfectlandBlocks(File folder) throws Exception {
        writeTile(folder, "perfectland_stone.png", new Color(47, 18, 79), new Color(113, 47, 151), true);
        writeTile(folder, "perfectland_grass.png", new Color(70, 24, 93), new Color(177, 86, 211), false);
        writeBrickTile(folder, "perfectland_bricks.png");
    }

    private static void writeTile(File folder, String name, Color base, Color accent, boolean cracked) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(base);
        g.fillRect(0, 0, 32, 32);
        g.setColor(accent);
        for (int y = 2; y < 32; y += 7) {
            // The rows are y = 2, 9, 16, 23 and 30. y / 7 % 2 alternates between 0 and 1 across
            // them, so every other row starts at x = 3 and the dots are staggered.
            for (int x = (y / 7 % 2) * 3; x < 32; x += 8) {
                g.fillRect(x, y, 3, 2);
            }
        }
        if (cracked) {
            g.setColor(new Color(18, 5, 36));
            for (int i = 0; i < 4; i++) {
                int x = 3 + i * 7;
                g.drawLine(x, 2, x + 4, 12);
                g.drawLine(x + 4, 12, x + 1, 22);
            }
        } else {
            g.setColor(new Color(232, 166, 255));
            for (int x = 1; x < 32; x += 6) {
                // x takes the values 1, 7, 13, 19, 25 and 31, and 3 + x % 4 alternates y between 4
                // and 6. The image edge clips the dot at x = 31 to one pixel wide.
                g.fillRect(x, 3 + x % 4, 2, 3);
            }
        }
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, name));
    }

    private static void writeBrickTile(File folder, String name) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(34, 9, 57));
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(106, 41, 145));
        for (int y = 1; y < 32; y += 8) {
            // Rows at y = 9 and 25 start 8 to the left, giving bricks at x = -8, 8 and 24 (the
            // first is clipped). The +1 insets leave a gap around each 14 by 6 brick.
            int shift = ((y / 8) % 2) * 8;
            for (int x = -shift; x < 32; x += 16) {
                g.fillRect(x + 1, y + 1, 14, 6);
            }
        }
        g.setColor(new Color(202, 104, 235));
        for (int y = 3; y < 32; y += 8) {
            for (int x = 3; x < 32; x += 16) {
                g.fillRect(x, y, 4, 1);
            }
        }
        g.dispose();
        ImageIO.write(image, "PNG", new File(folder, name));
    }

    /**
     * Draws 3 by 3 squares 3 pixels apart while step is below length; step % 6 alternates the drop
     * between 0 and 3. A square whose step is a multiple of 9 gets a second square below it. With
     * length 5 this gives squares at offsets (0, 0), (0, 3) and (3, 3).
     */
    private static void crack(Graphics2D g, int x, int y, int length) {
        for (int step = 0; step < length; step += 3) {
            g.fillRect(x + step, y + (step % 6), 3, 3);
            if (step % 9 == 0) {
                g.fillRect(x + step, y + (step % 6) + 3, 3, 3);
            }
        }
    }

    /**
     * Draws one segment per 18 units of length, first as a thick near-black line with side
     * branches and then as a thinner red line through the same points. The red pass has to come
     * second, or the dark pass would cover it.
     */
    private static void skyCrack(Graphics2D g, int x, int y, int direction, int length, int phase, int seed) {
        int px = x, py = y;
        g.setColor(new Color(15, 2, 16));
        g.setStroke(new BasicStroke(phase == 4 ? 8.0F : 6.0F));
        for (int step = 0; step < length; step += 18) {
            int nx = px + direction * (12 + (seed + step / 18) % 9);
            // step is always a multiple of 18, so (seed + step) % 3 equals seed % 3 and every
            // segment of one crack drops by the same amount: 15, 20 or 25. For seed 0 the first
            // segment goes from (x, y) to (x + 12 * direction, y + 15).
            int ny = py + 15 + ((seed + step) % 3) * 5;
            g.drawLine(px, py, nx, ny);
            // One segment in three, offset by seed, also gets a branch that runs 22 against the
            // direction and 17 down from the segment's start.
            if ((step / 18 + seed) % 3 == 0) {
                int bx = px - direction * 22;
                int by = py + 17;
                g.drawLine(px, py, bx, by);
            }
            px = nx;
            py = ny;
        }
        g.setColor(phase == 4 ? new Color(255, 50, 70) : new Color(220, 35, 52));
        g.setStroke(new BasicStroke(phase == 4 ? 3.0F : 2.0F));
        // Resetting the start and repeating the same formulas without branches makes the red line
        // trace the dark path exactly.
        px = x;
        py = y;
        for (int step = 0; step < length; step += 18) {
            int nx = px + direction * (12 + (seed + step / 18) % 9);
            int ny = py + 15 + ((seed + step) % 3) * 5;
            g.drawLine(px, py, nx, ny);
            px = nx;
            py = ny;
        }
    }
}
