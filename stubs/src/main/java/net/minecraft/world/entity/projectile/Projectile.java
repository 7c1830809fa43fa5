// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: an entity with an owner and a velocity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }

    /** Sets the velocity along (x, y, z) with a spread that grows with inaccuracy, as the game does. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0172275 * inaccuracy;
        setDeltaMovement(dir.add(triangle(spread), triangle(spread), triangle(spread)).scale(velocity));
    }

    private double triangle(double spread) {
        return (random.nextDouble() - random.nextDouble()) * spread;
    }
}
