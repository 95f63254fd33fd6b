// Stand-in for Minecraft's Screen (class_437): not the real class. Nothing is drawn.
package net.minecraft;

public class class_437 {
    public final class_2561 title;
    public final class_437 parent;

    public class_437(class_2561 title, class_437 parent) {
        this.title = title;
        this.parent = parent;
    }
}
