// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Skips Minecraft's AgeableMob parent.
 */
public abstract class Animal extends PathfinderMob
{
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
}
