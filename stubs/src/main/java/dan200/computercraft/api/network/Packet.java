// Stand-in for CC: Tweaked's Packet: not the real record.
package dan200.computercraft.api.network;

public record Packet(int channel, int replyChannel, Object payload, PacketSender sender) {
}
