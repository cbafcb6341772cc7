// Stand-in for the host (Minecraft).
package net.minecraft.client.model.geom;

import java.util.Map;

public final class ModelPart
{
    private final Map<String, ModelPart> children;
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    /**
     * Unknown names give null here; Minecraft's getChild throws instead.
     */
    public ModelPart getChild(String name) { return children.get(name); }
    public PartPose storePose() { return new PartPose(x, y, z, xRot, yRot, zRot); }
    public void loadPose(PartPose pose) { x = pose.x(); y = pose.y(); z = pose.z(); xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot(); }
    public void resetPose() { loadPose(new PartPose(0, 0, 0, 0, 0, 0)); }
}
