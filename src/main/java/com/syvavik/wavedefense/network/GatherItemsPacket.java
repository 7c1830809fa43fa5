/*
 * Handles a client request to sweep dropped items near the nexus and turn them into points, with
 * the one boolean choosing personal or shared credit. handle queues its work with enqueueWork so
 * the checks and world changes happen in that queued task. The task needs a server player with a
 * NexusMenu open in a server level. It resolves the nexus block entity at the menu's position,
 * then collects live item entities inside the perimeter box. It discards each one and credits the
 * summed value multiplied by the recycle level.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: gather nearby item entities in the nexus perimeter
 * and add their value to the player's personal or shared points.
 */
public record GatherItemsPacket(boolean personal) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<GatherItemsPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "gather_items"));

    /**
     * The payload is a single boolean, encoded and decoded through the personal accessor and the
     * record constructor.
     */
    public static final StreamCodec<ByteBuf, GatherItemsPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, GatherItemsPacket::personal,
            GatherItemsPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(GatherItemsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Each guard ends the task without effect, so a sender who has closed the nexus screen
            // or is not a server player gets nothing.
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof NexusMenu menu)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            BlockPos nexusPos = menu.getNexusPos();
            BlockEntity be = level.getBlockEntity(nexusPos);
            if (!(be instanceof NexusBlockEntity nexus)) return;

            int recycleLevel = nexus.getRecycleLevel();
            // A recycle level of zero or less stops the request before any item entity is touched.
            if (recycleLevel <= 0) return;

            int perimeter = nexus.getPerimeter();
            // The unit box at nexusPos is grown by perimeter on every side, so a perimeter of 10
            // spans 21 blocks per axis around the nexus block.
            AABB searchBox = new AABB(nexusPos).inflate(perimeter);

            // Gather all item entities in range
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, searchBox,
                    Entity::isAlive);
            int totalValue = 0;
            for (ItemEntity itemEntity : items) {
                ItemStack stack = itemEntity.getItem();
                totalValue += WaveManager.getItemValue(stack);
                // Every matched item is discarded as it is counted, including items worth 0, and
                // this happens before the total is checked below.
                itemEntity.discard();
            }

            if (totalValue <= 0) return;

            // Example: items worth 4, 0 and 6 at recycle level 2 give (4 + 0 + 6) * 2 = 20 points.
            int finalValue = totalValue * recycleLevel;
            if (packet.personal()) {
                nexus.addPersonalPoints(player, finalValue);
            } else {
                nexus.addSharedPoints(finalValue);
            }
        });
    }
}
