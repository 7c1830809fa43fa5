/*
 * Attaches the default attribute set built by each guard class and the boss class to its entity
 * type on the mod event bus. There is no client-only restriction, so the attributes are put in
 * place wherever the mod loads. Each of the five living entity types listed here needs such an
 * entry before instances of it can be created.
 */
package com.syvavik.wavedefense.screen;

import com.syvavik.wavedefense.entity.boss.WaveBoss;
import com.syvavik.wavedefense.entity.guard.HealerGuard;
import com.syvavik.wavedefense.entity.guard.MeleeGuard;
import com.syvavik.wavedefense.entity.guard.RangedGuard;
import com.syvavik.wavedefense.entity.guard.TankGuard;
import com.syvavik.wavedefense.registry.ModEntities;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@EventBusSubscriber(modid = "wavedefense", bus = EventBusSubscriber.Bus.MOD)
class GuardAttributes {

    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // Each line builds the attribute set from that class's own builder.
        event.put(ModEntities.TANK_GUARD.get(),   TankGuard.createAttributes().build());
        event.put(ModEntities.MELEE_GUARD.get(),  MeleeGuard.createAttributes().build());
        event.put(ModEntities.RANGED_GUARD.get(), RangedGuard.createAttributes().build());
        event.put(ModEntities.HEALER_GUARD.get(), HealerGuard.createAttributes().build());
        event.put(ModEntities.WAVE_BOSS.get(),    WaveBoss.createAttributes().build());
    }
}
