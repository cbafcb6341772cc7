// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

public class AvatarRenderer<T extends AbstractClientPlayer> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel>
{
    /**
     * Always bakes the wide layer and adds no layers, unlike Minecraft.
     */
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) { super(context, new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), slim), 0.5F); }

    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }
    @Override public void extractRenderState(T player, AvatarRenderState state, float partialTick)
    {
        super.extractRenderState(player, state, partialTick);
        state.isSpectator = player.isSpectator();
    }
    /**
     * Default skins only; Minecraft uses the player's own skin.
     */
    @Override public Identifier getTextureLocation(AvatarRenderState state) { return Identifier.withDefaultNamespace("textures/entity/player/" + (model.slim ? "slim/alex" : "wide/steve") + ".png"); }
}
