// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent: a boss bar shown to the players added to it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /**
     * Ignores visibility: Minecraft's sends the bar to a newly added player only while the event
     * is visible.
     */
    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.bossEvents.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.bossEvents.remove(this);
    }
}
