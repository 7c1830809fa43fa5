/*
 * The Nexus block ties each placed nexus to the game logic, on the server only. Placing it makes
 * the placing player the owner of its NexusBlockEntity and registers the position with
 * WaveManager. Using it applies the owner's stored upgrades to the player and opens the block
 * entity as a menu. Breaking it tells WaveManager and unforces the chunks the perimeter covers.
 * setPerimeterChunksForced reads the radius from the live block entity, so it only works while
 * that entity still exists.
 */
package com.syvavik.wavedefense.block;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Wave Nexus block.
 *
 * Placed by a player, it becomes theirs and WaveManager attaches to it.
 * Right-clicked, it restores the player's personal upgrades and opens the Nexus menu.
 * Removed, it tells WaveManager and releases the chunks its perimeter kept loaded.
 */
public class NexusBlock extends Block implements EntityBlock {

    public NexusBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NexusBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A placer that is not a player, or a missing block entity, leaves the nexus ownerless and
        // unknown to WaveManager.
        if (level instanceof ServerLevel sl && placer instanceof Player player
                && sl.getBlockEntity(pos) instanceof NexusBlockEntity nexus) {
            nexus.setOwner(player.getUUID());
            WaveManager.INSTANCE.onNexusPlaced(sl, pos);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Upgrades are applied again before the menu opens, so every right-click refreshes the
        // player's bonuses; the position is sent with the menu for the client side.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof NexusBlockEntity nexus) {
            nexus.applyUpgradesToPlayer(sp);
            sp.openMenu(nexus, pos);
        }
        // This returns SUCCESS on the client, which swings the arm, and CONSUME on the server,
        // even though only the server acted.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // If the new state is the same block, this is a state change, not a removal, so
        // WaveManager is not told.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel sl) {
            WaveManager.INSTANCE.onNexusDestroyed(sl, pos, false);
            // This must run before super.onRemove, which removes the block entity; after that the
            // perimeter radius could not be read and no chunk would be released.
            setPerimeterChunksForced(sl, pos, false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Forces (or releases) every chunk that the nexus perimeter touches. */
    public static void setPerimeterChunksForced(ServerLevel level, BlockPos pos, boolean forced) {
        if (!(level.getBlockEntity(pos) instanceof NexusBlockEntity nexus)) return;
        int radius = nexus.getPerimeter();
        // Shifting right by 4 floors to chunk coordinates, also for negatives. For x = -5 and
        // radius 20, blocks -25..15 map to chunks -2..0, so there are 3 columns, or 9 chunks with
        // the same z span.
        for (int cx = (pos.getX() - radius) >> 4; cx <= (pos.getX() + radius) >> 4; cx++)
            for (int cz = (pos.getZ() - radius) >> 4; cz <= (pos.getZ() + radius) >> 4; cz++)
                level.setChunkForced(cx, cz, forced);
    }
}
