// Stand-in for the host (Forge).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class IForgeRegistry<T>
{
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public void register(Identifier id, T value) { entries.put(id, value); }
    /**
     * Unknown ids give null, while Forge's item registry gives its default, air.
     */
    public T getValue(Identifier id) { return entries.get(id); }
    public Identifier getKey(T value) { return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null); }
    public Map<Identifier, T> getEntries() { return entries; }
}
