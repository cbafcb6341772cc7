// Stand-in for the host (Minecraft).
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.player.PlayerModel;

public final class ModelLayers
{
    /**
     * The mesh rides on the location here; Minecraft's location only names a layer.
     */
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation("player", PlayerModel.createMesh(new CubeDeformation(0), false));
}
