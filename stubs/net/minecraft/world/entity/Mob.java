// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity
{
    protected final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final JumpControl jumpControl = new JumpControl();
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level)
    {
        super(type, level);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() { return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.FOLLOW_RANGE); }
    protected void registerGoals() {}

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public LookControl getLookControl() { return lookControl; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    /**
     * checkDespawn does nothing in this stub, so no mob ever despawns and setPersistenceRequired
     * has no effect; in Minecraft a mob far from players can be removed unless it is persistent.
     */
    public void checkDespawn() {}

    public boolean doHurtTarget(ServerLevel level, Entity target)
    {
        return target instanceof LivingEntity living && living.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** No block with a collision box stands between the two pairs of eyes. */
    public boolean hasLineOfSight(Entity other)
    {
        Vec3 from = getEyePosition(), delta = other.getEyePosition().subtract(from);
        int steps = (int) Math.ceil(delta.length() * 4);
        for (int i = 1; i < steps; i++)
        {
            BlockPos pos = BlockPos.containing(from.add(delta.scale(i / (double) steps)));
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) return false;
        }
        return true;
    }

    /**
     * maxYaw and maxPitch are ignored here, so the mob turns at once; Minecraft turns it at most
     * by those amounts per call.
     */
    public void lookAt(Entity other, float maxYaw, float maxPitch)
    {
        Vec3 d = other.getEyePosition().subtract(getEyePosition());
        setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        setYHeadRot(getYRot());
    }

    /** Goals, path, controls, then a step of walking, jumping and falling. */
    @Override public void tick()
    {
        super.tick();
        checkDespawn();
        if (noAi || !isAlive() || level().isClientSide()) return;
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
        Vec3 walk = moveControl.tick();
        double dy = getDeltaMovement().y;
        if (jumpControl.consume() && onGround()) dy = 0.42;
        setDeltaMovement(walk.x, dy, walk.z);
        move(walk.x, dy, walk.z);
        if (!isNoGravity()) setDeltaMovement(walk.x, (getDeltaMovement().y - 0.08) * 0.98, walk.z);
    }
}
