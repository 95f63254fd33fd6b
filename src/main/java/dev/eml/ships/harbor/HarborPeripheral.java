/*
 * Lua peripheral over one HarborBlockEntity. The state queries read the block entity's moored ship
 * at call time and build fresh maps from it. The inventory methods all work through
 * harbor.storage(). For transfers, the other inventory is looked up by name from the calling
 * computer and its slotted item storage is found. Lua's 1-based slot numbers are checked and
 * converted to 0-based indexes, and items move inside a single committed transaction. Attached
 * computers are kept in a set that the harbor's queued arrive and depart events are delivered to.
 */
package dev.eml.ships.harbor;

import dan200.computercraft.api.detail.VanillaDetailRegistries;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.AttachedComputerSet;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import dev.eml.ships.ship.ShipNetwork;
import dev.eml.ships.ship.SmallShipsAdapter;
import dev.eml.ships.ship.Telemetry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2586;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code harbor} CC peripheral, with additional type {@code inventory}.
 *
 * <p>Inventory-shaped on purpose: {@code getShip} is present exactly when something is moored,
 * and the generic inventory methods are the cargo, so code written against an inventory works
 * unchanged while {@code if harbor.getShip() then} asks the extra question. Transfers go directly
 * to and from any peripheral whose block entity exposes a slotted item storage.
 */
public final class HarborPeripheral implements IPeripheral {

    private final HarborBlockEntity harbor;
    /**
     * Package-visible so that HarborEvents.flush can queue events on every computer attached at
     * that moment; attach and detach keep it current.
     */
    final AttachedComputerSet computers = new AttachedComputerSet();

    /**
     * Package-private; each HarborBlockEntity creates its own instance in a field initializer.
     */
    HarborPeripheral(HarborBlockEntity harbor) {
        this.harbor = harbor;
    }

    @Override
    public String getType() {
        return "harbor";
    }

    @Override
    public Set<String> getAdditionalTypes() {
        // Listing "inventory" lets inventory-typed lookups treat the harbor as one.
        return Set.of("inventory");
    }

    @Override
    public Object getTarget() {
        // Returns the block entity itself, which is the kind of target storageOf expects when it
        // resolves the other side of a transfer.
        return harbor;
    }

    @Override
    public void attach(IComputerAccess computer) {
        computers.add(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
        computers.remove(computer);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Identity comparison: two harbor peripherals count as equal only when they are the same
        // object.
        return other == this;
    }

    // --- State --------------------------------------------------------------

    @LuaFunction(mainThread = true)
    public final boolean isOccupied() {
        return harbor.mooredShip() != null;
    }

    /** Telemetry for the moored ship, or nil when the zone is empty. */
    @LuaFunction(mainThread = true)
    public final @Nullable Map<String, Object> getShip() {
        var ship = harbor.mooredShip();
        // A new telemetry map is built on every call, so repeated calls reflect the ship's current
        // state.
        return ship == null ? null : Telemetry.build(ship, ShipNetwork.node(ship));
    }

    /** The moored ship's cargo contents, or nil. */
    @LuaFunction(mainThread = true)
    public final @Nullable Map<String, Object> getManifest() {
        var ship = harbor.mooredShip();
        // There are two ways to get nil: no moored ship, or a moored ship for which the adapter
        // returns no cargo.
        var cargo = ship == null ? null : SmallShipsAdapter.cargo(ship);
        return cargo == null ? null : Telemetry.manifest(cargo);
    }

    // --- The moored ship's cargo, inventory-style ---------------------------

    @LuaFunction(mainThread = true)
    public final int size() {
        return harbor.storage().getSlotCount();
    }

    @LuaFunction(mainThread = true)
    public final Map<Integer, Map<String, ?>> list() {
        // Keys are 1-based Lua indexes and empty slots are skipped, so the table can be sparse;
        // for example, items only in storage index 2 give a table with just key 3.
        var result = new HashMap<Integer, Map<String, ?>>();
        var slots = harbor.storage().getSlots();
        for (int i = 0; i < slots.size(); i++) {
            var stack = toStack(slots.get(i));
            if (!stack.method_7960()) result.put(i + 1, VanillaDetailRegistries.ITEM_STACK.getBasicDetails(stack));
        }
        return result;
    }

    @LuaFunction(mainThread = true)
    public final @Nullable Map<String, ?> getItemDetail(int slot) throws LuaException {
        var s = harbor.storage();
        // Slots are Lua 1-based; with 9 slots, slot 10 or slot 0 raises "Slot out of range (10)"
        // or "(0)". Subtracting 1 below turns the slot into the storage's 0-based index.
        checkSlot(slot, s.getSlotCount(), "Slot out of range (%s)");
        var stack = toStack(s.getSlot(slot - 1));
        return stack.method_7960() ? null : VanillaDetailRegistries.ITEM_STACK.getDetails(stack);
    }

    @LuaFunction(mainThread = true)
    public final long getItemLimit(int slot) throws LuaException {
        var s = harbor.storage();
        checkSlot(slot, s.getSlotCount(), "Slot out of range (%s)");
        // Reports the slot's capacity from the storage, not the amount currently in it.
        return s.getSlot(slot - 1).getCapacity();
    }

    /**
     * Move items from the moored ship's cargo to another inventory peripheral. Direct, so the
     * harbor buffers nothing.
     */
    @LuaFunction(mainThread = true)
    public final int pushItems(IComputerAccess computer, String toName, int fromSlot,
                               Optional<Integer> limit, Optional<Integer> toSlot) throws LuaException {
        // The name is resolved among the peripherals available to the calling computer; null means
        // nothing by that name is reachable.
        var location = computer.getAvailablePeripheral(toName);
        if (location == null) throw new LuaException("Target '" + toName + "' does not exist");
        var to = storageOf(location);
        if (to == null) throw new LuaException("Target '" + toName + "' is not an inventory");

        var from = harbor.storage();
        // An absent limit means as much as the source slot will give. Slots are checked before the
        // limit, so a bad slot still errors even when the limit is 0.
        int actualLimit = limit.orElse(Integer.MAX_VALUE);
        checkSlot(fromSlot, from.getSlotCount(), "From slot out of range (%s)");
        if (toSlot.isPresent()) checkSlot(toSlot.get(), to.getSlotCount(), "To slot out of range (%s)");
        // A zero or negative limit moves nothing and returns 0 without touching either storage.
        if (actualLimit <= 0) return 0;

        // With toSlot, only that destination slot can receive; without it, the whole target
        // storage is passed and StorageUtil.move decides where the items land.
        return move(from.getSlot(fromSlot - 1),
            toSlot.isPresent() ? to.getSlot(toSlot.get() - 1) : to,
            actualLimit);
    }

    @LuaFunction(mainThread = true)
    public final int pullItems(IComputerAccess computer, String fromName, int fromSlot,
                               Optional<Integer> limit, Optional<Integer> toSlot) throws LuaException {
        // Mirror of pushItems: the named peripheral is the source and the moored ship's cargo is
        // the destination.
        var location = computer.getAvailablePeripheral(fromName);
        if (location == null) throw new LuaException("Source '" + fromName + "' does not exist");
        var from = storageOf(location);
        if (from == null) throw new LuaException("Source '" + fromName + "' is not an inventory");

        var to = harbor.storage();
        int actualLimit = limit.orElse(Integer.MAX_VALUE);
        // fromSlot is checked against the source's slot count, while toSlot is checked against the
        // harbor's.
        checkSlot(fromSlot, from.getSlotCount(), "From slot out of range (%s)");
        if (toSlot.isPresent()) checkSlot(toSlot.get(), to.getSlotCount(), "To slot out of range (%s)");
        if (actualLimit <= 0) return 0;

        // Only the one chosen source slot is drained, never the whole source inventory.
        return move(from.getSlot(fromSlot - 1),
            toSlot.isPresent() ? to.getSlot(toSlot.get() - 1) : to,
            actualLimit);
    }

    // --- Plumbing -----------------------------------------------------------

    /** The slotted item storage behind a peripheral's block entity: unsided first, then each side. */
    @SuppressWarnings("unchecked")
    private static @Nullable SlottedStorage<ItemVariant> storageOf(IPeripheral peripheral) {
        // Gives up on targets that are not block entities, have been removed, or have no level.
        if (!(peripheral.getTarget() instanceof class_2586 be) || be.method_11015() || be.method_10997() == null) {
            return null;
        }
        // The unsided lookup (null side) is tried first. Then each direction is tried in
        // class_2350.values() order, and the first storage that is slotted wins.
        Storage<ItemVariant> s = ItemStorage.SIDED.find(be.method_10997(), be.method_11016(), be.method_11010(), be, null);
        // A storage that is not slotted is passed over, because the slot-numbered Lua methods need
        // getSlot and getSlotCount.
        if (s instanceof SlottedStorage<?> slotted) return (SlottedStorage<ItemVariant>) slotted;
        for (class_2350 d : class_2350.values()) {
            s = ItemStorage.SIDED.find(be.method_10997(), be.method_11016(), be.method_11010(), be, d);
            if (s instanceof SlottedStorage<?> slotted) return (SlottedStorage<ItemVariant>) slotted;
        }
        return null;
    }

    private static int move(SingleSlotStorage<ItemVariant> from, Storage<ItemVariant> to, int limit) {
        // The move runs in its own outer transaction. Closing it without the commit below would
        // roll the move back.
        try (var tx = Transaction.openOuter()) {
            long moved = StorageUtil.move(from, to, v -> true, limit, tx);
            tx.commit();
            // StorageUtil.move returns a long, so the count is clamped into int range before it is
            // returned to Lua.
            return (int) Math.max(0, Math.min(Integer.MAX_VALUE, moved));
        }
    }

    private static void checkSlot(int slot, int size, String message) throws LuaException {
        if (slot < 1 || slot > size) throw new LuaException(String.format(message, slot));
    }

    private static class_1799 toStack(SingleSlotStorage<ItemVariant> view) {
        // A blank resource or a non-positive amount yields class_1799.field_8037 instead of
        // building a stack.
        if (view.isResourceBlank() || view.getAmount() <= 0) return class_1799.field_8037;
        // The amount is capped at Integer.MAX_VALUE because toStack takes an int count.
        return view.getResource().toStack((int) Math.min(Integer.MAX_VALUE, view.getAmount()));
    }
}
