/*
 * A one-shot goal: when its cooldown is spent and the tank's level is at least 1, every living
 * monster within 12 blocks of the tank's box that is not already targeting it gets the tank as its
 * target.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.TankGuard;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;

/**
 * TankGuard level 1+ — Taunt.
 *
 * Draws every monster within 12 blocks that is not already fighting the tank onto it.
 * Cooldown: 10 s.
 */
public class TauntGoal extends Goal {

    private static final int    COOLDOWN = 200;
    private static final double RADIUS   = 12.0;

    private final TankGuard tank;
    private int cooldown;

    public TauntGoal(TankGuard tank) {
        this.tank = tank;
        // No flags, so this goal never blocks the tank's move or attack goals from running
        // alongside it.
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        // The countdown falls only here, once per goal-selector check; reducedTickDelay halves
        // COOLDOWN to 100, and checks come every other tick, so the wait is still 10 s.
        if (cooldown > 0) { cooldown--; return false; }
        // A level of 0 turns taunting off.
        if (tank.getUpgradeLevel() < 1) return false;
        return !untaunted().isEmpty();
    }

    /**
     * Always false, so the goal runs start once and stops; the next taunt waits for the cooldown
     * set there.
     */
    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        for (Monster enemy : untaunted()) enemy.setTarget(tank);
        cooldown = reducedTickDelay(COOLDOWN);
    }

    private List<Monster> untaunted() {
        return tank.level().getEntitiesOfClass(Monster.class, tank.getBoundingBox().inflate(RADIUS),
                e -> e.isAlive() && e.getTarget() != tank);
    }
}
