package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvavik.wavedefense.data.StarterKitData;
import com.syvavik.wavedefense.registry.ModItems;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The starter kit on first login only, remembered in the world's saved data; its recipe makes the Nexus. */
class StarterKitTest {

    @Test
    void firstLoginGetsTheKitOnceEvenAcrossAReload() {
        TestGame game = new TestGame();
        ServerPlayer steve = game.player;
        // The kit is 4 obsidian, 4 amethyst shards and 1 diamond.
        assertEquals(4, steve.getInventory().countItem(Items.OBSIDIAN));
        assertEquals(4, steve.getInventory().countItem(Items.AMETHYST_SHARD));
        assertEquals(1, steve.getInventory().countItem(Items.DIAMOND));
        assertEquals(1, game.chat(steve).stream().filter(s -> s.contains("materials to craft a Wave Nexus")).count());

        // logging in again: nothing
        game.server.getPlayerList().remove(steve);
        // Same profile, so same UUID, but a new player object with an empty inventory.
        ServerPlayer again = new ServerPlayer(game.server, game.level, steve.getGameProfile());
        game.server.getPlayerList().placeNewPlayer(again);
        // The kit is not given again.
        assertEquals(0, again.getInventory().countItem(Items.DIAMOND));
        assertTrue(again.chat.isEmpty());

        // the world saved and loaded still remembers him
        MinecraftServer reloaded = new MinecraftServer(game.level.save());
        assertTrue(StarterKitData.get(reloaded.overworld()).hasReceived(steve.getUUID()));
        // Alex joins the first game after its save, so the reloaded world has no record of him.
        assertFalse(StarterKitData.get(reloaded.overworld()).hasReceived(game.join("Alex").getUUID()));
    }

    @Test
    void theKitCraftsOneWaveNexus() throws Exception {
        TestGame game = new TestGame();
        JsonObject recipe;
        try (var in = getClass().getResourceAsStream("/data/wavedefense/recipe/nexus.json")) {
            recipe = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals("minecraft:crafting_shaped", recipe.get("type").getAsString());
        Map<Item, Integer> needed = new HashMap<>();
        JsonObject key = recipe.getAsJsonObject("key");
        // Each non-space pattern character counts as one of the item its key names.
        for (var row : recipe.getAsJsonArray("pattern"))
            for (char c : row.getAsString().toCharArray())
                if (c != ' ') needed.merge(BuiltInRegistries.ITEM.get(ResourceLocation.parse(
                        key.getAsJsonObject(String.valueOf(c)).get("item").getAsString())), 1, Integer::sum);
        Map<Item, Integer> kit = new HashMap<>();
        // The 36 main inventory and hotbar slots, without armour or offhand.
        for (int i = 0; i < 36; i++) {
            var stack = game.player.getInventory().getItem(i);
            if (!stack.isEmpty()) kit.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        // The kit matches the recipe exactly, with nothing missing or left over.
        assertEquals(kit, needed);
        JsonObject result = recipe.getAsJsonObject("result");
        assertSame(ModItems.NEXUS_ITEM.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString())));
        // The kit makes exactly one Nexus.
        assertEquals(1, result.get("count").getAsInt());
    }
}
