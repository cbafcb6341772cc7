// Stand-in for the host (Minecraft).
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;

/** One renderer per entity type, and one per player model. */
public final class EntityRenderDispatcher
{
    public final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    public final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players = new EnumMap<>(PlayerModelType.class);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(Entity entity, SubmitNodeCollector collector)
    {
        // Uses partial tick 0 and an untranslated pose stack, where Minecraft offsets by the
        // entity's position relative to the camera.
        EntityRenderer renderer = entity instanceof AbstractClientPlayer player ? players.get(player.getSkin().model()) : renderers.get(entity.getType());
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, 0);
        renderer.submit(state, new PoseStack(), collector);
    }
}
