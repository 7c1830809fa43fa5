// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: a flash that is gone after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {}

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= 3) discard();
    }
}
