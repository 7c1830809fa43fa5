/*
 * Carries a client's request to buy an upgrade at the nexus whose menu the player has open, and
 * applies it on the server. STREAM_CODEC writes and reads the record's two ints in declaration
 * order. handle queues its work, turns the ordinal back into an UpgradeType and finds the
 * NexusBlockEntity at the position stored in the open menu. It then calls tryUpgrade one or more
 * times.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpgradePacket(int upgradeOrdinal, int count) implements CustomPacketPayload {

    public static final Type<UpgradePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("wavedefense", "upgrade"));

    /**
     * The codec's field order fixes the wire order: ordinal first, then count. Client and server
     * must both use the same order.
     */
    public static final StreamCodec<ByteBuf, UpgradePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, UpgradePacket::upgradeOrdinal,
            ByteBufCodecs.INT, UpgradePacket::count,
            UpgradePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpgradePacket packet, IPayloadContext ctx) {
        // enqueueWork runs the body on the server's main thread, so reading the world and the
        // block entity happens there and not on the network thread.
        ctx.enqueueWork(() -> {
            // The packet only acts when its sender is a server player with a NexusMenu open, and
            // the nexus position comes from that menu, not from the packet.
            if (ctx.player() instanceof ServerPlayer sp && sp.containerMenu instanceof NexusMenu menu) {
                if (sp.level() instanceof ServerLevel sl) {
                    UpgradeType[] types = UpgradeType.values();
                    // Ignore client-sent ordinals that match no upgrade
                    if (packet.upgradeOrdinal() < 0 || packet.upgradeOrdinal() >= types.length) {
                        return;
                    }
                    UpgradeType type = types[packet.upgradeOrdinal()];
                    var be = sl.getBlockEntity(menu.getNexusPos());
                    if (be instanceof NexusBlockEntity nexus) {
                        // Creative players repeat the upgrade count times, so count 5 makes five
                        // tryUpgrade calls and count 0 or below makes none. Other players always
                        // get exactly one attempt, whatever count says.
                        int times = sp.isCreative() ? packet.count() : 1;
                        for (int i = 0; i < times; i++) {
                            nexus.tryUpgrade(type, sl, sp.isCreative());
                        }
                    }
                }
            }
        });
    }
}
