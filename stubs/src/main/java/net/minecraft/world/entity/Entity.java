// Stand-in for Minecraft's net.minecraft.world.entity.Entity: id, UUID, position, box, ground-following moves that slide along solid blocks in the box's way, removal, saving.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    private float yRot, xRot;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    public boolean horizontalCollision;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Component getName() {
        // Gives the registry key as literal text; the game gives the type's translatable name.
        return Component.literal(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
    }

    // ── Position ─────────────────────────────────────────────────────────────

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public double getEyeY() { return y + getBbHeight() * 0.85; }
    public AABB getBoundingBox() { return bb; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = getBbWidth() / 2.0;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    /**
     * Walks by the horizontal part of delta, following the ground: steps up one block, falls down any.
     * Where its box would enter a solid block (one it is not already in), it collides (horizontalCollision)
     * and slides: it takes the x part of the step alone, or else the z part alone.
     */
    public void move(MoverType type, Vec3 delta) {
        // Moves at once, with no gravity or step-height limit: a full block is climbed and any
        // drop is taken in one call, while in the game the default step height is 0.6 blocks.
        horizontalCollision = !step(x + delta.x, z + delta.z);
        if (horizontalCollision && !step(x + delta.x, z)) step(x, z + delta.z);
    }

    /** Moves to (nx, nz) at feet height or one block up, then falls down any; false where neither fits. */
    private boolean step(double nx, double nz) {
        int fy = (int) Math.floor(y);
        int ny;
        if (fits(nx, fy, nz)) {
            ny = fy;
            while (ny > Level.MIN_Y + 1 && fits(nx, ny - 1, nz)) ny--;
        } else if (fits(nx, fy + 1, nz)) {
            ny = fy + 1;
        } else {
            return false;
        }
        setPos(nx, ny, nz);
        return true;
    }

    /** Whether the box moved to (px, py, pz) enters no solid block that it is not already in. */
    private boolean fits(double px, int py, double pz) {
        AABB box = bb.move(new Vec3(px - x, py - y, pz - z));
        for (int bx = (int) Math.floor(box.minX); bx < box.maxX; bx++)
            for (int by = py; by < box.maxY; by++)
                for (int bz = (int) Math.floor(box.minZ); bz < box.maxZ; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    if (!bb.intersects(new AABB(pos)) && level.getBlockState(pos).isSolid()) return false;
                }
        return true;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ── Life ─────────────────────────────────────────────────────────────────

    public void tick() { tickCount++; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isSpectator() { return false; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}

    // ── Saving ───────────────────────────────────────────────────────────────

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position goes out as separate X, Y and Z doubles rather than the game's Pos list, and
        // motion and rotation are not saved.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
