/*
 * Drives a client game through the Game helper to check the mod's screens: the title screen that
 * replaces the vanilla one, the bestiary tooltip, the credits at stage 11, the village loading
 * screen at stage 16, the fly popup score and the final credits in the lab. Each test sets the
 * story stage, calls ChapterThree.sync or moves the player, then ticks so the client can react.
 * Only then does it inspect the open screen, the frame's blits, texts and pixels, the playing
 * sounds and the packets sent. Reading the stage back shows which screens advance the story.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

class ScreensTest
{
    @Test
    void theTitleScreenIsBrokenSkysAndLeadsToTheMenusWithItAsParent() throws Exception
    {
        try (Game game = Game.client())
        {
            // A vanilla TitleScreen is set, yet after one tick the open screen carries the mod's
            // title, so the swap happens during the tick and `title` is read only afterwards.
            game.client.gui.setScreen(new TitleScreen());
            game.tick(1);
            Screen title = game.client.gui.screen();
            assertEquals("Broken Sky", title.getTitle().getString());
            assertFalse(title.shouldCloseOnEsc());
            // The whole menu texture, stretched to the screen.
            String background = "brokensky:textures/gui/broken_sky_menu_background.png 1536x1024 -> " + title.width + "x" + title.height;
            assertTrue(game.client.frame.blits.contains(background));
            // Each pair is a button label and the screen class it must open; the other menus are
            // closed again so the next press starts from the title, while the world list stays
            // open for the checks after the loop.
            for (var entry : List.of(List.of("MULTIJOUEUR", JoinMultiplayerScreen.class), List.of("PARAMÈTRES", OptionsScreen.class), List.of("JOUER", SelectWorldScreen.class)))
            {
                game.press((String) entry.get(0));
                assertInstanceOf((Class<?>) entry.get(1), game.client.gui.screen());
                // The opened menu's parent must be the replacement title, so backing out returns
                // to it.
                assertEquals(title, ((ChildScreen) game.client.gui.screen()).parent());
                if (entry.get(1) != SelectWorldScreen.class) game.client.gui.screen().onClose();
            }
            // The first child of the world list is a label with the mod's heading in colour
            // 0xe22d38.
            StringWidget label = (StringWidget) game.client.gui.screen().children().getFirst();
            assertEquals("BROKEN SKY — MONDES", label.getMessage().getString());
            assertEquals(0xe22d38, label.getMessage().getStyle().color());
            game.tick(1);
            // The pixel at (100, 0) matches the label colour with full alpha, 0xe22d38 read as
            // 0xFFE22D38; row 38 holds a second colour, and the stretched menu texture is still
            // drawn behind the world list.
            assertEquals(0xFFE22D38, game.client.frame.image.getRGB(100, 0));
            assertEquals(0xFF3A0912, game.client.frame.image.getRGB(100, 38));
            assertTrue(game.client.frame.blits.contains(background));
        }
    }

    @Test
    void theBestiaryTooltipShowsAShiftingAuthorSecond() throws Exception
    {
        try (Game game = Game.client())
        {
            ItemStack book = new ItemStack(BrokenSky.ENTITY_DICTIONARY.get());
            List<Component> lines = book.getTooltipLines(game.player);
            assertEquals(1, lines.stream().filter(line -> line.getContents() instanceof TranslatableContents t && t.getKey().equals("book.byAuthor")).count());
            String author = (String) ((TranslatableContents) lines.get(1).getContents()).args().getFirst();
            // The author has twelve characters and is not a fixed string; a fresh tooltip taken
            // after a 100 ms pause shows a different author.
            assertEquals(12, author.length());
            assertNotEquals("aZ#ΨΩЖ?∞†", author);
            Thread.sleep(100);
            assertNotEquals(author, ((TranslatableContents) book.getTooltipLines(game.player).get(1).getContents()).args().getFirst());
        }
    }

    @Test
    void stageElevenShowsTheCreditsOncePerVisit() throws Exception
    {
        try (Game game = Game.client())
        {
            // The game music playing before stage 11 is kept so the test can check that the
            // credits replace it.
            SimpleSoundInstance gameMusic = game.client.getSoundManager().playing.getFirst();
            game.stage(11);
            ChapterThree.sync(game.player);
            game.tick(2);
            assertInstanceOf(BrokenSkyCreditsScreen.class, game.client.gui.screen());
            // Opening the credits moves the stage from 11 to 12, which is why later steps set
            // stage 11 again before each sync.
            assertEquals(12, game.stage());
            assertFalse(game.client.getSoundManager().playing.contains(gameMusic));
            assertEquals(SoundEvents.MUSIC_CREDITS.value(), game.client.getSoundManager().playing.getFirst().sound());
            game.tick(80);
            assertTrue(game.client.frame.texts.contains("BROKEN SKY"));
            game.tick(70);
            assertTrue(game.client.frame.texts.contains("Créateur et direction du projet"));
            // Texts and the button follow a schedule counted in ticks since the sync: 2 + 80 + 70
            // = 152 ticks have passed, and this step brings the total to 80 + 14 * 70 = 1060,
            // where "Retour au jeu" is still absent; it appears on tick 1061.
            game.tick(80 + 14 * 70 - 152);
            assertFalse(game.client.frame.texts.contains("Retour au jeu"));
            game.tick(1);
            game.press("Retour au jeu");
            // Leaving the credits closes the screen and stops every sound, the credits music
            // included.
            assertNull(game.client.gui.screen());
            assertTrue(game.client.getSoundManager().playing.isEmpty());

            // Stage 10 re-arms the credits; a new connection too.
            game.stage(11);
            ChapterThree.sync(game.player);
            game.tick(2);
            // A second stage 11 in the same visit opens nothing; passing through stage 10, or a
            // new client join, lets the next stage 11 open the credits again.
            assertNull(game.client.gui.screen());
            game.stage(10);
            ChapterThree.sync(game.player);
            game.tick(1);
            game.stage(11);
            ChapterThree.sync(game.player);
            game.tick(2);
            assertInstanceOf(BrokenSkyCreditsScreen.class, game.client.gui.screen());
            game.client.gui.screen().onClose();
            game.stage(11);
            game.client.join(game.player);
            ChapterThree.sync(game.player);
            game.tick(2);
            assertInstanceOf(BrokenSkyCreditsScreen.class, game.client.gui.screen());
        }
    }

    @Test
    void theVillageFlyAndFinalCreditsFollowTheirScores() throws Exception
    {
        try (Game game = Game.client())
        {
            game.stage(16);
            ChapterThree.sync(game.player);
            game.tick(2);
            // Stage 16 opens the village loading screen, which ignores Escape and shows its
            // message; the OK button moves the stage to 17, and the screen is gone one tick later.
            assertInstanceOf(VillageLoadingScreen.class, game.client.gui.screen());
            assertFalse(game.client.gui.screen().shouldCloseOnEsc());
            assertTrue(game.client.frame.texts.contains("vesper: tu me trouvera dans une maison bizzare."));
            game.press("OK — continuer");
            assertEquals(17, game.stage());
            game.tick(1);
            assertNull(game.client.gui.screen());

            game.stage(15);
            game.move(ChapterFour.WORLD, 0.5, -60, 0.5);
            game.tick(40);
            // At stage 15 in the chapter-four world, fly_pending in brokensky_updates is first
            // sent as 1, and the last fly_pending packet within the 40 ticks carries 0, so the
            // flag is raised and then cleared.
            assertTrue(game.player.connection.sent.contains(new net.minecraft.network.protocol.game.ClientboundSetScorePacket("fly_pending", "brokensky_updates", 1, java.util.Optional.empty(), java.util.Optional.empty())));
            assertEquals(new net.minecraft.network.protocol.game.ClientboundSetScorePacket("fly_pending", "brokensky_updates", 0, java.util.Optional.empty(), java.util.Optional.empty()),
                    game.player.connection.sent.stream().filter(p -> p instanceof net.minecraft.network.protocol.game.ClientboundSetScorePacket s && s.owner().equals("fly_pending")).reduce((a, b) -> b).orElseThrow());

            game.stage(25);
            game.move(SimulationReveal.LAB, 0.5, 65, -3.5);
            // At stage 25 inside the lab, 22 ticks open the final credits and set the player's
            // score in the LaboratoryEnding objective, keyed by UUID string, to 1.
            game.tick(22);
            assertInstanceOf(BrokenSkyCreditsScreen.class, game.client.gui.screen());
            assertEquals(1, game.server.getScoreboard().getPlayerScoreInfo(() -> game.player.getUUID().toString(), LaboratoryEnding.objective(game.player)).value());
            game.client.gui.screen().onClose();
            // Once closed, the final credits do not reopen during the next 40 ticks.
            game.tick(40);
            assertNull(game.client.gui.screen());
        }
    }
}
