/*
 * Holds shared targeting and movement helpers for hostile mobs. retarget picks the nearest
 * eligible player. announce sends a title and a chat line to every online player. bridge lets a
 * Skybreaker place bedrock in front of itself to cross gaps or climb toward its target.
 */
package fr.calbefen.brokensky;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

final class HuntCoordinator {
    static final double DETECTION_RANGE = 48D;
    static void retarget(Mob mob, ServerLevel level) {
        // Skybreakers ignore both the range limit and line of sight.
        boolean omniscient = mob instanceof BrokenSky.SkybreakerEntity;
        ServerPlayer nearest = null;
        // Distances are compared squared, so 48 blocks gives a limit of 2304.
        double best = omniscient ? Double.POSITIVE_INFINITY : DETECTION_RANGE * DETECTION_RANGE;
        for (ServerPlayer player : level.players()) {
            double distance = mob.distanceToSqr(player);
            // The strict comparison keeps the first player found when two are equally far; dead,
            // creative and spectator players are never chosen.
            if (!player.isAlive() || player.isCreative() || player.isSpectator() || distance >= best) continue;
            if (!omniscient && !mob.hasLineOfSight(player)) continue;
            nearest = player;
            best = distance;
        }
        // Navigation is stopped only when the target actually changes, possibly to null when no
        // one qualifies, so an unchanged chase keeps its path.
        if (mob.getTarget() != nearest) {
            mob.getNavigation().stop();
            mob.setTarget(nearest);
        }
    }
    static void announce(Mob mob, ServerLevel level, boolean skybreaker) {
        Component title = Component.literal(skybreaker ? "I AM HERE, RUN" : "LE GUETTEUR ARRIVE").withColor(skybreaker ? 0xD91616 : 0xB8B5A4);
        Component message = Component.literal((skybreaker ? "Skybreaker" : "Le Guetteur") + " est arrivé — " + level.dimension().identifier());
        for (ServerPlayer viewer : level.getServer().getPlayerList().getPlayers()) {
            // The timings are fade-in, stay and fade-out in ticks, sent before the title text.
            StorySync.deliver(viewer, new ClientboundSetTitlesAnimationPacket(4, 32, 8));
            StorySync.deliver(viewer, new ClientboundSetTitleTextPacket(title));
            StorySync.chat(viewer, message);
        }
    }
    static void bridge(BrokenSky.SkybreakerEntity mob, ServerLevel level) {
        LivingEntity target = mob.getTarget();
        if (target == null || !mob.onGround() || !level.getGameRules().get(GameRules.MOB_GRIEFING)) return;
        double dx = target.getX() - mob.getX(), dz = target.getZ() - mob.getZ();
        // Nothing is placed within 1.5 blocks horizontally; 2.25 is 1.5 squared.
        if (dx * dx + dz * dz < 2.25D) return;
        BlockPos feet = mob.blockPosition();
        // Steps one block along the dominant horizontal axis: dx = 3 and dz = -1 give feet plus
        // one on x.
        BlockPos front = Math.abs(dx) >= Math.abs(dz)
                ? feet.offset(dx > 0 ? 1 : -1, 0, 0) : feet.offset(0, 0, dz > 0 ? 1 : -1);
        // For a target more than a block higher, the block goes at foot level in front as a step
        // and the mob jumps; otherwise it goes below the front cell to fill a gap.
        boolean climb = target.getY() > mob.getY() + 1D;
        BlockPos support = climb ? front : front.below();
        // Placement needs a loaded chunk inside the border and the build height, an air cell with
        // two air blocks above it for headroom, and no entity in the cell.
        if (!level.hasChunkAt(support) || !level.getWorldBorder().isWithinBounds(support)
                || support.getY() < level.getMinY() || support.getY() >= level.getMaxY()
                || !level.getBlockState(support).isAir() || !level.getBlockState(support.above()).isAir()
                || !level.getBlockState(support.above(2)).isAir()
                || !level.getEntities(mob, new AABB(support)).isEmpty()) return;
        if (level.setBlock(support, Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL)) {
            if (climb) mob.getJumpControl().jump();
            // Movement is ordered only after a successful placement.
            mob.getNavigation().moveTo(target, 1.3D);
            mob.getMoveControl().setWantedPosition(front.getX() + 0.5D,
                    climb ? feet.getY() + 1D : feet.getY(), front.getZ() + 0.5D, 1.3D);
        }
    }
}
