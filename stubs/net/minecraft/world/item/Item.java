// Stand-in for the host (Minecraft).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike
{
    private final Map<DataComponentType<?>, Object> components;
    private final FoodProperties food;

    public Item(Properties properties) { components = Map.copyOf(properties.components); food = properties.food; }

    @Override public Item asItem() { return this; }
    public Map<DataComponentType<?>, Object> components() { return components; }
    public boolean isFoil(ItemStack stack) { return false; }
    /** Food starts to be eaten; anything else does nothing of its own. */
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        // Eating starts even when the player is full in this stub; Minecraft refuses food unless
        // canAlwaysEat is set or the player can eat.
        if (food == null) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    /** Eaten food is one fewer in the stack. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity)
    {
        // Only the count drops here; Minecraft also restores hunger and saturation, and leaves a
        // creative player's stack whole.
        if (food != null) stack.shrink(1);
        return stack;
    }

    public static class Properties
    {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private FoodProperties food;
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public Properties food(FoodProperties food) { this.food = food; return this; }
    }
}
