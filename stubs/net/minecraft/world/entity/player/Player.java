// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.ScoreHolder;

public abstract class Player extends LivingEntity implements ScoreHolder
{
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    /** What the player last opened, such as a beacon. */
    public Object containerMenu;

    protected Player(Level level, GameProfile profile)
    {
        super(EntityTypes.PLAYER, level);
        this.profile = profile;
        setUUID(profile.id());
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    @Override public String getScoreboardName() { return profile.name(); }
    @Override public float getEyeHeight() { return 1.62F; }
    public abstract boolean isCreative();
    public abstract boolean isSpectator();
    public void openMenu(Object menu) { containerMenu = menu; }
    public void openItemGui(ItemStack stack, InteractionHand hand) {}

    /**
     * The off hand is always empty and setting it does nothing here; Minecraft keeps an off-hand
     * slot.
     */
    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getInventory().getSelectedItem() : ItemStack.EMPTY; }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) getInventory().setItem(getInventory().getSelectedSlot(), stack); }

    public ItemEntity drop(ItemStack stack, boolean randomly) { return drop(stack, randomly, Prediction.SERVER_ONLY); }
    /**
     * randomly and prediction are ignored and the item appears with no throw motion or pickup
     * delay; Minecraft throws it, and returns null for an empty stack instead of spawning one.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction)
    {
        ItemEntity item = EntityTypes.ITEM.create(level(), null);
        item.setItem(stack);
        item.setPos(getX(), getY() + 1.3, getZ());
        if (level() instanceof ServerLevel server) server.addFreshEntity(item);
        return item;
    }
}
