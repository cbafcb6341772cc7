// Stand-in for the host (Minecraft).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag
{
    /**
     * Holds only strings, whereas the game's tag holds values of any tag type.
     */
    private final Map<String, String> strings = new HashMap<>();

    public void putString(String key, String value) { strings.put(key, value); }
    public Optional<String> getString(String key) { return Optional.ofNullable(strings.get(key)); }
}
