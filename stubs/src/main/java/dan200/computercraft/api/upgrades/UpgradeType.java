// Stand-in for CC: Tweaked's UpgradeType: not the real interface.
package dan200.computercraft.api.upgrades;

import java.util.function.Function;

import net.minecraft.class_1799;

public final class UpgradeType<T> {
    private final Function<class_1799, T> factory;

    private UpgradeType(Function<class_1799, T> factory) {
        this.factory = factory;
    }

    public static <T> UpgradeType<T> simpleWithCustomItem(Function<class_1799, T> factory) { return new UpgradeType<>(factory); }

    /** Stand-in only: the upgrade an upgrade definition names, made from its crafting item. */
    public T create(class_1799 craftingItem) { return factory.apply(craftingItem); }
}
