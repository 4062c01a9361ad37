// Stand-in for the ads SDK's object wrapper interface (outside code under an obfuscated name).
package e.c.b.a.f;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface b_2 extends IInterface {
    String DESCRIPTOR = "e.c.b.a.f.b_2";

    abstract class a_2 extends Binder implements b_2 {
        /** The interface behind a binder: the local object itself, or one that stands for the remote binder. */
        public static b_2 u(final IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof b_2)
                return (b_2) local;
            return new b_2() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
