// Stand-in for the host (Minecraft).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

/** The client's copy of the player, which reads its state from the player on the server. */
public class LocalPlayer extends AbstractClientPlayer
{
    public final ClientPacketListener connection;
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server, ClientPacketListener connection)
    {
        super(level, server.getGameProfile());
        this.server = server;
        this.connection = connection;
        setId(server.getId());
    }

    @Override public Inventory getInventory() { return server.getInventory(); }
    @Override public boolean isAlive() { return server.isAlive(); }
    @Override public boolean isCreative() { return server.isCreative(); }
    @Override public boolean isSpectator() { return server.isSpectator(); }
    @Override public boolean isInvisible() { return server.isInvisible(); }
    /** Asks the server to bring the dead player back. */
    public void respawn() { server.level().getServer().getPlayerList().respawn(server); }
}
