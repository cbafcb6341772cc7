// Stand-in for the host (Minecraft).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class GameRules
{
    public record Key<T>(String name, T defaultValue) {}

    public static final Key<Boolean> KEEP_INVENTORY = new Key<>("keepInventory", false), MOB_GRIEFING = new Key<>("mobGriefing", true);
    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) { return (T) values.getOrDefault(key, key.defaultValue()); }
    /**
     * The server is ignored, while Minecraft uses it to run the rule's change callback.
     */
    public <T> void set(Key<T> key, T value, MinecraftServer server) { values.put(key, value); }
}
