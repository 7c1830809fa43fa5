/*
 * Registers the block item that lets the nexus block be held in inventories and placed.
 */
package com.syvavik.wavedefense.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("wavedefense");

    /**
     * registerSimpleBlockItem wraps ModBlocks.NEXUS under the same nexus id, with default item
     * properties.
     */
    public static final DeferredItem<BlockItem> NEXUS_ITEM = ITEMS.registerSimpleBlockItem(
            "nexus", ModBlocks.NEXUS, new Item.Properties());
}
