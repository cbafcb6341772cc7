// Stand-in for the host (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public final class DamageSources
{
    public DamageSource genericKill() { return new DamageSource("genericKill", null); }
    public DamageSource mobAttack(Entity attacker) { return new DamageSource("mob", attacker); }
}
