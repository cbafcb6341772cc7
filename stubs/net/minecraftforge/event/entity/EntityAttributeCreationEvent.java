// Stand-in for the host (Forge).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record EntityAttributeCreationEvent()
{
    public static final EventBus<EntityAttributeCreationEvent> BUS = new EventBus<>();

    /**
     * No duplicate check; Forge throws when the type already has default attributes.
     */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) { type.attributes = attributes; }
}
