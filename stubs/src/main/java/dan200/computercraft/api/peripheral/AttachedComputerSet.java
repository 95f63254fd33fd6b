// Stand-in for CC: Tweaked's AttachedComputerSet: not the real class.
package dan200.computercraft.api.peripheral;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class AttachedComputerSet {
    private final Set<IComputerAccess> computers = new LinkedHashSet<>();

    public synchronized void add(IComputerAccess computer) { computers.add(computer); }

    public synchronized void remove(IComputerAccess computer) { computers.remove(computer); }

    public void forEach(Consumer<? super IComputerAccess> action) {
        List<IComputerAccess> copy;
        synchronized (this) {
            copy = List.copyOf(computers);
        }
        copy.forEach(action);
    }
}
