// Stand-in for CC: Tweaked's ComputerCraftAPI: not the real class.
package dan200.computercraft.api;

import dan200.computercraft.api.network.PacketNetwork;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class ComputerCraftAPI {
    private static final Map<MinecraftServer, PacketNetwork> WIRELESS = new WeakHashMap<>();

    private ComputerCraftAPI() {}

    public static synchronized PacketNetwork getWirelessNetwork(MinecraftServer server) {
        return WIRELESS.computeIfAbsent(server, s -> new PacketNetwork());
    }
}
