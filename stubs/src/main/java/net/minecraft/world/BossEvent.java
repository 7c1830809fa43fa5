// Stand-in for Minecraft's net.minecraft.world.BossEvent: a boss bar's name, progress and look.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { RED, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS }

    private Component name;
    private float progress = 1.0f;
    private boolean visible = true;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
