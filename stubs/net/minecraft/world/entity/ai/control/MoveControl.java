// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Holds the place wanted for one tick and turns it into a horizontal step. */
public class MoveControl
{
    private final Mob mob;
    private Vec3 wanted;
    private double speed;

    public MoveControl(Mob mob) { this.mob = mob; }
    public void setWantedPosition(double x, double y, double z, double speed) { wanted = new Vec3(x, y, z); this.speed = speed; }

    public Vec3 tick()
    {
        if (wanted == null) return new Vec3(0, 0, 0);
        Vec3 d = wanted.subtract(mob.position()).multiply(1, 0, 1);
        wanted = null;
        double step = Math.min(d.length(), speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (step < 1.0E-4) return new Vec3(0, 0, 0);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        return d.normalize().scale(step);
    }
}
