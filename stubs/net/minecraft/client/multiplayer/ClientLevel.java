// Stand-in for the host (Minecraft).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/** The client's level: its own scoreboard, fed by the packets the server sends, and the players it knows. */
public class ClientLevel extends Level
{
    private final Scoreboard scoreboard = new Scoreboard();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, List.of()); }

    @Override public boolean isClientSide() { return true; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void addEntity(Entity entity) { entities.add(entity); }
}
