// Stand-in for the host (Forge).
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent
{
    public static final class ServerTickEvent
    {
        public record Post(MinecraftServer server)
        {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}
