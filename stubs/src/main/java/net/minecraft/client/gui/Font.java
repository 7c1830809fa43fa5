// Stand-in for Minecraft's net.minecraft.client.gui.Font: a plain fixed width per character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /**
     * Six per character here; Minecraft measures each glyph.
     */
    public int width(String text) { return text.length() * 6; }
}
