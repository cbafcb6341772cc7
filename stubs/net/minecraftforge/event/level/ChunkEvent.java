// Stand-in for the host (Forge).
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ChunkEvent
{
    /**
     * Lacks Forge's isNewChunk flag.
     */
    public record Load(Level getLevel, LevelChunk getChunk)
    {
        public static final EventBus<Load> BUS = new EventBus<>();
    }

    public record Unload(Level getLevel, LevelChunk getChunk)
    {
        public static final EventBus<Unload> BUS = new EventBus<>();
    }
}
