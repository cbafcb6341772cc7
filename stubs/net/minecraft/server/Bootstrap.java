// Stand-in for the host (Minecraft).
package net.minecraft.server;

import java.util.List;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Fills the game's own registries before any mod loads. */
public final class Bootstrap
{
    public static void bootStrap()
    {
        for (Class<?> registry : List.of(Blocks.class, Items.class, EntityTypes.class))
        {
            try { Class.forName(registry.getName(), true, registry.getClassLoader()); }
            catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
    }
}
