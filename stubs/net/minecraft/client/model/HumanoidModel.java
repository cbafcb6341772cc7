// Stand-in for the host (Minecraft).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S>
{
    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root)
    {
        super(root);
        head = root.getChild("head"); body = root.getChild("body"); rightArm = root.getChild("right_arm"); leftArm = root.getChild("left_arm"); rightLeg = root.getChild("right_leg"); leftLeg = root.getChild("left_leg");
    }

    /** The standing pose, with arms and legs swinging as the entity walks. */
    @Override public void setupAnim(S state)
    {
        for (ModelPart part : new ModelPart[] {head, body, rightArm, leftArm, rightLeg, leftLeg}) part.resetPose();
        // Only the walk swing, whereas Minecraft's version also turns the head and poses
        // crouching, riding and attacking.
        float swing = state.walkAnimationPos * 0.6662F, amount = state.walkAnimationSpeed;
        rightArm.xRot = (float) Math.cos(swing + Math.PI) * amount;
        leftArm.xRot = (float) Math.cos(swing) * amount;
        rightLeg.xRot = (float) Math.cos(swing) * 1.4F * amount;
        leftLeg.xRot = (float) Math.cos(swing + Math.PI) * 1.4F * amount;
    }
}
