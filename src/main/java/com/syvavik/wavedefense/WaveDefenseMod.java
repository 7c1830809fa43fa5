package com.syvavik.wavedefense;

import com.mojang.logging.LogUtils;
import com.syvavik.wavedefense.registry.ModBlockEntities;
import com.syvavik.wavedefense.registry.ModBlocks;
import com.syvavik.wavedefense.registry.ModCreativeTabs;
import com.syvavik.wavedefense.registry.ModEntities;
import com.syvavik.wavedefense.registry.ModItems;
import com.syvavik.wavedefense.registry.ModMenuTypes;
import com.syvavik.wavedefense.registry.ModNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * WaveDefense mod entry point.
 *
 * Registers all deferred registries on the mod event bus,
 * then wires the {@link WaveManager} singleton onto the game event bus.
 */
@Mod(WaveDefenseMod.MOD_ID)
public class WaveDefenseMod {

    public static final String MOD_ID = "wavedefense";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WaveDefenseMod(IEventBus modEventBus) {
        // Register all deferred content
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModNetworking.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        // The WaveManager listens on the game event bus.
        NeoForge.EVENT_BUS.register(WaveManager.INSTANCE);

        LOGGER.info("[WaveDefense] Mod loaded — the hunt is on.");
    }
}
