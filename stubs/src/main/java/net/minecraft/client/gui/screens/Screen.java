// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: widgets, clicks, scrolling.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Whether a shift key is held on the keyboard. */
    public static boolean hasShiftDown() { return shiftDown; }

    /** The host's keyboard: holds or releases shift. */
    public static void setShiftDown(boolean down) { shiftDown = down; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() { return renderables; }

    /**
     * This draws nothing here and render never calls it, whereas Minecraft's screen paints its
     * background.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : renderables) w.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Widgets get the click in the order they were added, and the first one that takes it stops
     * the loop; unlike Minecraft, focus and dragging are not updated.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : renderables) if (w.mouseClicked(mx, my, button)) return true;
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) { return false; }

    public void onClose() { minecraft.setScreen(null); }
}
