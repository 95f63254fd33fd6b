// Stand-in for Fabric API's StorageUtil: not the real class.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class StorageUtil {
    private StorageUtil() {}

    /** Each view's move is kept only when what went in equals what came out. */
    public static <T> long move(Storage<T> from, Storage<T> to, Predicate<T> filter, long maxAmount, TransactionContext transaction) {
        // Null storages throw here, where Fabric API's move returns 0 for them.
        long moved = 0;
        for (StorageView<T> view : from) {
            if (moved >= maxAmount) break;
            if (view.isResourceBlank() || !filter.test(view.getResource())) continue;
            T resource = view.getResource();
            try (Transaction nested = transaction.openNested()) {
                long inserted = to.insert(resource, Math.min(view.getAmount(), maxAmount - moved), nested);
                if (view.extract(resource, inserted, nested) == inserted) {
                    nested.commit();
                    moved += inserted;
                }
            }
        }
        return moved;
    }
}
