/*
 * Registers the nexus block entity type under the wavedefense namespace, tying NexusBlockEntity's
 * constructor to the nexus block.
 */
package com.syvavik.wavedefense.registry;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "wavedefense");

    /**
     * The supplier calls ModBlocks.NEXUS.get(), so it relies on the block already being registered
     * when the deferred register runs it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NexusBlockEntity>> NEXUS_BE =
            BLOCK_ENTITIES.register("nexus", () ->
                    BlockEntityType.Builder.of(NexusBlockEntity::new, ModBlocks.NEXUS.get()).build(null));
}
