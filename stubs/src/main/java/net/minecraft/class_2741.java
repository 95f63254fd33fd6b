// Stand-in for Minecraft's Properties (class_2741): not the real class.
package net.minecraft;

public final class class_2741 {
    public static final class_2753 field_12481 = new class_2753("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);

    private class_2741() {}
}
