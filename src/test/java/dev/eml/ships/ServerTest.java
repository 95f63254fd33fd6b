/*
 * Boots the mod once for the whole test JVM, then starts a new MinecraftServer before each test
 * and stops it after. Helpers spawn ships, riders, harbors, computers and modems in its overworld.
 * Tests advance time with tick and act through commands, modem transmissions and peripheral calls.
 * They read results off computer event queues with messages and events, and both of these remove
 * what they return. After each test the config file is deleted and reloaded, so settings written
 * by config do not carry into the next test.
 */
package dev.eml.ships;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.talhanation.smallships.world.entity.ship.CogEntity;

import dan200.computercraft.host.Computer;
import dan200.computercraft.host.Modem;

import dev.eml.ships.harbor.Harbors;
import dev.eml.ships.ship.ShipsIntegration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.Loader;
import net.minecraft.class_1297;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The mod booted once, the way the start boots it (fabric.mod.json, then onInitialize), and a fresh
 * stand-in server for each test, driven only from the host's side.
 */
public abstract class ServerTest {
    /**
     * The path is relative to the working directory. Boot writes the file, StartTest reads it
     * back, and the teardown deletes it.
     */
    protected static final Path CONFIG = Path.of("config", "emlships.json5");
    /**
     * StartTest confirms 4210 and 4211 as the default telemetry and uplink channels. REPLY is
     * simply a channel that the test modems open to receive answers.
     */
    protected static final int TELEMETRY = 4210, UPLINK = 4211, REPLY = 4300;

    static {
        try {
            // This runs when the class is first loaded, so all tests share one booted mod. If boot
            // fails, the error surfaces as ExceptionInInitializerError and fails every subclass.
            Loader.initialize();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected MinecraftServer server;
    protected class_3218 world;
    /**
     * Counter behind computer ids. JUnit creates a new test instance per test method by default,
     * so ids restart for each test.
     */
    private int computers;

    @BeforeEach
    void startServer() {
        server = new MinecraftServer();
        server.start();
        world = server.overworld();
    }

    @AfterEach
    void stopServer() throws Exception {
        // The file is deleted before the reload so the next test does not see this test's edits.
        // The reload runs while the server is still up.
        Files.deleteIfExists(CONFIG);
        command("emlships reload");
        server.stop();
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** An operator's command; its feedback lines. */
    protected List<String> command(String line) throws CommandSyntaxException {
        // The source has permission level 4. StartTest shows that a level-0 source gets a
        // CommandSyntaxException instead.
        class_2168 op = new class_2168(4);
        server.runCommand(line, op);
        return op.feedback;
    }

    /** Writes the settings file and reloads it as an operator would. */
    protected void config(String json5) throws Exception {
        Files.writeString(CONFIG, json5);
        command("emlships reload");
    }

    /** A cog loaded at (x, 64, z), with a nav computer in its first cargo slot when equipped. */
    protected CogEntity ship(double x, double z, boolean equipped) {
        CogEntity ship = new CogEntity(world);
        ship.setPosition(x, 64, z);
        // Slot 0 is the first cargo slot. The harbor and telemetry tests count on an equipped
        // ship's nav computer sitting there.
        if (equipped) ship.method_5447(0, new class_1799(ShipsIntegration.NAV_COMPUTER, 1));
        world.spawn(ship);
        return ship;
    }

    protected class_3222 player(String name) {
        // Each call uses a random UUID, so two players with the same name stay distinct.
        return new class_3222(world, new GameProfile(UUID.randomUUID(), name));
    }

    protected class_3222 rider(String name, class_1297 ship) {
        class_3222 player = player(name);
        player.startRiding(ship);
        return player;
    }

    /** A harbor placed at (x, 64, z) by a player looking along yaw. */
    protected class_2338 harbor(int x, int z, float yaw) {
        class_3222 builder = player("Builder");
        builder.setYaw(yaw);
        class_2338 pos = new class_2338(x, 64, z);
        // Placing through the item lets the block's own placement logic choose FACING from the
        // builder's yaw, instead of the test setting the state directly.
        Harbors.ITEM.place(new class_1750(builder, pos));
        return pos;
    }

    protected Computer computer() {
        // The pre-increment makes the first computer in each test id 1; ShipJobsTest's "#2" sender
        // relies on this count.
        return new Computer(++computers);
    }

    protected Modem modem(Computer computer, double x, double z, int... channels) {
        Modem modem = new Modem(computer, "top", world, new class_243(x, 64, z), 64);
        for (int channel : channels) modem.openChannels.add(channel);
        return modem;
    }

    /** The payloads of the modem messages the computer got on a channel, taken off its queue. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> messages(Computer computer, int channel) {
        List<Map<String, Object>> payloads = new ArrayList<>();
        // events removes every modem_message from the queue, so messages on other channels are
        // dropped as well, not left behind. Element 2 is read as the channel and element 4 as the
        // payload table.
        for (Object[] e : events(computer, "modem_message")) if ((int) e[2] == channel) payloads.add((Map<String, Object>) e[4]);
        return payloads;
    }

    /** The computer's queued events of that name, taken off its queue. */
    protected static List<Object[]> events(Computer computer, String name) {
        List<Object[]> found = new ArrayList<>();
        // add on an ArrayList always returns true, so the predicate both collects and removes each
        // matching event in a single pass.
        computer.events.removeIf(e -> e[0].equals(name) && found.add(e));
        return found;
    }

    /** A Lua table: key, value, key, value... */
    protected static Map<String, Object> lua(Object... keysAndValues) {
        Map<String, Object> table = new HashMap<>();
        // Arguments are read in pairs, and keys must be Strings. With an odd count, the final key
        // has no value, and reading past the end throws.
        for (int i = 0; i < keysAndValues.length; i += 2) table.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return table;
    }
}
