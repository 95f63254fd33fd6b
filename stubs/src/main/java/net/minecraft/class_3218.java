// Stand-in for Minecraft's ServerWorld (class_3218): not the real class. Fires Fabric's entity load and unload events.
package net.minecraft;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(false, server, key);
    }

    @Override
    public void spawn(class_1297 entity) {
        super.spawn(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    @Override
    void removeEntity(class_1297 entity) {
        super.removeEntity(entity);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }
}
