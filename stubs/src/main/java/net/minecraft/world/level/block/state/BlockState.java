// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block with no properties of its own.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean isAir() { return block.properties.isAir; }

    /**
     * Minecraft judges solidity from the collision shape's size and the forced-solid flags; here
     * any non-air block with collision counts.
     */
    public boolean isSolid() { return !isAir() && block.properties.hasCollision; }

    /** The block's hardness; -1 for unbreakable blocks. */
    public float getDestroySpeed(Level level, BlockPos pos) { return block.properties.destroyTime; }

    public boolean hasBlockEntity() { return block instanceof EntityBlock; }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    @Override
    public String toString() { return "Block{" + block + "}"; }
}
