// Stand-in for the host (Minecraft).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** The client's end of the connection: it keeps the scores the server sends, opens the books it asks for, and sends commands. */
public final class ClientPacketListener
{
    private final ServerPlayer player;
    private final ClientLevel level;

    public ClientPacketListener(ServerPlayer player, ClientLevel level) { this.player = player; this.level = level; }

    /**
     * Runs the command on the server at once, where Minecraft sends it as a packet.
     */
    public void sendCommand(String command) { player.level().getServer().runCommand(player, command); }

    public void handle(Packet<?> packet)
    {
        Scoreboard board = level.getScoreboard();
        if (packet instanceof ClientboundSetObjectivePacket objective)
        {
            Objective old = board.getObjective(objective.objectiveName());
            if (objective.method() == 1 && old != null) board.removeObjective(old);
            // Change packets (method 2) are ignored, and new objectives get no display name or the
            // packet's render type, unlike Minecraft.
            if (objective.method() == 0 && old == null) board.addObjective(objective.objectiveName(), ObjectiveCriteria.DUMMY, null, ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        else if (packet instanceof ClientboundSetScorePacket score && board.getObjective(score.objectiveName()) != null)
        {
            board.getOrCreatePlayerScore(ScoreHolder.forNameOnly(score.owner()), board.getObjective(score.objectiveName())).set(score.score());
        }
        else if (packet instanceof ClientboundOpenBookPacket book)
        {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.gui.setScreen(new BookViewScreen(minecraft.player.getItemInHand(book.hand()).get(DataComponents.WRITTEN_BOOK_CONTENT)));
        }
    }
}
