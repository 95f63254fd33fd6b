// Stand-in for CC: Tweaked's VanillaDetailRegistries: not the real class.
package dan200.computercraft.api.detail;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class VanillaDetailRegistries {
    public static final DetailRegistry<class_1799> ITEM_STACK = new DetailRegistry<>() {
        @Override
        public Map<String, Object> getBasicDetails(class_1799 stack) {
            Map<String, Object> details = new HashMap<>();
            details.put("name", class_7923.field_41178.method_10221(stack.method_7909()).toString());
            details.put("count", stack.method_7947());
            return details;
        }

        /** Adds the item's name (its translation key, untranslated on a server) and stack size. */
        @Override
        public Map<String, Object> getDetails(class_1799 stack) {
            Map<String, Object> details = getBasicDetails(stack);
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            // This is built from the item id alone, so a renamed stack still shows its item's key;
            // CC: Tweaked uses the stack's hover name.
            details.put("displayName", (stack.method_7909() instanceof class_1747 ? "block." : "item.") + id.namespace() + "." + id.method_12832());
            details.put("maxCount", stack.method_7909().getMaxCount());
            return details;
        }
    };

    private VanillaDetailRegistries() {}
}
