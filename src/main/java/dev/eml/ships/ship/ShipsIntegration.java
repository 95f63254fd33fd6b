/*
 * Wires the ship radio into the game: it registers the nav computer item and lists it in a
 * creative tab, registers waypoints, the navigator upgrade, peripheral events and ship commands,
 * then feeds server entity, tick and shutdown events into ShipNetwork.
 */
package dev.eml.ships.ship;

import dev.eml.ships.EmlShips;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ShipsIntegration {
    /**
     * Null until init runs; set to the registered nav computer item.
     */
    public static class_1792 NAV_COMPUTER;

    private ShipsIntegration() {}

    public static void init() {
        NAV_COMPUTER = class_2378.method_10230(class_7923.field_41178, EmlShips.id("nav_computer"),
                new NavComputerItem(new class_1792.class_1793().method_7889(1)));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(
                e -> e.method_45421(NAV_COMPUTER));

        Waypoint.register();
        NavigatorUpgrade.register();
        NavigatorPeripheral.registerEvents();

        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registries, env) -> ShipCommands.register(dispatcher));

        // Load and unload keep ShipNetwork's set of loaded ships current; unload also discards the
        // ship's motion sample and unregisters its receiver.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> ShipNetwork.onEntityLoad(entity));
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> ShipNetwork.onEntityUnload(entity));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs before the flush, so the flush sees every node already refreshed and ticked
            // this tick.
            ShipNetwork.tick(server);
            NavigatorPeripheral.flush();
        });
        // Unregisters every receiver and empties all tracking maps, so a later server in the same
        // process starts from nothing.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ShipNetwork.onServerStopped());
    }
}
