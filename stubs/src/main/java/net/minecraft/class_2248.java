// Stand-in for Minecraft's Block (class_2248): not the real class.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 extends class_4970 {
    private class_2680 defaultState;

    /**
     * settings is never read, where Minecraft's blocks keep it for hardness, sounds and the like.
     */
    public class_2248(class_4970.class_2251 settings) {
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
        method_9515(builder);
        // As in the game, each property starts at its first value until the block sets its own default.
        Map<class_2769<?>, Comparable<?>> values = new HashMap<>();
        for (class_2769<?> p : builder.properties) values.put(p, p.values.get(0));
        defaultState = new class_2680(this, values);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    public final class_2680 method_9564() { return defaultState; }

    protected final void method_9590(class_2680 state) { defaultState = state; }

    public class_2680 method_9605(class_1750 context) { return method_9564(); }
}
