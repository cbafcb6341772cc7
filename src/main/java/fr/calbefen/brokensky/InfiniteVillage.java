/*
 * Fills the infinite_village dimension with the same small house, one per chunk, as chunks load.
 * Chunk loads in that dimension queue a pending build, and unloads and server stop drop queued
 * entries. Each server tick builds at most one queued chunk that is still loaded. A gold marker
 * block makes build idempotent, so enter can build chunk (0, 0) at once and the later queued build
 * for it does nothing.
 */
package fr.calbefen.brokensky;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class InfiniteVillage {
    static final ResourceKey<Level> KEY = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("brokensky", "infinite_village"));
    /**
     * Level plus chunk coordinates of a chunk waiting to be built.
     */
    private record Pending(ServerLevel level, int x, int z) {}
    /**
     * A concurrent set lets the tick handler remove entries while iterating; equal entries are
     * stored once.
     */
    private static final Set<Pending> QUEUED = ConcurrentHashMap.newKeySet();

    @SubscribeEvent public static void load(ChunkEvent.Load e) { if (e.getLevel() instanceof ServerLevel l && l.dimension().equals(KEY)) { ChunkPos pos = e.getChunk().getPos(); QUEUED.add(new Pending(l, pos.x(), pos.z())); } }
    /**
     * Unloads are matched in any dimension by level identity and chunk coordinates.
     */
    @SubscribeEvent public static void unload(ChunkEvent.Unload e) { ChunkPos pos = e.getChunk().getPos(); QUEUED.removeIf(p -> p.level() == e.getLevel() && p.x() == pos.x() && p.z() == pos.z()); }
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { QUEUED.clear(); }
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent.Post e) {
        // Builds only for this event's server, removes the entry before building and stops after
        // the first build.
        for (Pending p : QUEUED) if (p.level().getServer() == e.server() && p.level().getChunkSource().hasChunk(p.x(), p.z())) { QUEUED.remove(p); build(p.level(), p.x(), p.z()); break; }
    }

    static boolean enter(ServerPlayer origin) {
        ServerLevel l = origin.level().getServer().getLevel(KEY);
        if (l == null) return false;
        // Loads chunk (0, 0) so build can write into it before players arrive at (2.5, 64, 2.5),
        // which lies inside it.
        l.getChunk(0, 0);
        build(l, 0, 0);
        for (ServerPlayer p : List.copyOf(l.getServer().getPlayerList().getPlayers())) StorySync.teleport(p, l, 2.5D, 64D, 2.5D, 0F, true);
        return true;
    }

    /**
     * Places a block relative to the chunk origin with UPDATE_CLIENTS, which notifies clients
     * without the neighbour updates that UPDATE_ALL adds.
     */
    private static void put(ServerLevel l, int ox, int oz, int x, int y, int z, Block b) { l.setBlock(new BlockPos(ox + x, y, oz + z), b.defaultBlockState(), Block.UPDATE_CLIENTS); }
    static void build(ServerLevel l, int cx, int cz) {
        int ox = cx * 16, oz = cz * 16;
        // A gold block at the bottom of the chunk marks it as already built.
        BlockPos marker = new BlockPos(ox, -63, oz);
        if (l.getBlockState(marker).is(Blocks.GOLD_BLOCK)) return;
        // The variant uses dark blocks, purple glass and extra floor details for chunk (4, 3) and
        // for every chunk built in LonelyHouse's dimension.
        boolean odd = (cx == 4 && cz == 3) || l.dimension().equals(LonelyHouse.KEY);
        // Wall style comes from the chunk coordinates: cx = 1, cz = 2 gives 65 mod 3 = 2, spruce;
        // floorMod keeps negative chunks in 0 to 2, so cx = -1, cz = 0 also gives 2.
        int style = Math.floorMod(cx * 31 + cz * 17, 3);
        Block wall = odd ? Blocks.POLISHED_BLACKSTONE : style == 0 ? Blocks.OAK_PLANKS : style == 1 ? Blocks.QUARTZ_BLOCK : Blocks.SPRUCE_PLANKS;
        Block trim = odd ? Blocks.CRYING_OBSIDIAN : Blocks.OAK_LOG;
        // A road four blocks wide along the chunk's low-x and low-z edges at y 63, with stone
        // bricks on the outermost row; skipped in LonelyHouse's dimension.
        for (int x = 0; x < 16 && !l.dimension().equals(LonelyHouse.KEY); x++) for (int z = 0; z < 16; z++) if (x < 4 || z < 4) put(l, ox, oz, x, 63, z, x == 0 || z == 0 ? Blocks.STONE_BRICKS : Blocks.COBBLESTONE);
        // A 9 by 9 house from 5 to 13 on x and z: plank floor at 64, walls from 65 to 68 around an
        // air interior, trim corner posts, and windows at y 66 on both side walls and on the back
        // wall at z 13.
        for (int x = 5; x <= 13; x++) for (int z = 5; z <= 13; z++) {
            put(l, ox, oz, x, 64, z, Blocks.OAK_PLANKS);
            for (int y = 65; y <= 68; y++) {
                boolean edge = x == 5 || x == 13 || z == 5 || z == 13; Block b = edge ? wall : Blocks.AIR;
                if ((x == 5 || x == 13) && (z == 5 || z == 13)) b = trim;
                if (y == 66 && ((x == 5 || x == 13) && (z == 8 || z == 10) || (z == 13) && (x == 8 || x == 10))) b = odd ? (Block) Blocks.STAINED_GLASS.purple() : Blocks.GLASS;
                put(l, ox, oz, x, y, z, b);
            }
        }
        // Two roof slopes rise one block per step from x 4 and x 14 to y 73, overhanging the walls
        // by one block on every side.
        for (int step = 0; step <= 4; step++) for (int z = 4; z <= 14; z++) { put(l, ox, oz, 4 + step, 69 + step, z, odd ? Blocks.DEEPSLATE_TILES : Blocks.SPRUCE_PLANKS); put(l, ox, oz, 14 - step, 69 + step, z, odd ? Blocks.DEEPSLATE_TILES : Blocks.SPRUCE_PLANKS); }
        // A ridge row at x 9 closes the gap left between the two slopes.
        for (int z = 4; z <= 14; z++) put(l, ox, oz, 9, 73, z, Blocks.SPRUCE_PLANKS);
        // The gable ends at z 5 and z 13 fill the space under the slopes: the top is 69 plus the
        // distance to the nearer wall, so x = 6 fills 69 to 70 and x = 9 fills up to 72.
        for (int x = 6; x <= 12; x++) for (int y = 69; y <= 72; y++) if (y <= 69 + Math.min(x - 5, 13 - x)) { put(l, ox, oz, x, y, 5, wall); put(l, ox, oz, x, y, 13, wall); }
        BlockState door = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        // The door replaces the wall block at x 9 of the front wall at z 5, so it must be placed
        // after the walls; both halves use UPDATE_ALL.
        l.setBlock(new BlockPos(ox + 9, 65, oz + 5), door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_ALL);
        l.setBlock(new BlockPos(ox + 9, 66, oz + 5), door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        // A cobblestone step outside the door, then a crafting table, furnace, chest and lantern
        // inside.
        put(l, ox, oz, 9, 64, 4, Blocks.COBBLESTONE); put(l, ox, oz, 6, 65, 12, Blocks.CRAFTING_TABLE); put(l, ox, oz, 7, 65, 12, Blocks.FURNACE); put(l, ox, oz, 12, 65, 12, Blocks.CHEST); put(l, ox, oz, 12, 65, 6, Blocks.OAK_PLANKS); put(l, ox, oz, 12, 66, 6, Blocks.LANTERN);
        // A fence post at the road corner; the lantern call lies outside the loop, runs once and
        // tops the post.
        for (int y = 64; y <= 66; y++) put(l, ox, oz, 4, y, 4, Blocks.OAK_FENCE); put(l, ox, oz, 4, 67, 4, Blocks.LANTERN);
        if (odd) { for (int x = 7; x <= 11; x++) put(l, ox, oz, x, 64, 9, Blocks.QUARTZ_BLOCK); for (int z = 7; z <= 11; z++) put(l, ox, oz, 9, 64, z, Blocks.QUARTZ_BLOCK); put(l, ox, oz, 9, 67, 12, Blocks.AMETHYST_BLOCK); }
        // The marker is written last, after the whole house is placed.
        l.setBlock(marker, Blocks.GOLD_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
    }
}
