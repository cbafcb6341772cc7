// Stand-in for the host (Minecraft).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch)
{
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch); }
    public static SimpleSoundInstance forMusic(SoundEvent sound) { return new SimpleSoundInstance(sound, SoundSource.MUSIC, 1, 1); }
}
