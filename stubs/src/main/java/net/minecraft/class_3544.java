// Stand-in for Minecraft's StringHelper (class_3544): not the real class.
package net.minecraft;

public final class class_3544 {
    private class_3544() {}

    /** Drops what chat can't hold: control characters, DEL and the section sign. */
    public static String method_57180(String text) {
        return text.replaceAll("[\\x00-\\x1F\\x7F§]", "");
    }
}
