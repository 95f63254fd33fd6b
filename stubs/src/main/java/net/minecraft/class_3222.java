// Stand-in for Minecraft's ServerPlayerEntity (class_3222): not the real class. Records what it is sent.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    public final List<String> actionBar = new ArrayList<>();
    public final List<String> chat = new ArrayList<>();

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? actionBar : chat).add(message.getString());
    }

    public void method_43496(class_2561 message) {
        chat.add(message.getString());
    }
}
