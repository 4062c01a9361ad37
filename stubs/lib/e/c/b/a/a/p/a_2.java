// Stand-in for the ads SDK's rewarded ad listener (an ad service, not rebuilt): the events that
// AdListener hears.
package e.c.b.a.a.p;

import e.c.b.a.j.a.l5;

public interface a_2 {
    void o0();

    void E();

    void D();

    void p0(l5 reward);

    void B();

    void w();

    void W(int code);

    void y();
}
