/*
 * Client-side helpers that read the local player's scoreboard to choose sky, sun and moon
 * textures. The phase comes from `brokensky_phase`, clamped to 1–5 and defaulting to 1. The sun
 * and moon are hidden in phase 5 or while the chapter-two breach is open.
 */
package fr.calbefen.brokensky;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** Textures célestes par phase. */
public final class SkyPhaseTextures {
    private static final String BREACH_OBJECTIVE = "brokensky_chapter2_breach";
    private SkyPhaseTextures() {}
    public static int currentPhase() {
        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return 1;
        var objective = minecraft.level.getScoreboard().getObjective("brokensky_phase");
        if (objective == null) return 1;
        var score = minecraft.level.getScoreboard().getPlayerScoreInfo(minecraft.player, objective);
        // Clamps the score, so 7 reads as 5 and 0 reads as 1. A missing player, level, objective
        // or score gives phase 1.
        return score == null ? 1 : Math.max(1, Math.min(5, score.value()));
    }
    public static Identifier sky(int phase) { return texture("broken_sky_phase_", phase); }
    public static Identifier breach() { return Identifier.fromNamespaceAndPath("brokensky", "textures/environment/chapter2_breach.png"); }
    public static Optional<Identifier> moon(int phase) { return celestial("broken_moon_phase_", phase); }
    public static Optional<Identifier> sun(int phase) { return celestial("broken_sun_phase_", phase); }
    /**
     * Returns empty at phase 5 or while the breach score is positive.
     */
    private static Optional<Identifier> celestial(String prefix, int phase) { return phase < 5 && !breachOpen() ? Optional.of(texture(prefix, phase)) : Optional.empty(); }
    private static Identifier texture(String prefix, int phase) {
        // The clamp keeps the path to one of five files: `sky(0)` gives `broken_sky_phase_1.png`.
        int safe = Math.max(1, Math.min(5, phase));
        return Identifier.fromNamespaceAndPath("brokensky", "textures/environment/" + prefix + safe + ".png");
    }
    /**
     * The breach is open when the local player's breach score is above 0. It is false if there is
     * no player, no level or no objective.
     */
    public static boolean breachOpen() {
        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return false;
        var objective = minecraft.level.getScoreboard().getObjective(BREACH_OBJECTIVE);
        if (objective == null) return false;
        var score = minecraft.level.getScoreboard().getPlayerScoreInfo(minecraft.player, objective);
        return score != null && score.value() > 0;
    }
}
