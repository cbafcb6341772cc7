// Stand-in for the host (Minecraft).
package net.minecraft.core.particles;

public final class ParticleTypes
{
    public static final ParticleType ENCHANT = new ParticleType("enchant"), EXPLOSION = new ParticleType("explosion"), END_ROD = new ParticleType("end_rod"), BLOCK = new ParticleType("block");
}
