// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes
{
    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }
}
