// Stand-in for the host (Minecraft).
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.network.protocol.Packet;

/**
 * Keeps exact coordinates, unlike Minecraft, which stores them rounded to eighths of a block.
 */
public record ClientboundSoundPacket(Holder<SoundEvent> getSound, SoundSource getSource, double x, double y, double z, float getVolume, float getPitch, long getSeed) implements Packet<Object> {}
