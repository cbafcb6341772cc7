// Stand-in for the host (Forge).
package net.minecraftforge.eventbus.api.bus;

/** The buses of one mod. */
public final class BusGroup {}
