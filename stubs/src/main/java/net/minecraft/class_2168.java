// Stand-in for Minecraft's ServerCommandSource (class_2168): not the real class. Records its feedback.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 {
    private final int permissionLevel;
    public final List<String> feedback = new ArrayList<>();

    public class_2168(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) { return permissionLevel >= level; }

    /**
     * Records the text and ignores broadcastToOps, which Minecraft uses to also tell operators.
     */
    public void method_9226(Supplier<class_2561> text, boolean broadcastToOps) { feedback.add(text.get().getString()); }
}
