// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: the registered payloads, and
// their delivery to the server: encoded on a netty buffer, decoded, handled with the sender as context.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> SERVERBOUND = new LinkedHashMap<>();

    static <T extends CustomPacketPayload> void registerServerbound(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (SERVERBOUND.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
    }

    public static Set<ResourceLocation> getServerboundPayloads() { return Collections.unmodifiableSet(SERVERBOUND.keySet()); }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handleServerbound(ServerPlayer sender, T payload) {
        Registration<T> registration = (Registration<T>) SERVERBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf buffer = Unpooled.buffer();
        // Encodes and decodes in one process instead of sending bytes over a connection, so a
        // codec that cannot read back what it wrote fails inside the sender's own call.
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        registration.handler().handle(received, new IPayloadContext() {
            public Player player() { return sender; }

            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                sender.server.execute(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }

    private NetworkRegistry() {}
}
