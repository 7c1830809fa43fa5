// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends from this client to its server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /**
     * Calls the server handlers directly, where NeoForge sends the payloads as packets.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.handleServerbound(Minecraft.getInstance().getServerPlayer(), payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.handleServerbound(Minecraft.getInstance().getServerPlayer(), p);
    }

    private PacketDistributor() {}
}
