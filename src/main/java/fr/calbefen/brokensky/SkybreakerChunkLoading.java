/*
 * Keeps the chunks around each Skybreaker loaded for as long as the mob exists. Each server-side
 * Skybreaker that joins a level is made persistent and added to ACTIVE, and every server tick
 * renews a radius-3 ender pearl ticket at its chunk. Entries are dropped once the mob is removed
 * or belongs to another server. While the Broken Sky system is disabled or the sky is destroyed in
 * their level, mobs are discarded. ACTIVE is emptied when the server stops.
 */
package fr.calbefen.brokensky;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class SkybreakerChunkLoading {
    /**
     * Identity-based set, so membership is by object reference; it is static, so entries are
     * checked against the ticking server.
     */
    private static final Set<BrokenSky.SkybreakerEntity> ACTIVE = Collections.newSetFromMap(new IdentityHashMap<>());

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel && event.getEntity() instanceof BrokenSky.SkybreakerEntity mob) {
            mob.setPersistenceRequired();
            ACTIVE.add(mob);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        Iterator<BrokenSky.SkybreakerEntity> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            BrokenSky.SkybreakerEntity mob = iterator.next();
            // Removal through the iterator is needed to drop entries while walking the set.
            if (mob.isRemoved() || !(mob.level() instanceof ServerLevel level) || level.getServer() != event.server()) {
                iterator.remove();
                continue;
            }
            if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()
                    || BrokenSky.HorrorDirector.isSkyDestroyed(level)) {
                mob.discard();
                iterator.remove();
                continue;
            }
            // Garde l'entité en mémoire tant qu'elle "traque"
            level.getChunkSource().addTicketWithRadius(TicketType.ENDER_PEARL, mob.chunkPosition(), 3);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }
}
