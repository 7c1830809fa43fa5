// Stand-in for Minecraft's net.minecraft.world.entity.animal.IronGolem: fights the target it is given.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        // Only this goal; the game's golem registers many more.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
    }
}
