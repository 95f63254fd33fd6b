// Stand-in for CC: Tweaked's IPocketUpgrade: not the real interface.
package dan200.computercraft.api.pocket;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.upgrades.UpgradeType;
import dan200.computercraft.host.PocketUpgrades;

import net.minecraft.class_2378;
import net.minecraft.class_5321;

public interface IPocketUpgrade {
    static class_5321<class_2378<UpgradeType<? extends IPocketUpgrade>>> typeRegistry() { return PocketUpgrades.TYPE_REGISTRY; }

    UpgradeType<? extends IPocketUpgrade> getType();

    IPeripheral createPeripheral(IPocketAccess access);

    default void update(IPocketAccess access, IPeripheral peripheral) {}
}
