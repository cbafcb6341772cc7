// Stand-in for the host (Minecraft).
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class CommandSourceStack
{
    private final ServerPlayer player;
    private final MinecraftServer server;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server) { this.player = player; this.server = server; }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return player == null ? server.overworld() : player.level(); }
    public Vec3 getPosition() { return player == null ? new Vec3(0, 0, 0) : player.position(); }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException
    {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    /**
     * Ignores broadcast and drops the message without a player, where Minecraft may echo it to
     * operators and the log.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { if (player != null) player.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { if (player != null) player.sendSystemMessage(Component.literal("").append(message).withStyle(ChatFormatting.RED)); }
}
