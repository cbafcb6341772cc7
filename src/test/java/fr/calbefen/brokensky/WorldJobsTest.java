/*
 * Checks the server-side jobs governed by the system switch: welcome and update chat lines, the
 * bestiary on first join, the fly_pending score and the chapter-two gate countdown in
 * brokensky_titan_gate. Tests set scores, switch the system with /brokensky systeme, move or
 * reconnect players and tick, then read chat, titles, scoreboard values and the packets sent. The
 * gate helper reads the overworld holder's score, creating that entry if absent, and takes the
 * objective as it finds it.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

class WorldJobsTest
{
    private static int gate(Game game) { return game.server.getScoreboard().getOrCreatePlayerScore(() -> "minecraft:overworld", game.server.getScoreboard().getObjective("brokensky_titan_gate")).get(); }

    @Test
    void theSystemSwitchStopsAndStartsEverySystem() throws Exception
    {
        try (Game game = Game.server())
        {
            // A saved score for the player is what starts the gate countdown, so setting it first
            // shows that switching off halts the countdown as well.
            game.score("brokensky_saved", game.player.getUUID().toString(), 1);
            game.run("brokensky systeme off");
            assertEquals("Système Broken Sky désactivé.", game.chat().getLast());
            // Switching off pushes #enabled = 0 in brokensky_cracks to the client.
            assertTrue(game.player.connection.sent.contains(new ClientboundSetScorePacket("#enabled", "brokensky_cracks", 0, Optional.empty(), Optional.empty())));
            game.tick(100);
            assertTrue(game.chat().stream().noneMatch(line -> line.contains("Salut") || line.contains("mis à jour")));
            // The objective may not exist while the system is off, so a missing one is read as 0
            // without calling gate.
            assertEquals(0, game.server.getScoreboard().getObjective("brokensky_titan_gate") == null ? 0 : gate(game));
            // While off, actualiser and say both answer with the same request to switch on, even
            // in the reborn dimension.
            game.run("brokensky actualiser");
            assertEquals("Active d'abord /brokensky systeme on.", game.chat().getLast());
            game.move(AppleRitual.REBORN, 0.5, -60, 0.5);
            game.run("brokensky say");
            assertEquals("Active d'abord /brokensky systeme on.", game.chat().getLast());

            game.run("brokensky systeme on");
            game.move(Level.OVERWORLD, 0.5, -60, 0.5);
            // After switching on, 40 ticks give an update line and a gate of 200: the countdown
            // starts at 201, as the last test shows, and one second has passed.
            game.tick(40);
            assertTrue(game.chat().stream().anyMatch(line -> line.contains("mis à jour")));
            assertEquals(200, gate(game));
        }
    }

    @Test
    void aNewPlayerGetsTheBestiaryOnceAndTwoWelcomeLines() throws Exception
    {
        try (Game game = Game.server())
        {
            assertTrue(game.player.getInventory().getItem(0).is(BrokenSky.ENTITY_DICTIONARY.get()));
            // The welcome arrives on the fortieth tick after joining, not the thirty-ninth, and
            // the warning 60 ticks after that.
            game.tick(39);
            assertTrue(game.chat().stream().noneMatch(line -> line.contains("Salut")));
            game.tick(1);
            assertEquals("<aZxQ!?#ΩΨ†> Salut Steve, bienvenue dans le mod de mon créateur.", game.chat().getLast());
            game.tick(60);
            assertEquals("<aZxQ!?#ΩΨ†> JUMPSCARE WARNING — Lis le livre dans ta barre rapide.", game.chat().getLast());

            // Rejoining under the same name leaves slot 0 empty, so the bestiary is given only on
            // the first join.
            game.server.getPlayerList().remove(game.player);
            ServerPlayer again = game.server.createPlayer("Steve");
            game.server.getPlayerList().placeNewPlayer(again);
            assertTrue(again.getInventory().getItem(0).isEmpty());
            // Leaving, or the system switched off, drops the lines still to come.
            game.tick(20);
            game.server.getPlayerList().remove(again);
            ServerPlayer alex = game.join("Alex");
            game.tick(10);
            // The rejoined player left 20 ticks in, and Alex was 10 ticks in when the switch went
            // off; switching back on and waiting 100 ticks brings neither a welcome, though Alex
            // still holds the bestiary.
            game.run("brokensky systeme off");
            game.tick(1);
            game.run("brokensky systeme on");
            game.tick(100);
            assertTrue(Game.chat(again).stream().noneMatch(line -> line.contains("Salut")));
            assertTrue(Game.chat(alex).stream().noneMatch(line -> line.contains("Salut")));
            assertTrue(alex.getInventory().getItem(0).is(BrokenSky.ENTITY_DICTIONARY.get()));
        }
    }

    @Test
    void saveUpdatesSayEachRevisionOnceAndTheFlyMessageOnce() throws Exception
    {
        try (Game game = Game.server())
        {
            // One update line after 60 ticks; each actualiser adds exactly one more.
            game.tick(60);
            assertEquals(1, game.chat().stream().filter(line -> line.contains("mis à jour")).count());
            game.run("brokensky actualiser");
            assertEquals(2, game.chat().stream().filter(line -> line.contains("mis à jour")).count());

            game.stage(15);
            // Acknowledging the popup in the overworld at stage 15 leaves fly_pending at 1; in the
            // chapter-four world the same acknowledgement leads to 0, and clearing the sent
            // packets first makes that 0 one sent after it.
            game.run("brokensky_fly_popup_seen");
            game.tick(20);
            assertTrue(game.player.connection.sent.contains(new ClientboundSetScorePacket("fly_pending", "brokensky_updates", 1, Optional.empty(), Optional.empty())));
            game.move(ChapterFour.WORLD, 0.5, -60, 0.5);
            game.run("brokensky_fly_popup_seen");
            game.player.connection.sent.clear();
            game.tick(20);
            assertTrue(game.player.connection.sent.contains(new ClientboundSetScorePacket("fly_pending", "brokensky_updates", 0, Optional.empty(), Optional.empty())));
        }
    }

    @Test
    void theChapterTwoGateCountsDownTwoHundredSecondsOnceASavedPlayerIsThere() throws Exception
    {
        try (Game game = Game.server())
        {
            game.tick(40);
            assertFalse(ChapterTwoGate.active(game.server.overworld()));
            game.score("brokensky_saved", game.player.getUUID().toString(), 1);
            // Once a saved player is present, one second sets the gate to 201; 199 seconds later
            // it is 201 - 199 = 2 with no title yet, and within 5 more seconds the gate opens with
            // a single CHAPITRE II title and its subtitle.
            game.tick(20);
            assertEquals(201, gate(game));
            game.tick(20 * 199);
            assertEquals(2, gate(game));
            assertTrue(game.titles().isEmpty());
            game.tick(20 * 5);
            assertTrue(ChapterTwoGate.active(game.server.overworld()));
            assertEquals(java.util.List.of("CHAPITRE II"), game.titles());
            assertTrue(game.player.connection.sent.contains(new ClientboundSetSubtitleTextPacket(net.minecraft.network.chat.Component.literal("La malédiction du titan"))));

            // Setting the breach score to 2 turns the open gate off again.
            game.score("brokensky_chapter2_breach", "minecraft:overworld", 2);
            assertFalse(ChapterTwoGate.active(game.server.overworld()));
        }
    }
}
