// Stand-in for the host (Minecraft).
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/** The server's scoreboard; it sends nothing of its own to clients. */
public class ServerScoreboard extends Scoreboard {}
