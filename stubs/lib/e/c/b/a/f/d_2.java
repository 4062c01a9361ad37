// Stand-in for the ads SDK's object wrapper (outside code under an obfuscated name): wraps an object in a binder.
package e.c.b.a.f;

public final class d_2<T> extends b_2.a_2 {
    public final T object;

    public d_2(T object) {
        this.object = object;
    }
}
