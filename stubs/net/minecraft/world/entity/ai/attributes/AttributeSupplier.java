// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public record AttributeSupplier(Map<Holder<Attribute>, Double> values)
{
    /**
     * A missing attribute gives its default in this stub, unlike Minecraft, which throws an
     * IllegalArgumentException.
     */
    public double getValue(Holder<Attribute> attribute) { return values.getOrDefault(attribute, attribute.value().defaultValue()); }

    public static Builder builder() { return new Builder(); }

    public static final class Builder
    {
        private final Map<Holder<Attribute>, Double> values = new HashMap<>();
        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().defaultValue()); }
        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(Map.copyOf(values)); }
    }
}
