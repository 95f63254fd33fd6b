// Stand-in for Fabric API's ItemVariant: not the real interface. Equal by item.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class ItemVariant {
    /**
     * Null when blank, not air as in Fabric API, which also compares components for equality.
     */
    private final class_1792 item;

    private ItemVariant(class_1792 item) {
        this.item = item;
    }

    public static ItemVariant of(class_1799 stack) { return new ItemVariant(stack.method_7960() ? null : stack.method_7909()); }

    public boolean isOf(class_1792 item) { return this.item == item; }

    public boolean isBlank() { return item == null; }

    public class_1792 getItem() { return item; }

    public class_1799 toStack(int count) { return isBlank() ? class_1799.field_8037 : new class_1799(item, count); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemVariant v && v.item == item; }

    @Override
    public int hashCode() { return Objects.hashCode(item); }
}
