// Stand-in for Fabric API's InventoryStorage: not the real interface. One slot storage for each inventory slot.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2350;

public final class InventoryStorage implements SlottedStorage<ItemVariant> {
    private final List<SingleSlotStorage<ItemVariant>> slots = new ArrayList<>();

    private InventoryStorage(class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) slots.add(new Slot(inventory, i));
    }

    /**
     * The side is ignored, where Fabric API uses it to limit a sided inventory to that face's
     * slots.
     */
    public static InventoryStorage of(class_1263 inventory, class_2350 side) { return new InventoryStorage(inventory); }

    @Override
    public int getSlotCount() { return slots.size(); }

    @Override
    public SingleSlotStorage<ItemVariant> getSlot(int slot) { return slots.get(slot); }

    @Override
    public List<SingleSlotStorage<ItemVariant>> getSlots() { return slots; }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long n = 0;
        for (SingleSlotStorage<ItemVariant> slot : slots) n += slot.insert(resource, maxAmount - n, transaction);
        return n;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long n = 0;
        for (SingleSlotStorage<ItemVariant> slot : slots) n += slot.extract(resource, maxAmount - n, transaction);
        return n;
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() { return List.<StorageView<ItemVariant>>copyOf(slots).iterator(); }

    /** Writes the inventory at once; the transaction puts the old stack back if it aborts. */
    private record Slot(class_1263 inventory, int index) implements SingleSlotStorage<ItemVariant> {
        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            class_1799 stack = inventory.method_5438(index);
            if (!stack.method_7960() && !resource.isOf(stack.method_7909())) return 0;
            // The room left is the item's own stack limit alone: unlike Fabric API, neither the
            // inventory's per-stack limit nor its slot validity is checked, and the inventory is
            // never marked dirty.
            long n = Math.min(maxAmount, resource.getItem().getMaxCount() - stack.method_7947());
            if (n <= 0) return 0;
            set(resource.toStack(stack.method_7947() + (int) n), transaction);
            return n;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            class_1799 stack = inventory.method_5438(index);
            if (stack.method_7960() || !resource.isOf(stack.method_7909())) return 0;
            long n = Math.min(maxAmount, stack.method_7947());
            if (n <= 0) return 0;
            set(n == stack.method_7947() ? class_1799.field_8037 : resource.toStack(stack.method_7947() - (int) n), transaction);
            return n;
        }

        private void set(class_1799 stack, TransactionContext transaction) {
            class_1799 old = inventory.method_5438(index);
            transaction.onAbort(() -> inventory.method_5447(index, old));
            inventory.method_5447(index, stack);
        }

        @Override
        public boolean isResourceBlank() { return inventory.method_5438(index).method_7960(); }

        @Override
        public ItemVariant getResource() { return ItemVariant.of(inventory.method_5438(index)); }

        @Override
        public long getAmount() { return inventory.method_5438(index).method_7947(); }

        @Override
        public long getCapacity() {
            class_1799 stack = inventory.method_5438(index);
            return stack.method_7960() ? 64 : stack.method_7909().getMaxCount();
        }
    }
}
