// Stand-in for the host (Forge).
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityRenderersEvent
{
    public record RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers)
    {
        public static final EventBus<RegisterRenderers> BUS = new EventBus<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) { providers.put(type, provider); }
    }

    public record AddLayers(Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> renderers)
    {
        public static final EventBus<AddLayers> BUS = new EventBus<>();

        public Set<PlayerModelType> getModelTypes() { return renderers.keySet(); }
        public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType type) { return renderers.get(type); }
    }
}
