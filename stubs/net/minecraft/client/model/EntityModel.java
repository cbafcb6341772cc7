// Stand-in for the host (Minecraft).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class EntityModel<S>
{
    protected final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }
    /**
     * Empty here, whereas Minecraft's version resets every part's pose.
     */
    public void setupAnim(S state) {}
}
