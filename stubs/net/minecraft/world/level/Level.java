// Stand-in for the host (Minecraft).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level
{
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final List<BlockState> layers = new ArrayList<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final Random random = new Random();
    private final WorldBorder border = new WorldBorder();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    /** Every sound the level was asked to play. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, List<Block> layers)
    {
        this.dimension = dimension;
        layers.forEach(block -> this.layers.add(block.defaultBlockState()));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public abstract boolean isClientSide();
    public Random getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    /**
     * The height range is fixed at -64 up to 320 for every dimension, unlike Minecraft, where the
     * nether and the end use other ranges.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 320; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public WorldBorder getWorldBorder() { return border; }

    public boolean hasChunk(int x, int z) { return chunks.containsKey(new ChunkPos(x, z)); }
    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public LevelChunk getChunk(int x, int z)
    {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = chunks.get(pos);
        if (chunk != null) return chunk;
        chunk = new LevelChunk(pos, layers, getMinY());
        chunks.put(pos, chunk);
        onChunkLoad(chunk);
        return chunk;
    }
    protected void onChunkLoad(LevelChunk chunk) {}
    private LevelChunk chunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public BlockState getBlockState(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() >= getMaxY() ? Blocks.AIR.defaultBlockState() : chunkAt(pos).getBlockState(pos); }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).is(Blocks.WATER) ? FluidState.WATER : FluidState.EMPTY; }
    public BlockEntity getBlockEntity(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() >= getMaxY() ? null : chunkAt(pos).getBlockEntity(pos); }
    /**
     * The flags are ignored here, so no neighbour or client updates follow, unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags)
    {
        if (pos.getY() < getMinY() || pos.getY() >= getMaxY()) return false;
        LevelChunk chunk = chunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old.equals(state)) return false;
        chunk.setBlockState(pos, state);
        if (!old.is(state.getBlock())) chunk.setBlockEntity(pos, state.getBlock().newBlockEntity());
        return true;
    }
    /**
     * Drop and breaker are ignored, so nothing is ever dropped, unlike Minecraft, which drops the
     * block's loot when drop is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) { return !getBlockState(pos).isAir() && setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : getBlockState(pos), Block.UPDATE_ALL); }
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    /**
     * Records the sound in the list instead of playing it.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }

    /** The first free block above the highest block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z)
    {
        // The heightmap type is ignored and any non-air block counts, unlike Minecraft, where this
        // type skips leaves and blocks that do not stop motion.
        for (int y = getMaxY() - 1; y >= getMinY(); y--) if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        return getMinY();
    }
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntitiesOfClass(Entity.class, box, e -> e != except); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter)
    {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }
    public Entity getEntity(int id)
    {
        for (Entity e : entities) if (!e.isRemoved() && e.getId() == id) return e;
        return null;
    }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    public boolean noCollision(Entity entity, AABB box)
    {
        // Treats each solid block as a full cube and ignores entities and the world border, unlike
        // Minecraft's collision check.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
        return true;
    }
}
