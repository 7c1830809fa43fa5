/*
 * Client-only mod event hooks that link the mod's registered types to their visuals. Opening the
 * nexus menu shows a NexusScreen, and each guard entity type gets a GuardRenderer with its own
 * texture and shadow size. The boss gets a BossRenderer, and the nexus block entity gets the beam
 * renderer.
 */
package com.syvavik.wavedefense.screen;

import com.syvavik.wavedefense.registry.ModBlockEntities;
import com.syvavik.wavedefense.registry.ModEntities;
import com.syvavik.wavedefense.registry.ModMenuTypes;
import com.syvavik.wavedefense.renderer.BossRenderer;
import com.syvavik.wavedefense.renderer.GuardRenderer;
import com.syvavik.wavedefense.renderer.NexusBeamRenderer;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "wavedefense", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Guard skins, one per guard type, all in the wavedefense namespace under
     * textures/entity/guard.
     */
    private static final ResourceLocation TANK_TEX   = ResourceLocation.fromNamespaceAndPath("wavedefense", "textures/entity/guard/tank.png");
    private static final ResourceLocation MELEE_TEX  = ResourceLocation.fromNamespaceAndPath("wavedefense", "textures/entity/guard/melee.png");
    private static final ResourceLocation RANGED_TEX = ResourceLocation.fromNamespaceAndPath("wavedefense", "textures/entity/guard/ranged.png");
    private static final ResourceLocation HEALER_TEX = ResourceLocation.fromNamespaceAndPath("wavedefense", "textures/entity/guard/healer.png");

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The lambda builds a fresh screen each time a nexus menu is opened on the client.
        event.register(ModMenuTypes.NEXUS_MENU.get(),
                (menu, playerInventory, title) -> new NexusScreen(menu, playerInventory, title));
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The tank gets a 0.7 shadow, the same as the boss, while the other three guards use 0.5.
        event.registerEntityRenderer(ModEntities.TANK_GUARD.get(),   ctx -> new GuardRenderer<>(ctx, TANK_TEX,   0.7f));
        event.registerEntityRenderer(ModEntities.MELEE_GUARD.get(),  ctx -> new GuardRenderer<>(ctx, MELEE_TEX,  0.5f));
        event.registerEntityRenderer(ModEntities.RANGED_GUARD.get(), ctx -> new GuardRenderer<>(ctx, RANGED_TEX, 0.5f));
        event.registerEntityRenderer(ModEntities.HEALER_GUARD.get(), ctx -> new GuardRenderer<>(ctx, HEALER_TEX, 0.5f));
        event.registerEntityRenderer(ModEntities.WAVE_BOSS.get(),    BossRenderer::new);

        event.registerBlockEntityRenderer(
            ModBlockEntities.NEXUS_BE.get(),
            NexusBeamRenderer::new
        );
    }
}
