// Stand-in for the host (Minecraft).
package net.minecraft.client.model.player;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState>
{
    public final ModelPart leftSleeve, rightSleeve;
    public final boolean slim;

    public PlayerModel(ModelPart root, boolean slim)
    {
        super(root);
        this.slim = slim;
        leftSleeve = root.getChild("left_sleeve");
        rightSleeve = root.getChild("right_sleeve");
    }

    /**
     * Ignores both arguments; Minecraft's mesh uses them for cube growth and arm width.
     */
    public static MeshDefinition createMesh(CubeDeformation deformation, boolean slim) { return new MeshDefinition(List.of("head", "body", "right_arm", "left_arm", "right_leg", "left_leg", "left_sleeve", "right_sleeve")); }
}
