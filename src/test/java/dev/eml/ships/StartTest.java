/*
 * Checks what boot leaves behind and the operator tools around it. This covers registry entries
 * for the nav computer, the harbor block, item and block entity type, and the navigator pocket
 * upgrade; creative tab placement; and the commented default config file. It also covers the
 * reload command's success, failure and permission paths, clamping of out-of-range settings, the
 * ships listing, and the translation keys used by the tooltip, config screen and upgrade. The last
 * test checks that stopping the server empties the ship network, so a later uplink ping gets no
 * reply.
 */
package dev.eml.ships;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonObject;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.host.Computer;
import dan200.computercraft.host.PocketUpgrades;

import dev.eml.ships.config.EmlShipsConfig;
import dev.eml.ships.harbor.HarborBlock;
import dev.eml.ships.harbor.Harbors;
import dev.eml.ships.ship.NavComputerItem;
import dev.eml.ships.ship.NavigatorUpgrade;
import dev.eml.ships.ship.ShipNetwork;
import dev.eml.ships.ship.ShipsIntegration;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.Loader;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void startRegistersEverythingAndLoadsTheConfig() throws Exception {
        // The harbor item and block share the path "harbor" but sit in separate registries, so
        // both lookups succeed.
        assertInstanceOf(NavComputerItem.class, class_7923.field_41178.method_10223(EmlShips.id("nav_computer")));
        assertInstanceOf(HarborBlock.class, class_7923.field_41175.method_10223(EmlShips.id("harbor")));
        assertInstanceOf(class_1747.class, class_7923.field_41178.method_10223(EmlShips.id("harbor")));
        assertSame(Harbors.BLOCK_ENTITY, class_7923.field_41181.method_10223(EmlShips.id("harbor")));
        // The upgrade-type registry is found by its key's id in another registry, and the
        // navigator type is then looked up inside it.
        var upgradeTypes = class_7923.field_41167.method_10223(IPocketUpgrade.typeRegistry().method_29177());
        assertSame(NavigatorUpgrade.TYPE, upgradeTypes.method_10223(EmlShips.id("navigator")));
        assertTrue(server.creativeTabs.get(class_7706.field_41060).contains(ShipsIntegration.NAV_COMPUTER));
        assertTrue(server.creativeTabs.get(class_7706.field_40197).contains(Harbors.ITEM));
        // The file exists only because boot wrote it. It holds the defaults along with their
        // explanatory comments, checked here by one value and one comment line.
        String written = Files.readString(CONFIG);
        assertTrue(written.contains("\"telemetryChannel\": 4210"));
        assertTrue(written.contains("Ticks between telemetry broadcasts per ship. 1-1200. Default 20 (once a second)."), written);
        // The live config agrees with the written file at 4210.
        assertEquals(4210, EmlShipsConfig.get().telemetryChannel);
        // The client entrypoint is resolved as well, even though no client runs.
        assertInstanceOf(EmlShipsClient.class, Loader.entrypoints("client").get(0));
    }

    @Test
    void editedConfigReachesTheModClamped() throws Exception {
        // Every listed value is outside its allowed range.
        config("{ telemetryChannel: 70000, telemetryInterval: 0, baseRange: -5, uplinkRateLimit: 500,"
                + " waypointArrivalRadius: -1, harborZoneWidth: 99, msgMaxLength: 0 }");
        EmlShipsConfig c = EmlShipsConfig.get();
        // Each integer is clamped to its nearest bound: 70000 becomes 65535, 0 becomes 1, -5
        // becomes 0, 500 becomes 100, 99 becomes 32, and 0 becomes 1.
        assertEquals(List.of(65535, 1, 0, 100, 32, 1), List.of(c.telemetryChannel, c.telemetryInterval, c.baseRange,
                c.uplinkRateLimit, c.harborZoneWidth, c.msgMaxLength));
        // A negative arrival radius comes out as 12.0. uplinkChannel, absent from the file, keeps
        // its default of 4211.
        assertEquals(12.0, c.waypointArrivalRadius);
        assertEquals(4211, c.uplinkChannel);
    }

    @Test
    void reloadPicksUpAnEditAndReportsABadFile() throws Exception {
        Files.writeString(CONFIG, "{ uplinkChannel: 5000 }");
        // The feedback line names the file by its relative path.
        assertEquals(List.of("Reloaded config/emlships.json5"), command("emlships reload"));
        assertEquals(5000, EmlShipsConfig.get().uplinkChannel);

        // A truncated object fails to parse. The previously loaded 5000 stays live rather than
        // dropping back to defaults.
        Files.writeString(CONFIG, "{ uplinkChannel: 6000, ");
        assertEquals(List.of("Couldn't reload config/emlships.json5, see the log"), command("emlships reload"));
        assertEquals(5000, EmlShipsConfig.get().uplinkChannel);
        // A permission-level-0 source is refused with an exception instead of getting a feedback
        // line.
        assertThrows(CommandSyntaxException.class, () -> server.runCommand("emlships reload", new class_2168(0)));
    }

    @Test
    void shipsListsAnEquippedShipWithItsWaypoint() throws Exception {
        var ship = ship(0, 0, true);
        ship.setCustomName(class_2561.method_43470("Pearl"));
        ship(20, 0, false);
        // There is a tick before the transmission and another after it, so the waypoint is set by
        // the time the listing runs.
        tick(1);
        modem(computer(), 5, 0).transmit(UPLINK, REPLY, lua("to", "Pearl", "cmd", "waypoint", "x", 300.0, "z", -40.0));
        tick(1);

        List<String> lines = command("emlships ships");
        // Both cogs count as loaded, but only the equipped one gets a detail line, which is why
        // the listing has exactly two lines.
        assertEquals("Loaded ships: 2, equipped: 1, wireless receivers: 1", lines.get(0));
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains("callsign=Pearl"), lines.get(1));
        assertTrue(lines.get(1).contains("position={x=0.0, y=64.0, z=0.0}"), lines.get(1));
        assertTrue(lines.get(1).endsWith(" waypoint={x=300.0, z=-40.0}"), lines.get(1));
    }

    @Test
    void tooltipConfigScreenTranslationsAndServerStop() throws Exception {
        List<class_2561> tooltip = new ArrayList<>();
        // The tooltip lines come back untranslated, so getString yields the two keys themselves,
        // the second one for the pocket use.
        ShipsIntegration.NAV_COMPUTER.method_7851(new class_1799(ShipsIntegration.NAV_COMPUTER, 1), null, tooltip, null);
        assertEquals(List.of("item.emlships.nav_computer.tooltip", "item.emlships.nav_computer.tooltip.pocket"),
                tooltip.stream().map(class_2561::getString).toList());

        var parent = new class_437(class_2561.method_43470("Mods"), null);
        // The Mod Menu entrypoint builds the config screen, and the screen must keep the parent it
        // returns to.
        ModMenuApi menu = (ModMenuApi) Loader.entrypoints("modmenu").get(0);
        class_437 screen = menu.getModConfigScreenFactory().create(parent);
        assertEquals("text.autoconfig.emlships.title", screen.title.getString());
        assertSame(parent, screen.parent);
        var adjective = ((NavigatorUpgrade) PocketUpgrades.load(EmlShips.id("navigator"))).getAdjective();
        // Every key the mod shows, including the upgrade adjective, must exist in the bundled
        // English language file.
        JsonObject lang = Jankson.builder().build().load(getClass().getResourceAsStream("/assets/emlships/lang/en_us.json"));
        for (class_2561 key : List.of(tooltip.get(0), tooltip.get(1), screen.title, adjective)) {
            assertTrue(lang.containsKey(key.getString()), key.getString());
        }

        var ship = ship(0, 0, true);
        ship.setCustomName(class_2561.method_43470("Pearl"));
        tick(1);
        server.stop();
        // Stopping clears both the loaded-ship count and the network nodes.
        assertEquals(0, ShipNetwork.loadedCount() + ShipNetwork.nodes().size());
        Computer base = computer();
        // A ping to a ship that was loaded before the stop gets no reply, even after two ticks.
        modem(base, 5, 0, REPLY).transmit(UPLINK, REPLY, lua("to", "Pearl", "cmd", "ping"));
        tick(2);
        assertTrue(messages(base, REPLY).isEmpty());
    }
}
