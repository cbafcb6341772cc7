// Stand-in for the host (Minecraft).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects
{
    public static final Holder<MobEffect> SLOWNESS = of("slowness"), BLINDNESS = of("blindness"), DARKNESS = of("darkness"), RESISTANCE = of("resistance");

    private static Holder<MobEffect> of(String name) { return Holder.direct(new MobEffect(name)); }
}
