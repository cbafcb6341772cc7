/*
 * Plays the later story on a server Game. It covers chapter three, from closing the bestiary to
 * arriving in the domain of the gods, and the sanctuary and castle built there. It then follows
 * the apple ritual that kills the player and respawns them in the reborn dimension, the refusal of
 * the apple in hardcore, and the reborn dialogue that leads through the credits into the
 * chapter-four world. Progress is read from game.stage(), chat, titles, subtitles, effects and the
 * packets sent to the player. The breach helper writes 2 into brokensky_chapter2_breach for the
 * overworld holder before chapter three, and ritualRoom enters the domain and requests the castle
 * so the ritual test starts with it built.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;

class StoryTest
{
    private static void breach(Game game) { game.score("brokensky_chapter2_breach", "minecraft:overworld", 2); }
    /**
     * Matches by equality against a freshly built subtitle packet with a literal component.
     */
    private static boolean subtitle(Game game, String text) { return game.player.connection.sent.contains(new ClientboundSetSubtitleTextPacket(Component.literal(text))); }

    @Test
    void chapterThreeRunsFromTheClosedBookToTheDomainOfTheGods() throws Exception
    {
        try (Game game = Game.server())
        {
            // With the breach score set but the bestiary not held, closing the book leaves the
            // stage at 0.
            breach(game);
            game.run("brokensky_book_closed");
            game.tick(20);
            assertEquals(0, game.stage());
            game.hold(BrokenSky.ENTITY_DICTIONARY.get());
            // Using the bestiary while the system is off does not count: the close that follows
            // still leaves stage 0 after switching back on, and only a use with the system on
            // followed by a close reaches stage 1.
            game.run("brokensky systeme off");
            game.use();
            game.run("brokensky_book_closed");
            game.run("brokensky systeme on");
            assertEquals(0, game.stage());
            game.use();
            game.run("brokensky_book_closed");
            assertEquals(1, game.stage());

            // From stage 1 the chapter runs on a timer: a chat line after 30 seconds, a second
            // line with blindness 3 seconds later, and the chapter title and subtitle 3 seconds
            // after that, by which point the stage is 4.
            game.tick(20 * 30);
            assertEquals("Tu pensais avoir vu toutes les entités ?", game.chat().getLast());
            game.tick(20 * 3);
            assertEquals("Quelqu'un vient d'ajouter une page.", game.chat().getLast());
            assertNotNull(game.player.getEffect(MobEffects.BLINDNESS));
            game.tick(20 * 3);
            assertEquals("CHAPITRE III", game.titles().getLast());
            assertTrue(subtitle(game, "LA PAGE MANQUANTE"));
            assertEquals(4, game.stage());

            // The final page takes the stage from 4 straight to 6.
            game.run("brokensky_final_page");
            assertEquals(6, game.stage());
            game.tick(20 * 30);
            assertTrue(game.chat().getLast().endsWith("Tu as réussi à arriver jusqu'à maintenant ? Bien joué, mon créateur sera fier......."));
            // Thirty seconds later darkness is on at amplifier 255.
            assertEquals(255, game.player.getEffect(MobEffects.DARKNESS).getAmplifier());
            int before = game.chat().size();
            // The next 10 seconds add exactly 20 chat lines and reach stage 8; 5 seconds more
            // bring the player into the domain of the gods at stage 9, with the darkness removed.
            game.tick(20 * 10);
            assertEquals(20, game.chat().size() - before);
            assertEquals(8, game.stage());
            game.tick(20 * 5);
            assertEquals(9, game.stage());
            assertEquals(ParadDimension.KEY, game.player.level().dimension());
            assertEquals("paradQ7", game.titles().getLast());
            assertTrue(subtitle(game, "Le domaine des dieux"));
            assertTrue(game.player.getEffect(MobEffects.DARKNESS) == null);
        }
    }

    @Test
    void theDomainOfTheGodsBuildsItsChunksTheSanctuaryAndTheCastle() throws Exception
    {
        try (Game game = Game.server())
        {
            ServerLevel parad = game.level(ParadDimension.KEY);
            game.run("locate structure god");
            // Before anyone enters, locate only says the sanctuary lies in another dimension;
            // entering builds the spawn area, quartz pillar included, and locate then gives
            // coordinates, dimension id and a 64-block distance.
            assertTrue(game.chat().getLast().endsWith("— dans une autre dimension"));
            ParadDimension.enter(game.player);
            assertTrue(parad.getBlockState(new BlockPos(3, 65, 3)).is(Blocks.QUARTZ_PILLAR));
            game.run("locate structure god");
            assertEquals("Sanctuaire god (balises) : [8, 65, 72] — brokensky:parad_q7 — 64 blocs", game.chat().getLast());
            // After 100 ticks the nearby chunks are filled in: water over a sea lantern, and a
            // beacon.
            game.tick(100);
            assertTrue(parad.getBlockState(new BlockPos(36, 63, 4)).is(Blocks.WATER));
            assertTrue(parad.getBlockState(new BlockPos(36, 62, 4)).is(Blocks.SEA_LANTERN));
            assertTrue(parad.getBlockState(new BlockPos(1, 63, 65)).is(Blocks.BEACON));

            // Standing on the coordinates that locate returned starts the voice: a first line
            // within a second and a barrier at (7, 66, 67).
            game.move(ParadDimension.KEY, 8.5, 65, 72.5);
            game.tick(20);
            assertTrue(game.chat().getLast().endsWith("Tu fais quoi chez moi !? Bon... pas grave..."));
            assertTrue(parad.getBlockState(new BlockPos(7, 66, 67)).is(Blocks.BARRIER));
            // Seven seconds later the second line points to the castle; five ticks after it,
            // emerald blocks stand at y -60 on four points 16 blocks apart on each axis, with a
            // gold block at (194, 64, 80).
            game.tick(20 * 7);
            assertTrue(game.chat().getLast().endsWith("Si tu veux sortir, trouve-moi... Je suis dans un château pas loin."));
            game.tick(5);
            for (int[] quarter : new int[][] {{192, 64}, {208, 64}, {192, 80}, {208, 80}}) assertTrue(parad.getBlockState(new BlockPos(quarter[0], -60, quarter[1])).is(Blocks.EMERALD_BLOCK));
            assertTrue(parad.getBlockState(new BlockPos(194, 64, 80)).is(Blocks.GOLD_BLOCK));
            // Ten more seconds remove the barrier and fill the castle: slot 13 of the chest at
            // (196, 65, 81) holds flint and steel, and the netherrack at (200, 67, 86) is the
            // block lit in the ritual test.
            game.tick(20 * 10);
            assertTrue(parad.getBlockState(new BlockPos(7, 66, 67)).isAir());
            assertTrue(parad.getBlockEntity(new BlockPos(196, 65, 81)) instanceof ChestBlockEntity chest && chest.getItem(13).is(Items.FLINT_AND_STEEL));
            assertTrue(parad.getBlockState(new BlockPos(200, 67, 86)).is(Blocks.NETHERRACK));
        }
    }

    /** The domain of the gods with its castle and ritual room built. */
    private static ServerLevel ritualRoom(Game game)
    {
        ServerLevel parad = game.level(ParadDimension.KEY);
        ParadDimension.enter(game.player);
        // Requesting the castle directly skips the sanctuary dialogue; the 10 ticks that follow
        // are what the ritual test relies on to find the castle placed.
        DivineCastle.request(parad);
        game.tick(10);
        return parad;
    }

    @Test
    void theAppleRitualKillsThePlayerAndRebirthsItInTheNewWorld() throws Exception
    {
        try (Game game = Game.server())
        {
            ServerLevel parad = ritualRoom(game);
            game.move(ParadDimension.KEY, 200.5, 65, 84.5);
            game.hold(Items.FLINT_AND_STEEL);
            // Lighting the netherrack puts fire on top; within 5 ticks one glitch guide exists,
            // its line is in chat and the fire is gone.
            game.click(new BlockPos(200, 67, 86));
            assertTrue(parad.getBlockState(new BlockPos(200, 68, 86)).is(Blocks.FIRE));
            game.tick(5);
            assertEquals(1, game.entities(parad, GlitchGuideEntity.class).size());
            assertTrue(game.chat().getLast().endsWith("Je vais te laisser, pour la première fois depuis 3967 mondes, la vie sauve. Mange cette pomme."));
            assertTrue(parad.getBlockState(new BlockPos(200, 68, 86)).isAir());
            // The apple reaches inventory slot 1 after a further 17 seconds.
            game.tick(20 * 17);
            assertTrue(game.player.getInventory().getItem(1).is(BrokenSky.GLITCH_APPLE.get()));

            game.player.getInventory().setSelectedSlot(1);
            // With the system off the apple is refused with a chat line and stays at count 1; with
            // it on, eating uses up the apple and the player is dead one tick later.
            game.run("brokensky systeme off");
            game.use();
            assertEquals("Le système Broken Sky est désactivé.", game.chat().getLast());
            assertEquals(1, game.player.getInventory().getItem(1).getCount());
            game.run("brokensky systeme on");
            game.use();
            assertTrue(game.player.getInventory().getItem(1).isEmpty());
            game.tick(1);
            assertFalse(game.player.isAlive());
            // The reborn level keeps inventories on death, so the respawn that follows loses no
            // items.
            assertTrue(game.level(AppleRitual.REBORN).getGameRules().get(net.minecraft.world.level.gamerules.GameRules.KEEP_INVENTORY));
            // Respawning places the player at (-32, -60, -32) in the reborn dimension, with the
            // respawn point moved there, stage 10, and "Page mise à jour" sent as an action-bar
            // message through the true overlay flag.
            game.server.getPlayerList().respawn(game.player);
            game.tick(1);
            assertEquals(AppleRitual.REBORN, game.player.level().dimension());
            assertEquals(new BlockPos(-32, -60, -32), game.player.blockPosition());
            assertEquals(AppleRitual.REBORN, game.player.getRespawnConfig().respawnData().dimension());
            assertEquals(10, game.stage());
            assertTrue(game.player.connection.sent.contains(new ClientboundSystemChatPacket(Component.literal("Page mise à jour"), true)));
        }
    }

    @Test
    void aHardcoreWorldRefusesTheApple() throws Exception
    {
        try (Game game = Game.hardcore())
        {
            game.hold(BrokenSky.GLITCH_APPLE.get());
            game.use();
            // In hardcore the apple is refused with an explanation, and the stack keeps its single
            // apple.
            assertEquals("Cette pomme nécessite un monde non hardcore pour permettre la réapparition.", game.chat().getLast());
            assertEquals(1, game.player.getInventory().getItem(0).getCount());
        }
    }

    @Test
    void theRebornDialogueLeadsToTheCreditsAndTheTrueWorld() throws Exception
    {
        try (Game game = Game.server())
        {
            // Outside the reborn dimension the command only names the dimension it needs.
            game.run("brokensky say");
            assertEquals("Dimension requise : brokensky:survival_reborn (monde recréé après la pomme).", game.chat().getLast());
            game.move(AppleRitual.REBORN, 0.5, -60, 0.5);
            game.run("brokensky say");
            assertTrue(game.chat().getLast().endsWith("Aïe, ton monde original est corrompu, à cause de Skybreaker... On va essayer de le retrouver."));
            // A second start while the dialogue runs is refused.
            game.run("brokensky say");
            assertEquals("Le dialogue est déjà en cours.", game.chat().getLast());
            // The dialogue lasts beyond 11 seconds with the stage still 10, and 10 seconds later
            // the stage is 11; acknowledging the credits gives 12.
            game.tick(20 * 11);
            assertTrue(game.chat().getLast().endsWith("Pour l'invoquer, on aura besoin de Varnel. Pour l'invoquer... quer, quer, quer, quer, quer, quer..."));
            assertEquals(10, game.stage());
            game.tick(20 * 10);
            assertEquals(11, game.stage());
            game.run("brokensky_credits_seen");
            assertEquals(12, game.stage());

            // One second later the player is in the chapter-four world at stage 13, with a sign
            // three blocks toward positive z.
            game.tick(20);
            ServerLevel world = game.level(ChapterFour.WORLD);
            assertEquals(13, game.stage());
            assertEquals(ChapterFour.WORLD, game.player.level().dimension());
            BlockPos sign = game.player.blockPosition().offset(0, 0, 3);
            assertEquals("Ce n'est pas ici.", ((SignBlockEntity) world.getBlockEntity(sign)).getText(false).getMessage(0).getString());
            game.tick(40);
            List<Integer> books = new java.util.ArrayList<>();
            // Scans the 36 main inventory slots to check that exactly one rift book was handed
            // over during the 40 ticks.
            for (int slot = 0; slot < 36; slot++) if (game.player.getInventory().getItem(slot).is(BrokenSky.RIFT_BOOK.get())) books.add(slot);
            assertEquals(1, books.size());
            game.player.getInventory().setSelectedSlot(books.getFirst());
            // Using the rift book opens a book for the main hand and gives stage 14; 40 ticks
            // later the stage is 15.
            game.use();
            assertEquals(14, game.stage());
            assertTrue(game.player.connection.sent.contains(new ClientboundOpenBookPacket(InteractionHand.MAIN_HAND)));
            game.tick(40);
            assertEquals(15, game.stage());
        }
    }
}
