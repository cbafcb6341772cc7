// Stand-in for the host (Minecraft).
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetScorePacket(String owner, String objectiveName, int score, Optional<Component> display, Optional<?> numberFormat) implements Packet<Object> {}
