// Stand-in for Minecraft's net.minecraft.client.Minecraft: a client joined to an integrated server. Each client tick
// ticks the server, then opens the menus the server opened (screen from the menu type) and syncs their data and slots.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class Minecraft {
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 320;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Joins the server as a new player; from now on the server ticks with this client. */
    public LocalPlayer joinServer(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.screen = null;
        serverPlayer = new ServerPlayer(server, server.overworld(), profile);
        player = new LocalPlayer(this, server.overworld(), profile);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return player;
    }

    /** This client's player as the server sees it (the other end of the connection). */
    public ServerPlayer getServerPlayer() { return serverPlayer; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void tick() {
        server.tick();
        player.setGameMode(serverPlayer.isCreative() ? GameType.CREATIVE : GameType.SURVIVAL);
        AbstractContainerMenu served = serverPlayer.containerMenu;
        if (served == null) {
            if (player.containerMenu != null) {
                player.containerMenu = null;
                setScreen(null);
            }
            return;
        }
        if (player.containerMenu == null || player.containerMenu.containerId != served.containerId) {
            player.containerMenu = served.getType().create(served.containerId, player.getInventory(), serverPlayer.openMenuData);
            setScreen(MenuScreens.create(player.containerMenu, player.getInventory(), serverPlayer.openMenuTitle));
        }
        served.syncTo(player.containerMenu);
    }

    /** Draws the world's entities and block entities with their registered renderers. */
    public void renderLevel(MultiBufferSource buffers) {
        ServerLevel level = server.overworld();
        EntityRenderers.renderAll(level, buffers);
        BlockEntityRenderers.renderAll(level, buffers);
    }
}
