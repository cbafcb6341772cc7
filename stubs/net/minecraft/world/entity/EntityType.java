// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity>
{
    private final EntityFactory<T> factory;
    private final float width, height;
    private final String id;
    /** What the game requires of a living type before one is created; set at load. */
    public AttributeSupplier attributes;

    private EntityType(EntityFactory<T> factory, float width, float height, String id) { this.factory = factory; this.width = width; this.height = height; this.id = id; }

    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
    public float width() { return width; }
    public float height() { return height; }
    @Override public String toString() { return id; }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final class Builder<T extends Entity>
    {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;
        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * The category is dropped in this stub, whereas Minecraft keeps it on the built type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, width, height, key.identifier().toString()); }
    }
}
