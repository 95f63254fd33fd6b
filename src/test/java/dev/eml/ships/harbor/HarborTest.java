/*
 * Tests harbors end to end. A helper places a north-facing harbor and wires it as a named
 * peripheral on a test computer. Ships are spawned inside its zone or moved out of it, and ticks
 * let the server ticker moor them, queue harbor_arrive and harbor_depart events, and update
 * MOORED. Peripheral calls then read the moored ship's cargo and move it between two harbors, and
 * Fabric's item storage is probed for insert and extract. The remaining tests pin the zone
 * geometry, placement facing, mooring rules and error messages.
 */
package dev.eml.ships.harbor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.smallships.world.entity.ship.CogEntity;
import com.talhanation.smallships.world.item.ModItems;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.host.Computer;

import dev.eml.ships.ServerTest;
import dev.eml.ships.ship.ShipsIntegration;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;

import org.junit.jupiter.api.Test;

class HarborTest extends ServerTest {

    private static class_1799 balls(int count) {
        return new class_1799(ModItems.CANNON_BALL, count);
    }

    /** Places a harbor at (x, 64, 0) facing north (its zone reaches z -5 to 0) and wires it to the computer. */
    private class_2338 wired(Computer computer, String name, int x) {
        // Yaw 180 gives the north facing. With the harbor at (x, 64, 0), ships at x + 0.5 and z -3
        // sit in the middle of its zone.
        class_2338 pos = harbor(x, 0, 180);
        computer.wire(name, world, pos);
        return pos;
    }

    private boolean moored(class_2338 pos) {
        // This reads the block-state flag rather than the block entity, so these checks also prove
        // the state is kept in step.
        return world.getBlockState(pos).method_11654(HarborBlock.MOORED);
    }

    private static String error(Computer computer, String peripheral, String method, Object... args) {
        // Returns null on success, so assertions can compare the LuaException message directly.
        try {
            computer.call(peripheral, method, args);
            return null;
        } catch (LuaException e) {
            return e.getMessage();
        }
    }

    @Test
    void harborMoorsASlowEquippedShipAndLetsItGo() {
        Computer computer = computer();
        class_2338 pos = wired(computer, "harbor", 0);
        CogEntity ship = ship(0.5, -3, true);
        // A ship spawned mid-zone is moored within four ticks. The arrive event carries the
        // peripheral name, then a table holding the ship's UUID.
        tick(4);
        Object[] arrive = events(computer, "harbor_arrive").get(0);
        assertEquals("harbor", arrive[1]);
        assertEquals(ship.method_5667().toString(), ((Map<?, ?>) arrive[2]).get("id"));
        assertTrue(moored(pos));

        // z -30 is far outside the zone, which reaches z -5 to 0. After one tick a depart event
        // arrives carrying the UUID as a plain string.
        ship.setPosition(0.5, 64, -30);
        tick(1);
        Object[] depart = events(computer, "harbor_depart").get(0);
        assertEquals(List.of("harbor", ship.method_5667().toString()), List.of(depart[1], depart[2]));
        assertFalse(moored(pos));

        ship.setPosition(0.5, 64, -3);
        // Back inside the zone, the ship moors again within 20 ticks.
        tick(20);
        assertTrue(moored(pos));
        // Clearing the block while a ship is moored queues exactly one harbor_depart. The earlier
        // depart was already taken off the queue, so the count is 1.
        world.method_8652(pos, null, 3);
        tick(1);
        assertEquals(1, events(computer, "harbor_depart").size());
    }

    @Test
    void peripheralReadsTheCargoAndMovesItBetweenHarbors() throws Exception {
        Computer computer = computer();
        wired(computer, "harbor_0", 0);
        wired(computer, "harbor_1", 10);
        CogEntity a = ship(0.5, -3, true);
        CogEntity b = ship(10.5, -3, true);
        // Slot index 1 follows the nav computer at index 0. The peripheral's slots are one-based,
        // so it sees these as slots 1 and 2.
        a.method_5447(1, balls(10));
        tick(4);

        assertEquals(true, computer.call("harbor_0", "isOccupied"));
        assertEquals(a.method_5667().toString(), ((Map<?, ?>) computer.call("harbor_0", "getShip")).get("id"));
        // The manifest sums counts by item id across all slots, and the nav computer is included.
        assertEquals(Map.of("emlships:nav_computer", 1, "smallships:cannon_ball", 10), computer.call("harbor_0", "getManifest"));
        assertEquals(27, computer.call("harbor_0", "size"));
        assertEquals(Map.of(1, Map.of("name", "emlships:nav_computer", "count", 1), 2, Map.of("name", "smallships:cannon_ball", "count", 10)),
                computer.call("harbor_0", "list"));
        assertEquals(Map.of("name", "smallships:cannon_ball", "count", 10, "displayName", "item.smallships.cannon_ball", "maxCount", 64),
                computer.call("harbor_0", "getItemDetail", 2.0));
        // An empty slot inside the range gives null rather than an error.
        assertNull(computer.call("harbor_0", "getItemDetail", 3.0));
        // Slot 1 holds the nav computer, with a limit of 1. The empty slot 3 reports 64.
        assertEquals(List.of(1L, 64L), List.of(computer.call("harbor_0", "getItemLimit", 1.0), computer.call("harbor_0", "getItemLimit", 3.0)));

        // Four of the 10 balls move from slot 2 into b's first free slot, index 1 after its nav
        // computer.
        assertEquals(4, computer.call("harbor_0", "pushItems", "harbor_1", 2.0, 4.0));
        assertEquals(4, b.method_5438(1).method_7947());
        // One ball comes back from b's slot 2 into a's slot 5 (index 4). That leaves a with 6 and
        // 1, and b with 3.
        assertEquals(1, computer.call("harbor_0", "pullItems", "harbor_1", 2.0, 1.0, 5.0));
        assertEquals(List.of(6, 1, 3), List.of(a.method_5438(1).method_7947(), a.method_5438(4).method_7947(), b.method_5438(1).method_7947()));
    }

    @Test
    void itemStorageTopsUpThenFillsAndKeepsTheNavComputer() {
        // No computer is wired here. The storage is found through Fabric's sided lookup on the
        // harbor block.
        class_2338 pos = harbor(0, 0, 180);
        CogEntity ship = ship(0.5, -3, true);
        ship.method_5447(2, balls(60));
        ship.method_5447(3, new class_1799(ShipsIntegration.NAV_COMPUTER, 1));
        tick(4);
        class_2586 be = world.getBlockEntity(pos);
        Storage<ItemVariant> storage = ItemStorage.SIDED.find(world, pos, be.method_11010(), be, class_2350.field_11036);
        ItemVariant ball = ItemVariant.of(balls(1));
        try (Transaction tx = Transaction.openOuter()) {
            // Inserting 10 first tops up the 60-ball stack to 64 (4), then places 6 in the first
            // empty slot, index 1. Extracting 5 takes them from that new stack, leaving 1.
            // Extracting the nav computer's variant yields 0, so slot 0 keeps it.
            assertEquals(10, storage.insert(ball, 10, tx));
            assertEquals(5, storage.extract(ball, 5, tx));
            assertEquals(0, storage.extract(ItemVariant.of(ship.method_5438(0)), 1, tx));
            // Committing applies the moves. Closing without a commit would roll them back.
            tx.commit();
        }
        assertEquals(List.of(1, 1, 64), List.of(ship.method_5438(0).method_7947(), ship.method_5438(1).method_7947(), ship.method_5438(2).method_7947()));
        assertTrue(ship.method_5438(0).method_31574(ShipsIntegration.NAV_COMPUTER));
    }

    @Test
    void zoneReachesOutFromEachFacing() {
        class_2338 pos = new class_2338(0, 64, 0);
        // Boxes are listed as minX, minY, minZ, maxX, maxY, maxZ for a harbor at (0, 64, 0). Each
        // is three blocks wide, centred on the harbor, spans y 63 to 66, and reaches 5 blocks out
        // from the front face. The north box is z -5 to 0; the south box starts at z 1 because the
        // south face is at z 1.
        Map<class_2350, List<Double>> expected = Map.of(
                class_2350.field_11043, List.of(-1.0, 63.0, -5.0, 2.0, 66.0, 0.0),
                class_2350.field_11035, List.of(-1.0, 63.0, 1.0, 2.0, 66.0, 6.0),
                class_2350.field_11034, List.of(1.0, 63.0, -1.0, 6.0, 66.0, 2.0),
                class_2350.field_11039, List.of(-5.0, 63.0, -1.0, 0.0, 66.0, 2.0));
        expected.forEach((facing, box) -> {
            class_238 zone = HarborZone.of(pos, facing, 3, 5, 3);
            assertEquals(box, List.of(zone.minX, zone.minY, zone.minZ, zone.maxX, zone.maxY, zone.maxZ), facing.name());
        });
    }

    @Test
    void placementFacesTheWayThePlayerLooksAndOnlyTheServerTicks() {
        // Each harbor is placed at x equal to its yaw and z 50, so the four placements never
        // collide.
        assertEquals(List.of(class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034),
                List.of(0F, 90F, 180F, -90F).stream().map(yaw -> world.getBlockState(harbor(yaw.intValue(), 50, yaw)).method_11654(HarborBlock.FACING)).toList());
        assertEquals(false, Harbors.BLOCK.method_9564().method_11654(HarborBlock.MOORED));
        class_1937 client = new class_1937(true, null, null) {};
        // A null result here depends on the world counting as client-side, since the type passed
        // is the harbor's own.
        assertNull(Harbors.BLOCK.method_31645(client, Harbors.BLOCK.method_9564(), Harbors.BLOCK_ENTITY));
    }

    @Test
    void mooringRulesSpeedSunkenNavComputerAndNearest() throws Exception {
        Computer computer = computer();
        // Four harbors 20 blocks apart each test one rule. The "two" harbor has ships at z -2 and
        // z -4.5, and the one nearer the harbor must be chosen.
        class_2338 bare = wired(computer, "bare", 0);
        class_2338 sunk = wired(computer, "sunk", 20);
        class_2338 moving = wired(computer, "moving", 40);
        wired(computer, "two", 60);
        CogEntity unequipped = ship(0.5, -3, false);
        ship(20.5, -3, true).setSunken(true);
        CogEntity sailing = ship(40.5, -3, true);
        CogEntity near = ship(60.5, -2, true);
        ship(60.5, -4.5, true);
        for (int t = 0; t < 8; t++) {
            // Alternating x by 0.4 every tick keeps the ship moving, which prevents mooring
            // through all 8 ticks.
            sailing.setPosition(40.5 + (t % 2) * 0.4, 64, -3);
            tick(1);
        }
        assertFalse(moored(bare) || moored(sunk) || moored(moving));
        assertEquals(near.method_5667().toString(), ((Map<?, ?>) computer.call("two", "getShip")).get("id"));

        // With the nav computer requirement lifted, the unequipped ship moors within four ticks.
        config("{ requireNavComputer: false }");
        tick(4);
        assertEquals(unequipped.method_5667().toString(), ((Map<?, ?>) computer.call("bare", "getShip")).get("id"));
    }

    @Test
    void peripheralSlotAndTargetErrorsAndARefusedNavComputerMove() throws Exception {
        Computer computer = computer();
        wired(computer, "harbor_0", 0);
        wired(computer, "harbor_1", 10);
        wired(computer, "empty", 30);
        CogEntity a = ship(0.5, -3, true);
        CogEntity b = ship(10.5, -3, true);
        tick(4);

        // Slots run from 1 to 27. A harbor with no moored ship has no slots, so even slot 1 fails
        // there.
        assertEquals("Slot out of range (0)", error(computer, "harbor_0", "getItemDetail", 0.0));
        assertEquals("Slot out of range (28)", error(computer, "harbor_0", "getItemLimit", 28.0));
        assertEquals("Slot out of range (1)", error(computer, "empty", "getItemDetail", 1.0));
        // An unknown peripheral name is reported as the Target for a push and as the Source for a
        // pull.
        assertEquals("Target 'nope' does not exist", error(computer, "harbor_0", "pushItems", "nope", 1.0));
        assertEquals("Source 'nope' does not exist", error(computer, "harbor_0", "pullItems", "nope", 1.0));
        assertEquals("From slot out of range (1)", error(computer, "empty", "pushItems", "harbor_0", 1.0));
        assertEquals("To slot out of range (28)", error(computer, "harbor_0", "pushItems", "harbor_1", 1.0, 1.0, 28.0));
        // A limit of 0 moves nothing and raises no error.
        assertEquals(0, computer.call("harbor_0", "pushItems", "harbor_1", 2.0, 0.0));

        // Slot 1 holds the nav computer, so neither the push nor the pull moves it. b keeps its
        // nav computer and an empty slot index 1.
        assertEquals(0, computer.call("harbor_0", "pushItems", "harbor_1", 1.0));
        assertEquals(0, computer.call("harbor_1", "pullItems", "harbor_0", 1.0));
        assertTrue(a.method_5438(0).method_31574(ShipsIntegration.NAV_COMPUTER));
        assertEquals(List.of(1, 0), List.of(b.method_5438(0).method_7947(), b.method_5438(1).method_7947()));
    }
}
