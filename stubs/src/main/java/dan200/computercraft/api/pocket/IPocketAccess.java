// Stand-in for CC: Tweaked's IPocketAccess: not the real interface.
package dan200.computercraft.api.pocket;

import net.minecraft.class_1297;

public interface IPocketAccess {
    class_1297 getEntity();
}
