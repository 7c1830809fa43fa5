// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * A plain Item here, so using it on a block places nothing, where the game's obsidian and
     * ancient debris are block items that place their blocks.
     */
    public static final Item OBSIDIAN = register("obsidian");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item DIAMOND = register("diamond");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item ANCIENT_DEBRIS = register("ancient_debris");
    public static final Item EMERALD = register("emerald");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item COAL = register("coal");
    public static final Item ARROW = register("arrow");
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));

    private static Item register(String name) { return register(name, new Item(new Item.Properties())); }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private Items() {}
}
