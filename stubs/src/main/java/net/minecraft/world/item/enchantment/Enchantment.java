// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: enchantments have no effect here.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
