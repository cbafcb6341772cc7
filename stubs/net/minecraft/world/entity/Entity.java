// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity
{
    private static int nextId = 1;
    private final EntityType<?> type;
    private final Random random = new Random();
    private final Set<String> tags = new HashSet<>();
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed, noGravity, invisible, silent, invulnerable, customNameVisible;
    private Component customName;
    protected boolean onGround;
    public boolean horizontalCollision;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Random getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getLookAngle()
    {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public float getBbWidth() { return type.width(); }
    public float getBbHeight() { return type.height(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public AABB getBoundingBox() { double w = getBbWidth() / 2; return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w); }
    public double distanceToSqr(double px, double py, double pz) { return position().distanceToSqr(new Vec3(px, py, pz)); }
    public double distanceToSqr(Vec3 v) { return position().distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    /**
     * Always false here, unlike Minecraft, where it is true while the entity passes through a
     * portal.
     */
    public boolean isChangingDimension() { return false; }
    public boolean onGround() { return onGround; }
    public void tick() { tickCount++; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public Set<String> entityTags() { return tags; }

    /** Moves by the given amounts, stopped by the collision boxes of the blocks on the way. */
    public void move(double dx, double dy, double dz)
    {
        AABB box = getBoundingBox();
        double cy = clip(box, 1, dy);
        box = box.move(0, cy, 0);
        double cx = clip(box, 0, dx);
        box = box.move(cx, 0, 0);
        double cz = clip(box, 2, dz);
        onGround = dy < 0 && cy != dy;
        horizontalCollision = cx != dx || cz != dz;
        if (cy != dy) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        setPos(x + cx, y + cy, z + cz);
    }

    private double clip(AABB box, int axis, double d)
    {
        if (d == 0) return 0;
        double[] min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
        double[] lo = min.clone(), hi = max.clone();
        if (d > 0) hi[axis] += d; else lo[axis] += d;
        for (int bx = (int) Math.floor(lo[0]); bx < Math.ceil(hi[0]); bx++)
            for (int by = (int) Math.floor(lo[1]); by < Math.ceil(hi[1]); by++)
                for (int bz = (int) Math.floor(lo[2]); bz < Math.ceil(hi[2]); bz++)
                {
                    BlockPos cell = new BlockPos(bx, by, bz);
                    // Any block with a collision shape blocks as a full cube here, unlike
                    // Minecraft, which clips against the shape's own boxes.
                    if (level.getBlockState(cell).getCollisionShape(level, cell).isEmpty()) continue;
                    int c = axis == 0 ? bx : axis == 1 ? by : bz;
                    if (d > 0 && c >= max[axis] - 1.0E-7) d = Math.min(d, c - max[axis]);
                    else if (d < 0 && c + 1 <= min[axis] + 1.0E-7) d = Math.max(d, c + 1 - min[axis]);
                }
        return d;
    }
}
