// Stand-in for the host (Minecraft).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffectInstance
{
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible)
    {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }
    public Holder<MobEffect> getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == -1; }
    /** One tick of the effect; false once it has run out. */
    public boolean tick() { return isInfiniteDuration() || --duration > 0; }
}
