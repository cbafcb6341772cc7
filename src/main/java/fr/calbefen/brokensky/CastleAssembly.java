/*
 * Builds a walled castle around the house area one block batch per tick, then clears the house and
 * moves its container contents into barrels. plan() computes an ordered list of block placements
 * once and caches it until the server stops. On each server tick, the stage read from ChapterThree
 * for the first listed player picks the phase. At stage 19, entries are placed from a saved
 * cursor, and the stage moves to 20 at the end of the list. At stage 20, the house volume is
 * emptied top-down, and the stage then moves to 21.
 */
package fr.calbefen.brokensky;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class CastleAssembly {
    /**
     * Filled lazily by plan() as an unmodifiable list. It is reset to null when the server stops,
     * so the next server run rebuilds it.
     */
    private static List<Placement> cached;

    record Placement(BlockPos pos, BlockState state) {}

    /**
     * Inclusive box x 4..14, z 4..14, y 64..74. No placement inside it is ever recorded, so the
     * build never overwrites it; stage 20 clears it instead.
     */
    static boolean house(int x, int y, int z) {
        return x >= 4 && x <= 14 && z >= 4 && z <= 14 && y >= 64 && y <= 74;
    }

    private static void add(List<Placement> p, int x, int y, int z, Block b) { add(p, x, y, z, b.defaultBlockState()); }
    /**
     * Both overloads end here, and this is where positions inside the excluded box are dropped.
     */
    private static void add(List<Placement> p, int x, int y, int z, BlockState b) { if (!house(x, y, z)) p.add(new Placement(new BlockPos(x, y, z), b)); }

    /**
     * Entries are placed in list order, so a later entry for the same position wins. For example,
     * tower air clears overlapping walls, and stair air cuts through the floor above.
     */
    static List<Placement> plan() {
        if (cached != null) return cached;
        ArrayList<Placement> p = new ArrayList<>();
        // The y 64 ground is 145 by 145. Within 2 blocks of x = 9 or z = 9 it uses polished
        // andesite, forming a cross. Elsewhere a block is cracked when (x + z) mod 7 is 0, so (0,
        // 7) is cracked and (1, 7) is not.
        for (int z = -63; z <= 81; z++) for (int x = -63; x <= 81; x++) add(p, x, 64, z, Math.abs(x - 9) >= 3 && Math.abs(z - 9) >= 3 ? (Math.floorMod(x + z, 7) == 0 ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS) : Blocks.POLISHED_ANDESITE);

        // Enceinte majeure et chemin de ronde.
        for (int y = 65; y <= 83; y++) for (int t = -60; t <= 78; t++) for (int thick = 0; thick < 3; thick++) {
            // The bottom course (y 65) and the course at y 82 are chiseled, and every other course
            // is plain.
            Block b = (y == 65 || y == 82) ? Blocks.CHISELED_STONE_BRICKS : Blocks.STONE_BRICKS;
            // These are the north (z -60..-58), west (x -60..-58) and east (x 78..76) walls, each
            // three thick.
            add(p, t, y, -60 + thick, b); add(p, -60 + thick, y, t, b); add(p, 78 - thick, y, t, b);
            // The south wall skips |t - 9| <= 4 up to y 73. This leaves the x 5..13, y 65..73 gate
            // that CastleCourt.seal fills with bars.
            if (Math.abs(t - 9) > 4 || y > 73) add(p, t, y, 78 - thick, b);
            // At y 81 this adds an inner ledge at z -56 and z 74, on the north and south walls
            // only.
            if (y == 81) { add(p, t, y, -56, Blocks.STONE_BRICKS); add(p, t, y, 74, Blocks.STONE_BRICKS); }
        }
        // Merlons stand on every third block starting at -60, on all four wall tops.
        for (int t = -60; t <= 78; t += 3) { add(p, t, 84, -60, Blocks.STONE_BRICK_WALL); add(p, t, 84, 78, Blocks.STONE_BRICK_WALL); add(p, -60, 84, t, Blocks.STONE_BRICK_WALL); add(p, 78, 84, t, Blocks.STONE_BRICK_WALL); }
        // With t = -48 + 12k and t <= 66, the pilasters sit at -48 .. 60, hugging each wall's
        // inner face.
        for (int t = -48; t <= 66; t += 12) for (int y = 65; y <= 80; y++) {
            add(p, t, y, -57, Blocks.CHISELED_STONE_BRICKS); add(p, -57, y, t, Blocks.CHISELED_STONE_BRICKS);
            add(p, t, y, 75, Blocks.CHISELED_STONE_BRICKS); add(p, 75, y, t, Blocks.CHISELED_STONE_BRICKS);
        }

        // Six tours, chacune avec ses escaliers et ses meurtrières.
        for (int[] c : new int[][]{{-55,-55},{73,-55},{-55,73},{73,73},{-2,74},{20,74}}) {
            // Each tower is a 13 by 13 square centred on one pair in the list above.
            int cx = c[0], cz = c[1];
            for (int y = 65; y <= 96; y++) for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) {
                boolean edge = Math.max(Math.abs(dx), Math.abs(dz)) == 6;
                // Inside cells become air except on levels 65, 75, 85 and 95, which become floors.
                // The air removes wall blocks that the tower overlaps.
                if (!edge && ((y - 65) % 10) != 0) { add(p, cx + dx, y, cz + dz, Blocks.AIR); continue; }
                // Arrow slits are iron bars at the middle of each side on storey offsets 4..6, for
                // example y 69..71.
                if (edge && ((y - 65) % 10) >= 4 && ((y - 65) % 10) <= 6 && (dx == 0 || dz == 0)) { add(p, cx + dx, y, cz + dz, Blocks.IRON_BARS); continue; }
                // The three middle cells of the north face get no tower entry on the lowest three
                // levels of each storey, which gives a doorway.
                if (Math.abs(dx) <= 1 && dz == -6 && ((y - 65) % 10) < 3) continue;
                add(p, cx + dx, y, cz + dz, ((y - 65) % 10) == 0 ? Blocks.POLISHED_ANDESITE : Blocks.STONE_BRICKS);
            }
            for (int base = 65; base <= 85; base += 10) for (int step = 0; step < 10; step++) for (int width = 0; width < 2; width++) {
                // The stair run climbs east from cx - 4 to cx + 5, rising from base to base + 9.
                add(p, cx - 4 + step, base + step, cz - 3 + width, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST));
                // Two air cells sit above every step. For step 9 they land on base + 10 and base +
                // 11, which opens the floor of the next storey.
                add(p, cx - 4 + step, base + step + 1, cz - 3 + width, Blocks.AIR); add(p, cx - 4 + step, base + step + 2, cz - 3 + width, Blocks.AIR);
            }
            // The crown uses alternate edge cells at y 97, those where dx + dz is even.
            for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) if (Math.max(Math.abs(dx), Math.abs(dz)) == 6 && Math.floorMod(dx + dz, 2) == 0) add(p, cx + dx, 97, cz + dz, Blocks.CHISELED_STONE_BRICKS);
        }

        // Donjon central à trois étages.
        for (int y = 65; y <= 98; y++) for (int x = -16; x <= 34; x++) for (int z = -48; z <= -12; z++) {
            // The keep shell is the outer faces, the floors at 65, 76, 87 and 98, and partitions
            // at x -1 and x 19 north of z -20. Other cells are not touched.
            boolean outer = x == -16 || x == 34 || z == -48 || z == -12, floor = y == 65 || y == 76 || y == 87 || y == 98, partition = (x == -1 || x == 19) && z < -20;
            // This skips the interior, the south entrance (x 5..13, y up to 72) and partition
            // doorways. A doorway is where floorMod(z + 45, 12) < 3, for example z -45..-43, in
            // the lowest four levels of a storey.
            if (!(outer || floor || partition) || (outer && z == -12 && Math.abs(x - 9) <= 4 && y <= 72) || (partition && Math.floorMod(z + 45, 12) < 3 && (y - 65) % 11 < 4)) continue;
            // Windows are purple glass on outer faces at storey offsets 4..7, where (x + z) mod 8
            // < 3.
            if (outer && ((y - 65) % 11) >= 4 && ((y - 65) % 11) <= 7 && Math.floorMod(x + z, 8) < 3) add(p, x, y, z, Blocks.STAINED_GLASS.purple()); else add(p, x, y, z, floor ? Blocks.POLISHED_ANDESITE : Blocks.STONE_BRICKS);
        }
        // There are twelve steps from x -13 to -2. Step 11 reaches the next floor level (76 or
        // 87), and its air cuts the opening above.
        for (int base = 65; base <= 76; base += 11) for (int step = 0; step <= 11; step++) for (int width = 0; width < 3; width++) {
            add(p, -13 + step, base + step, -17 + width, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST));
            add(p, -13 + step, base + step + 1, -17 + width, Blocks.AIR); add(p, -13 + step, base + step + 2, -17 + width, Blocks.AIR);
        }
        // The two roof slopes rise one block per block inward from y 99 to 111.
        for (int step = 0; step <= 12; step++) for (int z = -50; z <= -10; z++) { add(p, -18 + step, 99 + step, z, Blocks.DEEPSLATE_TILES); add(p, 36 - step, 99 + step, z, Blocks.DEEPSLATE_TILES); }
        for (int x = -5; x <= 23; x++) for (int z = -50; z <= -10; z++) add(p, x, 111, z, Blocks.DEEPSLATE_TILES);
        // The spire is a hollow 5 by 5 ring from y 112 to 125, capped by the gold block at y 126.
        for (int y = 112; y <= 125; y++) for (int x = 7; x <= 11; x++) for (int z = -32; z <= -28; z++) if (x == 7 || x == 11 || z == -32 || z == -28) add(p, x, y, z, Blocks.DEEPSLATE_BRICKS);
        add(p, 9, 126, -30, Blocks.GOLD_BLOCK);
        // Furniture goes one block above each keep floor (65, 76, 87).
        for (int base : new int[]{66, 77, 88}) {
            for (int z = -45; z <= -24; z += 3) for (int y = base; y < base + 3; y++) add(p, -14, y, z, Blocks.BOOKSHELF);
            // This gives tables at z -43, -39, -35, -31 and -27, each a plank row with seats on
            // both sides at every second x.
            for (int z = -43; z <= -25; z += 4) {
                for (int x = 4; x <= 14; x++) add(p, x, base, z, Blocks.DARK_OAK_PLANKS);
                for (int x = 4; x <= 14; x += 2) {
                    add(p, x, base, z - 1, Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.SOUTH));
                    add(p, x, base, z + 1, Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.NORTH));
                }
                // The chest at x 31 lies east of the x 19 partition.
                add(p, 9, base + 1, z, Blocks.LANTERN); add(p, 31, base, z, Blocks.CHEST);
            }
            for (int x : new int[]{-12, 9, 30}) add(p, x, base + 6, -19, Blocks.SEA_LANTERN);
        }
        // This gold backdrop is later replaced when CastleCourt.furnish clears and refits the
        // throne room.
        for (int y = 66; y <= 69; y++) for (int x = 7; x <= 11; x++) add(p, x, y, -46, Blocks.GOLD_BLOCK);

        // Piliers à lanternes dans la cour et fontaine.
        for (int z = -4; z <= 56; z += 10) for (int x : new int[]{-35, 53}) { for (int y = 65; y <= 72; y++) add(p, x, y, z, Blocks.STONE_BRICKS); add(p, x, 73, z, Blocks.LANTERN); }
        // Cells at Chebyshev distance 7 from (-22, 29) form the rim, and everything inside becomes
        // water.
        for (int x = -29; x <= -15; x++) for (int z = 22; z <= 36; z++) { int d = Math.max(Math.abs(x + 22), Math.abs(z - 29)); if (d == 7) add(p, x, 65, z, Blocks.STONE_BRICKS); else add(p, x, 65, z, Blocks.WATER); }
        // Only the column belongs to the loop. The sea lantern is added once above it, at y 71.
        for (int y = 65; y <= 70; y++) add(p, -22, y, 29, Blocks.CHISELED_STONE_BRICKS); add(p, -22, 71, 29, Blocks.SEA_LANTERN);
        cached = List.copyOf(p); return cached;
    }

    /**
     * The cache is dropped so that the next server run builds a new plan.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { cached = null; }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        List<ServerPlayer> players = event.server().getPlayerList().getPlayers();
        if (players.isEmpty()) return; ServerPlayer origin = players.getFirst(); int stage = ChapterThree.get(origin, "");
        // Stage 19 runs placement and stage 20 runs dissolution. Any other stage does nothing
        // here.
        if (stage != 19 && stage != 20) return; ServerLevel level = event.server().getLevel(LonelyHouse.KEY); if (level == null) return;
        // The tick waits while any player is still loading or changing dimension.
        if (players.stream().anyMatch(p -> !p.connection.hasClientLoaded() || p.isChangingDimension())) return;
        if (stage == 19) {
            // At most 48 entries are placed per tick, starting from the cursor saved under
            // "_castle_blocks".
            List<Placement> plan = plan(); int index = ChapterThree.get(origin, "_castle_blocks"), end = Math.min(plan.size(), index + 48); boolean loaded = false;
            for (; index < end; index++) {
                Placement entry = plan.get(index); int cx = entry.pos().getX() >> 4, cz = entry.pos().getZ() >> 4;
                // The first unloaded chunk in a batch is loaded synchronously. A second one ends
                // the batch, so each tick loads at most one chunk.
                if (!level.getChunkSource().hasChunk(cx, cz)) { if (loaded) break; level.getChunk(cx, cz); loaded = true; }
                // UPDATE_CLIENTS sends the change to clients without neighbour updates.
                level.setBlock(entry.pos(), entry.state(), Block.UPDATE_CLIENTS);
                if (index % 16 == 0) level.sendParticles(ParticleTypes.ENCHANT, entry.pos().getX() + .5, entry.pos().getY() + .5, entry.pos().getZ() + .5, 2, .3, .3, .3, .02);
            }
            // The saved cursor is the first entry not yet placed, so the next tick resumes there.
            ChapterThree.set(origin, "_castle_blocks", index);
            // The integer percent is index * 100 / size, so it stays at 0 until index reaches one
            // hundredth of the plan.
            if (event.server().getTickCount() % 20 == 0) { StorySync.send(origin, new ClientboundSystemChatPacket(Component.literal("Le château se forme… " + (index * 100 / plan.size()) + " %"), true)); level.playSound(null, origin.blockPosition(), SoundEvents.STONE_PLACE, SoundSource.BLOCKS, .35f, .65f); }
            // Once every entry is placed, the stage becomes 20 and the dissolve cursor starts at
            // 0.
            if (index >= plan.size()) { ChapterThree.set(origin, "", 20); ChapterThree.set(origin, "_house_dissolve", 0); ChapterThree.sync(origin); }
            return;
        }
        int index = ChapterThree.get(origin, "_house_dissolve");
        // The house has 1210 cells (10 layers of 11 by 11). Eight are handled per tick, and air
        // cells still use up a step.
        for (int n = 0; n < 8 && index < 10 * 11 * 11; n++, index++) {
            // Cells are decoded top-down. For example, index 130 gives y 73, rem 9, x 13, z 4. The
            // y 64 layer is never reached.
            int y = 74 - index / 121, rem = index % 121, x = 4 + rem % 11, z = 4 + rem / 11; BlockPos pos = new BlockPos(x, y, z); BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            // A container's items are copied into a new barrel in a six-wide grid from (18, 65,
            // 14), so slot 7 goes to (19, 65, 15). The source is then emptied and the slot counter
            // advanced.
            if (level.getBlockEntity(pos) instanceof Container container) { int slot = ChapterThree.get(origin, "_rescued_container"); BlockPos storage = new BlockPos(18 + slot % 6, 65, 14 + slot / 6); level.setBlock(storage, Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL); if (level.getBlockEntity(storage) instanceof Container safe) { for (int s = 0; s < Math.min(container.getContainerSize(), safe.getContainerSize()); s++) safe.setItem(s, container.getItem(s).copy()); safe.setChanged(); container.clearContent(); } ChapterThree.set(origin, "_rescued_container", slot + 1); }
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), x + .5, y + .5, z + .5, 6, .3, .3, .3, .03); level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        ChapterThree.set(origin, "_house_dissolve", index);
        // When all 1210 cells are done, the stage becomes 21.
        if (index >= 10 * 11 * 11) { ChapterThree.set(origin, "", 21); ChapterThree.sync(origin); StorySync.send(origin, new ClientboundSystemChatPacket(Component.literal("La voie est libre."), true)); }
    }
}
