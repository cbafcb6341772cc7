// Stand-in for the host (Forge).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record EntityJoinLevelEvent(Entity getEntity, Level getLevel)
{
    public static final EventBus<EntityJoinLevelEvent> BUS = new EventBus<>();
}
