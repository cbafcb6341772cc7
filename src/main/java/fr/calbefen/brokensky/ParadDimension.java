/*
 * Builds the "parad_q7" dimension on the server chunk by chunk: each chunk loaded there gets a
 * quartz floor and one of four decorations. Chunk loads are queued, and each server tick polls at
 * most two entries and builds the ones whose chunk is resident. Unload and server-stop events drop
 * queued entries. enter builds the origin chunk at once, teleports the player there and shows a
 * title. A gold block at y -63 in the chunk's corner marks finished chunks, so reloading a chunk
 * does not rebuild it.
 */
package fr.calbefen.brokensky;

import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class ParadDimension {

    static final ResourceKey<Level> KEY = ResourceKey.create(
            Registries.DIMENSION, Identifier.fromNamespaceAndPath("brokensky", "parad_q7"));

    /**
     * Keeping the level lets entries from different levels or servers be told apart.
     */
    private record Pending(ServerLevel level, int x, int z) {
    }

    /**
     * A thread-safe queue that the load, unload and stop listeners change while tick polls it.
     */
    private static final ConcurrentLinkedQueue<Pending> QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * Builds don't run inside the chunk-load event: they are queued and done on a later server
     * tick, once the chunk is resident.
     */
    @SubscribeEvent
    public static void load(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.dimension().equals(KEY)) {
            ChunkPos pos = event.getChunk().getPos();
            QUEUE.add(new Pending(level, pos.x(), pos.z()));
        }
    }

    /**
     * Drops the pending build of a chunk that unloads before it was built.
     */
    @SubscribeEvent
    public static void unload(ChunkEvent.Unload event) {
        ChunkPos pos = event.getChunk().getPos();
        // Matches by level identity and chunk coordinates, and removes every duplicate entry for
        // that chunk.
        QUEUE.removeIf(p -> p.level() == event.getLevel() && p.x() == pos.x() && p.z() == pos.z());
    }

    /** Drops the queued builds of a stopped server; the queue outlives individual servers. */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        QUEUE.removeIf(p -> p.level().getServer() == event.getServer());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        // Two polls per tick cap the building work; entries skipped or re-queued still count
        // toward the two.
        for (int n = 0; n < 2; n++) {
            Pending pending = QUEUE.poll();
            if (pending == null) return;
            // Entries from another server are polled and not re-added, so they are dropped.
            if (pending.level().getServer() != event.server()) continue;
            if (pending.level().getChunkSource().getChunkNow(pending.x(), pending.z()) == null) {
                // Goes back to the tail, behind entries queued after it.
                QUEUE.add(pending); // not loaded yet; retry later
            } else {
                build(pending.level(), pending.x(), pending.z());
            }
        }
    }

    static boolean enter(ServerPlayer player) {
        ServerLevel level = player.level().getServer().getLevel(KEY);
        if (level == null) return false;
        // Loads the origin chunk first so the build and the teleport land in a resident chunk.
        level.getChunk(0, 0);
        build(level, 0, 0);
        // Block 8, 8 is the middle of the origin chunk; y 65 stands on the style 3 platform at 64,
        // facing yaw 180.
        player.teleportTo(level, 8.5, 65, 8.5, Set.of(), 180f, 0f, true);
        // Fade in 20 ticks, hold 80, fade out 20.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(20, 80, 20));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("Le domaine des dieux")));
        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal("parad").append(Component.literal("Q7").withStyle(ChatFormatting.OBFUSCATED))
        ));
        return true;
    }

    private static void put(ServerLevel level, int ox, int oz, int x, int y, int z, Block block) {
        // Flag 2 sends the change to clients.
        level.setBlock(new BlockPos(ox + x, y, oz + z), block.defaultBlockState(), 2);
    }

    private static void build(ServerLevel level, int cx, int cz) {
        // Reserved and special chunks return before the marker is written, so they get no marker
        // from this method.
        if (DivineCastle.reserved(cx, cz)) return;
        if (ParadSanctuary.buildSpecial(level, cx, cz)) return;

        int ox = cx * 16;
        int oz = cz * 16;
        BlockPos marker = new BlockPos(ox, -63, oz);
        if (level.getBlockState(marker).is(Blocks.GOLD_BLOCK)) return;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Edge cells (x or z at 0 or 15) are smooth quartz, then the ring at 1 or 14
                // becomes chiseled. The second check runs last and wins, so cell (0, 1) ends up
                // chiseled.
                Block floor = x == 0 || z == 0 || x == 15 || z == 15 ? Blocks.SMOOTH_QUARTZ : Blocks.QUARTZ_BLOCK;
                if (x == 1 || z == 1 || x == 14 || z == 14) floor = Blocks.CHISELED_QUARTZ_BLOCK;
                put(level, ox, oz, x, 63, z, floor);
            }
        }

        // floorMod keeps negative chunk coordinates in 0..3. For example (1, 0) gives 31 mod 4 =
        // 3, (0, 1) gives 1 and (-1, 0) gives 1.
        int style = Math.floorMod(cx * 31 + cz * 17, 4);
        if (cx == 0 && cz == 0) style = 3; // the entry chunk always gets the plain pillar layout

        // Style 0: a platform at 64, a roof at 72 and 73, and eight pillars with gold caps at 71.
        if (style == 0) {
            for (int x = 3; x <= 12; x++) {
                for (int z = 3; z <= 12; z++) {
                    put(level, ox, oz, x, 64, z, Blocks.SMOOTH_QUARTZ);
                    put(level, ox, oz, x, 72, z, Blocks.QUARTZ_BRICKS);
                    if (x >= 4 && x <= 11 && z >= 4 && z <= 11) {
                        put(level, ox, oz, x, 73, z, Blocks.SMOOTH_QUARTZ);
                    }
                }
            }
            for (int x : new int[]{3, 6, 9, 12}) {
                for (int z : new int[]{3, 12}) {
                    for (int y = 65; y < 71; y++) put(level, ox, oz, x, y, z, Blocks.QUARTZ_PILLAR);
                    put(level, ox, oz, x, 71, z, Blocks.GOLD_BLOCK);
                }
            }
            put(level, ox, oz, 8, 65, 8, Blocks.CHISELED_QUARTZ_BLOCK);
            put(level, ox, oz, 8, 66, 8, Blocks.SEA_LANTERN);
        } else if (style == 1) {
            for (int x = 5; x <= 10; x++) {
                for (int z = 5; z <= 10; z++) put(level, ox, oz, x, 64, z, Blocks.QUARTZ_BRICKS);
            }
            for (int y = 65; y <= 68; y++) {
                for (int x : new int[]{7, 9}) put(level, ox, oz, x, y, 8, Blocks.QUARTZ_PILLAR);
            }
            for (int y = 69; y <= 72; y++) {
                for (int x = 7; x <= 9; x++) put(level, ox, oz, x, y, 8, Blocks.SMOOTH_QUARTZ);
            }
            for (int x = 7; x <= 9; x++) {
                for (int y = 73; y <= 75; y++) put(level, ox, oz, x, y, 8, Blocks.CHISELED_QUARTZ_BLOCK);
            }
            // The wings rise to 72 + d / 2 with integer division, so d = 1 tops at 72, d = 2 and 3
            // at 73, and d = 4 and 5 at 74.
            for (int d = 1; d <= 5; d++) {
                for (int y = 70; y <= 72 + d / 2; y++) {
                    put(level, ox, oz, 8 - d, y, 9, Blocks.QUARTZ_BLOCK);
                    put(level, ox, oz, 8 + d, y, 9, Blocks.QUARTZ_BLOCK);
                }
            }
            put(level, ox, oz, 8, 76, 8, Blocks.GOLD_BLOCK);
        } else if (style == 2) {
            for (int x = 4; x <= 11; x++) {
                for (int z = 4; z <= 11; z++) {
                    // Style 2 replaces the floor at 4..11 with water over sea lanterns one block
                    // lower.
                    put(level, ox, oz, x, 62, z, Blocks.SEA_LANTERN);
                    put(level, ox, oz, x, 63, z, Blocks.WATER);
                }
            }
            for (int x : new int[]{3, 12}) {
                for (int z : new int[]{3, 12}) {
                    for (int y = 64; y <= 70; y++) put(level, ox, oz, x, y, z, Blocks.QUARTZ_PILLAR);
                    put(level, ox, oz, x, 71, z, Blocks.GOLD_BLOCK);
                }
            }
        } else {
            for (int x = 3; x <= 12; x++) {
                for (int z = 3; z <= 12; z++) put(level, ox, oz, x, 64, z, Blocks.SMOOTH_QUARTZ);
            }
            for (int x : new int[]{3, 12}) {
                for (int z : new int[]{3, 12}) {
                    for (int y = 65; y <= 69; y++) put(level, ox, oz, x, y, z, Blocks.QUARTZ_PILLAR);
                    put(level, ox, oz, x, 70, z, Blocks.SEA_LANTERN);
                }
            }
        }
        // Written after every other block, so a later load of this chunk sees it and skips the
        // build.
        level.setBlock(marker, Blocks.GOLD_BLOCK.defaultBlockState(), 2);
    }
}
