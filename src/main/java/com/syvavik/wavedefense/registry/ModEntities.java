/*
 * Registers five custom entity types: four kinds of guard and a wave boss. All five share one
 * builder pattern, one hitbox size and MobCategory.MISC, a category that keeps them out of natural
 * mob spawning. Each entry repeats its id string in register and in build.
 */
package com.syvavik.wavedefense.registry;

import com.syvavik.wavedefense.entity.boss.WaveBoss;
import com.syvavik.wavedefense.entity.guard.HealerGuard;
import com.syvavik.wavedefense.entity.guard.MeleeGuard;
import com.syvavik.wavedefense.entity.guard.RangedGuard;
import com.syvavik.wavedefense.entity.guard.TankGuard;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "wavedefense");

    /**
     * sized takes width then height in blocks, here 0.6 wide and 1.95 tall. Editing one entry
     * changes only that type's collision box. Each constructor reference such as TankGuard::new
     * must take an EntityType and a Level to fit the builder's factory.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TankGuard>> TANK_GUARD =
            ENTITIES.register("tank_guard", () -> EntityType.Builder.of(TankGuard::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .build("tank_guard"));

    public static final DeferredHolder<EntityType<?>, EntityType<MeleeGuard>> MELEE_GUARD =
            ENTITIES.register("melee_guard", () -> EntityType.Builder.of(MeleeGuard::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .build("melee_guard"));

    public static final DeferredHolder<EntityType<?>, EntityType<RangedGuard>> RANGED_GUARD =
            ENTITIES.register("ranged_guard", () -> EntityType.Builder.of(RangedGuard::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .build("ranged_guard"));

    public static final DeferredHolder<EntityType<?>, EntityType<HealerGuard>> HEALER_GUARD =
            ENTITIES.register("healer_guard", () -> EntityType.Builder.of(HealerGuard::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .build("healer_guard"));

    /**
     * The boss gets the same 0.6 by 1.95 box and the same MISC category as the guards, so in size
     * and spawning it is handled like them.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WaveBoss>> WAVE_BOSS =
            ENTITIES.register("wave_boss", () -> EntityType.Builder.of(WaveBoss::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .build("wave_boss"));
}
