// Stand-in for Minecraft's BlockEntity (class_2586): not the real class.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 field_11867;
    protected class_1937 field_11863;
    private class_2680 cachedState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.cachedState = state;
    }

    public class_2591<?> getType() { return type; }

    public class_2680 method_11010() { return cachedState; }

    public void method_31664(class_2680 state) { cachedState = state; }

    public boolean method_11015() { return removed; }

    public void method_11012() { removed = true; }

    public class_1937 method_10997() { return field_11863; }

    public class_2338 method_11016() { return field_11867; }
}
