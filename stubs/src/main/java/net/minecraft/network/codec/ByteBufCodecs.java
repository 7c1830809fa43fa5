// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: codecs for plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(ByteBuf buffer) { return buffer.readBoolean(); }
        public void encode(ByteBuf buffer, Boolean value) { buffer.writeBoolean(value); }
    };

    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buffer) { return buffer.readInt(); }
        public void encode(ByteBuf buffer, Integer value) { buffer.writeInt(value); }
    };
}
