/*
 * Carries an empty client request to start the game. The handler runs as queued work and only
 * proceeds while WaveManager reports idle. It reads the nexus position from WaveManager and finds
 * the nexus block entity in the sender's level. It requires the sender to be registered with or
 * own that nexus, or be in creative mode, before calling startGame with the sender's server.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: start the game.
 * Gated: WaveManager must be IDLE, sender must be registered or the nexus owner.
 */
public record StartGamePacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StartGamePacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "start_game"));

    public static final StreamCodec<ByteBuf, StartGamePacket> STREAM_CODEC =
            StreamCodec.unit(new StartGamePacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StartGamePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // Must be in IDLE state
            if (!WaveManager.INSTANCE.isIdle()) return;

            // The nexus comes from WaveManager, not from an open menu, so this request needs no
            // screen to be open.
            BlockPos nexPos = WaveManager.INSTANCE.getNexusPos();
            if (nexPos == null) return;

            // The block entity is looked up in the sender's current level, so a sender in a
            // different dimension finds no nexus and nothing starts.
            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(nexPos);
            if (!(be instanceof NexusBlockEntity nexus)) return;

            // Must be registered or the nexus owner (skip in creative)
            if (!nexus.isRegisteredOrOwner(player.getUUID()) && !player.isCreative()) return;

            // The idle check above guards against a second start request while a game is running.
            // startGame receives the whole server rather than the sender's level.
            WaveManager.INSTANCE.startGame(player.server);
        });
    }
}
