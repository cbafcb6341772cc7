/*
 * Starts a server with the mod loaded for one side, joins one player, and gives the tests small
 * helpers that act on that player. Every helper works on the shared server, client and player
 * fields, and time only moves forward through tick. chat and titles read packets recorded on the
 * player's connection, so they return everything sent since construction. close stops the server,
 * so callers wrap a Game in try-with-resources.
 */
package fr.calbefen.brokensky;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** The stand-in game with the mod loaded as Forge loads it, and one player joined in the overworld. */
final class Game implements AutoCloseable
{
    final MinecraftServer server;
    final Minecraft client;
    final ServerPlayer player;

    /**
     * The order matters: mods load before the server is built, and the client is started and
     * joined to the player before the player list places it.
     */
    private Game(Dist dist, boolean hardcore) throws Exception
    {
        ModLoader.load(dist);
        server = new MinecraftServer(hardcore);
        server.start();
        // Only the client side gets a client; for the other two factories it stays null and every
        // helper checks for that, except press.
        client = dist == Dist.CLIENT ? Minecraft.start() : null;
        player = server.createPlayer("Steve");
        if (client != null) client.join(player);
        server.getPlayerList().placeNewPlayer(player);
    }

    /**
     * server and hardcore differ only in the hardcore flag. client is the only factory that makes
     * press usable.
     */
    static Game server() throws Exception { return new Game(Dist.DEDICATED_SERVER, false); }
    static Game hardcore() throws Exception { return new Game(Dist.DEDICATED_SERVER, true); }
    static Game client() throws Exception { return new Game(Dist.CLIENT, false); }

    /**
     * Places an extra player on the server only; it is never joined to the client.
     */
    ServerPlayer join(String name)
    {
        ServerPlayer other = server.createPlayer(name);
        server.getPlayerList().placeNewPlayer(other);
        return other;
    }

    void tick(int ticks)
    {
        // Each tick steps the server first and then the client, if there is one.
        for (int i = 0; i < ticks; i++)
        {
            server.tick();
            if (client != null) client.tick();
        }
    }

    void run(String command) { server.runCommand(player, command); }
    ServerLevel level(ResourceKey<Level> key) { return server.getLevel(key); }
    /**
     * Reads and writes the player's story stage through ChapterThree, which is how tests jump to a
     * chapter.
     */
    int stage() { return ChapterThree.get(player, ""); }
    void stage(int stage) { ChapterThree.set(player, "", stage); }

    void score(String objective, String holder, int value)
    {
        Objective found = server.getScoreboard().getObjective(objective);
        // A dummy integer objective is created on first use, so the method works for objectives
        // nothing has made yet; repeated calls overwrite the value.
        if (found == null) found = server.getScoreboard().addObjective(objective, ObjectiveCriteria.DUMMY, Component.literal(objective), ObjectiveCriteria.RenderType.INTEGER, false, null);
        server.getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(holder), found).set(value);
    }

    /**
     * Set.of() makes every coordinate absolute, and the current yaw and pitch are kept.
     */
    void move(ResourceKey<Level> dimension, double x, double y, double z) { player.teleportTo(level(dimension), x, y, z, Set.of(), player.getYRot(), player.getXRot(), true); }

    /** Holds the item in the first hotbar slot. */
    ItemStack hold(Item item)
    {
        ItemStack stack = new ItemStack(item);
        // Selecting slot 0 makes this stack the main-hand item that use and click read.
        player.getInventory().setSelectedSlot(0);
        player.getInventory().setItem(0, stack);
        return stack;
    }

    /** Uses the held item on the client, then on the server; food is eaten to the end. */
    void use()
    {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // The client-side use runs first, and only when there is a client. completeUsingItem then
        // ends any ongoing use at once, such as eating.
        if (client != null) held.getItem().use(client.level, client.player, InteractionHand.MAIN_HAND);
        player.gameMode.useItem(player, player.level(), held, InteractionHand.MAIN_HAND);
        player.completeUsingItem();
    }

    /**
     * The click always hits the UP face, so a held block is placed at pos.above().
     */
    void click(BlockPos pos) { player.gameMode.useItemOn(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, pos, Direction.UP); }

    void press(String label)
    {
        // Picks the first visible button whose text equals the label exactly; orElseThrow makes a
        // missing button fail the test.
        client.gui.screen().children().stream().filter(c -> c instanceof Button b && b.visible && b.getMessage().getString().equals(label)).map(c -> (Button) c).findFirst().orElseThrow().onPress();
    }

    /** The chat lines the player was sent, in order. */
    List<String> chat() { return chat(player); }
    /**
     * Overlay messages are skipped. The static form lets tests read any player's chat, not only
     * the main player's.
     */
    static List<String> chat(ServerPlayer to) { return to.connection.sent.stream().filter(p -> p instanceof ClientboundSystemChatPacket c && !c.overlay()).map(p -> ((ClientboundSystemChatPacket) p).content().getString()).toList(); }
    List<String> titles() { return player.connection.sent.stream().filter(p -> p instanceof ClientboundSetTitleTextPacket).map(p -> ((ClientboundSetTitleTextPacket) p).text().getString()).toList(); }

    <T extends Entity> List<T> entities(ServerLevel level, Class<T> type) { return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList(); }

    @Override public void close() { server.stop(); }
}
