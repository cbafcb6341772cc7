// Stand-in for the host (Minecraft).
package net.minecraft.client.model.geom.builders;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public record LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight)
{
    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) { return new LayerDefinition(mesh, textureWidth, textureHeight); }
    /**
     * Bakes only flat, empty parts; Minecraft bakes the nested cube tree.
     */
    public ModelPart bakeRoot()
    {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String part : mesh.parts()) parts.put(part, new ModelPart(Map.of()));
        return new ModelPart(parts);
    }
}
