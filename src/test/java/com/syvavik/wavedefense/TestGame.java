package com.syvavik.wavedefense;

import com.mojang.authlib.GameProfile;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;
import com.syvavik.wavedefense.registry.ModItems;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Plays the host for the tests: loads the mod, runs a server with a client, and does what a player does. */
public class TestGame {
    /**
     * Loads the mod before the server's level is read or ticked. A server passed in, such as one
     * built from a save, is used as it is.
     */
    public final MinecraftServer server;
    public final Minecraft client = Minecraft.getInstance();
    public final ServerPlayer player;
    public final ServerLevel level;

    public TestGame() {
        this(new MinecraftServer());
    }

    public TestGame(MinecraftServer server) {
        ModLoader.loadMods(Dist.CLIENT);
        this.server = server;
        this.level = server.overworld();
        server.tick();   // the world is up and ticking (a loaded Nexus's onLoad has run) before anyone joins
        client.joinServer(server, new GameProfile(UUID.randomUUID(), "Steve"));
        // The host's own server-side player. Helpers that take no player act as this one.
        player = client.getServerPlayer();
    }

    /** Another player joins the server (without a client of its own). */
    public ServerPlayer join(String name) {
        // Goes straight into the player list with no client, so its packets go through sendAs
        // rather than send.
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /** The player places the Wave Nexus in slot 8 (given one if it is empty) on the grass at (x, z), and the server
     *  ticks once before the player acts again (the block entity's onLoad runs); returns where it stands. */
    public BlockPos placeNexus(ServerPlayer by, int x, int z) {
        // A Nexus already in slot 8, such as a broken one picked up again, is placed instead of a
        // fresh item.
        if (by.getInventory().getItem(8).isEmpty()) by.getInventory().setItem(8, new ItemStack(ModItems.NEXUS_ITEM.get()));
        by.getInventory().selected = 8;
        // The click hits the top of the block at y 63, so the Nexus lands one block up:
        // placeNexus(player, 0, 0) gives (0, 64, 0).
        BlockPos ground = new BlockPos(x, 63, z);
        by.gameMode.useItemOn(by, level, by.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        tick(1);
        return ground.above();
    }

    public BlockPos placeNexus() { return placeNexus(player, 0, 0); }

    /**
     * Throws ClassCastException if the block entity there is not a Nexus.
     */
    public NexusBlockEntity nexus(BlockPos pos) { return (NexusBlockEntity) level.getBlockEntity(pos); }

    /** The player right-clicks the block with an empty hand. */
    public void use(ServerPlayer by, BlockPos pos) {
        by.getInventory().selected = 7;
        by.getInventory().setItem(7, ItemStack.EMPTY);
        by.gameMode.useItemOn(by, level, by.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    /** The client's player sends a packet (as a Nexus screen button does); the server handles it on its next tick. */
    public void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
        tick(1);
    }

    /** Another player's client sends a packet. */
    public void sendAs(ServerPlayer from, CustomPacketPayload payload) {
        NetworkRegistry.handleServerbound(from, payload);
        tick(1);
    }

    public void creative(ServerPlayer p) { p.setGameMode(GameType.CREATIVE); }

    /**
     * Only the client is ticked. One call is one game tick, and the tests count 20 of them a
     * second.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) client.tick();
    }

    /** Ticks until the condition holds; fails after maxTicks. Sleeps a little between ticks when asked to wait for narration. */
    public void tickUntil(BooleanSupplier done, int maxTicks, long sleepMs) {
        // The condition is checked before each tick, so a condition that already holds costs no
        // tick.
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            client.tick();
            if (sleepMs > 0) sleep(sleepMs);
        }
        // Checked once more so that a condition reached on the last allowed tick still passes.
        if (!done.getAsBoolean()) throw new AssertionError("condition not reached in " + maxTicks + " ticks");
    }

    private static void sleep(long ms) {
        // Keeps the interrupt flag set so the interruption is not lost.
        try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** Slays every monster around the position, as the players' weapons would. */
    public void killMonsters(BlockPos pos) {
        // Maximum damage kills whatever health the wave scaling gave. It counts as the host's
        // attack, and the tick lets the deaths be handled.
        mobsNear(pos, Monster.class).forEach(m -> m.hurt(level.damageSources().playerAttack(player), Float.MAX_VALUE));
        tick(1);
    }

    /** As a creative player: force each wave (or resume from a milestone) and kill its mobs, until wave `last` is won. */
    public void winWavesUpTo(BlockPos pos, int last) {
        creative(player);
        // Starts a game only when idle. Otherwise the first StartWavePacket acts on the game
        // already there, as when resuming from a milestone.
        if (WaveManager.INSTANCE.isIdle()) send(new StartGamePacket());
        // Assumes the host has the Nexus menu open, since the wave number is read from it.
        NexusMenu menu = (NexusMenu) player.containerMenu;
        // The body runs at least once, so one wave is forced even when the menu already shows
        // `last`.
        do {
            send(new StartWavePacket());
            killMonsters(pos);
        } while (menu.getWaveNumber() < last);
    }

    public List<String> chat(ServerPlayer p) { return p.chat.stream().map(Component::getString).toList(); }

    /**
     * A substring match, so the text also counts inside a longer or prefixed message.
     */
    public boolean said(ServerPlayer p, String text) { return chat(p).stream().anyMatch(s -> s.contains(text)); }

    public List<Mob> mobsNear(BlockPos pos, Class<? extends Mob> type) {
        // A cube reaching 120 blocks past the block on every side. Dead mobs not yet removed are
        // left out.
        return level.getEntitiesOfClass(type, new AABB(pos).inflate(120), Mob::isAlive).stream().map(Mob.class::cast).toList();
    }
}
