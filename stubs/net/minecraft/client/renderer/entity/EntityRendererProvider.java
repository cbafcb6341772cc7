// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity>
{
    EntityRenderer<T, ?> create(Context context);

    final class Context
    {
        /**
         * Bakes the carried mesh; Minecraft looks up registered layer definitions.
         */
        public ModelPart bakeLayer(ModelLayerLocation layer) { return LayerDefinition.create(layer.mesh(), 64, 64).bakeRoot(); }
    }
}
