/*
 * Registers the menu type behind the nexus screen.
 */
package com.syvavik.wavedefense.registry;

import com.syvavik.wavedefense.menu.NexusMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "wavedefense");

    /**
     * IMenuTypeExtension.create lets the client build a NexusMenu through NexusMenu::fromBuffer
     * from extra data sent when the menu opens. The server code that opens the menu must write
     * exactly what fromBuffer reads.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NexusMenu>> NEXUS_MENU =
            MENUS.register("nexus", () ->
                    IMenuTypeExtension.create(NexusMenu::fromBuffer));
}
