// Stand-in for a CC: Tweaked pocket computer (the host side of CC's stand-in): held by an entity, its upgrade on the back.
package dan200.computercraft.host;

import dan200.computercraft.api.pocket.IPocketAccess;
import dan200.computercraft.api.pocket.IPocketUpgrade;

import net.minecraft.class_1297;

public final class PocketComputer implements IPocketAccess {
    private final class_1297 holder;

    public PocketComputer(Computer computer, class_1297 holder, IPocketUpgrade upgrade) {
        this.holder = holder;
        computer.attach("back", upgrade.createPeripheral(this));
    }

    @Override
    public class_1297 getEntity() { return holder; }
}
