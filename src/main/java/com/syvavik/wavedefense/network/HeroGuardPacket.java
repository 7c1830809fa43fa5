/*
 * Carries a client request to place or upgrade one hero guard, identified by an int index plus an
 * upgrade flag. The handler runs as queued work and needs the sender to be a server player with a
 * NexusMenu open in a server level. It finds the nexus block entity at the menu's stored position
 * and hands the index, flag, level and creative status to tryHeroAction.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: place or upgrade a specific hero guard.
 * isUpgrade = true -> upgrade, false -> place.
 */
public record HeroGuardPacket(int heroIdx, boolean isUpgrade) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HeroGuardPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "hero_guard"));

    /**
     * INT then BOOL, in the same order as the record components; the constructor receives them in
     * that order when decoding.
     */
    public static final StreamCodec<ByteBuf, HeroGuardPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,     HeroGuardPacket::heroIdx,
            ByteBufCodecs.BOOL,    HeroGuardPacket::isUpgrade,
            HeroGuardPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HeroGuardPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof NexusMenu menu)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            BlockEntity be = level.getBlockEntity(menu.getNexusPos());
            if (!(be instanceof NexusBlockEntity nexus)) return;

            // The index arrives exactly as the client sent it. Any range check and point cost are
            // up to tryHeroAction, which also gets the creative flag.
            nexus.tryHeroAction(packet.heroIdx(), packet.isUpgrade(), level, player.isCreative());
        });
    }
}
