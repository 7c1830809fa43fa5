/*
 * Catalog of purchasable upgrades, each pairing display text with an exponential price curve. The
 * cost starts at baseCost and is multiplied by growth once for every level already owned.
 */
package com.syvavik.wavedefense.blockentity;

public enum UpgradeType {
    PERIMETER       (20, 1.65, "Expand Perimeter",  "+8 block radius per level"),
    NEXUS_HP        (25, 1.70, "Fortify Nexus",     "+50% max HP per level"),
    SLOW_FIELD      (40, 1.75, "Slow Field",         "Slows hostiles in perimeter"),
    WAVE_DELAY      (15, 1.65, "Wave Delay",         "+30s rest between waves"),
    GUARDIANS       (50, 1.80, "Iron Golems",         "Spawn iron golem defenders"),
    RECYCLE         (30, 1.70, "Scrap Recycler",      "Items near nexus convert to pts"),
    HALLOWED_GROUND (45, 1.75, "Hallowed Ground",     "Burn hostiles in perimeter");

    public final int baseCost;
    public final double growth;
    public final String displayName;
    public final String description;

    UpgradeType(int baseCost, double growth, String displayName, String description) {
        this.baseCost = baseCost;
        this.growth = growth;
        this.displayName = displayName;
        this.description = description;
    }

    /** Cost for the next purchase at the given current level. Capped at 30000. */
    public int costAtLevel(int currentLevel) {
        // The cap is applied to the double before the cast truncates toward zero. For example,
        // PERIMETER at level 2 gives 20 × 1.65² = 54.45, returned as 54, while level 0 yields
        // exactly baseCost.
        return (int) Math.min(baseCost * Math.pow(growth, currentLevel), 30_000);
    }
}
