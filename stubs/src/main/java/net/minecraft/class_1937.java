// Stand-in for Minecraft's World (class_1937): not the real class. Blocks, block entities and entities in maps; no chunks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public final boolean field_9236;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private long time;
    private boolean raining, thundering;
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();

    protected class_1937(boolean isClient, MinecraftServer server, class_5321<class_1937> key) {
        this.field_9236 = isClient;
        this.server = server;
        this.key = key;
    }

    public long method_8510() { return time; }

    public boolean method_8419() { return raining; }

    public boolean method_8546() { return thundering; }

    /**
     * Fixed at 320 in every world, where Minecraft derives it from the dimension's height.
     */
    public int method_31600() { return 320; }

    public MinecraftServer method_8503() { return server; }

    public class_5321<class_1937> method_27983() { return key; }

    /** A null state removes the block. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Flags are ignored and the result is always true, where Minecraft returns false when the
        // state is unchanged or the position is outside the world.
        class_2680 old = state == null ? blocks.remove(pos) : blocks.put(pos, state);
        class_2586 be = blockEntities.get(pos);
        if (be != null && (state == null || old.method_26204() != state.method_26204())) {
            blockEntities.remove(pos).method_11012();
            be = null;
        }
        if (be != null) {
            be.method_31664(state);
        } else if (state != null && state.method_26204() instanceof class_2343 provider
                && (be = provider.method_10123(pos, state)) != null) {
            be.field_11863 = this;
            blockEntities.put(pos, be);
        }
        return true;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) if (e != except && e.method_5829().method_994(box) && predicate.test(e)) found.add(e);
        return found;
    }

    // Host side.
    public class_2680 getBlockState(class_2338 pos) { return blocks.get(pos); }

    public class_2586 getBlockEntity(class_2338 pos) { return blockEntities.get(pos); }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public void spawn(class_1297 entity) { entities.add(entity); }

    void removeEntity(class_1297 entity) { entities.remove(entity); }

    public void tick() {
        time++;
        for (class_2586 be : new ArrayList<>(blockEntities.values())) tick(be);
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tick(T be) {
        class_2680 state = be.method_11010();
        class_5558<T> ticker = ((class_2343) state.method_26204()).method_31645(this, state, (class_2591<T>) be.getType());
        if (ticker != null && !be.method_11015()) ticker.method_31663(this, be.method_11016(), state, be);
    }
}
