// Stand-in for the host (Minecraft).
package net.minecraft.network.protocol.game;

import net.minecraft.world.scores.Objective;
import net.minecraft.network.protocol.Packet;

/**
 * Keeps only the objective's name and method, unlike Minecraft's packet, which also carries its
 * display name and render type.
 */
public record ClientboundSetObjectivePacket(String objectiveName, int method) implements Packet<Object> {
    public ClientboundSetObjectivePacket(Objective objective, int method) { this(objective.getName(), method); }
}
