// Stand-in for the host (Minecraft).
package net.minecraft.server.level;

public record TicketType(String name)
{
    public static final TicketType ENDER_PEARL = new TicketType("ender_pearl");
}
