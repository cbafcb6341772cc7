/*
 * Runs each asset generator through its main method into a JUnit temporary folder and reads the
 * output back. The checks cover image widths, the exact ARGB of chosen pixels, the alpha of pixels
 * that must be transparent, and the parent order of the generated model bones. One case builds its
 * own input skin and a zip laid out like the game jar, so the entity generator runs without the
 * real files.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class GeneratorsTest
{
    /**
     * JUnit gives each test method a fresh empty folder, and the file count in the model test
     * relies on this.
     */
    @TempDir Path dir;

    /**
     * Resolves a name against that folder. ImageIO.read returns null for a file it cannot decode,
     * which then fails on first use.
     */
    private BufferedImage image(String name) throws IOException { return ImageIO.read(dir.resolve(name).toFile()); }

    @Test
    void perfectlandTexturesAreTenSkinsWithTheirColours() throws Exception
    {
        CreatePerfectlandTextures.main(new String[] {dir.toString()});
        // Each of the ten skins must be 64 pixels wide; the pixel checks below pin the colours at
        // fixed spots.
        for (String name : new String[] {"watcher", "smiler", "lost_child", "mimic_sheep", "visitor", "doorling", "overlord", "crawler", "false_one", "keeper"})
            assertEquals(64, image(name + ".png").getWidth());
        assertEquals(0xFFA566EE, image("watcher.png").getRGB(7, 6));
        assertEquals(0xFFFF243D, image("smiler.png").getRGB(40, 40));
        assertEquals(0xFFFFFFFF, image("false_one.png").getRGB(7, 6));
    }

    @Test
    void perfectlandModelsHangEveryBoneFromAnEarlierOne() throws Exception
    {
        CreatePerfectlandModels.main(new String[] {dir.toString()});
        // Exactly ten files: the model generator must write one per creature and nothing else.
        try (var files = Files.list(dir)) { assertEquals(10, files.count()); }
        for (String name : new String[] {"watcher", "smiler", "overlord", "keeper"})
        {
            // The first entry of the minecraft:geometry array holds the description and the bones.
            JsonObject geometry = JsonParser.parseString(Files.readString(dir.resolve(name + ".geo.json"))).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            assertEquals("geometry.brokensky." + name, geometry.getAsJsonObject("description").get("identifier").getAsString());
            Set<String> seen = new HashSet<>();
            // Bones are checked in file order. The first must have no parent, and each later one
            // must name a parent seen before it. So root, body(root), head(body) passes, while
            // root, head(body), body(root) fails at head.
            for (JsonElement bone : geometry.getAsJsonArray("bones"))
            {
                JsonObject b = bone.getAsJsonObject();
                if (seen.isEmpty()) assertFalse(b.has("parent"));
                else assertTrue(seen.contains(b.get("parent").getAsString()), name + ": " + b);
                seen.add(b.get("name").getAsString());
            }
            // Smiler's bones must all be root or start with smiler_, and the overlord must include
            // the four named bones.
            if (name.equals("smiler")) assertTrue(seen.stream().allMatch(bone -> bone.equals("root") || bone.startsWith("smiler_")));
            if (name.equals("overlord")) assertTrue(seen.containsAll(Set.of("head", "body", "crown_mid", "cape")));
        }
    }

    @Test
    void skyTexturesDarkenCrackAndWhitenByPhase() throws Exception
    {
        CreateSkyTextures.main(new String[] {dir.toString()});
        assertEquals(256, image("broken_sky_phase_1.png").getWidth());
        assertEquals(0xFFB4CFD7, image("broken_sky_phase_1.png").getRGB(0, 0));
        assertEquals(0xFFFFFFFF, image("broken_sky_phase_5.png").getRGB(0, 0));
        BufferedImage cracked = image("broken_sky_phase_2.png");
        // The pixel at (255, 0) serves as the background. More than 500 of the 65,536 pixels must
        // differ from it for the phase 2 sky to count as cracked.
        int base = cracked.getRGB(255, 0), other = 0;
        for (int y = 0; y < 256; y++) for (int x = 0; x < 256; x++) if (cracked.getRGB(x, y) != base) other++;
        assertTrue(other > 500);
        assertEquals(0xFFFFF292, image("broken_sun_phase_1.png").getRGB(32, 32));
        // An unsigned right shift by 24 leaves only the alpha byte, so 0 means fully transparent.
        assertEquals(0, image("broken_moon_phase_5.png").getRGB(0, 0) >>> 24);
        assertEquals(0xFF000000, image("chapter2_breach.png").getRGB(128, 128));
        // A target folder that does not exist must make main throw IOException.
        assertThrows(IOException.class, () -> CreateSkyTextures.main(new String[] {dir.resolve("missing").toString()}));
    }

    @Test
    void entityTexturesComeFromTheSkinAndTheGameJar() throws Exception
    {
        BufferedImage skin = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        // The skin's right half is opaque white, and its left half keeps the ARGB image's initial
        // zero, which is fully transparent.
        for (int y = 0; y < 128; y++) for (int x = 64; x < 128; x++) skin.setRGB(x, y, 0xFFFFFFFF);
        ImageIO.write(skin, "PNG", dir.resolve("skin.png").toFile());
        BufferedImage steve = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) steve.setRGB(x, y, 0xFF808080);
        ImageIO.write(steve, "PNG", dir.resolve("steve.png").toFile());
        // The zip holds a single entry, the gray image, at the game jar's path for the wide player
        // texture.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve("game.jar").toFile())))
        {
            zip.putNextEntry(new ZipEntry("assets/minecraft/textures/entity/player/wide/steve.png"));
            zip.write(Files.readAllBytes(dir.resolve("steve.png")));
        }
        // With three arguments the generator takes the skin, the jar and an output folder; the
        // two-argument call below takes an input image and an output file.
        CreateEntityTextures.main(new String[] {dir.resolve("skin.png").toString(), dir.resolve("game.jar").toString(), dir.resolve("out").toString()});
        assertEquals(0xFF080808, image("out/calbefen.png").getRGB(10, 10));
        assertEquals(0xFFF4F4F4, image("out/calbefen.png").getRGB(40, 10));
        assertEquals(0xFF4A0508, image("out/skybreaker.png").getRGB(10, 10));
        assertEquals(0xFFE03A32, image("out/skybreaker.png").getRGB(40, 10));
        assertEquals(0xFFFFFFFF, image("out/skybreaker.png").getRGB(9, 13));
        assertEquals(0, image("out/herobrine_ii.png").getRGB(44, 12) >>> 24);
        assertEquals(0xFF8C0000, image("out/herobrine_ii.png").getRGB(22, 22));

        File checked = dir.resolve("checked.png").toFile();
        CreateEntityTextures.main(new String[] {dir.resolve("steve.png").toString(), checked.toString()});
        assertEquals(0xFFFFFFFF, ImageIO.read(checked).getRGB(13, 13));
    }
}
