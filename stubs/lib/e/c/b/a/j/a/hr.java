// Stand-in for an ads SDK helper (outside code under an obfuscated name): boxed sums.
package e.c.b.a.j.a;

public final class hr {
    public static int u(int value, Integer boxed) {
        return value + boxed;
    }

    public static int k(int value, Long boxed) {
        return (int) (value + boxed);
    }
}
