/*
 * Stages the lonely-house chapter: a house in the infinite village at offset (64, 48) is sealed,
 * then copied into a separate dimension at offset (0, 0), where players are kept. The server tick
 * listener reads the stage from the first listed player. At stage 17, any living non-spectator who
 * enters the village house moves the story to 18 and pulls everyone inside. Through stages 18 to
 * 20 the door is shut and stray players are teleported back every tick; at 18 a particle sphere
 * turns through a 100-tick countdown before the copy is made and the stage becomes 19. The
 * block-break and right-click listeners stop players in locked stages from breaking blocks, using
 * doors or placing blocks.
 */
package fr.calbefen.brokensky;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class LonelyHouse {
    /**
     * Dimension key for the separate house world; locked and the stage 19 and 20 tick code depend
     * on it.
     */
    static final ResourceKey<Level> KEY = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("brokensky", "lonely_house"));

    /**
     * Tests a 7 by 7 by 4 box relative to the house offset; with offset (64, 48) it covers x from
     * 70 up to 77, z from 54 up to 61 and y from 65 up to 69, upper bounds excluded.
     */
    static boolean inside(ServerPlayer p, int ox, int oz) {
        return p.getX() >= ox + 6 && p.getX() < ox + 13 && p.getZ() >= oz + 6 && p.getZ() < oz + 13 && p.getY() >= 65 && p.getY() < 69;
    }

    /**
     * Always false while the system is off; otherwise true only at stage 18 in the village, or at
     * stages 19 and 20 in the house dimension, using this player's own stage.
     */
    static boolean locked(ServerPlayer p) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return false;
        int stage = ChapterThree.get(p, "");
        return (stage == 18 && p.level().dimension().equals(InfiniteVillage.KEY))
                || ((stage == 19 || stage == 20) && p.level().dimension().equals(KEY));
    }

    /**
     * Checks both door halves at (ox+9, 65 or 66, oz+5) and closes only those that are doors and
     * open; flag 3 updates neighbours and clients, and POWERED is cleared along with OPEN.
     */
    static void closeDoor(ServerLevel level, int ox, int oz) {
        for (int y = 65; y <= 66; y++) {
            BlockPos pos = new BlockPos(ox + 9, y, oz + 5);
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof DoorBlock && state.getValue(DoorBlock.OPEN)) {
                level.setBlock(pos, state.setValue(DoorBlock.OPEN, false).setValue(DoorBlock.POWERED, false), 3);
            }
        }
    }

    private static void gather(ServerPlayer origin, ServerLevel target, int ox, int oz) {
        int i = 0;
        // Spread players on a 3x3 grid inside the house
        for (ServerPlayer p : List.copyOf(target.getServer().getPlayerList().getPlayers())) {
            // Index 0 lands at (ox+7.5, oz+7.5) and index 4 at the centre (ox+8.5, oz+8.5); from
            // the tenth player onward the positions repeat, because both axes wrap modulo 3.
            double x = ox + 7.5 + (i % 3), z = oz + 7.5 + ((i / 3) % 3);
            i++;
            StorySync.teleport(p, target, x, 65, z, 180, true);
        }
        // Shutting the door after the teleports leaves the group enclosed even if the door was
        // open when they entered.
        closeDoor(target, ox, oz);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        var players = event.server().getPlayerList().getPlayers();
        if (players.isEmpty()) return;
        var origin = players.getFirst();
        int stage = ChapterThree.get(origin, "");
        // Only the first matching player triggers the change; if the house dimension is not
        // loaded, the method returns without changing the stage, so the check runs again next
        // tick.
        if (stage == 17) {
            for (ServerPlayer p : players) {
                if (p.isAlive() && !p.isSpectator() && p.level().dimension().equals(InfiniteVillage.KEY) && inside(p, 64, 48)) {
                    if (event.server().getLevel(KEY) == null) return;
                    // Stage and countdown are written on the triggering player, and gather pulls
                    // every online player into the village house.
                    ChapterThree.set(p, "", 18);
                    ChapterThree.set(p, "_house_ticks", 100);
                    gather(p, p.level(), 64, 48);
                    ChapterThree.sync(p);
                    return;
                }
            }
            return;
        }
        if (stage != 18 && stage != 19 && stage != 20) return;
        ServerLevel target = event.server().getLevel(stage == 18 ? InfiniteVillage.KEY : KEY);
        if (target == null) return;
        // Stage 18 uses the village house at (64, 48); stages 19 and 20 use the copy at (0, 0).
        int ox = stage == 18 ? 64 : 0, oz = stage == 18 ? 48 : 0;
        // The door is shut every tick, so a door opened by any means closes again within one tick.
        closeDoor(target, ox, oz);
        for (ServerPlayer p : players) {
            // Anyone in another dimension or outside the box goes back to the house centre, which
            // is (73.5, 65, 57.5) at stage 18; players who are dead, loading or changing dimension
            // are left until they can be moved.
            if (p.isAlive() && p.connection.hasClientLoaded() && !p.isChangingDimension() && (!p.level().dimension().equals(target.dimension()) || !inside(p, ox, oz))) {
                StorySync.teleport(p, target, ox + 9.5, 65, oz + 9.5, 180, true);
            }
        }
        if (stage == 18) {
            int left = ChapterThree.get(origin, "_house_ticks");
            // The spin grows by 0.13 radians per countdown tick: 0 with 100 ticks left, 6.5 with
            // 50 left.
            double turn = (100 - left) * 0.13;
            // Rotating sphere of particles around the house, points spaced by the golden angle
            for (int i = 0; i < 24; i++) {
                // y steps evenly from -1+1/48 to 1-1/48 and radial is the matching circle radius,
                // so the points lie on a unit sphere, which is then scaled to 11 wide and 7 tall
                // around (73.5, 68, 57.5), the village house centre.
                double y = -1 + 2 * (i + .5) / 24, radial = Math.sqrt(1 - y * y), angle = i * 2.399963 + turn;
                target.sendParticles(ParticleTypes.END_ROD, 73.5 + 11 * radial * Math.cos(angle), 68 + 7 * y, 57.5 + 11 * radial * Math.sin(angle), 1, 0, 0, 0, 0);
            }
            // The countdown runs from 100 down to 1, one step per tick, before the copy starts.
            if (left > 1) {
                ChapterThree.set(origin, "_house_ticks", left - 1);
                return;
            }
            ServerLevel isolated = event.server().getLevel(KEY);
            if (isolated == null) return;
            // Loads chunk (0, 0) so the marker check below reads the real block.
            isolated.getChunk(0, 0);
            // The gold block marks a house that was already built
            if (!isolated.getBlockState(new BlockPos(0, -63, 0)).is(Blocks.GOLD_BLOCK)) {
                // Runs only when the marker is absent: it builds the house at (0, 0), then
                // overwrites the 11 by 11 by 11 region at x and z 4..14, y 64..74 with the village
                // house blocks at x+64, z+48, so changes players made there carry over.
                InfiniteVillage.build(isolated, 0, 0);
                for (int x = 4; x <= 14; x++) {
                    for (int z = 4; z <= 14; z++) {
                        for (int y = 64; y <= 74; y++) {
                            BlockPos from = new BlockPos(64 + x, y, 48 + z), to = new BlockPos(x, y, z);
                            // Flag 2 sends each change to clients without neighbour updates during
                            // the 1331-block copy.
                            isolated.setBlock(to, target.getBlockState(from), 2);
                            if (target.getBlockEntity(from) instanceof Container source && isolated.getBlockEntity(to) instanceof Container dest) {
                                // Copies stacks slot by slot up to the smaller container size;
                                // copy() keeps the two containers from sharing item stacks, and
                                // setChanged marks the destination for saving.
                                for (int slot = 0; slot < Math.min(source.getContainerSize(), dest.getContainerSize()); slot++) dest.setItem(slot, source.getItem(slot).copy());
                                dest.setChanged();
                            }
                        }
                    }
                }
            }
            // Stage 19 is written only after the copy, so the stage 19 and 20 ticks never act on
            // an unbuilt house.
            ChapterThree.set(origin, "", 19);
            gather(origin, isolated, 0, 0);
            ChapterThree.sync(origin);
        }
    }

    /**
     * Returns true only for a server player in a locked stage, which the event bus takes as
     * cancelling the break.
     */
    @SubscribeEvent public static boolean breakBlock(BlockEvent.BreakEvent e) { return e.getPlayer() instanceof ServerPlayer p && locked(p); }

    @SubscribeEvent
    public static boolean interact(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !locked(p)) return false;
        // Denies clicks on a door, and any click while holding a block item; other right-clicks,
        // such as opening a chest with a non-block item, still go through.
        if (!(e.getLevel().getBlockState(e.getPos()).getBlock() instanceof DoorBlock) && !(e.getItemStack().getItem() instanceof BlockItem)) return false;
        // Denies both the block's use and the item's use, and returning true cancels the event.
        e.setUseBlock(Result.DENY);
        e.setUseItem(Result.DENY);
        return true;
    }
}
