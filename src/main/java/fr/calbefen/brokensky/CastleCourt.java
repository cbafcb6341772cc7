/*
 * Runs the courtyard phase at stages 19..22 in the LonelyHouse dimension. Listeners block mob
 * joins, block breaking and block-item use there. Each tick from stage 21, players outside the
 * castle box are teleported back. Once per second it removes other mobs and, from stage 21, keeps
 * the gate sealed and the throne room furnished once. It also keeps exactly one Calbefen entity
 * pinned on the throne.
 */
package fr.calbefen.brokensky;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Cour du château : salle du trône, porte scellée par des grilles et créatures chassées. */
@Mod.EventBusSubscriber(modid = "brokensky")
public final class CastleCourt {
    /**
     * Matches only a CalbefenEntity that is in the LonelyHouse dimension.
     */
    static boolean throne(Entity e) { return e instanceof BrokenSky.CalbefenEntity && e.level().dimension().equals(LonelyHouse.KEY); }

    static void furnish(ServerLevel l) {
        // The throne room volume x 1..17, z -47..-21, y 66..74 is emptied first, which removes the
        // keep tables and gold backdrop placed there.
        for (int x = 1; x <= 17; x++) for (int z = -47; z <= -21; z++) for (int y = 66; y <= 74; y++) l.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        // The red carpet aisle runs from the dais at z -44 to the keep entrance at z -13.
        for (int z = -44; z <= -13; z++) for (int x = 7; x <= 11; x++) l.setBlock(new BlockPos(x, 66, z), Blocks.CARPET.red().defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int x = 5; x <= 13; x++) for (int z = -47; z <= -42; z++) l.setBlock(new BlockPos(x, 66, z), Blocks.QUARTZ_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int y = 67; y <= 72; y++) for (int x = 7; x <= 11; x++) l.setBlock(new BlockPos(x, y, -46), Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int x = 8; x <= 10; x++) l.setBlock(new BlockPos(x, 67, -45), Blocks.GOLD_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int x : new int[]{7, 11}) for (int z = -45; z <= -44; z++) l.setBlock(new BlockPos(x, 68, z), Blocks.GOLD_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        // The pillars stand at x 2 and 16 for z -44, -34 and -24, each topped with a sea lantern
        // at y 73.
        for (int x : new int[]{2, 16}) for (int z = -44; z <= -24; z += 10) { for (int y = 66; y <= 72; y++) l.setBlock(new BlockPos(x, y, z), Blocks.QUARTZ_PILLAR.defaultBlockState(), Block.UPDATE_CLIENTS); l.setBlock(new BlockPos(x, 73, z), Blocks.SEA_LANTERN.defaultBlockState(), Block.UPDATE_CLIENTS); }
    }

    /**
     * Fills the gate gap left in the south wall, x 5..13, y 65..73, z 76..78. Flag 3 also notifies
     * neighbours.
     */
    static void seal(ServerLevel l) { for (int x = 5; x <= 13; x++) for (int y = 65; y <= 73; y++) for (int z = 76; z <= 78; z++) l.setBlock(new BlockPos(x, y, z), Blocks.IRON_BARS.defaultBlockState(), 3); }

    /**
     * A true result cancels the join for any server-side mob in the dimension other than the
     * throne entity.
     */
    @SubscribeEvent public static boolean spawn(EntityJoinLevelEvent e) { return !e.getLevel().isClientSide() && e.getLevel().dimension().equals(LonelyHouse.KEY) && e.getEntity() instanceof Mob && !throne(e.getEntity()); }
    @SubscribeEvent public static boolean breakBlock(BlockEvent.BreakEvent e) { return e.getLevel() instanceof ServerLevel l && l.dimension().equals(LonelyHouse.KEY) && BrokenSky.HorrorDirector.isBrokenSkySystemEnabled(); }
    /**
     * When the held item is a block item, both block use and item use are denied and the event is
     * cancelled.
     */
    @SubscribeEvent public static boolean place(PlayerInteractEvent.RightClickBlock e) { if (!(e.getLevel().dimension().equals(LonelyHouse.KEY) && BrokenSky.HorrorDirector.isBrokenSkySystemEnabled() && e.getItemStack().getItem() instanceof BlockItem)) return false; e.setUseBlock(Result.DENY); e.setUseItem(Result.DENY); return true; }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post e) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        List<ServerPlayer> players = e.server().getPlayerList().getPlayers(); if (players.isEmpty()) return; ServerPlayer origin = players.getFirst(); int stage = ChapterThree.get(origin, ""); if (stage < 19 || stage > 22) return;
        ServerLevel l = e.server().getLevel(LonelyHouse.KEY); if (l == null) return;
        // From stage 21, every ready, living player who is outside the dimension or beyond x/z
        // -62..81 or y 64..130 is sent back to (9.5, 65, 16.5) facing yaw 180.
        if (stage >= 21) for (ServerPlayer p : players) if (p.isAlive() && p.connection.hasClientLoaded() && !p.isChangingDimension() && (!p.level().dimension().equals(LonelyHouse.KEY) || p.getX() < -62 || p.getX() > 81 || p.getZ() < -62 || p.getZ() > 81 || p.getY() < 64 || p.getY() > 130)) StorySync.teleport(p, l, 9.5, 65, 16.5, 180, true);
        if (e.server().getTickCount() % 20 != 0) return;
        // Once per second, all mobs except the throne entity are discarded, starting at stage 19.
        ArrayList<Entity> remove = new ArrayList<>(); for (Entity entity : l.getAllEntities()) if (entity instanceof Mob && !throne(entity)) remove.add(entity); remove.forEach(Entity::discard);
        if (stage < 21) return;
        // This loads chunks x 0..1, z -3..-1 (blocks x 0..31, z -48..-1) so that furnish can write
        // its area. The flag makes it run once.
        if (ChapterThree.get(origin, "_court_ready") == 0) { l.getChunk(0, -3); l.getChunk(1, -3); l.getChunk(0, -2); l.getChunk(1, -2); l.getChunk(0, -1); l.getChunk(1, -1); furnish(l); ChapterThree.set(origin, "_court_ready", 1); }
        // The bars are placed again every second, and the chunk holding the throne is kept loaded.
        seal(l); l.getChunk(0, -3);
        // The first living throne entity is kept, and duplicates and dead ones are discarded.
        BrokenSky.CalbefenEntity king = null; remove.clear(); for (Entity entity : l.getAllEntities()) if (throne(entity)) { if (king == null && entity.isAlive()) king = (BrokenSky.CalbefenEntity) entity; else remove.add(entity); } remove.forEach(Entity::discard);
        // If none is left, a new one is created and named. If creation returns null, the tick
        // ends.
        if (king == null) { king = ((EntityType<BrokenSky.CalbefenEntity>) BrokenSky.CALBEFEN.get()).create(l, EntitySpawnReason.EVENT); if (king == null) return; king.setPersistenceRequired(); king.setInvisible(false); king.setCustomName(Component.literal("Calbefen")); king.setCustomNameVisible(true); king.snapTo(9.5, 67, -44.5, 0, 0); l.addFreshEntity(king); }
        // Each second the entity is pinned at (9.5, 67, -44.5) with yaw 0, no gravity and zero
        // velocity.
        king.setInvisible(false); king.setNoGravity(true); king.setDeltaMovement(0.0, 0.0, 0.0); king.snapTo(9.5, 67, -44.5, 0, 0); king.setYHeadRot(0); king.yBodyRot = 0;
    }
}
