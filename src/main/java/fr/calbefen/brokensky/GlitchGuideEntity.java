/*
 * Stationary, invulnerable monster with a visible styled name. Without AI, with persistence
 * required and with an empty checkDespawn, it is removed only by the discard in its own tick.
 */
package fr.calbefen.brokensky;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Temporary guide, removed after 1200 ticks or when the system is disabled. */
public final class GlitchGuideEntity extends Monster {
    public GlitchGuideEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level); setNoAi(true); setInvulnerable(true); setPersistenceRequired();
        setCustomName(Component.literal("aZxQ!?#\u03a9\u03a8\u2020").withStyle(ChatFormatting.OBFUSCATED)); setCustomNameVisible(true);
    }

    @Override public void tick() {
        // Discarding happens only on the server, once tickCount passes 1200 or the system is
        // switched off.
        super.tick(); if (!level().isClientSide() && (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled() || tickCount > 1200)) discard();
    }

    @Override public void checkDespawn() {}
}
