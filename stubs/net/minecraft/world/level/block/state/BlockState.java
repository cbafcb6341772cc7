// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block getBlock, Map<Property<?>, Object> values)
{
    public boolean is(Block block) { return getBlock == block; }
    public boolean isAir() { return getBlock == Blocks.AIR; }
    public boolean isSolidRender() { return getBlock.opaque(); }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return getBlock.solid() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }
    /**
     * A missing property gives null here, where Minecraft throws.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) { return (T) values.get(property); }
    /**
     * A property the block lacks is added here, where Minecraft throws.
     */
    public <T, V extends T> BlockState setValue(Property<T> property, V value)
    {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(getBlock, Map.copyOf(changed));
    }
}
