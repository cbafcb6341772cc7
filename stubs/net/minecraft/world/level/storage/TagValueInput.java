// Stand-in for the host (Minecraft).
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public record TagValueInput(CompoundTag tag)
{
    /**
     * Reporter and registries are ignored, so unlike Minecraft, no problems are reported.
     */
    public static TagValueInput create(ProblemReporter reporter, RegistryAccess registries, CompoundTag tag) { return new TagValueInput(tag); }
    public Optional<String> getString(String key) { return tag.getString(key); }
}
