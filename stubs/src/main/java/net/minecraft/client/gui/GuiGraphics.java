// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records what a screen draws, so it can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }

    /**
     * Items draw nothing in this stub and scissor calls do not clip, unlike Minecraft, which
     * renders both.
     */
    public void renderItem(ItemStack stack, int x, int y) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}
}
