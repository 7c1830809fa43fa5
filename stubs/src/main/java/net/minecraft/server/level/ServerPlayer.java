// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server; its chat, boss bars and menus stand for what its connection sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPlayer extends Player {
    private static final Logger CHAT = LoggerFactory.getLogger("Chat");

    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** The system messages sent to this player, in order. */
    public final List<Component> chat = new ArrayList<>();
    /** The boss bars this player's screen shows. */
    public final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    /** The extra data of the last menu opened (the open-screen packet), read by the client. */
    public FriendlyByteBuf openMenuData;
    public Component openMenuTitle;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void sendSystemMessage(Component message) {
        chat.add(message);
        CHAT.info("[{}] {}", getGameProfile().getName(), message.getString());
    }

    public boolean setGameMode(GameType gameType) {
        this.gameType = gameType;
        return true;
    }

    /** NeoForge's openMenu with the block position as extra data for the client's menu. */
    public void openMenu(MenuProvider provider, BlockPos pos) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        openMenuData = FriendlyByteBuf.create().writeBlockPos(pos);
        openMenuTitle = provider.getDisplayName();
        containerMenu = menu;
    }

    @Override
    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        containerMenu = null;
    }

    /** The stand-in has no operators: a player's own commands run at permission level 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, 0);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }
}
