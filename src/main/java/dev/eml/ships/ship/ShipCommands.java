/*
 * Builds the /emlships command tree on a Brigadier dispatcher for sources with permission level 2.
 * "ships" sends a count summary, then one line per equipped ship node with its telemetry and any
 * waypoint. "reload" re-reads the config and reports whether that worked. Each command's return
 * value is its result count.
 */
package dev.eml.ships.ship;

import com.mojang.brigadier.CommandDispatcher;

import dev.eml.ships.config.EmlShipsConfig;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Operator commands (permission level 2): {@code /emlships ships} lists the loaded ships with their telemetry and
 * waypoints, {@code /emlships reload} reloads {@code config/emlships.json5}.
 */
final class ShipCommands {
    private ShipCommands() {}

    static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("emlships")
                .requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("ships")
                        .executes(ctx -> {
                            class_2168 src = ctx.getSource();
                            src.method_9226(() -> class_2561.method_43470(
                                    String.format("Loaded ships: %d, equipped: %d, wireless receivers: %d",
                                            ShipNetwork.loadedCount(), ShipNetwork.nodes().size(), ShipNetwork.receiverCount())), false);
                            for (ShipNode node : ShipNetwork.nodes()) {
                                // Copying telemetry into a TreeMap prints keys in sorted order, so
                                // lines for different ships line up and read the same way each
                                // time.
                                Map<String, Object> t = new TreeMap<>(Telemetry.build(node.ship(), node));
                                Waypoint wp = Waypoints.get(node.ship());
                                String line = t + (wp != null ? " waypoint=" + wp.toLua() : "");
                                src.method_9226(() -> class_2561.method_43470(line), false);
                            }
                            // The result is the number of equipped ships, e.g. 3 listed nodes give
                            // 3.
                            return ShipNetwork.nodes().size();
                        }))
                .then(class_2170.method_9247("reload")
                        .executes(ctx -> {
                            boolean ok = EmlShipsConfig.reload();
                            // Passing true here, unlike the listing's false, also broadcasts the
                            // reload outcome to other operators.
                            ctx.getSource().method_9226(() -> class_2561.method_43470(ok
                                    ? "Reloaded config/emlships.json5"
                                    : "Couldn't reload config/emlships.json5, see the log"), true);
                            // 1 on success and 0 on failure, so the command result reflects
                            // whether the reload worked.
                            return ok ? 1 : 0;
                        })));
    }
}
