// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.FlyingPathNavigation: the navigation of flying mobs (none are used here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
