// Stand-in for the host (Forge).
package net.minecraftforge.registries;

import net.minecraft.resources.Identifier;

public final class RegistryObject<T>
{
    private final Identifier id;
    T value;

    RegistryObject(Identifier id) { this.id = id; }

    public Identifier getId() { return id; }
    public T get()
    {
        // Throws IllegalStateException, where Forge throws NullPointerException with this message.
        if (value == null) throw new IllegalStateException("Registry Object not present: " + id);
        return value;
    }
}
