// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: a clickable area with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y;
    protected final int width, height;
    private Component message;
    public boolean visible = true;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (visible) renderWidget(g, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /**
     * This stub ignores the button, so any button clicks and no sound plays, whereas Minecraft's
     * widget accepts only valid buttons and plays a click sound.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}
}
