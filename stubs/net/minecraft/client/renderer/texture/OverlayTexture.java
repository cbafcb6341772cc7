// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture
{
    public static final int NO_OVERLAY = 655360;
}
