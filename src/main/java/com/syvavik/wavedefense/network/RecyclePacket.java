/*
 * Handles a client request to turn the item in the nexus menu's recycle slot into points, with the
 * boolean picking personal or shared credit. The handler runs as queued work. It requires a server
 * player with a NexusMenu open in a server level and a nexus block entity at the menu's position.
 * It also requires a positive recycle level. It reads slot 0 of the menu's recycleContainer,
 * prices it through WaveManager.getItemValue times the recycle level, clears the slot, and credits
 * the result.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: recycle the item in the recycle slot.
 * personal = true -> sender gets the points, false -> shared points.
 */
public record RecyclePacket(boolean personal) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RecyclePacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "recycle"));

    public static final StreamCodec<ByteBuf, RecyclePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, RecyclePacket::personal,
            RecyclePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RecyclePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof NexusMenu menu)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            BlockEntity be = level.getBlockEntity(menu.getNexusPos());
            if (!(be instanceof NexusBlockEntity nexus)) return;

            // A recycle level of zero or less returns before the slot is read or changed.
            int recycleLevel = nexus.getRecycleLevel();
            if (recycleLevel <= 0) return;

            // The container belongs to the sender's open menu, so each player recycles from their
            // own menu instance.
            ItemStack stack = menu.recycleContainer.getItem(0);
            if (stack.isEmpty()) return;

            // Example: a stack valued 5 at recycle level 3 gives 15. Any per-count scaling is up
            // to getItemValue.
            int value = WaveManager.getItemValue(stack) * recycleLevel;
            if (value <= 0) return;

            // Consume the item
            menu.recycleContainer.setItem(0, ItemStack.EMPTY);

            // The points are credited only after the slot has been emptied.
            if (packet.personal()) {
                nexus.addPersonalPoints(player, value);
            } else {
                nexus.addSharedPoints(value);
            }
        });
    }
}
