// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes
{
    /**
     * Movement speed defaults to 0.25 here, whereas Minecraft's attribute defaults to 0.7.
     */
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20), MOVEMENT_SPEED = of("movement_speed", 0.25), ATTACK_DAMAGE = of("attack_damage", 2), FOLLOW_RANGE = of("follow_range", 32);

    private static Holder<Attribute> of(String name, double value) { return Holder.direct(new Attribute(name, value)); }
}
