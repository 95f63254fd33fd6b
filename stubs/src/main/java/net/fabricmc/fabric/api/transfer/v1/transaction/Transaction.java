// Stand-in for Fabric API's Transaction: not the real class. Closing without commit undoes every change made in it.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final Transaction parent;
    private final List<Runnable> undo = new ArrayList<>();
    private final List<OuterCloseCallback> outerCallbacks;
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.outerCallbacks = parent == null ? new ArrayList<>() : parent.outerCallbacks;
    }

    public static Transaction openOuter() { return new Transaction(null); }

    @Override
    public Transaction openNested() { return new Transaction(this); }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback callback) { outerCallbacks.add(callback); }

    @Override
    public void onAbort(Runnable action) { undo.add(action); }

    /**
     * Checks no state, where Fabric API throws IllegalStateException for a closed, non-innermost
     * or second outer transaction.
     */
    public void commit() { close(Result.COMMITTED); }

    @Override
    public void close() {
        if (!closed) close(Result.ABORTED);
    }

    private void close(Result result) {
        closed = true;
        // A committed nested change can still be undone by its parent.
        if (result == Result.ABORTED) for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        else if (parent != null) parent.undo.addAll(undo);
        if (parent == null) outerCallbacks.forEach(callback -> callback.afterOuterClose(result));
    }
}
