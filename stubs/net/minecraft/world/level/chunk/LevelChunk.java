// Stand-in for the host (Minecraft).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** The blocks set in one column of 16 by 16; any other block is what the generator's layers give. */
public final class LevelChunk
{
    private final ChunkPos pos;
    private final List<BlockState> layers;
    private final int minY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(ChunkPos pos, List<BlockState> layers, int minY) { this.pos = pos; this.layers = layers; this.minY = minY; }

    public ChunkPos getPos() { return pos; }
    public BlockState getBlockState(BlockPos at)
    {
        BlockState set = blocks.get(at);
        if (set != null) return set;
        int layer = at.getY() - minY;
        return layer >= 0 && layer < layers.size() ? layers.get(layer) : Blocks.AIR.defaultBlockState();
    }
    public void setBlockState(BlockPos at, BlockState state) { blocks.put(at, state); }
    public FluidState getFluidState(BlockPos at) { return getBlockState(at).is(Blocks.WATER) ? FluidState.WATER : FluidState.EMPTY; }
    public BlockEntity getBlockEntity(BlockPos at) { return blockEntities.get(at); }
    /**
     * A null entity removes the entry here, while Minecraft's chunk takes the position from the
     * block entity itself.
     */
    public void setBlockEntity(BlockPos at, BlockEntity entity) { if (entity == null) blockEntities.remove(at); else blockEntities.put(at, entity); }
}
