/*
 * Loads the mod for the client dist and checks, in one test, that every deferred registry entry is
 * bound. It checks that the Nexus block, item, block entity type and creative tab refer to one
 * another, and that the serverbound payloads are registered. It also checks that each entity type
 * spawns with working attributes, that a player login reaches the wave logic, and that the client
 * has a screen and renderers. Everything after the load call reads holders and registries, so the
 * load must stay first.
 */
package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.registry.ModBlockEntities;
import com.syvavik.wavedefense.registry.ModBlocks;
import com.syvavik.wavedefense.registry.ModCreativeTabs;
import com.syvavik.wavedefense.registry.ModEntities;
import com.syvavik.wavedefense.registry.ModItems;
import com.syvavik.wavedefense.registry.ModMenuTypes;

import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

/** The launcher loads the mod as NeoForge does. */
class LoadModTest {

    @Test
    void launcherLoadsTheModOnAClient() {
        // The loaded-mod list must equal exactly the one mod id, so an extra or absent mod fails
        // here.
        ModLoader.loadMods(Dist.CLIENT);
        assertEquals(java.util.List.of("wavedefense"), ModLoader.getLoadedMods());

        // every holder is bound and registered under its id
        Stream.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModBlockEntities.BLOCK_ENTITIES, ModMenuTypes.MENUS,
                        ModEntities.ENTITIES, ModCreativeTabs.CREATIVE_MODE_TABS)
                .flatMap(r -> ((DeferredRegister<?>) r).getEntries().stream())
                .forEach(h -> assertTrue(h.isBound(), h.getId() + " bound"));
        // Ten is the total of entries across the six registers, so adding or removing any
        // registration changes this sum. With five entity types, the other five registers share
        // the remaining five entries.
        assertEquals(10, Stream.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModBlockEntities.BLOCK_ENTITIES, ModMenuTypes.MENUS,
                ModEntities.ENTITIES, ModCreativeTabs.CREATIVE_MODE_TABS).mapToInt(r -> r.getEntries().size()).sum());
        ResourceLocation nexus = ResourceLocation.fromNamespaceAndPath("wavedefense", "nexus");
        // The Nexus is looked up by its namespaced id in the vanilla registries. assertSame
        // demands the very instance the deferred holder returns, not an equal one.
        assertSame(ModBlocks.NEXUS.get(), BuiltInRegistries.BLOCK.get(nexus));
        assertSame(ModItems.NEXUS_ITEM.get(), BuiltInRegistries.ITEM.get(nexus));
        // The block item must wrap that same block instance, and the block entity type must accept
        // the Nexus default state as valid.
        assertSame(ModBlocks.NEXUS.get(), ModItems.NEXUS_ITEM.get().getBlock());
        assertTrue(ModBlockEntities.NEXUS_BE.get().isValid(ModBlocks.NEXUS.get().defaultBlockState()));
        // The tab's name string is expected to read as the translation key itself.
        assertEquals("creativetab.wavedefense.tab", ModCreativeTabs.WAVE_DEFENSE_TAB.get().getDisplayName().getString());
        // The Nexus item must be the first entry the tab displays.
        assertSame(ModItems.NEXUS_ITEM.get(), ModCreativeTabs.WAVE_DEFENSE_TAB.get().getDisplayItems().get(0).getItem());

        // 11 payload types with their codecs
        assertEquals(11, NetworkRegistry.getServerboundPayloads().size());

        // the 5 entity types have their attributes
        MinecraftServer server = new MinecraftServer();
        for (DeferredHolder<?, ?> type : ModEntities.ENTITIES.getEntries()) {
            // Each type is created in the overworld of a fresh server and cast to LivingEntity, so
            // a registered non-living type would throw ClassCastException here.
            LivingEntity e = (LivingEntity) ((net.minecraft.world.entity.EntityType<?>) type.get()).create(server.overworld());
            // Health and attack damage are both read from the attributes registered for the type.
            // A new entity must start at its max and have positive attack.
            assertEquals(e.getMaxHealth(), e.getHealth());
            assertTrue(e.getAttributeValue(Attributes.ATTACK_DAMAGE) > 0);
        }
        // The tank guard's max health is pinned at 150.
        assertEquals(150.0, ModEntities.TANK_GUARD.get().create(server.overworld()).getMaxHealth());

        // WaveManager hears game events: a player's login reaches it (the starter kit)
        TestGame game = new TestGame(server);
        // Constructing TestGame with the server logs a player in. The starter-kit message shows
        // that the login event reached the wave logic.
        assertTrue(game.said(game.player, "materials to craft a Wave Nexus"));

        // on a client: the Nexus screen, 5 entity renderers and the beam renderer
        assertTrue(MenuScreens.hasScreen(ModMenuTypes.NEXUS_MENU.get()));
        ModEntities.ENTITIES.getEntries().forEach(t ->
                assertTrue(EntityRenderers.hasRenderer((net.minecraft.world.entity.EntityType<?>) t.get())));
        assertTrue(BlockEntityRenderers.hasRenderer(ModBlockEntities.NEXUS_BE.get()));
    }
}
