// Stand-in for Minecraft's EntityType (class_1299): not the real class.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    final float width, height;

    public class_1299(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public class_6880<class_1299<?>> method_40124() {
        // A new entry is built on every call, where Minecraft's entity type returns the one
        // reference it holds.
        return () -> new class_5321<>(class_7923.field_41177.method_10221(this));
    }
}
