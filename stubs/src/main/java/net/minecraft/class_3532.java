// Stand-in for Minecraft's MathHelper (class_3532): not the real class.
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static int method_15357(double value) { return (int) Math.floor(value); }

    /** Into [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
