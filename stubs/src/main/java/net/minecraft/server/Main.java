// Stand-in for the host: Fabric Loader starts the mod inside a dedicated server with an operator's console. Not the real game.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.Loader;
import net.minecraft.class_2168;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Loader.initialize();
        MinecraftServer server = new MinecraftServer();
        server.start();
        class_2168 console = new class_2168(4);
        ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor();
        ticks.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Server started: type a command (e.g. emlships ships), or stop");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // stop is caught here rather than dispatched, where Minecraft's console runs it as a
        // command.
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim().replaceFirst("^/", "");
            if (!command.isEmpty()) server.execute(() -> run(server, console, command));
        }
        server.execute(() -> {
            server.stop();
            System.exit(0);
        });
    }

    private static void run(MinecraftServer server, class_2168 console, String command) {
        try {
            server.runCommand(command, console);
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
        console.feedback.forEach(System.out::println);
        console.feedback.clear();
    }
}
