/*
 * Adds one creative inventory tab, titled by a translation key, that uses the nexus item both as
 * its icon and as its only entry.
 */
package com.syvavik.wavedefense.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "wavedefense");

    /**
     * The icon and the display items are lambdas, so ModItems.NEXUS_ITEM is only resolved when the
     * tab is drawn or filled, after the items have been registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WAVE_DEFENSE_TAB =
            CREATIVE_MODE_TABS.register("tab", () ->
                    CreativeModeTab.builder()
                            .title(Component.translatable("creativetab.wavedefense.tab"))
                            .icon(() -> new ItemStack(ModItems.NEXUS_ITEM.get()))
                            .displayItems((params, output) -> {
                                // Only items accepted here appear in the tab, so each new item
                                // meant for it needs its own accept call.
                                output.accept(ModItems.NEXUS_ITEM.get());
                            })
                            .build());
}
