// Stand-in for the ads SDK's reward item (an ad service, not rebuilt): amount and type.
package e.c.b.a.j.a;

public final class l5 {
    private final int amount;
    private final String type;

    public l5(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int a() {
        return amount;
    }

    public String b() {
        return type;
    }
}
