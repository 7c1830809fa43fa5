// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: flies with gravity, posts
// ProjectileImpactEvent for each entity on its path and, unless cancelled, hurts it (base damage x speed) and is gone.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    private static final int MAX_LIFE = 1200;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * pickupItem and firedFromWeapon are ignored here.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItem, ItemStack firedFromWeapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        List<LivingEntity> near = level().getEntitiesOfClass(LivingEntity.class,
                new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(1.0),
                e -> e != getOwner() && e.isAlive());
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25));
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 p = from.add(motion.scale((double) i / steps));
            if (level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) {
                // Gone on hitting a block; the game's arrow sticks in the ground and can be picked
                // up.
                discard();
                return;
            }
            for (LivingEntity e : near) {
                if (!e.getBoundingBox().inflate(0.3).contains(p)) continue;
                if (NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, new EntityHitResult(e))).isCanceled()) continue;
                // No random bonus for a critical arrow, which the game adds.
                e.hurt(damageSources().arrow(this, getOwner()), (float) Math.ceil(motion.length() * baseDamage));
                discard();
                return;
            }
        }
        setPos(to.x, to.y, to.z);
        setDeltaMovement(motion.scale(0.99).add(0, -0.05, 0));
        if (tickCount > MAX_LIFE || getY() < Level.MIN_Y) discard();
    }
}
