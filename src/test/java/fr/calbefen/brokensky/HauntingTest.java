/*
 * Tests for the ambient horror and the stalker, each on its own dedicated server from Game.
 * chapterTwo sets a scoreboard value that the tests treat as the switch into chapter II. The first
 * test checks the intensity report, then waits under a seeded random for four effects: footsteps,
 * a cow's stare, dust tracks and a ruin sign. The second forces each stalker mode by command and
 * checks where it appears and what removes it. The third lets the scheduler run with a seeded
 * random, first awake and then asleep.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

class HauntingTest
{
    /**
     * Sets the score for holder "minecraft:overworld"; the intensity report right after it is
     * expected to say chapter II.
     */
    private static void chapterTwo(Game game) { game.score("brokensky_titan_gate", "minecraft:overworld", 1); }

    @Test
    void quietHorrorPlaysStepsStaresTracksAndTheRuinAsTheChapterAsks() throws Exception
    {
        try (Game game = Game.server())
        {
            game.run("brokensky intensite");
            assertEquals("Ambiance automatique : normale (chapitre I)", game.chat().getLast());
            chapterTwo(game);
            game.run("brokensky intensite");
            assertEquals("Ambiance automatique : intense (chapitre II)", game.chat().getLast());

            ServerLevel level = game.server.overworld();
            Cow cow = EntityTypes.COW.create(level, EntitySpawnReason.COMMAND);
            cow.setPos(4.5, -60, 4.5);
            level.addFreshEntity(cow);
            // The first click places the bed from its item; the second click uses the placed bed,
            // and the player is expected to be asleep.
            game.hold(ForgeRegistries.ITEMS.getValue(Blocks.BED.white().name()));
            game.click(new BlockPos(0, -61, 3));
            game.click(new BlockPos(0, -60, 3));
            assertTrue(game.player.isSleeping());
            game.tick(1);
            game.move(net.minecraft.world.level.Level.OVERWORLD, 0.5, -60, 0.5);
            // Seeding the level's random makes the effects below appear in the same order on every
            // run.
            level.getRandom().setSeed(7);
            boolean steps = false, stare = false, tracks = false;
            SignBlockEntity ruin = null;
            // Capped at 60000 ticks, and ends early once all four effects have been seen.
            for (int tick = 0; tick < 60_000 && !(steps && stare && tracks && ruin != null); tick++)
            {
                // Every 2000 ticks the clock jumps by 24000, exactly one day: at tick 0 and tick
                // 2000 the time of day stays the same while the day count rises.
                if (tick % 2000 == 0) level.setDayTime(level.getDayTime() + 24_000);
                game.tick(1);
                // Looks for a gravel step sound at z -4.5; the check is that s.z() + 4.5 is within
                // 0.01 of zero.
                steps |= game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s && s.getSound().value() == SoundEvents.GRAVEL_STEP && Math.abs(s.z() + 4.5) < 0.01);
                // The cow must be looking at 7.5,-59,7.5; a squared distance under 1e-6 means an
                // exact match.
                stare |= cow.getLookControl().wanted != null && cow.getLookControl().wanted.distanceToSqr(new Vec3(7.5, -59, 7.5)) < 1.0E-6;
                tracks |= level.particles.stream().anyMatch(p -> p instanceof DustParticleOptions);
                // Checks the four corners (x ±64, z ±48) at y -60, keeping the last sign found.
                for (int x : new int[] {-64, 64}) for (int z : new int[] {-48, 48}) if (level.getBlockEntity(new BlockPos(x, -60, z)) instanceof SignBlockEntity sign) ruin = sign;
            }
            assertTrue(steps && stare && tracks);
            // The expected sentence is the sign's first two front lines joined by one space.
            assertEquals("Il connaît le chemin.", ruin.getText(true).getMessage(0).getString() + " " + ruin.getText(true).getMessage(1).getString());
        }
    }

    @Test
    void theStalkerAppearsWhereItsModeAsksAndVanishes() throws Exception
    {
        try (Game game = Game.server())
        {
            ServerLevel level = game.server.overworld();
            // Every refused mode sends this same message, so one string covers all the failure
            // checks.
            String failure = "Stalker : chapitre II requis, place sèche et dégagée nécessaire (vitre ou lit selon le mode).";
            game.run("brokensky stalker derriere");
            assertEquals(failure, game.chat().getLast());
            chapterTwo(game);
            game.run("brokensky stalker derriere");
            StalkerEntity behind = game.entities(level, StalkerEntity.class).getFirst();
            // Behind means more than 3 blocks to the north (z below -3), on the player's x to
            // within 0.01.
            assertTrue(behind.getZ() < -3 && Math.abs(behind.getX() - 0.5) < 0.01);
            game.run("brokensky stalker apparition");
            assertEquals(failure, game.chat().getLast());
            // It stays while nobody looks at it, and goes once looked at.
            game.tick(20);
            assertFalse(behind.isRemoved());
            // Yaw 180 faces north, toward the stalker, which disappears within a tick.
            game.player.setYRot(180);
            game.tick(1);
            assertTrue(behind.isRemoved());

            game.run("brokensky stalker fenetre");
            assertEquals(failure, game.chat().getLast());
            // The test builds a ring of glass where the larger of |x| and |z| equals 2. That is 16
            // columns, four blocks tall from y -60 to -57, 64 blocks in all. With the ring in
            // place the window mode succeeds, and the stalker appears more than 3 blocks away.
            for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = -60; y <= -57; y++)
                if (Math.max(Math.abs(x), Math.abs(z)) == 2) level.setBlock(new BlockPos(x, y, z), Blocks.GLASS.defaultBlockState(), 3);
            game.run("brokensky stalker fenetre");
            StalkerEntity window = game.entities(level, StalkerEntity.class).getFirst();
            assertTrue(window.distanceToSqr(game.player) > 9);
            // It is expected to be gone by 161 ticks.
            game.tick(161);
            assertTrue(window.isRemoved());
            for (BlockPos glass : BlockPos.betweenClosed(new BlockPos(-2, -60, -2), new BlockPos(2, -57, 2))) level.setBlock(glass, Blocks.AIR.defaultBlockState(), 3);

            game.hold(Items.FLINT_AND_STEEL);
            level.setBlock(new BlockPos(0, -60, 0), Blocks.BED.white().defaultBlockState(), 3);
            // The held item is flint and steel rather than a block. The click goes to the bed
            // placed at the origin, which gives the bed mode a bed in use.
            game.click(new BlockPos(0, -60, 0));
            game.run("brokensky stalker lit");
            StalkerEntity bed = game.entities(level, StalkerEntity.class).getFirst();
            // In bed mode the stalker stands at z 2, next to the bed.
            assertEquals(2, bed.blockPosition().getZ());
            // Turning the system off removes the stalker on the next tick; it is turned back on so
            // the checks after it run normally.
            game.run("brokensky systeme off");
            game.tick(1);
            assertTrue(bed.isRemoved());
            game.run("brokensky systeme on");

            // Water underfoot, or a sky destroyed, keep it away.
            for (int x = -30; x <= 30; x++) for (int z = -30; z <= 30; z++) level.setBlock(new BlockPos(x, -61, z), Blocks.WATER.defaultBlockState(), 3);
            game.player.stopSleeping();
            game.run("brokensky stalker apparition");
            assertEquals(failure, game.chat().getLast());
        }
    }

    @Test
    void theSchedulerSendsTheStalkerNowAndThenAndToSleepers() throws Exception
    {
        try (Game game = Game.server())
        {
            chapterTwo(game);
            // Seeding the player's random fixes when the scheduler sends the stalker.
            game.player.getRandom().setSeed(3);
            int seen = 0;
            // Runs 1200 checks of 20 ticks each, 24000 ticks in all. After a sighting it skips 200
            // extra ticks, so a stalker still present is not counted again at the next check.
            for (int second = 0; second < 1200; second++)
            {
                game.tick(20);
                if (!game.entities(game.server.overworld(), StalkerEntity.class).isEmpty()) { seen++; game.tick(200); }
            }
            assertTrue(seen >= 2, "appearances: " + seen);
            game.server.overworld().setBlock(new BlockPos(0, -60, 5), Blocks.BED.white().defaultBlockState(), 3);
            game.player.startSleeping(new BlockPos(0, -60, 5));
            boolean bedside = false;
            // Up to 10 rounds, each with 20 ticks asleep, a check for a stalker at z 7 (two blocks
            // past the bed at z 5), a wake-up, 220 ticks awake and sleep again.
            for (int night = 0; night < 10 && !bedside; night++)
            {
                game.tick(20);
                bedside = game.entities(game.server.overworld(), StalkerEntity.class).stream().anyMatch(s -> s.blockPosition().getZ() == 7);
                game.player.stopSleeping();
                game.tick(220);
                game.player.startSleeping(new BlockPos(0, -60, 5));
            }
            assertTrue(bedside);
        }
    }
}
