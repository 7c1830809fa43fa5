// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat text with siblings.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text of this component followed by its siblings'. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    /** No language files are loaded by the host: the key stands for the text. */
    static MutableComponent translatable(String key) { return new MutableComponent(key); }

    static MutableComponent empty() { return new MutableComponent(""); }
}
