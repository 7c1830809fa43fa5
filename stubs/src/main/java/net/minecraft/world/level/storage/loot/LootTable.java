// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: loot is rolled by the game, not here.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
