// Stand-in for the host (Minecraft).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkCache
{
    private final ServerLevel level;
    /** The centre of every ticket asked for. */
    public final List<ChunkPos> tickets = new ArrayList<>();

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? level.getChunk(x, z) : null; }
    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }
    /**
     * Loads the chunks at once, unlike Minecraft, where a ticket loads them over later ticks.
     */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius)
    {
        tickets.add(pos);
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) level.getChunk(pos.x() + x, pos.z() + z);
    }
}
