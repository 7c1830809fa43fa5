/*
 * Defines the four player upgrades that can be bought, each pairing display text with a mob effect
 * and an exponential cost curve priced by costAtLevel.
 */
package com.syvavik.wavedefense.blockentity;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

public enum PlayerUpgradeType {
    SPEED   ("Speed Boost",      "Speed per level",          18, 1.7, MobEffects.MOVEMENT_SPEED),
    HEALTH  ("Vitality",         "Health Boost per level",   22, 1.7, MobEffects.HEALTH_BOOST),
    DAMAGE  ("Battle Hardened",  "Strength per level",       22, 1.75, MobEffects.DAMAGE_BOOST),
    ARMOR   ("Resilience",       "Resistance per level",     30, 1.8,  MobEffects.DAMAGE_RESISTANCE);

    public final String displayName;
    public final String description;
    public final int baseCost;
    public final double growth;
    public final Holder<MobEffect> effect;

    PlayerUpgradeType(String name, String desc, int base, double growth,
                      Holder<MobEffect> effect) {
        this.displayName = name;
        this.description = desc;
        this.baseCost = base;
        this.growth = growth;
        this.effect = effect;
    }

    /**
     * Cost grows geometrically and is truncated toward zero, capped at 30,000; for SPEED at level
     * 2, 18 × 1.7² = 52.02 gives 52, and level 0 returns the base cost.
     */
    public int costAtLevel(int level) {
        return (int) Math.min(baseCost * Math.pow(growth, level), 30_000);
    }
}
