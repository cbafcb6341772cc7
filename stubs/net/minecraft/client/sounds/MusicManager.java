// Stand-in for the host (Minecraft).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class MusicManager
{
    private final SoundManager sounds;
    private SimpleSoundInstance current;

    public MusicManager(SoundManager sounds) { this.sounds = sounds; }

    public void startPlaying(SimpleSoundInstance music) { stopPlaying(); current = music; sounds.play(music); }
    public void stopPlaying()
    {
        if (current != null) sounds.stop(current);
        current = null;
    }
}
