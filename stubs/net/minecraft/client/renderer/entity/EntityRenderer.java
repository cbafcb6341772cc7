// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState>
{
    public abstract S createRenderState();
    /**
     * Sets only four fields; Minecraft also fills position, light and name tag.
     */
    public void extractRenderState(T entity, S state, float partialTick)
    {
        state.entityType = entity.getType();
        state.id = entity.getId();
        state.ageInTicks = entity.tickCount + partialTick;
        state.isInvisible = entity.isInvisible();
    }
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector) {}
}
