// Stand-in for the host (Minecraft).
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

/** A world of the overworld (flat grass) and one level per dimension file of the loaded mod. */
public class MinecraftServer
{
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Commands commands = new Commands();
    private final boolean hardcore;
    private int tickCount;

    public MinecraftServer(boolean hardcore) throws IOException
    {
        this.hardcore = hardcore;
        // The overworld here is four flat layers, unlike Minecraft, which generates its terrain.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, List.of(Blocks.BEDROCK, Blocks.DIRT, Blocks.DIRT, Blocks.GRASS_BLOCK)));
        Path data = ModLoader.root().resolve("data");
        if (Files.isDirectory(data)) try (Stream<Path> files = Files.walk(data))
        {
            for (Path file : files.filter(f -> f.getParent().getFileName().toString().equals("dimension") && f.toString().endsWith(".json")).sorted().toList())
            {
                String name = file.getFileName().toString().replace(".json", "");
                Identifier id = Identifier.fromNamespaceAndPath(data.relativize(file).getName(0).toString(), name);
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
                levels.put(key, new ServerLevel(this, key, layers(JsonParser.parseString(Files.readString(file)).getAsJsonObject())));
            }
        }
    }

    /** The blocks of a flat generator, from the bottom up; none for any other. */
    private static List<Block> layers(JsonObject dimension)
    {
        List<Block> layers = new ArrayList<>();
        JsonObject generator = dimension.getAsJsonObject("generator");
        // A dimension without flat settings gets no blocks here, unlike Minecraft, which builds
        // terrain from its generator.
        if (generator == null || !generator.has("settings")) return layers;
        for (JsonElement layer : generator.getAsJsonObject("settings").getAsJsonArray("layers"))
        {
            Block block = Block.REGISTRY.get(Identifier.parse(layer.getAsJsonObject().get("block").getAsString()));
            for (int i = 0; i < layer.getAsJsonObject().get("height").getAsInt(); i++) layers.add(block);
        }
        return layers;
    }

    public void start()
    {
        ServerLifecycleHooks.setCurrentServer(this);
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }
    public void stop()
    {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        ServerStoppedEvent.BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }
    /** One tick: every level and its entities, then the tick event. */
    public void tick()
    {
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        // Only the Post tick event is posted, unlike Forge, which also posts a Pre event before
        // the levels tick.
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }
    /** A player about to join: its connection exists, so a client can join it before it is placed. */
    public ServerPlayer createPlayer(String name) { return new ServerPlayer(this, overworld(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name)); }
    /** A line typed by the player, run as that player. */
    public void runCommand(ServerPlayer player, String line) { commands.performPrefixedCommand(player.createCommandSourceStack(), line); }

    public int getTickCount() { return tickCount; }
    public boolean isHardcore() { return hardcore; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
}
