// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's right-click on a block and block breaking, with its drops.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** The block is used first; if it does nothing, the item in hand is used on it (a block item is placed). */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
        if (result.consumesAction() || stack.isEmpty()) return result;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Breaks the block; unless the player is in creative, it drops what its loot table names (the tool is not checked). */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        if (!player.level().destroyBlock(pos, false)) return false;
        if (!player.isCreative()) Block.dropResources(state, player.level(), pos);
        return true;
    }
}
