// Stand-in for the host (Minecraft).
package net.minecraft.server.level;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends Player
{
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile)
    {
        super(level, profile);
        connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    /**
     * Always returns true, even when the mode does not change, unlike Minecraft, which returns
     * false then.
     */
    public boolean setGameMode(GameType type) { gameMode.setGameModeForPlayer(type); return true; }
    public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }
    /** A written book is opened on the player's client. */
    @Override public void openItemGui(ItemStack stack, InteractionHand hand) { if (stack.get(DataComponents.WRITTEN_BOOK_CONTENT) != null) connection.send(new ClientboundOpenBookPacket(hand)); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, level().getServer()); }

    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera)
    {
        stopSleeping();
        if (level != level())
        {
            level().removePlayerImmediately(this);
            level.addDuringTeleport(this);
        }
        snapTo(x, y, z, yRot, xRot);
        level.loadAround(this);
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}
    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    /**
     * The sendMessage flag is ignored here, unlike Minecraft, which tells the player their respawn
     * point was set.
     */
    public void setRespawnPosition(RespawnConfig config, boolean sendMessage) { respawnConfig = config; }
}
