// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity
{
    private final AttributeSupplier attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private BlockPos sleepingPos;
    private InteractionHand usingHand;
    public float yBodyRot, yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level)
    {
        super(type, level);
        if (type.attributes == null) throw new IllegalStateException("Entity " + type + " has no attributes");
        attributes = type.attributes;
        health = getMaxHealth();
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    /**
     * Health is only capped above in this stub, so a negative value is kept; Minecraft clamps it
     * between zero and the maximum.
     */
    public void setHealth(float health) { this.health = Math.min(health, getMaxHealth()); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    public DamageSources damageSources() { return new DamageSources(); }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }

    /** Damage dealt on the server; a cancelled hurt event or an invulnerable entity takes none. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount)
    {
        if (!isAlive() || isInvulnerable() && !source.type().equals("genericKill")) return false;
        if (LivingHurtEvent.BUS.post(new LivingHurtEvent(this, source, amount))) return false;
        if (source.attacker() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        health -= amount;
        if (health <= 0) die(source);
        return true;
    }
    public void die(DamageSource source) { health = 0; }

    /**
     * An added effect replaces any of its kind outright and is always accepted here; Minecraft
     * merges it with the effect already held and can refuse it, returning false.
     */
    public boolean addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); return true; }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public void removeAllEffects() { effects.clear(); }

    public boolean isSleeping() { return sleepingPos != null; }
    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public void startSleeping(BlockPos bed) { sleepingPos = bed; }
    public void stopSleeping() { sleepingPos = null; }

    /**
     * Hands always hold nothing in this stub and setItemInHand keeps nothing, unlike Minecraft,
     * where a living entity keeps what it holds.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {}
    public void startUsingItem(InteractionHand hand) { usingHand = hand; }
    /** Uses the item being used up to its end, as when eating ends. */
    public void completeUsingItem()
    {
        if (usingHand == null) return;
        InteractionHand hand = usingHand;
        usingHand = null;
        setItemInHand(hand, getItemInHand(hand).finishUsingItem(level(), this));
    }

    @Override public void tick()
    {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }
}
