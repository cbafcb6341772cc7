// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl
{
    private final Mob mob;
    /** The last place the mob was asked to look at. */
    public Vec3 wanted;

    public LookControl(Mob mob) { this.mob = mob; }
    public void setLookAt(double x, double y, double z, float maxYaw, float maxPitch) { wanted = new Vec3(x, y, z); }
    public void tick()
    {
        if (wanted == null) return;
        Vec3 d = wanted.subtract(mob.getEyePosition());
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
    }
}
