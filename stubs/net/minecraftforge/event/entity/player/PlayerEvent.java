// Stand-in for the host (Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlayerEvent
{
    public record PlayerLoggedInEvent(Player getEntity)
    {
        public static final EventBus<PlayerLoggedInEvent> BUS = new EventBus<>();
    }

    public record PlayerLoggedOutEvent(Player getEntity)
    {
        public static final EventBus<PlayerLoggedOutEvent> BUS = new EventBus<>();
    }
}
