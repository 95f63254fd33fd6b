// Stand-in for a CC: Tweaked computer (the host side of CC's stand-in): peripherals by name, an event queue, Lua-style calls.
package dan200.computercraft.host;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;

public final class Computer {
    final int id;
    private final Map<String, IPeripheral> peripherals = new LinkedHashMap<>();
    /** Each queued event: its name, then its arguments. */
    public final List<Object[]> events = new ArrayList<>();

    public Computer(int id) {
        this.id = id;
    }

    public void attach(String name, IPeripheral peripheral) {
        peripherals.put(name, peripheral);
        peripheral.attach(new Access(this, name));
    }

    /** Wires the peripheral of the block at pos, as a wired modem does. */
    public IPeripheral wire(String name, class_1937 world, class_2338 pos) {
        class_2586 be = world.getBlockEntity(pos);
        IPeripheral peripheral = PeripheralLookup.get().find(world, pos, world.getBlockState(pos), be, null);
        attach(name, peripheral);
        return peripheral;
    }

    synchronized void queue(String event, Object... arguments) {
        Object[] entry = new Object[arguments.length + 1];
        entry[0] = event;
        System.arraycopy(arguments, 0, entry, 1, arguments.length);
        events.add(entry);
    }

    /**
     * peripheral.call(name, method, ...) as Lua makes it: numbers arrive as Double, a missing argument is nil,
     * and a LuaException comes back as the error.
     */
    public Object call(String name, String method, Object... args) throws LuaException {
        IPeripheral peripheral = peripherals.get(name);
        if (peripheral == null) throw new LuaException("No peripheral attached");
        for (Method m : peripheral.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(LuaFunction.class)) continue;
            Type[] types = m.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, arg = 0; i < types.length; i++) {
                if (types[i] == IComputerAccess.class) {
                    values[i] = new Access(this, name);
                    continue;
                }
                Object value = arg < args.length ? args[arg] : null;
                arg++;
                if (types[i] instanceof ParameterizedType optional) {
                    values[i] = Optional.ofNullable(value == null ? null : convert(value, optional.getActualTypeArguments()[0]));
                } else if (value == null) {
                    throw new LuaException("bad argument #" + arg + " (value expected, got nil)");
                } else {
                    // A value of the wrong Java type is not checked here, so Method.invoke throws
                    // IllegalArgumentException, where CC: Tweaked gives a Lua bad-argument error.
                    values[i] = convert(value, types[i]);
                }
            }
            try {
                // LuaFunction.mainThread is never read, so the method runs at once on the calling
                // thread; CC: Tweaked defers such a method to the server thread.
                return m.invoke(peripheral, values);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof LuaException lua) throw lua;
                // CC: Tweaked turns any other Java exception from a peripheral method into a Lua
                // error, where this rethrows it to the caller.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new LuaException("No such method " + method);
    }

    private static Object convert(Object value, Type type) {
        return value instanceof Double d && (type == int.class || type == Integer.class) ? d.intValue() : value;
    }

    /** The computer as one peripheral sees it: under that peripheral's name. */
    private record Access(Computer computer, String name) implements IComputerAccess {
        @Override
        public String getAttachmentName() { return name; }

        @Override
        public IPeripheral getAvailablePeripheral(String peripheral) { return computer.peripherals.get(peripheral); }

        @Override
        public void queueEvent(String event, Object... arguments) { computer.queue(event, arguments); }
    }
}
