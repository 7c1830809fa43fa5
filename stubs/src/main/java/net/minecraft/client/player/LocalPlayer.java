// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, with its own inventory.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, Level level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    public void setGameMode(GameType gameType) { this.gameType = gameType; }

    /** Closes the menu here and tells the server, which closes its side on its next tick. */
    @Override
    public void closeContainer() {
        ServerPlayer onServer = minecraft.getServerPlayer();
        onServer.server.execute(onServer::closeContainer);
        containerMenu = null;
        minecraft.setScreen(null);
    }
}
