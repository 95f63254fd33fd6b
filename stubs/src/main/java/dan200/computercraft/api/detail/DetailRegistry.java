// Stand-in for CC: Tweaked's DetailRegistry: not the real interface.
package dan200.computercraft.api.detail;

import java.util.Map;

public interface DetailRegistry<T> {
    Map<String, Object> getBasicDetails(T object);

    Map<String, Object> getDetails(T object);
}
