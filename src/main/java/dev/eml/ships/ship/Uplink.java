package dev.eml.ships.ship;

import dan200.computercraft.api.network.Packet;

import dev.eml.ships.config.EmlShipsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3544;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The ship radio ({@link EmlShipsConfig#uplinkEnabled}): a CC computer addresses a ship by its
 * callsign (or UUID) on the uplink channel, sending a request table with the {@code "to"} field
 * set to the target ship.
 *
 * <p><strong>Commands</strong> (payload table on the uplink channel):
 * <ul>
 *   <li>{@code ping} — reply with a full telemetry table.</li>
 *   <li>{@code msg} — display {@code text} on the riders' action bar for a few seconds and in their chat.</li>
 *   <li>{@code waypoint{x,z[,label]}} — set a navigation marker.</li>
 *   <li>{@code clearWaypoint} — drop it.</li>
 * </ul>
 * Every command replies with {@code {ok, cmd, id, callsign, [error], [nonce]}}.
 *
 * <p>The per-ship token bucket rate-limits inbound requests.
 *
 * <p>Every player riding the ship sees messages; captain-only text (arrival notices and the live
 * waypoint readout) goes to {@link #captain(class_1297)}.
 */
public final class Uplink {

    /** Ticks a transmitted message stays active on the action bar (5 s). */
    static final int MESSAGE_TICKS = 100;
    /** Tick after delivery at which the message is sent to the action bar again. */
    static final int MESSAGE_RESEND = 40;
    /** Readout cadence while a waypoint is active (ticks; 20 = once per second). */
    static final int READOUT_INTERVAL = 20;

    /**
     * Listeners run in registration order, synchronously inside message(), which runs on the
     * server thread through handle().
     */
    private static final List<MessageListener> MESSAGE_LISTENERS = new ArrayList<>();

    /**
     * Subscribes to ship messages delivered by the {@code msg} command. Fired after the text has
     * been cleaned and the sender named.
     */
    public static void onMessage(MessageListener l) {
        MESSAGE_LISTENERS.add(l);
    }

    /** A delivered ship message, see {@link #onMessage}. */
    public interface MessageListener {
        /** @param text the message text (cleaned, length-capped). @param from who transmitted it. */
        void onMessage(class_1297 ship, String text, String from);
    }

    private Uplink() {}

    /**
     * Handles an inbound packet. Requests addressed to this ship are handled on the server thread.
     */
    static void receive(ShipNode node, Packet packet) {
        EmlShipsConfig c = EmlShipsConfig.get();
        if (!c.uplinkEnabled || packet.channel() != c.uplinkChannel) return;
        // Ignore packets sent by ships, so ships never answer each other.
        if (packet.sender() instanceof ShipNode) return;

        // A null result means the payload could not be read as a request table, so the packet is
        // dropped without a reply.
        Map<String, Object> msg = LuaCopy.table(packet.payload(), 2);
        if (msg == null) return;
        // A missing, non-string or non-matching "to" is dropped with no reply, so ships sharing
        // the channel stay silent for requests meant for others.
        if (!(msg.get("to") instanceof String to) || !addressedTo(node, to)) return;

        // Sender id and reply channel are read now, while the packet is in hand, and passed into
        // the deferred task.
        String senderId = packet.sender().getSenderID();
        int replyChannel = packet.replyChannel();
        var level = node.getLevel();
        var server = level == null ? null : level.method_8503();
        // With no level or server there is nowhere to run the request, so it is dropped.
        if (server == null) return;
        server.execute(() -> handle(server, node, msg, replyChannel, senderId));
    }

    /** Whether {@code to} names this ship (callsign or UUID), ignoring case and surrounding whitespace. */
    static boolean addressedTo(ShipNode node, String to) {
        String t = to.trim();
        // Compares against the UUID's standard string form, so " ABC…" in any case still matches.
        return t.equalsIgnoreCase(node.callsign()) || t.equalsIgnoreCase(node.ship.method_5667().toString());
    }

    private static void handle(MinecraftServer server, ShipNode node, Map<String, Object> msg,
                                int replyChannel, String senderId) {
        // Checked again here because the ship may stop being live between receive() and this task
        // running.
        if (!ShipNetwork.isLive(node)) return; // ship is no longer live; drop silently
        // With no token left the request is dropped with no reply. The token is spent before
        // dispatch, so unknown or malformed commands cost one too.
        if (node.tokens < 1) return;
        node.tokens -= 1;

        Object cmdObj = msg.get("cmd");
        // A non-string cmd is treated like a missing one and gets the "missing cmd" error.
        String cmd = cmdObj instanceof String s ? s : "";
        Map<String, Object> reply;
        try {
            reply = switch (cmd) {
                case "ping" -> {
                    Map<String, Object> t = Telemetry.build(node.ship, node);
                    t.put("ok", true);
                    yield t;
                }
                case "msg" -> message(node, msg, senderId);
                case "waypoint" -> waypoint(node, msg);
                case "clearWaypoint" -> {
                    Waypoints.clear(node.ship);
                    yield ok();
                }
                default -> error(cmd.isEmpty()
                    ? "missing cmd. Valid: ping, msg, waypoint, clearWaypoint"
                    : "unknown cmd '" + cmd + "'. Valid: ping, msg, waypoint, clearWaypoint");
            };
        } catch (BadRequest e) {
            // Only BadRequest becomes an error reply; any other exception leaves this method and
            // no reply is sent.
            reply = error(e.getMessage());
        }

        // Echo routing context: cmd names the command answered, id and callsign confirm the
        // addressee, nonce correlates the reply with its request.
        reply.put("cmd", cmd);
        reply.put("id", node.ship.method_5667().toString());
        reply.put("callsign", node.callsign());
        Object nonce = msg.get("nonce");
        // Only string or Double nonces are echoed; a nonce of any other type is left out of the
        // reply.
        if (nonce instanceof String || nonce instanceof Double) reply.put("nonce", nonce);

        // The reply goes out on the requester's reply channel, with the uplink channel given as
        // the reply's own reply channel.
        ShipNetwork.transmit(server, node, replyChannel, EmlShipsConfig.get().uplinkChannel, reply);
    }

    private static Map<String, Object> message(ShipNode node, Map<String, Object> msg, String senderId) {
        if (!(msg.get("text") instanceof String raw)) throw new BadRequest("msg needs text = \"...\"");
        // The floor of 1 keeps a zero or negative configured cap from passing a negative end index
        // to substring.
        String text = clean(raw, Math.max(1, EmlShipsConfig.get().msgMaxLength));
        if (text.isEmpty()) throw new BadRequest("text is empty");

        // A "from" that cleans down to nothing falls back to the transmitting computer's name.
        String from = msg.get("from") instanceof String f && !clean(f, 32).isEmpty()
            ? clean(f, 32) : computerName(senderId);

        // Arm the action-bar pop-up; tick() sends it again part-way through its window.
        node.message = text;
        // Recorded in world game time, the same clock tick() receives as now.
        node.messageStart = node.ship.method_37908().method_8510();
        class_2561 bar = class_2561.method_43470(text).method_27692(class_124.field_1075);

        class_2561 chat = class_2561.method_43470("[Uplink] ").method_27692(class_124.field_1075)
            .method_10852(class_2561.method_43470(from).method_27692(class_124.field_1054))
            .method_10852(class_2561.method_43470(": " + text).method_27692(class_124.field_1068));
        // With no riders nothing is shown, but listeners still fire and the reply is still ok.
        for (class_3222 p : riders(node.ship)) {
            p.method_7353(bar, true);
            p.method_43496(chat);
        }

        for (MessageListener l : MESSAGE_LISTENERS) l.onMessage(node.ship, text, from);
        return ok();
    }

    private static Map<String, Object> waypoint(ShipNode node, Map<String, Object> msg) {
        double x = number(msg, "x", true);
        double z = number(msg, "z", true);
        // Like `from`, an all-junk label (bare § codes, …) is as good as absent.
        Optional<String> label = Optional.empty();
        // A label that is present but not a string is an error. One that cleans to empty leaves
        // the waypoint unnamed.
        if (msg.containsKey("label")) {
            if (!(msg.get("label") instanceof String l)) throw new BadRequest("label must be a string");
            String cl = clean(l, Waypoint.MAX_LABEL);
            if (!cl.isEmpty()) label = Optional.of(cl);
        }
        // Replaces any earlier waypoint and fires the change listeners.
        Waypoints.set(node.ship, new Waypoint(x, z, label));
        return ok();
    }

    /** A numeric field, validated finite and non-absurd (±30 M, beyond any map). */
    static double number(Map<String, Object> msg, String key, boolean required) {
        Object v = msg.get(key);
        if (v instanceof Double d) {
            // NaN, infinities and anything beyond ±3.0e7 are rejected. Non-Double values,
            // including absent keys, fall through to "must be a number".
            if (!Double.isFinite(d) || Math.abs(d) > 3.0e7) {
                throw new BadRequest(key + " is out of range");
            }
            return d;
        }
        throw new BadRequest(key + " must be a number");
    }

    /**
     * Caller-supplied text made chat-safe: {@code §} formatting codes replaced by spaces, the
     * result passed through the game's string sanitiser, trimmed and capped at {@code max}.
     */
    static String clean(String s, int max) {
        String t = class_3544.method_57180(s.replace('§', ' ')).trim();
        // Trimming happens before the cap, so surrounding spaces never use up length. A 40-char
        // text with max 32 keeps its first 32 chars.
        return t.length() > max ? t.substring(0, max) : t;
    }

    /**
     * The transmitting computer's name, read off the rednet sender id: the part before the first
     * {@code _}, as {@code "#42"} when it is all digits, else {@code "unknown"}.
     */
    static String computerName(String senderId) {
        if (senderId == null) return "unknown";
        int us = senderId.indexOf('_');
        // us > 0 means a leading '_' keeps the whole id, which then fails the digit check.
        // Examples: "42_abc" gives "#42", "_7" gives "unknown".
        String idPart = us > 0 ? senderId.substring(0, us) : senderId;
        // The isEmpty check is needed because allMatch is true on an empty stream, so "" would
        // otherwise become "#".
        return idPart.chars().allMatch(Character::isDigit) && !idPart.isEmpty() ? "#" + idPart : "unknown";
    }

    /** Every player currently on the ship (driver, captain, passenger — anyone riding it). */
    static List<class_3222> riders(class_1297 ship) {
        List<class_3222> out = new ArrayList<>();
        // Only server players are collected; other passengers are skipped.
        for (class_1297 e : ship.method_5736()) if (e instanceof class_3222 p) out.add(p);
        return out;
    }

    /** The pilot, or {@code null}. */
    static @Nullable class_3222 captain(class_1297 ship) {
        // A captain that is not a server player counts as no captain.
        return SmallShipsAdapter.captain(ship) instanceof class_3222 p ? p : null;
    }

    // -------------------------------------------------------------------------------------
    // Per-tick display
    // -------------------------------------------------------------------------------------

    /**
     * Drives a vessel's display: the message re-send, waypoint arrival and the live waypoint readout.
     */
    static void tick(ShipNode node, long now) {
        class_1297 ship = node.ship;

        // Message re-send: the pop-up is sent once more part-way through the message window.
        long sinceMsg = now - node.messageStart;
        // sinceMsg >= 0 also treats a start time later than now as inactive. Example: delivery at
        // 1000 gives a resend at 1040 and the message is cleared at 1100.
        boolean messageActive = node.message != null && sinceMsg >= 0 && sinceMsg < MESSAGE_TICKS;
        if (messageActive && sinceMsg == MESSAGE_RESEND) {
            class_2561 bar = class_2561.method_43470(node.message).method_27692(class_124.field_1075);
            for (class_3222 p : riders(ship)) p.method_7353(bar, true);
        } else if (!messageActive) {
            node.message = null; // done (or outside the display window), free the reference
        }

        Waypoint wp = Waypoints.get(ship);
        if (wp == null) return; // no nav marker → nothing more for this tick

        class_3222 captain = captain(ship);
        double dist = wp.horizontalDistance(ship.method_19538());
        // Arrival clears the waypoint and fires listeners even when nobody is captaining.
        if (dist <= EmlShipsConfig.get().waypointArrivalRadius) {
            Waypoints.clear(ship);
            if (captain != null) {
                captain.method_7353(
                    class_2561.method_43470("Arrived: " + wp.name()).method_27692(class_124.field_1060), true);
                captain.method_43496(
                    class_2561.method_43470("[Uplink] ").method_27692(class_124.field_1075)
                        .method_10852(class_2561.method_43470("Arrived at " + wp.name() + ", waypoint cleared.")
                            .method_27692(class_124.field_1060)));
            }
            // Dropped so no stale readout outlives the cleared waypoint.
            node.lastReadout = null;
            return;
        }

        // Live readout for the captain once per second, never over an active message.
        if (!messageActive && captain != null && (now + node.phase) % READOUT_INTERVAL == 0) {
            String line = wp.readout(ship.method_19538());
            node.lastReadout = line;
            captain.method_7353(
                class_2561.method_43470(line).method_27692(class_124.field_1065), true);
        }
    }

    // -------------------------------------------------------------------------------------
    // Reply construction: plain mutable maps, so handle() can add routing fields.
    // -------------------------------------------------------------------------------------

    static Map<String, Object> ok() {
        Map<String, Object> m = new HashMap<>();
        m.put("ok", true);
        return m;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("ok", false);
        m.put("error", message);
        return m;
    }

    /** A malformed request; the message is safe to echo back to the caller. */
    static final class BadRequest extends RuntimeException {
        /**
         * Suppression and stack trace are disabled, so throwing for bad input stays cheap.
         */
        BadRequest(String message) { super(message, null, false, false); }
    }
}
