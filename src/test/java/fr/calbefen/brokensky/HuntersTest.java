/*
 * Tests for the hunting mobs on a dedicated server from Game. The first test checks announcements
 * and target choice; the second checks the Skybreaker's bedrock building, ceiling breaking, chunk
 * ticket and removal; the third checks the glitch guide's lifetime. summon places mobs in the
 * overworld, and bedrock counts placed blocks in an inclusive box so the building can be measured.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;

class HuntersTest
{
    /**
     * Creates the mob with reason COMMAND and adds it to the overworld at the given position. The
     * mob is returned whether or not the level accepted it.
     */
    private static <T extends Mob> T summon(Game game, net.minecraft.world.entity.EntityType<T> type, double x, double y, double z)
    {
        T mob = type.create(game.server.overworld(), EntitySpawnReason.COMMAND);
        mob.setPos(x, y, z);
        game.server.overworld().addFreshEntity(mob);
        return mob;
    }

    /**
     * betweenClosed includes both corners, so a box from y -60 to -58 checks three blocks.
     */
    private static long bedrock(ServerLevel level, BlockPos from, BlockPos to)
    {
        long count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) if (level.getBlockState(pos).is(Blocks.BEDROCK)) count++;
        return count;
    }

    @Test
    void huntersAnnounceThemselvesToEveryPlayerAndChooseTheirTarget() throws Exception
    {
        try (Game game = Game.server())
        {
            // A second player 300 blocks out shows that the announcement reaches every player, not
            // only those nearby.
            ServerPlayer far = game.join("Alex");
            far.teleportTo(game.server.overworld(), 300.5, -60, 0.5, Set.of(), 0, 0, true);
            BrokenSky.GuetteurEntity guetteur = summon(game, BrokenSky.GUETTEUR.get(), 60.5, -60, 0.5);
            game.tick(1);
            for (ServerPlayer viewer : List.of(game.player, far))
                assertEquals("Le Guetteur est arrivé — minecraft:overworld", Game.chat(viewer).getLast());
            assertEquals("LE GUETTEUR ARRIVE", game.titles().getLast());
            // The Guetteur sees 48 blocks, through no wall; the Skybreaker finds anyone.
            assertNull(guetteur.getTarget());
            guetteur.setPos(40.5, -60, 0.5);
            game.tick(1);
            assertSame(game.player, guetteur.getTarget());
            for (int y = -60; y <= -57; y++) for (int z = -3; z <= 3; z++) game.server.overworld().setBlock(new BlockPos(30, y, z), Blocks.STONE.defaultBlockState(), 3);
            game.tick(1);
            assertNull(guetteur.getTarget());

            // Spawned at x 200.5, the Skybreaker is 100 blocks from the player at 300 and 200
            // blocks from the main player, and it picks the nearer one. Once that player is in
            // creative mode it switches to the main player.
            BrokenSky.SkybreakerEntity skybreaker = summon(game, BrokenSky.SKYBREAKER.get(), 200.5, -60, 0.5);
            game.tick(1);
            assertEquals("I AM HERE, RUN", game.titles().getLast());
            assertEquals("Skybreaker est arrivé — minecraft:overworld", Game.chat(far).getLast());
            assertSame(far, skybreaker.getTarget());
            far.setGameMode(GameType.CREATIVE);
            game.tick(1);
            assertSame(game.player, skybreaker.getTarget());
        }
    }

    @Test
    void theSkybreakerBuildsUpAndAcrossToItsTargetAndStrikes() throws Exception
    {
        try (Game game = Game.server())
        {
            ServerLevel level = game.server.overworld();
            // A trench to cross, then a pillar with the player on top.
            for (int x = 6; x <= 9; x++) for (int z = -3; z <= 3; z++) for (int y = -63; y <= -61; y++) level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
            // A 4-tall stone pillar at x 14, with the player on top at y -56.
            for (int y = -60; y <= -57; y++) level.setBlock(new BlockPos(14, y, 0), Blocks.STONE.defaultBlockState(), 3);
            game.move(net.minecraft.world.level.Level.OVERWORLD, 14.5, -56, 0.5);
            BrokenSky.SkybreakerEntity skybreaker = summon(game, BrokenSky.SKYBREAKER.get(), 0.5, -60, 0.5);
            // Ticks until the player first takes damage, for at most 600 ticks.
            for (int i = 0; i < 600 && game.player.getHealth() == game.player.getMaxHealth(); i++) game.tick(1);
            assertTrue(bedrock(level, new BlockPos(0, -60, 0), new BlockPos(0, -58, 0)) == 3, "a pillar up to the player's height");
            assertTrue(bedrock(level, new BlockPos(6, -63, -3), new BlockPos(9, -55, 3)) >= 4, "a bridge over the trench");
            assertTrue(game.player.getHealth() < game.player.getMaxHealth());
            // The Skybreaker's own chunk is expected among the loading tickets, which keeps it
            // loaded.
            assertTrue(level.getChunkSource().tickets.contains(skybreaker.chunkPosition()));

            // A pool on the way is bridged, not broken again and again.
            skybreaker.discard();
            game.player.setHealth(game.player.getMaxHealth());
            // A 6 by 7 pool at y -61 lies between the new Skybreaker and the player; at least 6
            // bedrock blocks are expected on that layer.
            for (int x = 3; x <= 8; x++) for (int z = 27; z <= 33; z++) level.setBlock(new BlockPos(x, -61, z), Blocks.WATER.defaultBlockState(), 3);
            game.move(net.minecraft.world.level.Level.OVERWORLD, 12.5, -60, 30.5);
            skybreaker = summon(game, BrokenSky.SKYBREAKER.get(), 0.5, -60, 30.5);
            for (int i = 0; i < 600 && game.player.getHealth() == game.player.getMaxHealth(); i++) game.tick(1);
            assertTrue(bedrock(level, new BlockPos(3, -61, 27), new BlockPos(8, -61, 33)) >= 6, "a bridge over the pool");
            assertTrue(game.player.getHealth() < game.player.getMaxHealth());
            // Under a low ceiling, the water at its feet is left and the ceiling broken.
            skybreaker.discard();
            game.player.setHealth(game.player.getMaxHealth());
            // Water at the mob's path height with stone directly above it makes a one-block-high
            // gap.
            level.setBlock(new BlockPos(3, -60, 60), Blocks.WATER.defaultBlockState(), 3);
            level.setBlock(new BlockPos(3, -59, 60), Blocks.STONE.defaultBlockState(), 3);
            game.move(net.minecraft.world.level.Level.OVERWORLD, 8.5, -60, 60.5);
            skybreaker = summon(game, BrokenSky.SKYBREAKER.get(), 0.5, -60, 60.5);
            for (int i = 0; i < 600 && game.player.getHealth() == game.player.getMaxHealth(); i++) game.tick(1);
            assertTrue(level.getBlockState(new BlockPos(3, -59, 60)).isAir(), "the ceiling broken");
            assertTrue(game.player.getHealth() < game.player.getMaxHealth());

            // With mob griefing off, a Skybreaker 40 blocks from a raised player places no bedrock
            // anywhere in the box it would have built in.
            level.getGameRules().set(GameRules.MOB_GRIEFING, false, game.server);
            BrokenSky.SkybreakerEntity idle = summon(game, BrokenSky.SKYBREAKER.get(), -20.5, -60, 0.5);
            game.move(net.minecraft.world.level.Level.OVERWORLD, -20.5, -56, 40.5);
            skybreaker.discard();
            game.tick(100);
            assertEquals(0, bedrock(level, new BlockPos(-24, -60, -4), new BlockPos(-17, -55, 44)));
            // Gone with the system, or with the destroyed sky.
            game.run("brokensky systeme off");
            game.tick(1);
            assertTrue(idle.isRemoved());
            game.run("brokensky systeme on");
            BrokenSky.SkybreakerEntity last = summon(game, BrokenSky.SKYBREAKER.get(), -20.5, -60, 0.5);
            // A phase score of 5 on the overworld holder removes the Skybreaker within one tick.
            game.score("brokensky_phase", "minecraft:overworld", 5);
            game.tick(1);
            assertTrue(last.isRemoved());
        }
    }

    @Test
    void theGlitchGuideLeavesAfterAMinuteOrWithTheSystem() throws Exception
    {
        try (Game game = Game.server())
        {
            // The guide survives 1200 ticks and is gone on the 1201st. A fresh second guide is
            // then removed by turning the system off.
            GlitchGuideEntity guide = summon(game, BrokenSky.GLITCH_GUIDE.get(), 3.5, -60, 0.5);
            GlitchGuideEntity other = summon(game, BrokenSky.GLITCH_GUIDE.get(), 6.5, -60, 0.5);
            game.tick(1200);
            assertFalse(guide.isRemoved());
            game.tick(1);
            assertTrue(guide.isRemoved());
            other = summon(game, BrokenSky.GLITCH_GUIDE.get(), 6.5, -60, 0.5);
            game.run("brokensky systeme off");
            game.tick(1);
            assertTrue(other.isRemoved());
        }
    }
}
