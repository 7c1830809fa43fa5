// Stand-in for Minecraft's net.minecraft.world.level.block.Block: placing callback, and drops read from the block's loot table.
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    public static final int UPDATE_ALL = 3;
    private static final Pattern ITEM_ENTRY = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]+)\"");
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /**
     * Drops, as item entities at the block, one of each item that its loot table
     * (data/<namespace>/loot_table/blocks/<name>.json on the class path) names; a block without a table drops nothing.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String table = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Block.class.getClassLoader().getResourceAsStream(table)) {
            if (in == null) return;
            Matcher entry = ITEM_ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Each name in the file gives one item, so the counts, chances and conditions that the
            // game's loot tables apply are skipped.
            while (entry.find())
                level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.group(1))))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
