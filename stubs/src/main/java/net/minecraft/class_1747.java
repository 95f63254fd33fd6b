// Stand-in for Minecraft's BlockItem (class_1747): not the real class.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1793 settings) {
        super(settings);
        this.block = block;
    }

    /** Host side: a player places the block where the context says. */
    public void place(class_1750 context) {
        // Places the block without Minecraft's checks for room, collisions or a null placement
        // state.
        context.player().method_37908().method_8652(context.pos(), block.method_9605(context), 3);
    }
}
