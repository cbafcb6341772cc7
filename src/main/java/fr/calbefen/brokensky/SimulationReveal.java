/*
 * Runs a scripted scene that moves every player from the castle dimension (LonelyHouse.KEY) into a
 * sealed laboratory dimension. The chapter stage is read from and written to the first online
 * player. On each server tick, tick advances stages 21 to 25: it detects a player entering an area
 * of the castle, plays timed lines, fences everyone on a barrier platform and erases the castle
 * chunk by chunk through collapse, saving a cursor between ticks. It then builds the lab once with
 * laboratory and keeps players caged while ensureScientist maintains a single tagged villager. The
 * other handlers return true for lab-specific mob joins, block breaks, right clicks and hurts of
 * the scientist, and pendingScientist is cleared when the server stops.
 */
package fr.calbefen.brokensky;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class SimulationReveal {
    /**
     * Key of the laboratory dimension; tick needs both it and the castle level to exist before
     * doing anything.
     */
    static final ResourceKey<Level> LAB = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("brokensky", "laboratory"));
    /**
     * Entity tag that marks the scientist: scientist() tests for it and ensureScientist adds it to
     * a newly created villager.
     */
    static final String SCIENTIST = "brokensky_lab_scientist";
    /**
     * Static cache of the last scientist from ensureScientist, reused only while it is in the same
     * level and not removed, and reset on server stop.
     */
    private static Mob pendingScientist;
    private static final UUID SCIENTIST_ID = UUID.fromString("5fe3f3d9-1df4-43e0-8831-3b415bc517f3");
    /**
     * Each chunk is swept over 191 layers of 256 columns, so CHUNK_VOLUME is 48,896; collapse maps
     * those layers to y 126 down to -64.
     */
    static final int COLUMN_HEIGHT = 191;
    static final int CHUNK_VOLUME = 16 * 16 * COLUMN_HEIGHT;
    /**
     * 100 chunks, x and z each from -4 to 5, in the order collapse erases them.
     */
    static final List<ChunkPos> CHUNKS;

    static {
        List<ChunkPos> chunks = new ArrayList<>();
        for (int x = -4; x <= 5; x++) {
            for (int z = -4; z <= 5; z++) {
                chunks.add(new ChunkPos(x, z));
            }
        }
        // Descending squared distance from chunk (0, -2) puts the outer chunks first: (5, 5)
        // scores 25 + 49 = 74 and comes early, while (0, -2) scores 0 and comes last.
        chunks.sort(Comparator.comparingInt((ChunkPos p) -> p.x() * p.x() + (p.z() + 2) * (p.z() + 2)).reversed());
        CHUNKS = List.copyOf(chunks);
    }

    /**
     * Matches the 7x7 barrier floor that tick lays at y 65 in stage 22, so collapse leaves the
     * platform under the players.
     */
    static boolean safe(BlockPos p) {
        return p.getX() >= 6 && p.getX() <= 12 && p.getZ() >= -20 && p.getZ() <= -14 && p.getY() == 65;
    }

    static boolean scientist(Entity e) {
        return e instanceof Mob && e.entityTags().contains(SCIENTIST);
    }

    // Clears the castle top-down, stopping at the end of the current chunk or when the budget is spent.
    static int collapse(ServerLevel l, int cursor, int budget) {
        // Any level other than the castle throws IllegalArgumentException.
        if (!l.dimension().equals(LonelyHouse.KEY)) throw new IllegalArgumentException("Not the castle simulation");

        // Capped at 100 * 48,896 = 4,889,600, so a cursor already at the end is returned
        // unchanged.
        int limit = Math.min(CHUNKS.size() * CHUNK_VOLUME, cursor + budget);
        int current = -1;

        while (cursor < limit) {
            int chunk = cursor / CHUNK_VOLUME;
            // Stopping when the chunk changes leaves the cursor on a chunk boundary: from 40,960
            // with a budget of 8,192 it stops at 48,896, not 49,152. Each chunk therefore takes
            // six calls, and tick sees cursor % CHUNK_VOLUME == 0 at the start of every chunk.
            if (current != -1 && current != chunk) {
                break;
            }
            ChunkPos cp = CHUNKS.get(chunk);
            if (current == -1) {
                // Loads the chunk once per call, before its first block is read or changed.
                l.getChunk(cp.x(), cp.z());
                current = chunk;
            }

            // n / 256 is the layer from the top and n % 256 the column: n = 300 gives y 125 and
            // cell 44, which is x offset 12 and z offset 2.
            int n = cursor % CHUNK_VOLUME;
            int y = 126 - n / 256;
            int cell = n % 256;
            BlockPos pos = new BlockPos(cp.getMinBlockX() + cell % 16, y, cp.getMinBlockZ() + cell / 16);
            // Air is skipped, so only solid positions are rewritten; flag 2 sends the change to
            // clients without neighbour block updates.
            if (!safe(pos) && !l.getBlockState(pos).isAir()) {
                l.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            }
            cursor++;
        }

        return cursor;
    }

    static void laboratory(ServerLevel l) {
        for (int x = -12; x <= 12; x++) {
            for (int z = -10; z <= 14; z++) {
                for (int y = 64; y <= 74; y++) {
                    // Faces of the box x -12..12, z -10..14, y 64..74 become quartz, and every
                    // inner position is set to air, overwriting whatever was there.
                    boolean shell = x == -12 || x == 12 || z == -10 || z == 14 || y == 64 || y == 74;
                    Block b = shell ? Blocks.SMOOTH_QUARTZ : Blocks.AIR;
                    // Ceiling lanterns fall where x and z are both multiples of 4, for example
                    // (-12, 74, -8) and (0, 74, 0).
                    if (y == 74 && Math.floorMod(x, 4) == 0 && Math.floorMod(z, 4) == 0) {
                        b = Blocks.SEA_LANTERN;
                    }
                    l.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 2);
                }
            }
        }
        // Iron-bar walls and roof over x -4..4, z -7..1, y 65..69 with the quartz floor below;
        // tick's stage 24+ bounds keep players inside this cage.
        for (int x = -4; x <= 4; x++) {
            for (int z = -7; z <= 1; z++) {
                for (int y = 65; y <= 69; y++) {
                    if (x == -4 || x == 4 || z == -7 || z == 1 || y == 69) {
                        l.setBlock(new BlockPos(x, y, z), Blocks.IRON_BARS.defaultBlockState(), 3);
                    }
                }
            }
        }
        // Iron blocks along x -10, -9, 9 and 10 for z 4..11, with brewing stands on top where z is
        // 6 or 9.
        for (int z = 4; z <= 11; z++) {
            for (int x : new int[]{-10, -9, 9, 10}) {
                l.setBlock(new BlockPos(x, 65, z), Blocks.IRON_BLOCK.defaultBlockState(), 2);
                if (z % 3 == 0) {
                    l.setBlock(new BlockPos(x, 66, z), Blocks.BREWING_STAND.defaultBlockState(), 2);
                }
            }
        }
        // Columns at x -6, -2, 2 and 6 against the back wall at z 12.
        for (int x = -6; x <= 6; x += 4) {
            l.setBlock(new BlockPos(x, 65, 12), Blocks.IRON_BLOCK.defaultBlockState(), 2);
            l.setBlock(new BlockPos(x, 66, 12), Blocks.SEA_LANTERN.defaultBlockState(), 2);
            l.setBlock(new BlockPos(x, 67, 12), Blocks.TINTED_GLASS.defaultBlockState(), 2);
        }
    }

    static Mob ensureScientist(ServerLevel l) {
        // Loads chunk (0, 0), which holds the scientist's spot, before the scan and any spawn.
        l.getChunk(0, 0);
        Mob found = pendingScientist != null && pendingScientist.level() == l && !pendingScientist.isRemoved()
                ? pendingScientist : null;
        // Entities are copied into a list first because the loop discards some of them.
        List<Entity> entities = new ArrayList<>();
        l.getAllEntities().forEach(entities::add);
        for (Entity entity : entities) {
            // Keeps the cached mob, or else the first living tagged mob, and discards every other
            // tagged mob, dead ones included.
            if (scientist(entity) && entity != found) {
                if (found == null && entity.isAlive()) found = (Mob) entity;
                else entity.discard();
            }
        }
        if (found == null) {
            found = (Mob) EntityTypes.VILLAGER.create(l, EntitySpawnReason.EVENT);
            // Returns null when the villager cannot be created or addFreshEntity rejects it; tick
            // ignores the result either way.
            if (found == null) return null;
            found.setUUID(SCIENTIST_ID);
            found.addTag(SCIENTIST);
            found.setNoAi(true);
            found.setPersistenceRequired();
            found.setSilent(true);
            if (found instanceof Villager villager) {
                villager.setVillagerData(villager.getVillagerData().withProfession(
                        l.registryAccess(),
                        VillagerProfession.LIBRARIAN));
            }
            found.setCustomName(Component.literal("Scientifique"));
            found.setCustomNameVisible(true);
            found.snapTo(0.5, 65, 4.5, 180, 0);
            if (!l.addFreshEntity(found)) return null;
        }
        pendingScientist = found;
        // Repositioned on every call to (0.5, 65, 4.5), just past the cage's z 1 edge, with body
        // and head at yaw 180, facing toward negative z and the cage.
        found.snapTo(0.5, 65, 4.5, 180, 0);
        found.setYHeadRot(180);
        found.yBodyRot = 180;
        return found;
    }

    /**
     * Prefixes the speaker's name and passes the text to StorySync.message with player p.
     */
    static void line(ServerPlayer p, String text) {
        StorySync.message(p, Component.literal("<Orlan> " + text));
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) {
        pendingScientist = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post e) {
        // The whole scene pauses while the Broken Sky system is disabled.
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        List<ServerPlayer> players = e.server().getPlayerList().getPlayers();
        if (players.isEmpty()) return;
        // The first player in the list holds the chapter state for everyone, so all stage changes
        // below are written to p.
        ServerPlayer p = players.getFirst();
        int stage = ChapterThree.get(p, "");
        if (stage < 21 || stage > 25) return;
        ServerLevel castle = e.server().getLevel(LonelyHouse.KEY);
        ServerLevel lab = e.server().getLevel(LAB);
        if (castle == null || lab == null) return;

        if (stage == 21) {
            for (ServerPlayer player : players) {
                // Stage 21 advances as soon as any living player is inside x (-15, 34), z (-48,
                // -12), y [65, 99) of the castle.
                if (player.isAlive() && player.level().dimension().equals(LonelyHouse.KEY)
                        && player.getX() > -15 && player.getX() < 34 && player.getZ() < -12 && player.getZ() > -48
                        && player.getY() >= 65 && player.getY() < 99) {
                    ChapterThree.set(p, "", 22);
                    ChapterThree.set(p, "_reveal_ticks", 0);
                    ChapterThree.sync(p);
                    line(p, "Bienvenue dans une simulation. Je ne savais pas que tu arriverais jusqu'ici.");
                    break;
                }
            }
            return;
        }

        if (stage == 22) {
            // Counts ticks in stage 22: lines at 100 and 180, and at 320 the scene turns, which
            // runs once because the stage moves to 23.
            int t = ChapterThree.get(p, "_reveal_ticks") + 1;
            ChapterThree.set(p, "_reveal_ticks", t);
            if (t == 100) line(p, "Tu ne pourras pas rester ici longtemps.");
            if (t == 180) line(p, "Mon petit message : tu es depuis le début dans une simulation.");
            if (t >= 320) {
                List<Entity> actors = new ArrayList<>();
                // Throne actors are collected first and then discarded, so the level's entity
                // iteration is not changed while it runs.
                for (Entity actor : castle.getAllEntities()) {
                    if (CastleCourt.throne(actor)) {
                        actors.add(actor);
                    }
                }
                actors.forEach(Entity::discard);
                // Same 7x7 area that safe() spares, now made of barriers so players stand on it
                // while the castle disappears.
                for (int x = 6; x <= 12; x++) {
                    for (int z = -20; z <= -14; z++) {
                        castle.setBlock(new BlockPos(x, 65, z), Blocks.BARRIER.defaultBlockState(), 3);
                    }
                }
                for (ServerPlayer player : players) {
                    StorySync.teleport(player, castle, 9.5, 66, -17.5, 0, true);
                }
                ChapterThree.set(p, "", 23);
                // The cursor restarts at 0 so collapse begins at the first chunk in CHUNKS.
                ChapterThree.set(p, "_collapse_cursor", 0);
                ChapterThree.sync(p);
            }
            return;
        }

        if (stage == 23) {
            // While any client is loading or changing dimension, the tick returns before collapse,
            // so the cursor does not advance.
            if (players.stream().anyMatch(player -> !player.connection.hasClientLoaded()
                    || player.isChangingDimension())) {
                return;
            }
            for (ServerPlayer player : players) {
                // Anyone alive outside x 7..12, z -19..-14, y 66..69 (an area slightly inside the
                // platform) is sent back to its centre.
                if (player.isAlive() && (!player.level().dimension().equals(LonelyHouse.KEY)
                        || player.getX() < 7 || player.getX() > 12 || player.getZ() < -19 || player.getZ() > -14
                        || player.getY() < 66 || player.getY() > 69)) {
                    StorySync.teleport(player, castle, 9.5, 66, -17.5, 0, true);
                }
            }
            int cursor = ChapterThree.get(p, "_collapse_cursor");
            // Effects play once per chunk, when the cursor sits on its boundary, centred on that
            // chunk at y 78.
            if (cursor % CHUNK_VOLUME == 0 && cursor < CHUNKS.size() * CHUNK_VOLUME) {
                ChunkPos cp = CHUNKS.get(cursor / CHUNK_VOLUME);
                castle.sendParticles(ParticleTypes.EXPLOSION, cp.getMinBlockX() + 8, 78, cp.getMinBlockZ() + 8, 12, 7, 10, 7, 0);
                castle.playSound(null, new BlockPos(9, 66, -17), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.AMBIENT, 0.35F, 0.65F);
            }
            // 8,192 positions per tick, with the chunk-boundary stop, gives six ticks per chunk
            // and about 600 ticks for all 100.
            cursor = collapse(castle, cursor, 8192);
            ChapterThree.set(p, "_collapse_cursor", cursor);
            if (cursor >= CHUNKS.size() * CHUNK_VOLUME) {
                // The _lab_ready flag kept in the chapter state means laboratory runs only once.
                if (ChapterThree.get(p, "_lab_ready") == 0) {
                    laboratory(lab);
                    ChapterThree.set(p, "_lab_ready", 1);
                }
                ensureScientist(lab);
                ChapterThree.set(p, "", 24);
                ChapterThree.sync(p);
                // n % 3 picks x -1.5, -0.5 or 0.5, and n / 3 % 3 picks z -4.5, -3.5 or -2.5; a
                // tenth player (n = 9) wraps back to the first spot.
                int n = 0;
                for (ServerPlayer player : players) {
                    StorySync.teleport(player, lab, -1.5 + n % 3, 65, -4.5 + n / 3 % 3, 0, true);
                    n++;
                }
                // The barrier floor is turned back to air once everyone has been moved to the lab.
                for (int x = 6; x <= 12; x++) {
                    for (int z = -20; z <= -14; z++) {
                        castle.setBlock(new BlockPos(x, 65, z), Blocks.AIR.defaultBlockState(), 2);
                    }
                }
            }
            return;
        }

        // Stages 24 and 25 pull any living, fully loaded player back to the cage centre if they
        // leave x (-3.7, 4), z (-6.7, 1), y 65..68 or the lab.
        for (ServerPlayer player : players) {
            if (player.isAlive() && player.connection.hasClientLoaded() && !player.isChangingDimension()
                    && (!player.level().dimension().equals(LAB)
                        || player.getX() <= -3.7 || player.getX() >= 4 || player.getZ() <= -6.7 || player.getZ() >= 1
                        || player.getY() < 65 || player.getY() > 68)) {
                StorySync.teleport(player, lab, 0.5, 65, -3.5, 0, true);
            }
        }

        // Every 20 ticks the scientist is rechecked and snapped back to its spot.
        if (e.server().getTickCount() % 20 == 0) {
            ensureScientist(lab);
        }
    }

    @SubscribeEvent
    public static boolean join(EntityJoinLevelEvent e) {
        return !e.getLevel().isClientSide() && e.getLevel().dimension().equals(LAB)
                && e.getEntity() instanceof Mob && !scientist(e.getEntity());
    }

    @SubscribeEvent
    public static boolean breakBlock(BlockEvent.BreakEvent e) {
        return e.getLevel() instanceof ServerLevel l && l.dimension().equals(LAB)
                && BrokenSky.HorrorDirector.isBrokenSkySystemEnabled();
    }

    @SubscribeEvent
    public static boolean interact(PlayerInteractEvent.RightClickBlock e) {
        // In the lab, both block use and item use are denied for every right click.
        if (!e.getLevel().dimension().equals(LAB) || !BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return false;
        e.setUseBlock(Result.DENY);
        e.setUseItem(Result.DENY);
        return true;
    }

    @SubscribeEvent
    public static boolean hurt(LivingHurtEvent e) {
        return e.getEntity().level().dimension().equals(LAB) && scientist(e.getEntity());
    }
}
