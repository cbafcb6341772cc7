// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal
{
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    /**
     * followingTargetEvenIfNotSeen is ignored here; Minecraft's goal uses it to keep chasing a
     * target out of sight.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen)
    {
        this.mob = mob; this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }
    @Override public void stop() { mob.getNavigation().stop(); }
    @Override public void tick()
    {
        LivingEntity target = mob.getTarget();
        mob.getNavigation().moveTo(target, speed);
        cooldown = Math.max(0, cooldown - 1);
        double reach = mob.getBbWidth() * 2 + target.getBbWidth();
        if (cooldown == 0 && mob.distanceToSqr(target) <= reach * reach && mob.level() instanceof ServerLevel level)
        {
            cooldown = 20;
            mob.doHurtTarget(level, target);
        }
    }
}
