/*
 * Builds the castle in a fixed 32×32 area of the ParadDimension level, one chunk per server tick,
 * and keeps its progress in a scoreboard score so that the work can resume after a restart.
 * request starts the build by moving the score from 0 to 1. Each tick with a stage from 1 to 4
 * builds one chunk from the block layout in design and then raises the stage. At stage 5, every
 * later tick goes to AppleRitual.prepareRoom. Ticks do nothing while the Broken Sky system is
 * disabled or the level is absent.
 */
package fr.calbefen.brokensky;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Génère progressivement le château de l'île divine. */
@Mod.EventBusSubscriber(modid = "brokensky")
public final class DivineCastle {
    /**
     * Layout origin in world coordinates: 192 and 64 are chunk coordinates 12 and 4 times 16, so
     * local x and z from 0 to 31 fall exactly inside chunks 12–13 and 4–5.
     */
    static final int X = 192, Z = 64;

    /**
     * True for the same four chunks, in chunk coordinates, that tick builds.
     */
    static boolean reserved(int cx, int cz) { return cx >= 12 && cx <= 13 && cz >= 4 && cz <= 5; }
    /**
     * Creates the dummy objective on first use, so callers always get a score. The build stage is
     * stored under the single name-only holder "construction".
     */
    private static ScoreAccess progress(ServerLevel level) {
        ServerScoreboard board = level.getServer().getScoreboard();
        Objective objective = board.getObjective("brokensky_castle");
        if (objective == null) {
            objective = board.addObjective("brokensky_castle", ObjectiveCriteria.DUMMY, Component.literal("Château divin"), ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        return board.getOrCreatePlayerScore(ScoreHolder.forNameOnly("construction"), objective);
    }

    /**
     * Starts only a build that has never run; any stage from 1 upward, including a finished 5, is
     * left untouched.
     */
    static void request(ServerLevel level) { if (progress(level).get() == 0) progress(level).set(1); }

    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent.Post event) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        ServerLevel level = event.server().getLevel(ParadDimension.KEY); if (level == null) return;
        ScoreAccess state = progress(level); int stage = state.get();
        // Stage 5 is tested before the range check, so the finished castle keeps calling
        // prepareRoom on every tick. Stage 0 or anything above 5 returns at the next line.
        if (stage == 5) { AppleRitual.prepareRoom(level); return; }
        if (stage < 1 || stage > 4) return;
        // The stage picks the chunk in row order: stage 3 gives part 2, so cx = 12 + 0 = 12 and cz
        // = 4 + 1 = 5. getChunk loads that chunk before its blocks are read or written.
        int part = stage - 1, cx = 12 + part % 2, cz = 4 + part / 2; level.getChunk(cx, cz);
        // An emerald block at y -60 in the chunk's corner marks a chunk that is already built, so
        // a repeated stage skips the 16×16×24 rewrite.
        BlockPos marker = new BlockPos(cx * 16, -60, cz * 16); boolean placed = level.getBlockState(marker).is(Blocks.EMERALD_BLOCK);
        // Local x and z cover this chunk's 16×16 slice of the layout, and y runs from 63 to 86. A
        // block is set only when it differs, and flag 2 sends the change to clients without
        // neighbour updates.
        if (!placed) for (int x = (cx - 12) * 16; x < (cx - 12) * 16 + 16; x++) for (int z = (cz - 4) * 16; z < (cz - 4) * 16 + 16; z++) for (int y = 63; y <= 86; y++) { BlockPos pos = new BlockPos(X + x, y, Z + z); BlockState block = design(x, y, z); if (!level.getBlockState(pos).equals(block)) level.setBlock(pos, block, 2); }
        if (!placed) level.setBlock(marker, Blocks.EMERALD_BLOCK.defaultBlockState(), 2);
        // The stage rises whether or not the chunk was built on this tick, so each stage from 1 to
        // 4 lasts exactly one tick.
        state.set(stage + 1);
    }

    /**
     * Returns the lower half when y equals bottom and the upper half for any other y, so callers
     * pass only bottom and bottom + 1.
     */
    private static net.minecraft.world.level.block.state.BlockState door(int y, int bottom, Direction facing, boolean right) { return Blocks.BIRCH_DOOR.defaultBlockState().setValue(DoorBlock.FACING, facing).setValue(DoorBlock.HALF, y == bottom ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER).setValue(DoorBlock.HINGE, right ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT); }

    /**
     * Rules are checked from top to bottom and the first match wins. This order lets the tower
     * tops, the stair opening and the upper floor override the walls and rooms tested after them.
     */
    static net.minecraft.world.level.block.state.BlockState design(int x, int y, int z) {
        BlockState air = Blocks.AIR.defaultBlockState(), quartz = Blocks.SMOOTH_QUARTZ.defaultBlockState(), bricks = Blocks.QUARTZ_BRICKS.defaultBlockState();
        BlockState gold = Blocks.GOLD_BLOCK.defaultBlockState(), lamp = Blocks.SEA_LANTERN.defaultBlockState();
        // The quartz foundation covers the whole 32×32 area, including the ring outside the walls.
        if (y == 63) return quartz;
        if (y == 64 && z == 1 && x >= 14 && x <= 17) return Blocks.QUARTZ_SLAB.defaultBlockState(); // slab step outside
        // Above the foundation, everything outside the 2–29 square is air, which is why the slab
        // step has to be tested before this line.
        if (x < 2 || x > 29 || z < 2 || z > 29) return air;
        if (y == 64) return x == 2 || x == 29 || z == 2 || z == 29 ? gold : quartz;
        // tx and tz mark the 5-wide bands 3–7 and 24–28; where both hold, (x, z) lies in one of
        // the four corner towers.
        boolean tx = (x >= 3 && x <= 7) || (x >= 24 && x <= 28), tz = (z >= 3 && z <= 7) || (z >= 24 && z <= 28);
        boolean towerEdge = x == 3 || x == 7 || x == 24 || x == 28 || z == 3 || z == 7 || z == 24 || z == 28;
        // Tower tops have brick rings at y 78 and 83 and quartz pillars on the rim from 79 to 82.
        // At y 84, gold merlons sit on rim blocks with even x + z, so (3, 5) gets one and (3, 4)
        // does not.
        if (tx && tz && y >= 78) return y == 78 || y == 83 ? bricks : y == 84 ? (towerEdge && (x + z) % 2 == 0 ? gold : air) : y > 84 ? air : (towerEdge ? Blocks.QUARTZ_PILLAR.defaultBlockState() : air);
        if (y > 79) return air;
        if (y == 79) return (x == 2 || x == 29 || z == 2 || z == 29) && (x + z) % 2 == 0 ? bricks : air;
        // The y 78 roof carries a cross of sea lanterns along the two central rows, 15 and 16.
        if (y == 78) return x == 15 || x == 16 || z == 15 || z == 16 ? lamp : quartz;
        // The stair rises one block per row: z 18 gives top 65 and z 24 gives top 71, the upper
        // floor. Blocks under each step are filled, and the air above it up to 74 cuts the opening
        // through the y 71 floor.
        boolean stair = x >= 14 && x <= 17 && z >= 18 && z <= 24; if (stair) { int top = 65 + z - 18; if (y == top) return Blocks.QUARTZ_STAIRS.defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.FACING, Direction.SOUTH); if (y < top) return quartz; if (y <= 74) return air; }
        if (y == 71) return quartz; // second-level floor
        // On the two window bands, white glass appears where the coordinate along the wall is a
        // multiple of 5, for example x 5, 10, 15 on the north and south walls. The four corners
        // get pillars, and the rest of the wall is bricks.
        boolean outer = x == 2 || x == 29 || z == 2 || z == 29; if (outer) { if (z == 2 && (x == 15 || x == 16) && y >= 65 && y <= 66) return door(y, 65, Direction.NORTH, x == 16); if (((y >= 67 && y <= 69) || (y >= 74 && y <= 76)) && (z == 2 || z == 29 ? x % 5 == 0 : z % 5 == 0)) return Blocks.STAINED_GLASS.white().defaultBlockState(); return (x == 2 || x == 29) && (z == 2 || z == 29) ? Blocks.QUARTZ_PILLAR.defaultBlockState() : bricks; }
        // floor is the first block above a walking surface: 65 above the ground slab at 64, and 72
        // above the upper slab at 71. The room rules below use it so they apply to both storeys.
        int floor = y < 71 ? 65 : 72;
        // Inner walls at x 12 and 19, with doors at z 10 and 25, split each storey into three
        // strips; the z 15 wall then splits the two side strips.
        if (x == 12 || x == 19) return (z == 10 || z == 25) && y <= floor + 1 ? door(y, floor, Direction.EAST, false) : bricks;
        if (z == 15 && (x < 12 || x > 19)) return (x == 8 || x == 23) && y <= floor + 1 ? door(y, floor, Direction.NORTH, false) : bricks;
        if (y == floor + 4 && (x == 8 || x == 23) && (z == 10 || z == 22)) return lamp;
        if (x >= 4 && x <= 10 && (z == 4 || z == 13) && y >= floor && y <= floor + 2) return Blocks.BOOKSHELF.defaultBlockState();
        if (x == 8 && z == 9 && y == floor) return Blocks.LECTERN.defaultBlockState();
        if (x >= 22 && x <= 26 && z == 9 && y == floor) return Blocks.QUARTZ_SLAB.defaultBlockState();
        if ((x == 22 || x == 24 || x == 26) && (z == 7 || z == 11) && y == floor) return Blocks.QUARTZ_STAIRS.defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.FACING, z == 7 ? Direction.NORTH : Direction.SOUTH);
        if (x >= 6 && x <= 9 && z >= 23 && z <= 25 && y == floor) return gold;
        // The same spot holds a sea lantern on the ground floor and a chest upstairs.
        if (x == 7 && z == 24 && y == floor + 1) return y < 71 ? lamp : Blocks.CHEST.defaultBlockState();
        boolean studyRoom = x == 15 || x == 16;
        if ((x == 22 || x == 26) && (z == 21 || z == 22) && y == floor) return Blocks.BED.white().defaultBlockState().setValue(net.minecraft.world.level.block.BedBlock.FACING, Direction.SOUTH).setValue(net.minecraft.world.level.block.BedBlock.PART, z == 21 ? net.minecraft.world.level.block.state.properties.BedPart.FOOT : net.minecraft.world.level.block.state.properties.BedPart.HEAD);
        if (x == 27 && z == 26 && y == floor) return Blocks.BARREL.defaultBlockState();
        // These rules test y directly, so the gold platform, backdrop and lantern against the
        // south wall appear only on the upper storey.
        if (y == 72 && x >= 14 && x <= 17 && z >= 26 && z <= 28) return gold;
        if ((y == 73 || y == 74) && x >= 15 && x <= 16 && z == 28) return gold;
        if (y == 75 && x >= 15 && x <= 16 && z == 28) return lamp;
        if (y == 65 && studyRoom && z < 18) return Blocks.CARPET.red().defaultBlockState();
        return air;
    }
}
