/*
 * Drives a scripted session from standard input. main loads the mod for the client side, starts a
 * server and a client, and joins one player. It then reads one command per line and dispatches on
 * the first word to a server, client, scoreboard or GUI action. Output comes from two hooks
 * installed before the player is placed: the GUI's changed callback reports each screen switch,
 * and the player's packet consumer is wrapped so chat, action-bar, title and subtitle texts are
 * printed before being forwarded. Blank lines are skipped, other lines are echoed after "> ", and
 * the server stops once input ends.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Starts the stand-in game with the mod loaded as Forge loads it, joins one player in the
 * overworld, and plays the lines read from standard input; it prints every text the player is
 * sent, and every screen the client opens.
 */
public final class Example
{
    public static void main(String[] args) throws Exception
    {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(false);
        server.start();
        Minecraft client = Minecraft.start();
        // The callback prints the simple class name of each screen the client switches to, or
        // "none". Calling it once by hand right after reports the screen that is already open,
        // which no change event would report.
        client.gui.changed = screen -> System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        client.gui.changed.accept(client.gui.screen());
        client.tick();
        ServerPlayer player = server.createPlayer("Steve");
        client.join(player);
        // The original consumer is kept and called after print, so the client still receives every
        // packet unchanged. Wrapping it before placeNewPlayer means texts sent while the player is
        // being placed are printed too.
        Consumer<Packet<?>> toClient = player.connection.client;
        player.connection.client = packet -> { print(packet); toClient.accept(packet); };
        server.getPlayerList().placeNewPlayer(player);
        client.tick();

        // Lines are read as UTF-8 until end of input. Strip and the empty check drop blank and
        // whitespace-only lines before anything is echoed.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; )
        {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // Splitting on runs of spaces makes word[0] the command and the rest its arguments. An
            // argument that is missing or not a number throws out of the loop and ends main.
            String[] word = line.split(" +");
            // The held stack and the open screen are taken before the command runs, so use, click
            // and press act on the state at the start of the line.
            ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
            Screen screen = client.gui.screen();
            switch (word[0])
            {
                case "tick" ->
                {
                    // Each of the N rounds ticks the server and then the client, so "tick 20"
                    // advances both sides twenty times in step.
                    for (int i = 0; i < Integer.parseInt(word[1]); i++) { server.tick(); client.tick(); }
                }
                case "hold" -> player.getInventory().setSelectedSlot(Integer.parseInt(word[1]));
                case "use" ->
                {
                    // continue here moves on to the next input line, so with an empty main hand
                    // nothing is used.
                    if (held.isEmpty()) continue;
                    // The item's use runs first on the client level and player, then through the
                    // server game mode. completeUsingItem then finishes at once any use that would
                    // otherwise take ticks, such as eating.
                    held.getItem().use(client.level, client.player, InteractionHand.MAIN_HAND);
                    player.gameMode.useItem(player, player.level(), held, InteractionHand.MAIN_HAND);
                    player.completeUsingItem();
                }
                // "click x y z" uses the held stack on the block at those coordinates, against its
                // top face.
                case "click" -> player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND, position(word), Direction.UP);
                // The coordinates are absolute, since the relative set is empty, and the current
                // yaw and pitch are kept.
                case "move" -> player.teleportTo(player.level(), Double.parseDouble(word[1]), Double.parseDouble(word[2]), Double.parseDouble(word[3]), Set.of(), player.getYRot(), player.getXRot(), true);
                case "summon" ->
                {
                    // For "summon id x y z", an id the registry gives no type for, or a type that
                    // creates no entity, is reported and the line is skipped.
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(Identifier.parse(word[1]));
                    Entity entity = type == null ? null : type.create(player.level(), EntitySpawnReason.COMMAND);
                    if (entity == null) { System.out.println("[unknown entity] " + word[1]); continue; }
                    entity.setPos(Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]));
                    if (!player.level().addFreshEntity(entity)) System.out.println("[not added] " + word[1]);
                }
                case "score" ->
                {
                    Objective objective = server.getScoreboard().getObjective(word[1]);
                    // "score objective holder value" first creates a dummy integer objective named
                    // after its first argument if it is missing. It then sets the holder's score,
                    // creating the score if needed.
                    if (objective == null) objective = server.getScoreboard().addObjective(word[1], ObjectiveCriteria.DUMMY, Component.literal(word[1]), ObjectiveCriteria.RenderType.INTEGER, false, null);
                    server.getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(word[2]), objective).set(Integer.parseInt(word[3]));
                }
                case "press" ->
                {
                    // substring(6) drops "press " and keeps the rest of the line, spaces included,
                    // so "press Next page" looks for the label "Next page". A bare "press" throws.
                    String label = line.substring(6);
                    // Only visible buttons on the screen that was open at the start of the line
                    // count, compared by exact label text; the first match is pressed.
                    Button button = screen == null ? null : screen.children().stream().filter(c -> c instanceof Button b && b.visible && b.getMessage().getString().equals(label)).map(c -> (Button) c).findFirst().orElse(null);
                    if (button == null) System.out.println("[no button] " + label);
                    else button.onPress();
                }
                // Escape only closes a screen that allows it, and does nothing when no screen is
                // open.
                case "esc" -> { if (screen != null && screen.shouldCloseOnEsc()) screen.onClose(); }
                // "screen path" writes the client's current frame image as a PNG file at the given
                // path.
                case "screen" -> ImageIO.write(client.frame.image, "PNG", new File(word[1]));
                // Any other line that starts with a slash runs as a command of the player, without
                // the slash.
                default -> { if (line.startsWith("/")) server.runCommand(player, line.substring(1)); else System.out.println("[unknown line] " + line); }
            }
        }
        server.stop();
    }

    /**
     * Reads word[1] to word[3] as whole-number block coordinates.
     */
    private static BlockPos position(String[] word)
    {
        return new BlockPos(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
    }

    /**
     * Only three packet kinds are printed. A system chat packet with its overlay flag set is
     * tagged as action bar, and every other packet passes through unprinted.
     */
    private static void print(Packet<?> packet)
    {
        if (packet instanceof ClientboundSystemChatPacket chat) System.out.println((chat.overlay() ? "[action bar] " : "[chat] ") + chat.content().getString());
        else if (packet instanceof ClientboundSetTitleTextPacket title) System.out.println("[title] " + title.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) System.out.println("[subtitle] " + subtitle.text().getString());
    }
}
