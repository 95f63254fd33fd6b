/*
 * Defines a ComputerCraft pocket upgrade whose peripheral is a NavigatorPeripheral built from the
 * pocket's access. Its upgrade type is created once as a static constant, and register adds it
 * under the mod's "navigator" id in CC:Tweaked's pocket upgrade type registry. On each update the
 * upgrade forwards the tick to its peripheral when that peripheral is a navigator.
 */
package dev.eml.ships.ship;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.AbstractPocketUpgrade;
import dan200.computercraft.api.pocket.IPocketAccess;
import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.api.upgrades.UpgradeType;

import dev.eml.ships.EmlShips;

import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * "Navigator" pocket upgrade: holds one {@link NavigatorPeripheral} and ticks it.
 */
public final class NavigatorUpgrade extends AbstractPocketUpgrade {
    public static final UpgradeType<NavigatorUpgrade> TYPE =
            UpgradeType.simpleWithCustomItem(NavigatorUpgrade::new);

    public NavigatorUpgrade(class_1799 stack) {
        super("upgrade.emlships.navigator.adjective", stack);
    }

    /**
     * Registers the upgrade type into CC:Tweaked's pocket upgrade type registry, looked up through the root registry.
     */
    static void register() {
        class_5321<class_2378<UpgradeType<? extends IPocketUpgrade>>> key = IPocketUpgrade.typeRegistry();
        // The pocket upgrade type registry is fetched from the root registry by its key and cast
        // unchecked, so a missing registry fails loudly below instead of the type going
        // unregistered.
        class_2378<UpgradeType<?>> registry = (class_2378<UpgradeType<?>>) class_7923.field_41167.method_10223(key.method_29177());
        if (registry == null) throw new IllegalStateException("CC:Tweaked pocket upgrade type registry missing: " + key.method_29177());
        class_2378.method_10230(registry, EmlShips.id("navigator"), TYPE);
    }

    @Override
    public UpgradeType<NavigatorUpgrade> getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public IPeripheral createPeripheral(IPocketAccess access) {
        return new NavigatorPeripheral(access);
    }

    @Override
    public void update(IPocketAccess access, @Nullable IPeripheral peripheral) {
        // The pattern match skips a null peripheral or one of another type.
        if (peripheral instanceof NavigatorPeripheral navigator) navigator.update();
    }
}
