package dev.eml.ships.harbor;

import dan200.computercraft.api.peripheral.PeripheralLookup;

import dev.eml.ships.EmlShips;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2766;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Registers the harbor block, its item and its block entity.
 */
public final class Harbors {
    /**
     * These stay null until init() runs.
     */
    public static HarborBlock BLOCK;
    public static class_1747 ITEM;
    public static class_2591<HarborBlockEntity> BLOCK_ENTITY;

    private Harbors() {}

    public static void init() {
        // BLOCK is registered first because the item and the block entity type both take it.
        BLOCK = class_2378.method_10230(class_7923.field_41175, EmlShips.id("harbor"),
                new HarborBlock(class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_15996)
                        .method_51368(class_2766.field_12651)
                        .method_9632(2.5F)
                        .method_9626(class_2498.field_11547)
                        .method_50013()));

        ITEM = class_2378.method_10230(class_7923.field_41178, EmlShips.id("harbor"),
                new class_1747(BLOCK, new class_1792.class_1793()));

        BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, EmlShips.id("harbor"),
                class_2591.class_2592.method_20528(HarborBlockEntity::new, BLOCK).method_11034(null));

        // Expose the harbor as item storage so hoppers, pipes, and other mods can route items into the moored ship's cargo,
        // and as a ComputerCraft peripheral.
        ItemStorage.SIDED.registerForBlockEntity((be, side) -> be.storage(), BLOCK_ENTITY);
        // Both lookups ignore the side, so every side, including a null side, gets the same
        // storage and peripheral.
        PeripheralLookup.get().registerForBlockEntity((be, side) -> be.peripheral(), BLOCK_ENTITY);
        // Flush queued harbor events once per server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> HarborEvents.flush());

        // ITEM is registered above, before the listener can add it to the tab.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(ITEM));
    }
}
