/*
 * Carries an empty client request to register the sender with a nexus. The handler runs as queued
 * work. It requires a server player with a NexusMenu open in a server level. It looks up the nexus
 * block entity at the position stored in that menu and calls register with the player.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: register to the nexus from any Nexus Menu screen.
 */
public record RegisterPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RegisterPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "register"));

    public static final StreamCodec<ByteBuf, RegisterPacket> STREAM_CODEC =
            StreamCodec.unit(new RegisterPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RegisterPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // The nexus is located through the sender's open menu, so a player can only register
            // with the nexus whose screen they currently have open.
            if (!(player.containerMenu instanceof NexusMenu menu)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            BlockEntity be = level.getBlockEntity(menu.getNexusPos());
            if (!(be instanceof NexusBlockEntity nexus)) return;

            // Repeat requests all reach register; any duplicate handling is up to
            // NexusBlockEntity.
            nexus.register(player);
        });
    }
}
