/*
 * Tests the jobs an equipped ship runs. These include periodic telemetry broadcasts, replies to
 * uplink commands sent from modems, and delivery of uplink messages to riders and to a Navigator
 * pocket computer. They also include waypoint readouts and arrival, and the Navigator peripheral's
 * read and steer calls. Ships are named so uplink requests can address them by callsign. Modems
 * within a few dozen blocks use the channels defined in ServerTest.
 */
package dev.eml.ships.ship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.smallships.world.entity.ship.CogEntity;

import dan200.computercraft.host.Computer;
import dan200.computercraft.host.Modem;
import dan200.computercraft.host.PocketComputer;
import dan200.computercraft.host.PocketUpgrades;

import dev.eml.ships.EmlShips;
import dev.eml.ships.ServerTest;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ShipJobsTest extends ServerTest {

    private CogEntity named(String callsign, double x, double z) {
        CogEntity ship = ship(x, z, true);
        // The custom name becomes the callsign that uplink requests are matched against.
        ship.setCustomName(class_2561.method_43470(callsign));
        return ship;
    }

    /** A pocket computer with the Navigator upgrade made from its definition, held by the player. */
    private Computer navigator(class_1297 holder) throws Exception {
        Computer pocket = computer();
        // The upgrade is loaded from its definition by id. The peripheral calls below reach it on
        // the "back" side.
        new PocketComputer(pocket, holder, PocketUpgrades.load(EmlShips.id("navigator")));
        return pocket;
    }

    @Test
    void equippedShipBroadcastsAtItsIntervalUntilTheComputerIsTakenOut() {
        CogEntity ship = named("Pearl", 0, 0);
        Computer listener = computer();
        modem(listener, 30, 0, TELEMETRY);
        // Over 40 ticks at the default interval of 20, the listener gets exactly two frames, and
        // their time fields differ by 20.
        tick(40);
        List<Map<String, Object>> frames = messages(listener, TELEMETRY);
        assertEquals(2, frames.size());
        assertEquals("Pearl", frames.get(0).get("callsign"));
        assertEquals(20L, (long) frames.get(1).get("time") - (long) frames.get(0).get("time"));

        // Emptying slot 0 removes the only nav computer, and no more frames follow.
        ship.method_5447(0, class_1799.field_8037);
        tick(40);
        assertTrue(messages(listener, TELEMETRY).isEmpty());
    }

    @Test
    void pingRepliesWithTelemetryAndTheNonce() {
        CogEntity ship = named("Pearl", 0, 0);
        tick(1);
        Computer base = computer();
        // The address " pearl " still reaches Pearl, so matching ignores surrounding spaces and
        // case.
        modem(base, 10, 0, REPLY).transmit(UPLINK, REPLY, lua("to", " pearl ", "cmd", "ping", "nonce", "n-7"));
        tick(1);
        Map<String, Object> reply = messages(base, REPLY).get(0);
        assertEquals(true, reply.get("ok"));
        assertEquals("ping", reply.get("cmd"));
        assertEquals(ship.method_5667().toString(), reply.get("id"));
        assertEquals("Pearl", reply.get("callsign"));
        // The nonce is echoed so the sender can pair the reply with its request.
        assertEquals("n-7", reply.get("nonce"));
        // Only the nav computer occupies a slot, so cargo shows 1 slot used of 27.
        assertEquals(Map.of("used", 1, "total", 27), reply.get("cargo"));
    }

    @Test
    void msgReachesEveryRiderAndTheNavigator() throws Exception {
        CogEntity ship = named("Pearl", 0, 0);
        class_3222 captain = rider("Ann", ship);
        class_3222 crew = rider("Bo", ship);
        Computer pocket = navigator(crew);
        tick(1);
        Modem base = modem(computer(), 10, 0, REPLY);
        // Both messages arrive in the same tick; the second has no from field.
        base.transmit(UPLINK, REPLY, lua("to", "Pearl", "cmd", "msg", "text", "Storm ahead", "from", "Tower"));
        base.transmit(UPLINK, REPLY, lua("to", "Pearl", "cmd", "msg", "text", "Reef"));
        tick(1);
        for (class_3222 p : List.of(captain, crew)) {
            assertEquals(List.of("Storm ahead", "Reef"), p.actionBar);
            // The action bar shows the bare text. Chat prefixes the line with [Uplink] and the
            // sender: the from value when given, otherwise # plus the sending computer's id. Here
            // that is #2, because the pocket computer took id 1.
            assertEquals(List.of("[Uplink] Tower: Storm ahead", "[Uplink] #2: Reef"), p.chat);
        }
        List<Object[]> events = events(pocket, "navigator_message");
        // The pocket computer's event carries the text first, then the from value.
        assertEquals(List.of("Storm ahead", "Tower"), List.of(events.get(0)[1], events.get(0)[2]));
        // After MESSAGE_RESEND ticks, the latest message is shown on the action bar again.
        tick(Uplink.MESSAGE_RESEND);
        assertEquals("Reef", captain.actionBar.get(2));
    }

    @Test
    void waypointGivesTheCaptainAReadoutThenArrives() throws Exception {
        CogEntity ship = named("Pearl", 0, 0);
        class_3222 captain = rider("Ann", ship);
        tick(1);
        Computer base = computer();
        modem(base, 10, 0, REPLY).transmit(UPLINK, REPLY, lua("to", "Pearl", "cmd", "waypoint", "x", 100.0, "z", 0.0, "label", "Dock"));
        tick(20);
        assertEquals(true, messages(base, REPLY).get(0).get("ok"));
        // The waypoint lies 100 blocks along +x from the ship at the origin, so the readout is
        // 100m E on bearing 090°.
        assertEquals(List.of("Dock: 100m E (090°)"), captain.actionBar);

        // At x 95 the ship is 5 blocks from the waypoint. That is within the arrival radius, so
        // one tick clears the waypoint and announces the arrival.
        ship.setPosition(95, 64, 0);
        tick(1);
        assertEquals("Arrived: Dock", captain.actionBar.get(1));
        assertEquals(List.of("[Uplink] Arrived at Dock, waypoint cleared."), captain.chat);
        assertFalse(command("emlships ships").get(1).contains("waypoint="));
    }

    @Test
    void navigatorReadsAndSteersTheShipItsHolderRides() throws Exception {
        class_3222 holder = player("Ann");
        Computer pocket = navigator(holder);
        // Before the holder rides anything, the peripheral reports no connection, returns null
        // telemetry and refuses a waypoint.
        assertEquals(false, pocket.call("back", "isConnected"));
        assertNull(pocket.call("back", "getTelemetry"));
        assertEquals(false, pocket.call("back", "setWaypoint", 1.0, 2.0));

        CogEntity ship = named("Pearl", 0, 0);
        holder.startRiding(ship);
        assertEquals(true, pocket.call("back", "isConnected"));
        assertEquals("Pearl", ((Map<?, ?>) pocket.call("back", "getTelemetry")).get("callsign"));
        // The section sign is stripped from the label, leaving "aHome", as the stored waypoint
        // shows.
        assertEquals(true, pocket.call("back", "setWaypoint", 10.0, -20.0, "§aHome"));
        Map<String, Object> home = Map.of("x", 10.0, "z", -20.0, "label", "aHome");
        assertEquals(home, pocket.call("back", "getWaypoint"));
        assertEquals(true, pocket.call("back", "clearWaypoint"));
        assertNull(pocket.call("back", "getWaypoint"));
        // The set and the clear each queue a navigator_waypoint event, delivered on the next tick
        // in order: the table first, then null.
        tick(1);
        List<Object[]> events = events(pocket, "navigator_waypoint");
        assertEquals(home, events.get(0)[1]);
        assertNull(events.get(1)[1]);
    }
}
