// Stand-in for the host (Minecraft).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of a player's connection. */
public final class ServerGamePacketListenerImpl
{
    private final MinecraftServer server;
    private final ServerPlayer player;
    /** Every packet sent to the player. */
    public final List<Packet<?>> sent = new ArrayList<>();
    /** The other end: the player's client, once one has joined. */
    public Consumer<Packet<?>> client = packet -> {};
    public Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }

    public void send(Packet<?> packet) { sent.add(packet); client.accept(packet); }
    public boolean hasClientLoaded() { return server.getPlayerList().getPlayer(player.getUUID()) == player; }
    public void disconnect(Component reason)
    {
        disconnectReason = reason;
        server.getPlayerList().remove(player);
    }
}
