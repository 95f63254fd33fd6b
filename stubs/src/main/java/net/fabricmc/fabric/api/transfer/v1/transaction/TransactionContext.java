// Stand-in for Fabric API's TransactionContext: not the real interface.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    Transaction openNested();

    /** Runs the callback with the result once the outermost transaction has closed. */
    void addOuterCloseCallback(OuterCloseCallback callback);

    /** Stand-in only: how a storage undoes its change should this transaction abort. */
    void onAbort(Runnable undo);

    enum Result { ABORTED, COMMITTED }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Result result);
    }
}
