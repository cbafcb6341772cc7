// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity.state;

import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.world.entity.EntityType;

/** GeckoLib's interface stands here for the part GeckoLib adds to every render state. */
public class EntityRenderState implements GeoRenderState
{
    public EntityType<?> entityType;
    public int id;
    public float ageInTicks;
    public boolean isInvisible, isPassenger;
}
