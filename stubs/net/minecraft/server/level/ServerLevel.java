// Stand-in for the host (Minecraft).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel extends Level
{
    /** Chunks kept loaded around each player, in each direction. */
    public static final int VIEW_DISTANCE = 6;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final GameRules gameRules = new GameRules();
    private long dayTime;
    /** Every particle the level was asked to send. */
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, List<Block> layers) { super(dimension, layers); this.server = server; }

    @Override public boolean isClientSide() { return false; }
    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public GameRules getGameRules() { return gameRules; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public long getOverworldClockTime() { return server.overworld().getDayTime(); }
    @Override protected void onChunkLoad(LevelChunk chunk) { ChunkEvent.Load.BUS.post(new ChunkEvent.Load(this, chunk)); }

    public List<ServerPlayer> players()
    {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) players.add(p);
        return players;
    }
    public List<Entity> getAllEntities() { return entities.stream().filter(e -> !e.isRemoved()).toList(); }
    public Entity getEntity(UUID id) { return getAllEntities().stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null); }

    /** Adds a new entity unless a listener of its join event cancels it. */
    public boolean addFreshEntity(Entity entity)
    {
        if (EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // No duplicate UUID check here, unlike Minecraft, which refuses an entity whose UUID is
        // already in the level.
        addDuringTeleport(entity);
        return true;
    }
    public void addDuringTeleport(Entity entity) { entity.setLevel(this); entities.add(entity); }
    public void addNewPlayer(ServerPlayer player) { addDuringTeleport(player); loadAround(player); }
    public void removePlayerImmediately(ServerPlayer player) { entities.remove(player); }

    /**
     * Returns the count asked for and sends nothing to players, unlike Minecraft, which returns
     * how many players it was sent to.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed)
    {
        particles.add(particle);
        return count;
    }

    void loadAround(ServerPlayer player)
    {
        ChunkPos at = player.chunkPosition();
        for (int x = -VIEW_DISTANCE; x <= VIEW_DISTANCE; x++) for (int z = -VIEW_DISTANCE; z <= VIEW_DISTANCE; z++) getChunk(at.x() + x, at.z() + z);
    }

    /** One tick: time, the chunks around players, then every entity. */
    public void tick()
    {
        entities.removeIf(Entity::isRemoved);
        gameTime++;
        dayTime++;
        players().forEach(this::loadAround);
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved() && entity.level() == this) entity.tick();
    }
}
