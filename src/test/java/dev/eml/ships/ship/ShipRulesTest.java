package dev.eml.ships.ship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.item.ModItems;

import dan200.computercraft.host.Computer;
import dan200.computercraft.host.Modem;

import dev.eml.ships.ServerTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

class ShipRulesTest extends ServerTest {

    @Test
    void uplinkGuards() {
        CogEntity ship = ship(0, 0, true);
        ship.setCustomName(class_2561.method_43470("Pearl"));
        tick(1);
        Computer base = computer();
        Modem modem = modem(base, 10, 0, REPLY);
        List<Map<String, Object>> requests = List.of(
                lua("to", "Pearl", "cmd", "dance"),
                lua("to", "Pearl", "cmd", 5.0),
                lua("to", "Pearl", "cmd", "waypoint", "x", "a", "z", 1.0),
                lua("to", "Pearl", "cmd", "waypoint", "x", 1.0, "z", -3.0e7 - 1),
                lua("to", "Pearl", "cmd", "waypoint", "x", 1.0, "z", 1.0, "label", 5.0),
                lua("to", "Pearl", "cmd", "msg", "text", " §§\u0007 "),
                lua("to", "Pearl", "cmd", "ping"));
        for (Map<String, Object> request : requests) {
            modem.transmit(UPLINK, REPLY, request);
            tick(5);
        }
        assertEquals(List.of("unknown cmd 'dance'. Valid: ping, msg, waypoint, clearWaypoint",
                "missing cmd. Valid: ping, msg, waypoint, clearWaypoint", "x must be a number", "z is out of range",
                "label must be a string", "text is empty", "none"),
                messages(base, REPLY).stream().map(r -> String.valueOf(r.getOrDefault("error", "none"))).toList());

        modem.transmit(TELEMETRY, REPLY, lua("to", "Pearl", "cmd", "ping"));
        modem.transmit(UPLINK, REPLY, lua("to", "Other", "cmd", "ping"));
        modem.transmit(UPLINK, REPLY, lua("cmd", "ping"));
        tick(1);
        assertTrue(messages(base, REPLY).isEmpty());

        for (int i = 0; i < 6; i++) modem.transmit(UPLINK, REPLY, lua("to", "Pearl", "cmd", "ping"));
        tick(1);
        assertEquals(4, messages(base, REPLY).size());
    }

    @Test
    void cleanAndComputerName() {
        assertEquals("ahi t", Uplink.clean("  §ahi\u0007 there", 5));
        assertEquals("", Uplink.clean(" §\u007F ", 5));
        assertEquals(List.of("#42", "#7", "unknown", "unknown", "unknown", "unknown"),
                java.util.Arrays.asList("42_left", "7", "_7", "abc_1", "", null).stream().map(Uplink::computerName).toList());
    }

    @Test
    void luaCopyBounds() {
        assertNull(LuaCopy.table("text", 2));
        Map<Object, Object> payload = new HashMap<>();
        payload.put("n", 3);
        payload.put(1.0, "array part");
        payload.put("list", List.of(1));
        payload.put("nested", Map.of("deeper", Map.of("x", 1), "y", true));
        assertEquals(Map.of("n", 3.0, "nested", Map.of("y", true)), LuaCopy.table(payload, 2));

        Map<String, Object> big = new HashMap<>();
        for (int i = 0; i < 100; i++) big.put("k" + i, "v");
        assertEquals(64, LuaCopy.table(big, 1).size());
    }

    @Test
    void waypointBearingCompassAndReadout() {
        class_243 origin = class_243.field_1353;
        assertEquals(List.of(0.0, 90.0, 180.0, 270.0), List.of(new Waypoint(0, -10, Optional.empty()).bearing(origin),
                new Waypoint(10, 0, Optional.empty()).bearing(origin), new Waypoint(0, 10, Optional.empty()).bearing(origin),
                new Waypoint(-10, 0, Optional.empty()).bearing(origin)));
        assertEquals(List.of("N", "N", "NE", "E", "S", "NW"),
                List.of(0.0, 350.0, 22.5, 100.0, 180.0, 337.4).stream().map(Waypoint::compassPoint).toList());
        assertEquals("Dock: 500m NE (045°)", new Waypoint(353.55, -353.55, Optional.of("Dock")).readout(origin));
        assertEquals("Waypoint: 1000m N (000°)", new Waypoint(-6, -1000, Optional.empty()).readout(origin));
    }

    @Test
    void telemetryHeadingCallsignAndOptionalKeys() throws Exception {
        assertEquals(List.of(180.0, 0.0, 270.0, 90.0, 270.0),
                List.of(0F, 180F, 90F, -90F, 450F).stream().map(Telemetry::heading).toList());

        CogEntity ship = ship(0, 0, true);
        String prefix = ship.method_5667().toString().substring(0, 8);
        List<String> callsigns = new ArrayList<>();
        for (String name : List.of("Cog", "  ", " Pearl ")) {
            ship.setCustomName(class_2561.method_43470(name));
            callsigns.add(Telemetry.callsign(ship));
        }
        assertEquals(List.of(prefix, prefix, "Pearl"), callsigns);

        ship.setSailState(7);
        ship.setCannonCount(2);
        ship.setDamage(75);
        ship.method_5447(3, new class_1799(ModItems.CANNON_BALL, 5));
        ship.method_5447(4, new class_1799(ModItems.CANNON_BALL, 3));
        Map<String, Object> t = Telemetry.build(ship, null);
        assertEquals(List.of("state_7", 0.75, Map.of("count", 2, "cannonballs", 8), 0), List.of(t.get("sail"), t.get("health"), t.get("cannons"), t.get("passengers")));
        assertFalse(t.containsKey("captain") || t.containsKey("manifest"));
        ship.setYaw(179.97F);
        assertEquals(0.0, Telemetry.build(ship, null).get("heading"));
        rider("Ann", ship);
        ship.getAttributes().maxHealth = 0;
        config("{ broadcastCargo: true }");
        t = Telemetry.build(ship, null);
        assertEquals(List.of("Ann", Map.of("emlships:nav_computer", 1, "smallships:cannon_ball", 8)), List.of(t.get("captain"), t.get("manifest")));
        assertFalse(t.containsKey("health"));
    }

    @Test
    void rangesRiseWithAltitudeAndDropInStorms() throws Exception {
        assertEquals(List.of(64.0, 64.0, 224.0, 384.0), List.of(96.0, 10.0, 207.5, 319.0).stream()
                .map(y -> Ranges.at(world, new class_243(0, y, 0))).toList());
        config("{ stormRange: 16, stormHighAltitudeRange: 16 }");
        world.setWeather(true, false);
        assertEquals(384.0, Ranges.at(world, new class_243(0, 319, 0)));
        world.setWeather(true, true);
        assertEquals(List.of(16.0, 16.0), List.of(Ranges.at(world, new class_243(0, 64, 0)), Ranges.at(world, new class_243(0, 319, 0))));
    }

    @Test
    void navComputerCacheAndItsInvalidation() {
        CogEntity ship = ship(0, 0, true);
        class_1799 computer = ship.method_5438(0);
        assertTrue(NavComputers.isInstalled(ship));
        ship.method_5447(0, class_1799.field_8037);
        ship.method_5447(5, computer);
        assertTrue(NavComputers.isInstalled(ship));
        ship.method_5447(5, class_1799.field_8037);
        assertFalse(NavComputers.isInstalled(ship));

        ship.method_5447(9, computer);
        assertFalse(NavComputers.isInstalled(ship));
        NavComputers.invalidate(ship);
        assertTrue(NavComputers.isInstalled(ship));
        ship.method_5447(9, class_1799.field_8037);
        NavComputers.forget(ship);
        assertFalse(NavComputers.isInstalled(ship));
        ship.method_5447(1, computer);
        tick(19);
        assertFalse(NavComputers.isInstalled(ship));
        tick(1);
        assertTrue(NavComputers.isInstalled(ship));
    }
}
