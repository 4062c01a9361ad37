// Stand-in for the ads SDK's client registry (an ad service, not rebuilt): one per process.
package e.c.b.a.j.a;

public final class o00 {
    private static final o00 INSTANCE = new o00();

    public static o00 c() {
        return INSTANCE;
    }
}
