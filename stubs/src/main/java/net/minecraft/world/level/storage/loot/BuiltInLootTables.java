// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.BuiltInLootTables: the loot table keys the mod names.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only one of the game's many built-in loot table keys.
 */
public final class BuiltInLootTables {
    private static final ResourceKey<Registry<LootTable>> LOOT_TABLE =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table"));

    public static final ResourceKey<LootTable> END_CITY_TREASURE =
            ResourceKey.create(LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/end_city_treasure"));

    private BuiltInLootTables() {}
}
