/*
 * Food item that always shows the enchantment glint and ties eating to AppleRitual.
 */
package fr.calbefen.brokensky;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Consumable relic with an enchantment glow. */
public final class GlitchAppleItem extends Item {
    public GlitchAppleItem(Properties properties) { super(properties); }

    @Override public boolean isFoil(ItemStack stack) { return true; }

    @Override public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity eater) {
        // For a server player that canEat refuses, the stack comes back untouched, so nothing is
        // eaten.
        if (eater instanceof ServerPlayer serverPlayer && !AppleRitual.canEat(serverPlayer)) return stack;
        ItemStack result = super.finishUsingItem(stack, level, eater);
        // consume runs only after the normal eating result has been computed.
        if (eater instanceof ServerPlayer serverPlayer) AppleRitual.consume(serverPlayer);
        return result;
    }
}
