// Stand-in for the host (Forge).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * The amount is fixed; Forge's event lets listeners change it with setAmount.
 */
public record LivingHurtEvent(LivingEntity getEntity, DamageSource getSource, float getAmount)
{
    public static final EventBus<LivingHurtEvent> BUS = new EventBus<>();
}
