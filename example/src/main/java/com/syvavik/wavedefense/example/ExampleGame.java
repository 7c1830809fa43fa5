package com.syvavik.wavedefense.example;

import com.mojang.authlib.GameProfile;
import com.syvavik.wavedefense.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * One short game on the stand-in host: the launcher loads the mod on a client, Steve joins the
 * integrated server, places the Nexus, right-clicks it, presses "Start Game" on the Nexus screen,
 * and the server ticks until wave 1 has spawned its mobs.
 */
public final class ExampleGame {

    public static void main(String[] args) throws InterruptedException {
        ModLoader.loadMods(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        Minecraft client = Minecraft.getInstance();
        client.joinServer(server, new GameProfile(UUID.randomUUID(), "Steve"));
        ServerPlayer steve = client.getServerPlayer();
        ServerLevel level = server.overworld();

        // Steve crafts the Nexus from his starter kit and holds it in his last hotbar slot.
        steve.getInventory().setItem(8, new ItemStack(ModItems.NEXUS_ITEM.get()));
        steve.getInventory().selected = 8;
        BlockPos ground = new BlockPos(0, 63, 8);
        steve.gameMode.useItemOn(steve, level, steve.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        client.tick();   // the server ticks before Steve acts again: the Nexus's block entity has its onLoad

        // Right-click the Nexus with an empty hand: the client opens the Nexus screen.
        BlockPos nexus = ground.above();
        steve.getInventory().selected = 7;
        steve.gameMode.useItemOn(steve, level, steve.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(nexus), Direction.NORTH, nexus, false));
        client.tick();
        client.screen.render(new GuiGraphics(), 0, 0, 0f);
        AbstractWidget start = client.screen.children().stream()
                .filter(w -> w.visible && w.getMessage().getString().equals("▶ Start Game")).findFirst().orElseThrow();
        System.out.println("== Steve presses \"" + start.getMessage().getString() + "\" on the " + client.screen.getTitle().getString() + " screen");
        client.screen.mouseClicked(start.getX() + 1, start.getY() + 1, 0);

        // The first 20 seconds run at game speed while AEGIS speaks, then the countdown is fast-forwarded.
        AABB around = new AABB(nexus).inflate(100);
        for (int tick = 0; level.getEntitiesOfClass(Monster.class, around).isEmpty(); tick++) {
            client.tick();
            if (tick < 400) Thread.sleep(50);
        }
        List<Monster> mobs = level.getEntitiesOfClass(Monster.class, around);
        System.out.println("== Wave 1 has spawned " + mobs.size() + " mob(s) around the Nexus at " + nexus.toShortString() + ":");
        for (Monster mob : mobs)
            System.out.printf("   %s at %.1f %.1f %.1f, %.0f HP%n", mob.getType(), mob.getX(), mob.getY(), mob.getZ(), mob.getHealth());
    }

    private ExampleGame() {}
}
