// Stand-in for the host (Minecraft).
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.MeshDefinition;

public record ModelLayerLocation(String name, MeshDefinition mesh) {}
