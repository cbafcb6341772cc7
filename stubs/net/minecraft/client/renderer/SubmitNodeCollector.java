// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/** Keeps what was submitted for drawing: each model and the texture it was drawn with. */
public final class SubmitNodeCollector
{
    public record Submitted(Object model, Identifier texture) {}

    public final List<Submitted> submitted = new ArrayList<>();

    public void submitModel(Object model, Identifier texture) { submitted.add(new Submitted(model, texture)); }
    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay, Object sprite) { submitModel(part, type.texture()); }
}
