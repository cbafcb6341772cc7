/*
 * Adds a layer to every player renderer that draws a crack texture just over the skin. The crack
 * stage for each player comes from the scoreboard. register hooks addLayers. The layer asks stage
 * for the player behind each rendered avatar, skips stage 0, and otherwise draws the inflated
 * overlay model with the texture chosen by texture.
 */
package fr.calbefen.brokensky;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.client.event.EntityRenderersEvent;

public final class GuetteurSkinCracks {

    private GuetteurSkinCracks() {
    }

    public static void register() {
        EntityRenderersEvent.AddLayers.BUS.addListener(GuetteurSkinCracks::addLayers);
    }

    private static void addLayers(EntityRenderersEvent.AddLayers event) {
        // One layer per model type, with the slim flag passed on so the overlay's arm width
        // matches the skin underneath.
        for (PlayerModelType type : event.getModelTypes()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(type);
            if (renderer != null) renderer.addLayer(new CracksLayer(renderer, type == PlayerModelType.SLIM));
        }
    }

    /**
     * Returns 0, meaning no cracks, when there is no level, player or objective, when cracks are
     * turned off, or when the player has no score. Otherwise the score held under the player's
     * UUID string is clamped to 0..4, so 7 gives 4 and -2 gives 0.
     */
    public static int stage(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || player == null) return 0;
        Scoreboard scoreboard = mc.level.getScoreboard();
        Objective objective = scoreboard.getObjective("brokensky_cracks");
        if (objective == null) return 0;
        // `#enabled` set to 0 turns the cracks off for everyone; absent leaves them on.
        ReadOnlyScoreInfo enabled = scoreboard.getPlayerScoreInfo(ScoreHolder.forNameOnly("#enabled"), objective);
        if (enabled != null && enabled.value() == 0) return 0;
        ReadOnlyScoreInfo value = scoreboard.getPlayerScoreInfo(
                ScoreHolder.forNameOnly(player.getUUID().toString()), objective);
        return value == null ? 0 : Math.clamp(value.value(), 0, 4);
    }

    /**
     * Clamps to 1..4 so any input gives an existing file name; 0 maps to skin_cracks_1, which is
     * why callers skip stage 0 before asking.
     */
    public static Identifier texture(int stage) {
        return Identifier.fromNamespaceAndPath("brokensky",
                "textures/entity/skin_cracks_" + Math.clamp(stage, 1, 4) + ".png");
    }

    /**
     * Player model inflated slightly so the crack texture draws just over the skin.
     */
    public static PlayerModel overlayModel(boolean slim) {
        // The 64 by 64 size is the standard skin layout the crack textures follow.
        return new PlayerModel(LayerDefinition
                .create(PlayerModel.createMesh(new CubeDeformation(0.035f), slim), 64, 64)
                .bakeRoot(), slim);
    }

    private static final class CracksLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
        private final PlayerModel overlay;

        private CracksLayer(AvatarRenderer<AbstractClientPlayer> renderer, boolean slim) {
            super(renderer);
            overlay = overlayModel(slim);
        }

        @Override
        public void submit(PoseStack pose, SubmitNodeCollector collector, int light, AvatarRenderState state,
                           float yaw, float pitch) {
            Minecraft mc = Minecraft.getInstance();
            // The render state carries only an entity id, so the live Player is looked up in the
            // client level. Invisible players, spectators and ids that are not players get no
            // cracks.
            if (mc.level == null || state.isInvisible || state.isSpectator
                    || !(mc.level.getEntity(state.id) instanceof Player player)) return;
            int cracks = stage(player);
            if (cracks == 0) return;
            // 0xFFFFFFFF is opaque white, so the texture is drawn untinted.
            renderColoredCutoutModel(overlay, texture(cracks), pose, collector, light, state, 0xFF_FF_FF_FF, 1);
        }
    }
}
