// Stand-in for Minecraft's BlockPos (class_2338): not the real class.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    /** Packed as the game packs it: 26 bits of x, 26 of z, 12 of y. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public class_243 method_46558() { return class_243.method_24953(this); }
}
