// Stand-in for the ads SDK's settings manager (an ad service, not rebuilt): one per process,
// holding the settings service once it is made.
package e.c.b.a.j.a;

public final class k20 {
    public static final Object d = new Object();
    private static final k20 INSTANCE = new k20();
    public t10 a;

    public static k20 b() {
        return INSTANCE;
    }
}
