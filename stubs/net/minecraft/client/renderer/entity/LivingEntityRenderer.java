// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model, submits it with its texture, then its layers. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends EntityRenderer<T, S>
{
    protected final M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) { this.model = model; }

    public M getModel() { return model; }
    public boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }
    public abstract Identifier getTextureLocation(S state);

    @Override public void extractRenderState(T entity, S state, float partialTick)
    {
        super.extractRenderState(entity, state, partialTick);
        // Only 0 or 1 from isAlive; Minecraft counts death ticks plus the partial tick.
        state.deathTime = entity.isAlive() ? 0 : 1;
    }
    @Override public void submit(S state, PoseStack pose, SubmitNodeCollector collector)
    {
        model.setupAnim(state);
        if (!state.isInvisible) collector.submitModel(model, getTextureLocation(state));
        // Fixed light and zero angles, where Minecraft passes the state's own values.
        for (RenderLayer<S, M> layer : layers) layer.submit(pose, collector, 15728880, state, 0, 0);
    }
}
