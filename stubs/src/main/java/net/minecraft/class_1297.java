// Stand-in for Minecraft's Entity (class_1297): not the real class. No physics: the host moves it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

@SuppressWarnings("unchecked")
public class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    private final UUID uuid;
    private class_243 pos = class_243.field_1353, velocity = class_243.field_1353;
    private float yaw;
    private class_2561 customName;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    private boolean removed;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this(type, world, UUID.randomUUID());
    }

    protected class_1297(class_1299<?> type, class_1937 world, UUID uuid) {
        this.type = type;
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() { return uuid; }

    public class_243 method_19538() { return pos; }

    public class_243 method_18798() { return velocity; }

    public float method_36454() { return yaw; }

    public class_2561 method_5797() { return customName; }

    public class_1299<?> method_5864() { return type; }

    public class_1937 method_37908() { return world; }

    public class_238 method_5829() {
        double w = type.width / 2;
        return new class_238(pos.field_1352 - w, pos.field_1351, pos.field_1350 - w,
                pos.field_1352 + w, pos.field_1351 + type.height, pos.field_1350 + w);
    }

    public double method_5707(class_243 other) { return pos.method_1020(other).method_1027(); }

    public boolean method_31481() { return removed; }

    public List<class_1297> method_5685() { return List.copyOf(passengers); }

    public List<class_1297> method_5736() {
        List<class_1297> all = new ArrayList<>();
        for (class_1297 p : passengers) {
            all.add(p);
            all.addAll(p.method_5736());
        }
        return all;
    }

    public class_1297 method_5668() { return vehicle == null ? this : vehicle.method_5668(); }

    /**
     * Values stay in memory only; nothing here writes them with the type's codec, unlike Fabric
     * API, which saves persistent attachments with the entity.
     */
    public <A> A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }

    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    public <A> A removeAttached(AttachmentType<A> type) { return (A) attachments.remove(type); }

    // Host side: what the game does to an entity.
    public void setPosition(double x, double y, double z) { pos = new class_243(x, y, z); }

    public void setVelocity(class_243 velocity) { this.velocity = velocity; }

    public void setYaw(float yaw) { this.yaw = yaw; }

    public void setCustomName(class_2561 name) { customName = name; }

    /**
     * Neither leaves a previous vehicle nor checks that riding is allowed, unlike Minecraft, so an
     * entity can sit in two passenger lists.
     */
    public void startRiding(class_1297 vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public void discard() {
        removed = true;
        world.removeEntity(this);
    }
}
