// Stand-in for Minecraft's net.minecraft.world.BossEvent: a boss bar's name (its progress and visibility are only drawn, so not kept).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { RED }

    public enum BossBarOverlay { PROGRESS }

    private Component name;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    public void setProgress(float progress) {}
    public void setVisible(boolean visible) {}
}
