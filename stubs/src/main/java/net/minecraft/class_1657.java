// Stand-in for Minecraft's PlayerEntity (class_1657): not the real class.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1297 {
    private static final class_1299<class_1657> TYPE = new class_1299<>(0.6F, 1.8F);
    private final GameProfile profile;

    public class_1657(class_1937 world, GameProfile profile) {
        super(TYPE, world, profile.getId());
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }
}
