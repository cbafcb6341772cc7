// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState
{
    public float deathTime, walkAnimationPos, walkAnimationSpeed;
    public boolean isFallFlying, isVisuallySwimming;
}
