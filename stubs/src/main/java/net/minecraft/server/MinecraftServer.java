// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: one overworld, its players and commands, a task queue, and the tick.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;


import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerLevel overworld;

    /** Starts a server on a new world. */
    public MinecraftServer() { this(new CompoundTag()); }

    /** Starts a server on a world saved by {@link ServerLevel#save()}. */
    public MinecraftServer(CompoundTag save) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        overworld = new ServerLevel(this, save);
        overworld.load(save);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public HolderLookup.Provider registryAccess() { return registries; }

    /** Runs the task on the server thread at the start of the next tick; safe from any thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, the level, then ServerTickEvent.Post. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
