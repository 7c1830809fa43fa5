// Stand-in for Minecraft's net.minecraft.util.RandomSource: java.util.Random behind the game's interface.
package net.minecraft.util;

import java.util.Random;

/**
 * The game's interface also has nextBoolean, nextGaussian, setSeed and fork.
 */
public interface RandomSource {
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();

    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }
}
