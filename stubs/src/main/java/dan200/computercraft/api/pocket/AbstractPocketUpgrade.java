// Stand-in for CC: Tweaked's AbstractPocketUpgrade: not the real class.
package dan200.computercraft.api.pocket;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public abstract class AbstractPocketUpgrade implements IPocketUpgrade {
    private final class_2561 adjective;

    protected AbstractPocketUpgrade(String adjective, class_1799 craftingItem) {
        // craftingItem is dropped here; CC: Tweaked keeps it and returns it from getCraftingItem.
        this.adjective = class_2561.method_43471(adjective);
    }

    public class_2561 getAdjective() { return adjective; }
}
