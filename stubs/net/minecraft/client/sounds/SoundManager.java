// Stand-in for the host (Minecraft).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class SoundManager
{
    /** What plays now. */
    public final List<SimpleSoundInstance> playing = new ArrayList<>();

    /**
     * Only records the sound; nothing is played.
     */
    public void play(SimpleSoundInstance sound) { playing.add(sound); }
    public void stop(SimpleSoundInstance sound) { playing.remove(sound); }
}
