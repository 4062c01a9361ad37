// The native engine's stand-in (the engine is not rebuilt): the shadows beside this file serve
// the NativeXxx methods and record here each call with its arguments, in order, for tests to read.
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine {
    private static final List<Object[]> calls = new ArrayList<>();

    public static synchronized void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
    }

    /** The arguments of each call of that name, in order. */
    public static synchronized List<Object[]> heard(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls)
            if (call[0].equals(name))
                found.add(Arrays.copyOfRange(call, 1, call.length));
        return found;
    }

    /** The names of all calls, in order. */
    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object[] call : calls)
            names.add((String) call[0]);
        return names;
    }

    public static synchronized void reset() {
        calls.clear();
    }
}
