// Stand-in for the host (Minecraft).
package net.minecraft.client.model.geom.builders;

import java.util.List;

/** The names of the parts of a model. */
public record MeshDefinition(List<String> parts) {}
