// Stand-in for Minecraft's BlockState (class_2680): not the real class. States are equal by block and values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
    public class_2248 method_26204() { return block; }

    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }

    /**
     * An unknown property gives null here and method_11657 adds it, where Minecraft throws in both
     * cases.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { return (T) values.get(property); }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, changed);
    }
}
