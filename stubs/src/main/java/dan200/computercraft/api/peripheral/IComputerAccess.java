// Stand-in for CC: Tweaked's IComputerAccess: not the real interface.
package dan200.computercraft.api.peripheral;

public interface IComputerAccess {
    String getAttachmentName();

    IPeripheral getAvailablePeripheral(String name);

    void queueEvent(String event, Object... arguments);
}
