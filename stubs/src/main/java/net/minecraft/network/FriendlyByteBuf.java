// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a netty buffer with game types.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;

/**
 * Unlike Minecraft's, this is not itself a ByteBuf: only block positions can be written and read
 * through it.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public static FriendlyByteBuf create() { return new FriendlyByteBuf(Unpooled.buffer()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(source.readLong()); }
}
