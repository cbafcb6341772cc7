// Stand-in for the host (Minecraft).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class PlayerList
{
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }

    /** The player joins at the world's spawn. */
    public void placeNewPlayer(ServerPlayer player)
    {
        ServerLevel level = server.overworld();
        // Always spawns at the column of 0, 0, unlike Minecraft, which uses the level's spawn
        // point.
        player.snapTo(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5, 0, 0);
        players.add(player);
        level.addNewPlayer(player);
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player)
    {
        if (!players.remove(player)) return;
        PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.level().removePlayerImmediately(player);
    }

    /** A dead player comes back at its respawn point, or at the world's spawn. */
    public void respawn(ServerPlayer player)
    {
        // Revives the same player object, unlike Minecraft, which replaces it with a new
        // ServerPlayer.
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
        LevelData.RespawnData at = player.getRespawnConfig() == null ? null : player.getRespawnConfig().respawnData();
        ServerLevel level = at == null ? null : server.getLevel(at.dimension());
        if (level == null) player.teleportTo(server.overworld(), 0.5, server.overworld().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5, Set.of(), 0, 0, true);
        else player.teleportTo(level, at.pos().getX() + 0.5, at.pos().getY(), at.pos().getZ() + 0.5, Set.of(), at.yaw(), at.pitch(), true);
    }
}
