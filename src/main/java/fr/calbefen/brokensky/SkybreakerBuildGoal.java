/*
 * Steers a Skybreaker toward its target when ordinary pathing is not enough. It stops navigation
 * and drives the move and jump controls itself. When the target is more than 1.5 blocks below, it
 * walks toward the clear neighbouring cell nearest the target. Otherwise, with mob griefing on, it
 * either pillars up by jumping and filling its old feet cell with bedrock, or bridges sideways by
 * placing bedrock under the next cell, breaking blocks in the way. step, pillar, age and
 * descending carry a pending move across ticks, and age caps how long a move lasts.
 */
package fr.calbefen.brokensky;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

final class SkybreakerBuildGoal extends Goal {
    private final BrokenSky.SkybreakerEntity mob;
    /**
     * Cell the mob is walking to; null when no horizontal move is pending.
     */
    private BlockPos step;
    /**
     * Feet cell to fill with bedrock once the mob has jumped above it.
     */
    private BlockPos pillar;
    private int age;
    /**
     * Set while in the descending mode, so that switching modes resets step and age once.
     */
    private boolean descending;

    SkybreakerBuildGoal(BrokenSky.SkybreakerEntity mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        // A target more than 1.5 blocks below starts the goal even with mob griefing off, since
        // descending never places or breaks blocks.
        if (target != null && target.isAlive() && target.getY() < this.mob.getY() - 1.5D) return true;
        // Otherwise the goal needs mob griefing and either a target over a block higher, more than
        // 3 blocks away (9 squared) or a horizontal collision.
        return target != null && target.isAlive() && this.mob.level() instanceof ServerLevel l
                && l.getGameRules().get(GameRules.MOB_GRIEFING)
                && (target.getY() > this.mob.getY() + 1.0D || this.mob.distanceToSqr(target) > 9.0D
                || this.mob.horizontalCollision);
    }

    @Override
    public boolean canContinueToUse() {
        // A pending step or pillar keeps the goal running up to age 35, even after canUse turns
        // false.
        return this.canUse() || ((this.step != null || this.pillar != null) && this.mob.getTarget() != null && this.age < 35);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.mob.getNavigation().stop();
        this.step = null;
        this.pillar = null;
        this.age = 0;
        this.descending = false;
    }

    @Override
    public void stop() {
        this.step = null;
        this.pillar = null;
        this.descending = false;
        this.mob.getNavigation().stop();
    }

    private boolean place(ServerLevel l, BlockPos pos) {
        // Refuses unloaded, out-of-border or out-of-height cells, solid cells without fluid (water
        // is replaceable), and any cell overlapping the mob or another entity.
        if (!l.hasChunkAt(pos) || !l.getWorldBorder().isWithinBounds(pos) || pos.getY() < l.getMinY()
                || pos.getY() >= l.getMaxY() || !l.getBlockState(pos).isAir() && l.getFluidState(pos).isEmpty()
                || this.mob.getBoundingBox().intersects(new AABB(pos))
                || !l.getEntities(this.mob, new AABB(pos)).isEmpty()) return false;
        
        return l.setBlock(pos, Blocks.BEDROCK.defaultBlockState(), 3);
    }

    private boolean clear(ServerLevel l, BlockPos feet) {
        // Tests a 0.75-wide, 2.15-tall box inset by 0.125 from the cell edges, which is room for
        // the mob to stand at that feet cell.
        return l.noCollision(
            this.mob,
            new AABB(
                feet.getX() + 0.125, feet.getY(), feet.getZ() + 0.125,
                feet.getX() + 0.875, feet.getY() + 2.15D, feet.getZ() + 0.875));
    }

    private void breakPassage(ServerLevel l, BlockPos feet) {
        // Breaks at most one block every 4 ticks, the lowest breakable one of the three cells from
        // the given position upward, with drops.
        if (this.mob.tickCount % 4 != 0) return;
        
        for (int y = 0; y < 3; y++) {
            BlockPos pos = feet.above(y);
            // Skips air, and fluid cells with no collision shape, so only blocks that actually
            // obstruct are broken.
            if (!l.hasChunkAt(pos) || !l.getWorldBorder().isWithinBounds(pos) || pos.getY() < l.getMinY()
                    || pos.getY() >= l.getMaxY() || l.getBlockState(pos).isAir()
                    || !l.getFluidState(pos).isEmpty() && l.getBlockState(pos).getCollisionShape(l, pos).isEmpty()) continue;
            
            l.destroyBlock(pos, true, this.mob);
            return;
        }
    }

    @Override
    public void tick() {
        if (!(this.mob.level() instanceof ServerLevel l) || this.mob.getTarget() == null) return;
        LivingEntity target = this.mob.getTarget();
        // Navigation is stopped each tick so it does not fight the positions set on the move
        // control below.
        this.mob.getNavigation().stop();
        if (target.getY() < this.mob.getY() - 1.5D) {
            if (!this.descending) {
                this.step = null;
                this.age = 0;
                this.descending = true;
            }
            this.pillar = null;
            // While airborne there is no step; the mob is steered straight at the target.
            if (!this.mob.onGround()) {
                this.step = null;
                this.mob.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), 1.0D);
                return;
            }
            // age only counts up while a step exists (short-circuit), and after 35 ticks on one
            // step a new cell is chosen.
            if (this.step == null || ++this.age > 35) {
                BlockPos feet = this.mob.blockPosition();
                BlockPos best = null;
                double distance = Double.POSITIVE_INFINITY;
                for (Direction direction : Direction.Plane.HORIZONTAL) {
                    BlockPos candidate = feet.relative(direction);
                    if (!l.hasChunkAt(candidate) || !l.getWorldBorder().isWithinBounds(candidate)
                            || !this.clear(l, candidate)) continue;
                    
                    // Using the target's own Y makes this a horizontal distance; on ties the first
                    // direction checked is kept.
                    double d = target.distanceToSqr(candidate.getX() + 0.5D, target.getY(), candidate.getZ() + 0.5D);
                    if (d >= distance) continue;
                    
                    best = candidate;
                    distance = d;
                }
                this.step = best;
                this.age = 0;
            }
            if (this.step != null) {
                this.mob.getMoveControl().setWantedPosition(
                    this.step.getX() + 0.5D, this.mob.getY(), this.step.getZ() + 0.5D, 1.0D);
                
                // Within 0.4 blocks horizontally (0.16 squared) the step is done and a new one is
                // picked next tick.
                if (this.mob.distanceToSqr(this.step.getX() + 0.5D, this.mob.getY(), this.step.getZ() + 0.5D) < 0.16D) {
                    this.step = null;
                }
            }
            return;
        }

        if (this.descending) {
            this.step = null;
            this.descending = false;
        }
        // With griefing off the climbing and bridging modes are skipped entirely.
        if (!l.getGameRules().get(GameRules.MOB_GRIEFING)) {
            this.stop();
            return;
        }
        if (this.pillar != null) {
            // Once the mob's Y is at least one above its old feet cell, for example feet at y 64
            // and mob at 65, bedrock goes into that cell under it.
            if (this.mob.getY() >= this.pillar.getY() + 1 && this.place(l, this.pillar)) {
                this.pillar = null;
                return;
            }
            // The pillar is dropped after 30 ticks, or after 4 if the mob is back on the ground
            // without the block placed.
            if (++this.age > 30 || this.age > 4 && this.mob.onGround()) this.pillar = null;
            return;
        }

        if (this.step != null) {
            double dx = this.step.getX() + 0.5D - this.mob.getX();
            double dz = this.step.getZ() + 0.5D - this.mob.getZ();
            // A step ends within 0.4 blocks horizontally once the mob is at its height, or after
            // 35 ticks.
            if (++this.age > 35 || dx * dx + dz * dz < 0.16D && this.mob.getY() >= this.step.getY() - 0.1D) {
                this.step = null;
                return;
            }
            this.mob.getMoveControl().setWantedPosition(this.step.getX() + 0.5D, this.step.getY(), this.step.getZ() + 0.5D, 1.0D);
            if (this.mob.onGround() && this.step.getY() > this.mob.getY() + 0.2D) this.mob.getJumpControl().jump();
            return;
        }

        if (!this.mob.onGround()) return;
        double dx = target.getX() - this.mob.getX();
        double dz = target.getZ() - this.mob.getZ();
        boolean up = target.getY() > this.mob.getY() + 1.0D;
        BlockPos feet = this.mob.blockPosition();
        if (up) {
            if (this.clear(l, feet.above())) {
                this.pillar = feet;
                this.age = 0;
                this.mob.getJumpControl().jump();
            } else {
                this.breakPassage(l, feet.above());
            }
            return;
        }

        // Moves one cell along the axis with the larger gap: dx 3 and dz -5 give the cell at z -
        // 1.
        BlockPos front = Math.abs(dx) >= Math.abs(dz)
            ? feet.offset(dx > 0.0D ? 1 : -1, 0, 0)
            : feet.offset(0, 0, dz > 0.0D ? 1 : -1);
        
        BlockPos landing = front;
        if (!this.clear(l, landing)) {
            this.breakPassage(l, landing);
            return;
        }

        BlockPos support = landing.below();
        // Air or fluid under the landing gets bedrock, and if placement fails no step is taken
        // this tick; a block with no collision shape is broken instead.
        if (l.getBlockState(support).isAir() || !l.getFluidState(support).isEmpty()) {
            if (!this.place(l, support)) return;
        } else if (l.getBlockState(support).getCollisionShape(l, support).isEmpty()) {
            this.breakPassage(l, support);
            return;
        }

        this.step = landing;
        this.age = 0;
        this.mob.getMoveControl().setWantedPosition(this.step.getX() + 0.5D, this.step.getY(), this.step.getZ() + 0.5D, 1.0D);
        if (this.step.getY() > this.mob.getY() + 0.2D) this.mob.getJumpControl().jump();
    }
}
