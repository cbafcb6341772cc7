// Stand-in for the host (GeckoLib).
package com.geckolib.renderer;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.model.GeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/** Submits the entity's geo model, its texture and its animations, each of which must exist as a resource. */
public class GeoEntityRenderer<T extends Entity & GeoEntity, R extends LivingEntityRenderState> extends EntityRenderer<T, R>
{
    private final GeoModel<T> model;
    private T animatable;
    public float scaleWidth = 1, scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) { this.model = model; }

    /**
     * The scale is only stored and submit never applies it, unlike GeckoLib, which scales the
     * model it renders.
     */
    public GeoEntityRenderer<T, R> withScale(float width, float height) { scaleWidth = width; scaleHeight = height; return this; }

    @SuppressWarnings("unchecked")
    @Override public R createRenderState() { return (R) new LivingEntityRenderState(); }
    @Override public void extractRenderState(T entity, R state, float partialTick) { super.extractRenderState(entity, state, partialTick); animatable = entity; }

    @Override public void submit(R state, PoseStack pose, SubmitNodeCollector collector)
    {
        // This only checks that the three files exist and hands the ids to the collector; no bones
        // or animations are processed as in GeckoLib.
        Identifier geo = model.getModelResource(state), texture = model.getTextureResource(state), animations = model.getAnimationResource(animatable);
        require(geo.getNamespace() + "/geckolib/models/" + geo.getPath() + ".geo.json");
        require(animations.getNamespace() + "/geckolib/animations/" + animations.getPath() + ".animation.json");
        require(texture.getNamespace() + "/" + texture.getPath());
        collector.submitModel(geo, texture);
    }

    private static void require(String asset)
    {
        if (GeoEntityRenderer.class.getClassLoader().getResource("assets/" + asset) == null) throw new IllegalStateException("Missing resource: assets/" + asset);
    }
}
