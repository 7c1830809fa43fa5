// Stand-in for Minecraft's net.minecraft.ChatFormatting: chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    /**
     * A subset of Minecraft's values, so the ordinals differ from the real enum.
     */
    DARK_RED, RED, GOLD, YELLOW, GREEN, AQUA, LIGHT_PURPLE, WHITE, GRAY, BOLD, ITALIC
}
