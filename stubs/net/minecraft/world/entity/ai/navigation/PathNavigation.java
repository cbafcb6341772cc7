// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Walks straight at what it follows; the host's stand-in finds no paths. */
public class PathNavigation
{
    private final Mob mob;
    private Entity following;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }
    public boolean moveTo(Entity entity, double speed) { following = entity; this.speed = speed; return true; }
    public void stop() { following = null; }
    public void tick() { if (following != null) mob.getMoveControl().setWantedPosition(following.getX(), following.getY(), following.getZ(), speed); }
}
