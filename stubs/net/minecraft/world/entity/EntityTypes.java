// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityTypes
{
    public static final EntityType<Villager> VILLAGER = register("villager", EntityType.Builder.of(Villager::new, MobCategory.MISC), Mob.createMobAttributes());
    /**
     * Cows get the plain mob set here, so 20 health; Minecraft gives a cow 10.
     */
    public static final EntityType<Cow> COW = register("cow", EntityType.Builder.of(Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F), Mob.createMobAttributes());
    public static final EntityType<ItemEntity> ITEM = register("item", EntityType.Builder.of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F), null);
    /**
     * With no factory, create throws a NullPointerException for players here, whereas Minecraft's
     * player type creates nothing and returns null.
     */
    public static final EntityType<ServerPlayer> PLAYER = register("player", EntityType.Builder.<ServerPlayer>of(null, MobCategory.MISC), Mob.createMobAttributes());

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder, AttributeSupplier.Builder attributes)
    {
        EntityType<T> type = builder.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name)));
        if (attributes != null) type.attributes = attributes.build();
        ForgeRegistries.ENTITY_TYPES.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
