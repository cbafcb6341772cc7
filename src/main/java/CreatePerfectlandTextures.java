/*
 * Renders ten 64 by 64 ARGB textures and writes each one as a PNG named after the NAMES entry at
 * the same index. Index i selects a name and a main, dark and accent colour from the four parallel
 * arrays. texture(i) first lays down a base layout that every index shares, then a switch adds
 * details for that index only. Later fills paint over earlier ones, so the order of calls inside
 * texture decides what stays visible.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Offline-Generator für die Perfectland-Texturen.
 */
public final class CreatePerfectlandTextures {
    /**
     * All four arrays must keep the same length and order, because main loops over NAMES.length
     * and reads each colour array with the same i.
     */
    private static final String[] NAMES = {"watcher", "smiler", "lost_child", "mimic_sheep", "visitor", "doorling", "overlord", "crawler", "false_one", "keeper"};
    private static final Color[] MAIN = {rgb("D9D1E8"), rgb("15101C"), rgb("5777C7"), rgb("A7A5A4"), rgb("53D8D5"), rgb("80512E"), rgb("A4142B"), rgb("70143A"), rgb("E9E9E9"), rgb("E3D9B9")};
    private static final Color[] DARK = {rgb("3A2356"), rgb("030207"), rgb("17264F"), rgb("423F49"), rgb("093C55"), rgb("2B160C"), rgb("21030B"), rgb("230311"), rgb("171717"), rgb("7C6131")};
    private static final Color[] ACCENT = {rgb("A566EE"), rgb("FF243D"), rgb("BFE6FF"), rgb("E91734"), rgb("C2FFFF"), rgb("79D255"), rgb("FFB02E"), rgb("ED3162"), rgb("000000"), rgb("FFF09B")};

    private CreatePerfectlandTextures() {
    }

    public static void main(String[] args) throws Exception {
        File directory = new File(args.length == 0 ? "generated-perfectland-textures" : args[0]);
        // mkdirs is only tried when the folder is missing, and if it fails the run stops before
        // any file is written.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalStateException("Impossible de créer " + directory);
        }
        for (int i = 0; i < NAMES.length; i++) {
            ImageIO.write(texture(i), "PNG", new File(directory, NAMES[i] + ".png"));
        }
    }

    private static BufferedImage texture(int index) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color main = MAIN[index]; Color dark = DARK[index]; Color accent = ACCENT[index];
        // Every texture gets these five main or dark regions, and the top-left 32 by 16 band and
        // the 24 by 16 region below it then get a dark frame.
        rect(g,0,0,32,16,main); rect(g,32,0,32,16,dark); rect(g,16,16,24,16,main); rect(g,40,16,16,16,dark); rect(g,0,16,16,16,dark);
        outline(g,0,0,32,16,dark); outline(g,16,16,24,16,dark);
        if (index == 1) rect(g,32,32,16,16,accent);
        // Draws two accent rectangles, each with a 2 by 2 black square inset one pixel from its
        // corner; some cases below paint over them.
        rect(g,7,6,5,4,accent); rect(g,20,6,5,4,accent); rect(g,8,7,2,2,Color.BLACK); rect(g,21,7,2,2,Color.BLACK);
        switch (index) {
            case 0: rect(g,3,2,26,2,Color.WHITE); rect(g,13,5,6,7,Color.WHITE); rect(g,18,20,4,10,accent); rect(g,4,8,3,5,rgb("6B329C")); rect(g,25,8,3,5,rgb("6B329C")); rect(g,14,1,2,14,rgb("6B329C")); break;
            case 1: rect(g,7,5,3,3,rgb("F7E9EB")); rect(g,22,5,3,3,rgb("F7E9EB")); rect(g,5,10,22,2,accent); rect(g,7,12,18,2,accent); rect(g,9,14,14,1,rgb("8B071C")); rect(g,19,18,3,12,rgb("7E0A1A")); break;
            case 2: rect(g,2,1,28,4,dark); rect(g,24,18,3,13,accent); rect(g,17,28,21,2,rgb("9FC6FF")); rect(g,8,9,2,6,rgb("BFE6FF")); rect(g,22,9,2,6,rgb("BFE6FF")); rect(g,3,20,11,2,rgb("263C91")); rect(g,24,22,9,2,rgb("263C91")); break;
            // Worked: the first loop runs x = 2, 8, 14, 20, 26, and x % 3 is 2 for each, so all
            // five white blocks land at y = 4; the second loop places white bars at x = 7, 11, 15,
            // 19, 23.
            case 3: for(int x=2;x<31;x+=6) rect(g,x,2+x%3,5,4,Color.WHITE); rect(g,19,6,6,5,accent); rect(g,20,7,2,2,Color.BLACK); rect(g,5,11,22,3,rgb("4A141A")); for(int x=7;x<=23;x+=4) rect(g,x,11,2,3,Color.WHITE); break;
            // The first two fills have alpha below 255, so under the default source-over
            // compositing they tint the pixels already drawn rather than replacing them.
            case 4: rect(g,1,1,30,14,new Color(83,216,213,135)); rect(g,18,18,4,12,new Color(194,255,255,170)); rect(g,6,4,2,8,rgb("C2FFFF")); rect(g,14,3,2,10,rgb("C2FFFF")); rect(g,23,4,2,8,rgb("C2FFFF")); break;
            case 5: for(int y=2;y<16;y+=4) rect(g,1,y,30,1,rgb("B77842")); rect(g,23,10,3,3,accent); rect(g,6,7,5,4,rgb("79D255")); rect(g,21,7,5,4,rgb("79D255")); rect(g,10,12,12,2,Color.BLACK); break;
            case 6: rect(g,4,0,4,5,accent); rect(g,14,0,4,5,accent); rect(g,24,0,4,5,accent); rect(g,18,18,4,12,accent); rect(g,6,10,20,3,rgb("5B0414")); rect(g,11,11,10,1,Color.WHITE); break;
            case 7: rect(g,2,12,28,3,accent); rect(g,2,18,14,3,accent); rect(g,42,18,14,3,accent); rect(g,5,4,4,4,rgb("F06192")); rect(g,23,4,4,4,rgb("F06192")); rect(g,7,10,18,2,rgb("ED3162")); break;
            // The first fill covers the left accent rectangle drawn above, and the two white fills
            // then cover both accent rectangles and their black squares.
            case 8: rect(g,0,0,16,16,rgb("292736")); rect(g,16,16,12,16,rgb("1B1A25")); rect(g,7,6,5,4,Color.WHITE); rect(g,20,6,5,4,Color.WHITE); rect(g,2,12,28,2,rgb("A566EE")); rect(g,18,19,4,11,rgb("605078")); break;
            case 9: rect(g,2,2,28,2,accent); rect(g,18,19,4,10,accent); rect(g,15,4,2,8,rgb("B7974B")); rect(g,6,6,3,3,rgb("FFF09B")); rect(g,23,6,3,3,rgb("FFF09B")); rect(g,13,10,6,3,rgb("7C6131")); break;
            // main never reaches this branch because it only passes 0 to 9; any other index would
            // keep just the base layout.
            default: break;
        }
        g.dispose(); return image;
    }

    private static void rect(Graphics2D g, int x, int y, int w, int h, Color c) { g.setColor(c); g.fillRect(x,y,w,h); }
    /**
     * drawRect covers w+1 by h+1 pixels, so passing w-1 and h-1 puts the one-pixel frame exactly
     * on the area rect(x, y, w, h) fills.
     */
    private static void outline(Graphics2D g, int x, int y, int w, int h, Color c) { g.setColor(c); g.drawRect(x,y,w-1,h-1); }
    /**
     * Parses a hex string into an opaque Color. A malformed string throws NumberFormatException
     * while the static arrays are built, so the class fails to initialise.
     */
    private static Color rgb(String c) { return new Color(Integer.parseInt(c, 16)); }
}
