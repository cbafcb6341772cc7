// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public abstract class RenderLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>>
{
    protected RenderLayer(LivingEntityRenderer<?, S, M> parent) {}

    public abstract void submit(PoseStack pose, SubmitNodeCollector collector, int light, S state, float yaw, float pitch);

    /**
     * Ignores color, light and pose, submitting only model and texture, unlike Minecraft.
     */
    protected static <S> void renderColoredCutoutModel(EntityModel<S> model, Identifier texture, PoseStack pose, SubmitNodeCollector collector, int light, S state, int color, int order)
    {
        collector.submitModel(model, texture);
    }
}
