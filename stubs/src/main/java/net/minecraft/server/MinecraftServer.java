// Stand-in for Minecraft's MinecraftServer: not the real class. Worlds, a task queue, the command dispatcher and the tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1935;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7706;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<String, class_3218> worlds = new LinkedHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /** What each creative tab lists, filled by the tab events at start. */
    public final Map<class_5321<class_1761>, List<class_1935>> creativeTabs = new HashMap<>();

    public MinecraftServer() {
        // Only the overworld exists at start, where Minecraft also loads the nether and the end.
        world("minecraft:overworld");
    }

    public class_3218 world(String id) {
        return worlds.computeIfAbsent(id, k -> new class_3218(this, new class_5321<>(class_2960.parse(k))));
    }

    public class_3218 overworld() { return world("minecraft:overworld"); }

    public void start() {
        // Null is passed for the registry access, which Minecraft always supplies to this
        // callback.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.DEDICATED);
        for (class_5321<class_1761> tab : List.of(class_7706.field_40197, class_7706.field_41060)) {
            FabricItemGroupEntries entries = new FabricItemGroupEntries();
            ItemGroupEvents.modifyEntriesEvent(tab).invoker().modifyEntries(entries);
            creativeTabs.put(tab, entries.items);
        }
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks queued before this tick, ticks every world, then fires END_SERVER_TICK. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        for (class_3218 world : worlds.values()) world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int runCommand(String command, class_2168 source) throws CommandSyntaxException {
        return dispatcher.execute(command, source);
    }

    public void stop() {
        // Only SERVER_STOPPED fires, where Minecraft first fires SERVER_STOPPING and saves the
        // worlds.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
