/*
 * Decides whether a peer's X.509 chain is trusted, using the platform's default trust, a store
 * built in the constructor, or both. The constructor takes one of three routes. With nothing
 * supplied and default trust off, it builds nothing. With certificate bytes, it builds only
 * storeTrust from them. Otherwise it builds defaultTrust (when requested) plus a storeTrust over
 * the certificates copied from CryptoStore.keyStore. The checks consult defaultTrust first and
 * fall back to storeTrust. Certificates added to the internal store are also written into the
 * caller's keyStore when one is passed.
 */
package app.media;

import com.e1c.mobile.CryptoStore;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertTrustManager implements X509TrustManager {
    /**
     * Platform default trust manager. It is set only in the branch without certificate bytes and
     * only when useDefaultTrust is true, so the bytes branch never sets it.
     */
    public X509TrustManager defaultTrust;
    /**
     * Trust manager over the internal store; it gets the final say whenever defaultTrust is absent
     * or rejects a chain.
     */
    public X509TrustManager storeTrust;
    public final boolean useDefaultTrust;
    public CertTrustManager(byte[][] certificates, boolean useDefaultTrust, KeyStore keyStore)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        super();
        this.useDefaultTrust = useDefaultTrust;
        // With no certificates, no target store and default trust off, both delegates stay null.
        if (!useDefaultTrust && keyStore == null && certificates == null)
            return;
        if (certificates != null) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading a null stream initialises an empty store, which must happen before entries
            // can be set.
            store.load(null, null);
            for (int i = 0; i < certificates.length; ++i) {
                X509Certificate c = CryptoStore.parseCertificate(certificates[i], store.getProvider());
                // Aliases are "a" plus the index, so three certificates become "a0", "a1" and
                // "a2". In the caller's keyStore these overwrite any entries already under those
                // names.
                store.setCertificateEntry("a" + i, c);
                if (keyStore != null)
                    keyStore.setCertificateEntry("a" + i, c);
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    storeTrust = (X509TrustManager)trustManager;
                    break;
                }
            }
        } else {
            if (useDefaultTrust) {
                TrustManagerFactory defFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory fall back to the platform's installed CA
                // certificates.
                defFactory.init((KeyStore) null);
                for (TrustManager t : defFactory.getTrustManagers()) {
                    if (t instanceof X509TrustManager) {
                        defaultTrust = (X509TrustManager)t;
                        break;
                    }
                }
            }
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            if (CryptoStore.keyStore != null) {
                try {
                    Enumeration<String> aliases = CryptoStore.keyStore.aliases();
                    while (aliases.hasMoreElements()) {
                        String alias = aliases.nextElement();
                        Certificate cert = CryptoStore.keyStore.getCertificate(alias);
                        if (cert != null) {
                            store.setCertificateEntry(alias, cert);
                            // Unlike the bytes branch, aliases already present in the caller's
                            // keyStore are left untouched here.
                            if (keyStore != null && !keyStore.containsAlias(alias))
                                keyStore.setCertificateEntry(alias, cert);
                        }
                    }
                } catch (KeyStoreException exp) {
                    // A read failure is only printed; the trust manager is still built over
                    // whatever certificates were copied before it.
                    exp.printStackTrace();
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    storeTrust = (X509TrustManager) trustManager;
                    break;
                }
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String s) throws CertificateException {
        if (defaultTrust != null) {
            try {
                defaultTrust.checkClientTrusted(chain, s);
                return;
            } catch (CertificateException ignored) {
            }
        }
        if (storeTrust != null)
            storeTrust.checkClientTrusted(chain, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String s) throws CertificateException {
        // A chain accepted by the default trust returns at once. A rejection is swallowed so that
        // storeTrust decides, and the exception from storeTrust is what the caller sees.
        if (defaultTrust != null) {
            try {
                defaultTrust.checkServerTrusted(chain, s);
                return;
            } catch (CertificateException ignored) {
            }
        }
        if (storeTrust == null)
            throw new CertificateException("No trusted certificates");
        storeTrust.checkServerTrusted(chain, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrust != null) {
            X509Certificate[] r1 = defaultTrust.getAcceptedIssuers();
            X509Certificate[] r2 = storeTrust.getAcceptedIssuers();
            // Default issuers come first. For example, 150 platform CAs plus 2 store certificates
            // give a 152-element array with the store ones at indices 150 and 151.
            X509Certificate[] retval = new X509Certificate[r1.length + r2.length];
            System.arraycopy(r1, 0, retval, 0, r1.length);
            System.arraycopy(r2, 0, retval, r1.length, r2.length);
            return retval;
        }
        return storeTrust != null ? storeTrust.getAcceptedIssuers() : null;
    }
}
