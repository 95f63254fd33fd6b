// Stand-in for Minecraft's ItemStack (class_1799): not the real class.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return item == null || count <= 0; }

    public boolean method_31574(class_1792 item) { return this.item == item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    /**
     * Returns the stored item even when the stack is empty, where Minecraft returns air.
     */
    public class_1792 method_7909() { return item; }
}
