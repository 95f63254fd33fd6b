package dev.eml.ships.harbor;

import dev.eml.ships.ship.NavComputers;
import dev.eml.ships.ship.ShipsIntegration;
import dev.eml.ships.ship.SmallShipsAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1263;
import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * A Fabric storage facade over the moored ship's cargo slots. Deposits top up stacks already holding the item before
 * filling empty slots. Navigation computers can't be extracted through it, and every change marks the ship's
 * {@link NavComputers} cache stale.
 */
public final class HarborStorage implements SlottedStorage<ItemVariant> {
    /**
     * Holds no slot list: every call re-resolves the moored ship through target(), so a ship that
     * leaves or changes between calls is picked up on the next call.
     */
    private final HarborBlockEntity harbor;

    HarborStorage(HarborBlockEntity harbor) {
        this.harbor = harbor;
    }

    /** One resolution of the moored ship, pinned for the whole call. */
    private record Target(class_1297 ship, List<SingleSlotStorage<ItemVariant>> slots) {}

    /** The moored ship and its cargo slots, or {@code null} if nothing is moored. */
    @Nullable
    private Target target() {
        class_1297 ship = harbor.mooredShip();
        if (ship == null || ship.method_31481()) return null;
        class_1263 cargo = SmallShipsAdapter.cargo(ship);
        if (cargo == null) return null;
        InventoryStorage inv = InventoryStorage.of(cargo, null);
        // Clamp to the ship's cargo slot count so getSlots() and getSlot(i) agree.
        int n = Math.min(SmallShipsAdapter.cargoSlots(cargo), inv.getSlotCount());
        // The subList is a view over the wrapper's slots, and slots from n on are never reached by
        // insert, extract or getSlots. With 30 wrapper slots and cargoSlots returning 27, slots 0
        // to 26 are exposed.
        return new Target(ship, inv.getSlots().subList(0, n));
    }

    private static boolean isNavComputer(ItemVariant v) {
        return v.isOf(ShipsIntegration.NAV_COMPUTER);
    }

    /** Marks the ship's nav computer cache stale once the outermost transaction closes. */
    private static void invalidateAfter(class_1297 ship, TransactionContext tx) {
        tx.addOuterCloseCallback(result -> NavComputers.invalidate(ship));
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext tx) {
        // Example: inserting 10 when slot 3 holds 60 of the item with room for 64 puts 4 into slot
        // 3 in pass 0, then 6 into the first blank slot in pass 1.
        Target t = target();
        if (t == null) return 0;
        long inserted = 0;
        // Two passes: first top up stacks already holding this item, then spill the rest into empty slots.
        for (int pass = 0; pass < 2 && inserted < maxAmount; pass++) {
            for (SingleSlotStorage<ItemVariant> slot : t.slots) {
                boolean matching = !slot.isResourceBlank() && slot.getResource().equals(resource);
                // Pass 0 skips every slot not already holding this resource; pass 1 skips every
                // slot that isn't blank. Occupied slots holding something else never receive
                // anything.
                if (pass == 0 ? !matching : !slot.isResourceBlank()) continue;
                inserted += slot.insert(resource, maxAmount - inserted, tx);
                if (inserted >= maxAmount) break;
            }
        }
        // The callback ignores the transaction result, so the cache is marked stale when the
        // outermost transaction closes, whether it commits or aborts. Nothing is registered when
        // nothing moved.
        if (inserted > 0) invalidateAfter(t.ship, tx);
        return inserted;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext tx) {
        if (isNavComputer(resource)) return 0; // Nav computers never leave through storage.
        Target t = target();
        if (t == null) return 0;
        long extracted = 0;
        // Takes from slots in index order until maxAmount is reached.
        for (SingleSlotStorage<ItemVariant> slot : t.slots) {
            extracted += slot.extract(resource, maxAmount - extracted, tx);
            if (extracted >= maxAmount) break;
        }
        if (extracted > 0) invalidateAfter(t.ship, tx);
        return extracted;
    }

    @Override
    public int getSlotCount() {
        Target t = target();
        // Reflects the ship resolved at this moment, so it can differ from one call to the next.
        return t == null ? 0 : t.slots.size();
    }

    @Override
    public SingleSlotStorage<ItemVariant> getSlot(int slot) {
        Target t = target();
        // With nothing moored, every index throws, including 0.
        if (t == null || slot < 0 || slot >= t.slots.size())
            throw new IndexOutOfBoundsException("Slot " + slot + " (harbor has " + getSlotCount() + ")");
        // Wrapping keeps the nav computer guard and the invalidation when a caller works on a
        // single slot.
        return new GuardedSlot(t.ship, t.slots.get(slot));
    }

    /** Every slot, each wrapped together with the ship it was resolved from. */
    public List<SingleSlotStorage<ItemVariant>> getSlots() {
        Target t = target();
        if (t == null) return Collections.emptyList();
        // Builds fresh wrappers on every call; toList() returns an unmodifiable list.
        return t.slots.stream().<SingleSlotStorage<ItemVariant>>map(s -> new GuardedSlot(t.ship, s)).toList();
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() {
        return Collections.<StorageView<ItemVariant>>unmodifiableList(getSlots()).iterator();
    }

    public long getVersion() {
        return harbor.storageVersion();
    }

    /**
     * A cargo slot bound to the ship it came from. Changes through it mark that ship's nav computer cache stale, and
     * nav computers can't be extracted through it.
     */
    private record GuardedSlot(class_1297 ship, SingleSlotStorage<ItemVariant> slot) implements SingleSlotStorage<ItemVariant> {
        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext tx) {
            // Inserting is never restricted; only extracting nav computers is refused.
            long n = slot.insert(resource, maxAmount, tx);
            if (n > 0) invalidateAfter(ship, tx);
            return n;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext tx) {
            if (isNavComputer(resource)) return 0; // Same guard as HarborStorage#extract.
            long n = slot.extract(resource, maxAmount, tx);
            if (n > 0) invalidateAfter(ship, tx);
            return n;
        }

        @Override
        public boolean isResourceBlank() {
            return slot.isResourceBlank();
        }

        @Override
        public ItemVariant getResource() {
            return slot.getResource();
        }

        @Override
        public long getAmount() {
            return slot.getAmount();
        }

        @Override
        public long getCapacity() {
            return slot.getCapacity();
        }

        @Override
        public StorageView<ItemVariant> getUnderlyingView() {
            return slot.getUnderlyingView();
        }
    }
}
