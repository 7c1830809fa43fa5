// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, with what permission; replies go to that player's chat or the log.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public CommandSourceStack withPermission(int level) { return new CommandSourceStack(server, player, level); }

    /**
     * allowLogging is ignored and the message reaches only this source. In the game, a logged
     * success can also be broadcast to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { reply(message.get()); }

    public void sendFailure(Component message) { reply(message); }

    private void reply(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else LOGGER.info(message.getString());
    }
}
