// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block
{
    public static final int UPDATE_CLIENTS = 2, UPDATE_ALL = 3;
    /** Every block, by name. */
    public static final Map<Identifier, Block> REGISTRY = new LinkedHashMap<>();
    private final Identifier name;
    private final boolean solid, opaque;
    private final Supplier<BlockEntity> entity;
    private final BlockState defaultState;

    public Block(String path, boolean solid, boolean opaque, Supplier<BlockEntity> entity, Map<Property<?>, Object> properties)
    {
        name = Identifier.withDefaultNamespace(path);
        this.solid = solid; this.opaque = opaque; this.entity = entity;
        defaultState = new BlockState(this, properties);
        // Each constructed block registers itself by name, so a second block with the same path
        // replaces the first, while Minecraft's registry refuses a duplicate key.
        REGISTRY.put(name, this);
    }
    public Block(String path, boolean solid, boolean opaque) { this(path, solid, opaque, null, Map.of()); }
    public Block(String path) { this(path, true, true); }

    public BlockState defaultBlockState() { return defaultState; }
    public Identifier name() { return name; }
    public boolean solid() { return solid; }
    public boolean opaque() { return opaque; }
    public BlockEntity newBlockEntity() { return entity == null ? null : entity.get(); }
    /** A right click with no item use to run first. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player) { return InteractionResult.PASS; }
}
