// Stand-in for Minecraft's ItemPlacementContext (class_1750): not the real class.
package net.minecraft;

public record class_1750(class_1657 player, class_2338 pos) {
    private static final class_2350[] BY_YAW = {class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034};

    /** The horizontal direction the player looks, from yaw (0 = south, 90 = west). */
    public class_2350 method_8042() {
        return BY_YAW[class_3532.method_15357(player.method_36454() / 90.0 + 0.5) & 3];
    }
}
