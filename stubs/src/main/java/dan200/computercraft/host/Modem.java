// Stand-in for a CC: Tweaked wireless modem (the host side of CC's stand-in): open channels, modem_message events, transmit.
package dan200.computercraft.host;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketReceiver;
import dan200.computercraft.api.network.PacketSender;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_243;

public final class Modem implements PacketSender, PacketReceiver {
    private final Computer computer;
    private final String side;
    private final class_1937 world;
    private final class_243 position;
    /**
     * The range is fixed at construction; CC: Tweaked's wireless modem works its range out from
     * height and weather.
     */
    private final double range;
    public final Set<Integer> openChannels = new HashSet<>();

    public Modem(Computer computer, String side, class_1937 world, class_243 position, double range) {
        this.computer = computer;
        this.side = side;
        this.world = world;
        this.position = position;
        this.range = range;
        ComputerCraftAPI.getWirelessNetwork(world.method_8503()).addReceiver(this);
    }

    /** modem.transmit(channel, replyChannel, table): numbers in the table are Doubles, as Lua sends them. */
    public void transmit(int channel, int replyChannel, Map<String, Object> payload) {
        ComputerCraftAPI.getWirelessNetwork(world.method_8503()).transmitSameDimension(new Packet(channel, replyChannel, payload, this), range);
    }

    @Override
    public void receiveSameDimension(Packet packet, double distance) { receive(packet, distance); }

    @Override
    public void receiveDifferentDimension(Packet packet) { receive(packet, null); }

    private void receive(Packet packet, Double distance) {
        if (openChannels.contains(packet.channel())) {
            computer.queue("modem_message", side, packet.channel(), packet.replyChannel(), packet.payload(), distance);
        }
    }

    @Override
    public class_1937 getLevel() { return world; }

    @Override
    public class_243 getPosition() { return position; }

    @Override
    public double getRange() { return range; }

    /**
     * This always returns false here, where an ender modem in CC: Tweaked returns true and
     * transmits across worlds.
     */
    @Override
    public boolean isInterdimensional() { return false; }

    @Override
    public String getSenderID() { return computer.id + "_" + side; }
}
