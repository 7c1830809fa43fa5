/*
 * Registers the mod's one block, the nexus: very hard, light-emitting and with amethyst sounds.
 */
package com.syvavik.wavedefense.registry;

import com.syvavik.wavedefense.block.NexusBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("wavedefense");

    /**
     * Hardness 50 and blast resistance 1200 make it slow to mine and very resistant to explosions.
     * lightLevel gives 12 for every state, noOcclusion keeps the faces of neighbouring blocks
     * rendered, and drops need the correct tool.
     */
    public static final DeferredBlock<NexusBlock> NEXUS = BLOCKS.register("nexus", () ->
            new NexusBlock(BlockBehaviour.Properties.of()
                    .strength(50.0f, 1200.0f)
                    .lightLevel(state -> 12)
                    .sound(SoundType.AMETHYST)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
}
