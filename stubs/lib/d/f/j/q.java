// Stand-in for the support library's window insets wrapper (outside code under an obfuscated
// name): hands on to Android's own WindowInsets.
package d.f.j;

import android.view.WindowInsets;

public final class q {
    private final WindowInsets insets;

    private q(WindowInsets insets) {
        this.insets = insets;
    }

    public static q h(WindowInsets insets) {
        return new q(insets);
    }

    public static WindowInsets g(q insets) {
        return insets.insets;
    }

    public boolean e() {
        return insets.isConsumed();
    }

    public int b() {
        return insets.getSystemWindowInsetLeft();
    }

    public int d() {
        return insets.getSystemWindowInsetTop();
    }

    public int c() {
        return insets.getSystemWindowInsetRight();
    }

    public int a() {
        return insets.getSystemWindowInsetBottom();
    }

    public q f(int left, int top, int right, int bottom) {
        return new q(insets.replaceSystemWindowInsets(left, top, right, bottom));
    }
}
