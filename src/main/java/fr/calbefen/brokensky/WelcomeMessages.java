/*
 * Counts ticks for each pending player in one shared map and sends the two lines at counts 40 and
 * 100, so start must run before the ticks that deliver them.
 */
package fr.calbefen.brokensky;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends two delayed chat lines to a player after {@link #start}, then forgets them.
 * A player that leaves, or a tick with messages disabled, drops the pending entry.
 */
final class WelcomeMessages {
	/**
	 * Keys compare by identity, so only the exact player object passed to start matches; the value
	 * is ticks counted so far.
	 */
	private static final IdentityHashMap<ServerPlayer, Integer> PENDING = new IdentityHashMap<>();

	static void start(ServerPlayer player) {
		// A second start for a pending player restarts its count at zero.
		PENDING.put(player, 0);
	}

	static void tick(MinecraftServer server, boolean ready) {
		Iterator<Map.Entry<ServerPlayer, Integer>> iterator = PENDING.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<ServerPlayer, Integer> entry = iterator.next();
			ServerPlayer player = entry.getKey();
			// A rejoined player is a new object, so this reference check also drops the stale
			// entry.
			if (server.getPlayerList().getPlayer(player.getUUID()) != player || !ready) {
				iterator.remove();
				continue;
			}

			// The first tick after start yields 1, so the greeting lands on the 40th tick.
			int age = entry.getValue() + 1;
			entry.setValue(age);
			if (age == 40) {
				say(player, "Salut " + player.getGameProfile().name() + ", bienvenue dans le mod de mon créateur.");
			}

			if (age == 100) {
				say(player, "JUMPSCARE WARNING — Lis le livre dans ta barre rapide.");
				iterator.remove();
			}
		}
	}

	static void say(ServerPlayer player, String text) {
		player.sendSystemMessage(Component.literal("<")
				.append(Component.literal("aZxQ!?#ΩΨ†")
						.withStyle(ChatFormatting.OBFUSCATED, ChatFormatting.DARK_PURPLE))
				.append(Component.literal("> " + text).withStyle(ChatFormatting.WHITE)));
	}
}
