package com.syvavik.wavedefense.goal;

import com.syvavik.wavedefense.WaveManager;

import java.util.EnumSet;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Wave mobs: walk to the Nexus and strike it once a second through the damage callback.
 *
 * A solid block that stops the mob on the way is worn down with WaveManager's block HP
 * and broken; the Nexus block itself never is. A mob with a living target leaves the
 * fight to its own attack goals (WaveManager.rerouteStalledMobs sends target-less mobs back).
 */
public class AttackNexusGoal extends Goal {
    /**
     * Compared with the squared distance to the nexus block's centre, so 6.0 is a reach of about
     * 2.45 blocks.
     */
    private static final double ATTACK_RANGE_SQ = 6.0; // same reach as the wave boss
    private static final int    ATTACK_INTERVAL = 20;  // ticks between hits on the nexus or a block
    private static final int    REPATH_INTERVAL = 10;

    private final Mob mob;
    private final BlockPos nexusPos;
    private final double speed;
    private final Consumer<Double> damageNexus;
    private int attackCooldown;
    private int repathTicks;

    public AttackNexusGoal(Mob mob, BlockPos nexusPos, double speed, Consumer<Double> damageNexus) {
        this.mob = mob;
        this.nexusPos = nexusPos;
        this.speed = speed;
        this.damageNexus = damageNexus;
        // Only MOVE is claimed, so look and target goals keep running beside this one.
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // A dead target counts as none, so the mob goes back to the nexus without anyone clearing
        // its target.
        LivingEntity target = mob.getTarget();
        return target == null || !target.isAlive();
    }

    @Override
    public void start() {
        moveToNexus();
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        // The cooldown runs down while walking too, and nexus hits and block hits share it, so a
        // mob arriving after no block hits strikes at once.
        if (attackCooldown > 0) attackCooldown--;

        // Inside reach the mob stops pushing into the nexus, and the early return skips repathing
        // and wall breaking.
        if (mob.distanceToSqr(Vec3.atCenterOf(nexusPos)) <= ATTACK_RANGE_SQ) {
            mob.getNavigation().stop();
            if (attackCooldown == 0) {
                attackCooldown = ATTACK_INTERVAL;
                mob.swing(InteractionHand.MAIN_HAND);
                damageNexus.accept(mob.getAttributeValue(Attributes.ATTACK_DAMAGE));
            }
            return;
        }

        // Repathing every 10 ticks or when the path ends picks up blocks that were broken or
        // placed since the last path.
        if (++repathTicks >= REPATH_INTERVAL || mob.getNavigation().isDone()) {
            repathTicks = 0;
            moveToNexus();
        }

        // Stopped by a wall: hit the block in the way until it breaks
        if (mob.horizontalCollision && attackCooldown == 0) {
            BlockPos block = blockInTheWay();
            if (block != null) {
                attackCooldown = ATTACK_INTERVAL;
                mob.swing(InteractionHand.MAIN_HAND);
                // The damage attribute is truncated, and never less than 1, so every mob wears a
                // block down.
                int damage = Math.max(1, (int) mob.getAttributeValue(Attributes.ATTACK_DAMAGE));
                // A true result is taken as the block's HP running out; false means no drops.
                if (WaveManager.INSTANCE.damageBlock(block, mob.level(), damage))
                    mob.level().destroyBlock(block, false);
            }
        }
    }

    private void moveToNexus() {
        mob.getNavigation().moveTo(nexusPos.getX() + 0.5, nexusPos.getY(), nexusPos.getZ() + 0.5, speed);
    }

    /** A solid block that the mob's box enters at its next step toward the nexus (feet to head), never the nexus itself. */
    private BlockPos blockInTheWay() {
        // Flat direction to the nexus, scaled to one tick of travel: speed 1.0 with movement 0.23
        // gives a 0.23-block step.
        Vec3 step = Vec3.atCenterOf(nexusPos).subtract(mob.position()).multiply(1, 0, 1).normalize()
                .scale(speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        AABB box = mob.getBoundingBox(), next = box.move(step);
        // Every block cell the moved box overlaps, floor on the low side and strictly below the
        // high side.
        for (int x = (int) Math.floor(next.minX); x < next.maxX; x++)
            for (int y = (int) Math.floor(next.minY); y < next.maxY; y++)
                for (int z = (int) Math.floor(next.minZ); z < next.maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Cells the mob already stands in are not in its way; skipping them keeps it
                    // from chewing the blocks it occupies.
                    if (!pos.equals(nexusPos) && !box.intersects(new AABB(pos))
                            && mob.level().getBlockState(pos).isSolid()) return pos;
                }
        return null;
    }
}
