// Stand-in for CC: Tweaked's IPeripheral: not the real interface.
package dan200.computercraft.api.peripheral;

import java.util.Set;

public interface IPeripheral {
    String getType();

    default Set<String> getAdditionalTypes() { return Set.of(); }

    default Object getTarget() { return null; }

    default void attach(IComputerAccess computer) {}

    default void detach(IComputerAccess computer) {}

    boolean equals(IPeripheral other);
}
