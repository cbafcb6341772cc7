// Stand-in for the host (Minecraft).
package net.minecraft.core.particles;

public interface ParticleOptions {}
