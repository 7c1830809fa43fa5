// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: walks a straight line to a spot
// or an entity, speed x MOVEMENT_SPEED blocks a tick, following the ground; a wall stops it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        // Always true here, since no path is searched; the game gives false when no path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        targetPos = null;
        speedModifier = speed;
        return true;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
    }

    public boolean isDone() { return targetPos == null && targetEntity == null; }

    /**
     * Ignored in this stub; the game scales its path search by it.
     */
    public void setMaxVisitedNodesMultiplier(float multiplier) {}

    public void tick() {
        if (targetEntity != null && !targetEntity.isAlive()) stop();
        if (isDone()) return;
        Vec3 dest = targetEntity != null ? targetEntity.position() : targetPos;
        double dx = dest.x - mob.getX(), dz = dest.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // An entity is followed until the two boxes nearly touch; a spot is walked onto.
        double stopAt = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0 + 0.2 : 0.0;
        double step = Math.min(dist - stopAt, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (step > 1.0E-3) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
            mob.move(MoverType.SELF, new Vec3(dx / dist * step, 0, dz / dist * step));
        }
        if (targetPos != null && !mob.horizontalCollision && dist - step < 0.1) stop();
    }
}
