// Stand-in for CC: Tweaked's wireless PacketNetwork: not the real interface.
package dan200.computercraft.api.network;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PacketNetwork {
    private final Set<PacketReceiver> receivers = new LinkedHashSet<>();

    public synchronized void addReceiver(PacketReceiver receiver) { receivers.add(receiver); }

    public synchronized void removeReceiver(PacketReceiver receiver) { receivers.remove(receiver); }

    /** To receivers in the sender's world within the larger of the two ranges. */
    public void transmitSameDimension(Packet packet, double range) { transmit(packet, range, false); }

    /** To receivers in the sender's world at any distance, and to those in other worlds. */
    public void transmitInterdimensional(Packet packet) { transmit(packet, Double.POSITIVE_INFINITY, true); }

    private void transmit(Packet packet, double range, boolean interdimensional) {
        PacketSender sender = packet.sender();
        List<PacketReceiver> targets;
        synchronized (this) {
            targets = List.copyOf(receivers);
        }
        for (PacketReceiver receiver : targets) {
            if (receiver == sender) continue;
            // receiver.isInterdimensional() is never read here; in CC: Tweaked's network an
            // interdimensional receiver hears every packet, from any distance and any world.
            if (receiver.getLevel() == sender.getLevel()) {
                double distance = Math.sqrt(receiver.getPosition().method_1020(sender.getPosition()).method_1027());
                if (distance <= Math.max(range, receiver.getRange())) receiver.receiveSameDimension(packet, distance);
            } else if (interdimensional) {
                receiver.receiveDifferentDimension(packet);
            }
        }
    }
}
