// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: a block's properties and default behaviour.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    public static class Properties {
        float destroyTime;
        boolean hasCollision = true;
        boolean isAir;

        public static Properties of() { return new Properties(); }

        /**
         * Explosion resistance is dropped here; Minecraft keeps it on the properties.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        /**
         * This setter and the next three ignore their input, which Minecraft stores.
         */
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { return this; }

        public Properties sound(SoundType soundType) { return this; }

        public Properties requiresCorrectToolForDrops() { return this; }

        public Properties noOcclusion() { return this; }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }
    }
}
