/*
 * Supplies the client certificate offered during a TLS handshake. The constructor loads a key
 * store, either from supplied bytes or as a copy of CryptoStore.keyStore. That store feeds both a
 * standard KeyManagerFactory, which yields fallbackKeyManager, and aliasEntries, which holds every
 * readable private-key entry. Client-alias requests filter aliasEntries by key algorithm and
 * issuer, then let native code pick one via HTTPConnectionImpl.NativeChooseClientCertificate.
 * Requests go to fallbackKeyManager only when no alias matches or the native side answers -2.
 * Server aliases, chains and private keys always come from fallbackKeyManager.
 */
package app.media;

import com.e1c.mobile.CryptoStore;
import com.e1c.mobile.HTTPConnectionImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

public class ClientCertKeyManager extends X509ExtendedKeyManager {


    /**
     * Private-key entries keyed by alias, filled once in the constructor; only these take part in
     * filtering and native selection.
     */
    public final Hashtable<String, KeyStore.PrivateKeyEntry> aliasEntries;
    /**
     * First X509KeyManager from the default factory over the same store; answers every lookup the
     * custom selection does not handle.
     */
    public X509KeyManager fallbackKeyManager;
    public KeyStore keyStore;
    /**
     * Source of nativeHandle, which identifies the request to the native chooser.
     */
    public final HTTPConnectionImpl.RequestContext certConfig;

    public ClientCertKeyManager(byte[] clientCertificateData, String clientCertificatePass, boolean trustBuiltInStore,
                         HTTPConnectionImpl.RequestContext certConfig)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        super();
        this.certConfig = certConfig;
        aliasEntries = new Hashtable<>();
        // With neither bytes nor the built-in store, fallbackKeyManager stays null and
        // aliasEntries empty, so the methods return null or the superclass result.
        if (clientCertificateData == null && !trustBuiltInStore)
            return;
        KeyStore keyStore = null;
        if (clientCertificateData != null) {
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(new ByteArrayInputStream(clientCertificateData),
                        clientCertificatePass != null ? clientCertificatePass.toCharArray() : null);
            } catch (Exception exp) {
                // If the platform's default key store type cannot read the bytes, they are parsed
                // again as PKCS12 with the same password; a failure here propagates to the caller.
                keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(new ByteArrayInputStream(clientCertificateData),
                        clientCertificatePass != null ? clientCertificatePass.toCharArray() : null);
            }
        } else if (CryptoStore.keyStore != null) {
            try {
                keyStore = KeyStore.getInstance(CryptoStore.keyStore.getType());
                if (keyStore != null) {
                    Enumeration<String> aliases = CryptoStore.keyStore.aliases();
                    // Copied entries are stored under a protection object with a null password.
                    KeyStore.PasswordProtection pass = new KeyStore.PasswordProtection(null);
                    keyStore.load(null, null);
                    while (aliases.hasMoreElements()) {
                        String alias = aliases.nextElement();
                        KeyStore.Entry entry = CryptoStore.keyStore.getEntry(alias, null);
                        if (keyStore.containsAlias(alias))
                            continue;
                        keyStore.setEntry(alias, entry, pass);
                    }
                    // An empty copy counts as no store, so the factory below is initialised with
                    // null.
                    if (keyStore.size() <= 0)
                        keyStore = null;
                }
            } catch (Exception exp) {
                // Any failure while copying discards the whole copy rather than keeping a partial
                // one.
                exp.printStackTrace();
                keyStore = null;
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The store password is also used as the key password; a missing password becomes an empty
        // array, but a null store is given a null password.
        kmf.init(keyStore, keyStore != null ? (clientCertificatePass != null ? clientCertificatePass : "").toCharArray() : null);
        KeyManager[] keyManagers = kmf.getKeyManagers();
        for (KeyManager keyManager : keyManagers) {
            if (keyManager instanceof X509KeyManager) {
                fallbackKeyManager = (X509KeyManager) keyManager;
                break;
            }
        }
        if (keyStore != null) {
            try {
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    try {
                        // Only private-key entries are kept; one that cannot be read with the
                        // password is skipped without notice.
                        if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class))
                            aliasEntries.put(alias, (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias,
                                    new KeyStore.PasswordProtection((clientCertificatePass != null ? clientCertificatePass : "").toCharArray())));
                    } catch (Exception ignored) { }
                }
            } catch (KeyStoreException ignored) { }
        }
        // Assigned last, after the local store has fed both the factory and aliasEntries.
        this.keyStore = keyStore;
    }

    /**
     * Collects the DER encoding of each filtered alias's leaf certificate and asks native code to
     * choose among them. An in-range index returns that alias, so filtered {"x","y"} with index 1
     * gives "y". An index of -2 returns an empty string, which the choose methods read as "use the
     * fallback". Any other index, or having no encodable certificates, returns null.
     */
    public final String chooseAlias(String[] filtered) {
        List<byte[]> certs = new ArrayList<>();
        for (String alias : filtered) {
            KeyStore.PrivateKeyEntry entry = aliasEntries.get(alias);
            Certificate[] chain = entry.getCertificateChain();
            try {
                certs.add(chain[0].getEncoded());
            } catch (CertificateEncodingException ignored) {
            }
        }
        if (!certs.isEmpty()) {
            byte[][] certificates = new byte[certs.size()][];
            certs.toArray(certificates);
            int idx = HTTPConnectionImpl.NativeChooseClientCertificate(certConfig.nativeHandle, certificates);
            if (idx >= 0 && idx < filtered.length)
                return filtered[idx];
            else if (idx == -2)
                return "";
        }
        return null;
    }

    /**
     * Keeps an alias when its leaf key algorithm equals one of keyTypes and, if issuers are given,
     * some certificate in its chain was issued by one of them. An alias is added once per matching
     * chain certificate, so it can appear more than once. Null stands for an empty result, missing
     * keyTypes or empty aliasEntries.
     */
    public final String[] filterAliases(String[] keyTypes, Principal[] issuers) {
        if (keyTypes == null || keyTypes.length == 0 || aliasEntries.isEmpty())
            return null;

        try {
            boolean emptyIssuers = issuers == null || issuers.length == 0;
            List<Principal> allowedIssuers = emptyIssuers ? null : Arrays.asList(issuers);
            List<String> matchingAliases = new ArrayList<>();

            Enumeration<String> aliases = aliasEntries.keys();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate[] chain = aliasEntries.get(alias).getCertificateChain();
                // Algorithm names such as "RSA" or "EC" are compared case-sensitively with the
                // requested key types.
                String algorithm = chain[0].getPublicKey().getAlgorithm();
                for (String keyType : keyTypes) {
                    if (algorithm.equals(keyType)) {
                        if (emptyIssuers) {
                            matchingAliases.add(alias);
                        } else {
                            for (Certificate certificate : chain) {
                                if (certificate instanceof X509Certificate &&
                                        allowedIssuers.contains(((X509Certificate)certificate).getIssuerX500Principal())) {
                                    matchingAliases.add(alias);
                                }
                            }
                        }
                    }
                }
            }
            if (!matchingAliases.isEmpty()) {
                String[] retval = new String[matchingAliases.size()];
                matchingAliases.toArray(retval);
                return retval;
            }
        } catch (Exception exp) {
            // Any exception during matching is printed, and the method reports no match.
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * A non-empty alias from native selection is returned, and so is null when that selection gave
     * no usable index. Only an empty string, or no filtered aliases, passes the request on to
     * fallbackKeyManager.
     */
    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        if (!aliasEntries.isEmpty()) {
            String[] filtered = filterAliases(keyTypes, issuers);
            if (filtered != null && filtered.length > 0) {
                String r = chooseAlias(filtered);
                if (r == null || r.length() > 0)
                    return r;
            }
        }
        return fallbackKeyManager != null ? fallbackKeyManager.chooseClientAlias(keyTypes, issuers, socket) : null;
    }

    /**
     * Same selection as chooseClientAlias. The fallback is asked only if it is an
     * X509ExtendedKeyManager; otherwise the superclass default answers.
     */
    @Override
    public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
        if (!aliasEntries.isEmpty()) {
            String[] filtered = filterAliases(keyTypes, issuers);
            if (filtered != null && filtered.length > 0) {
                String r = chooseAlias(filtered);
                if (r == null || r.length() > 0)
                    return r;
            }
        }
        if (fallbackKeyManager != null && fallbackKeyManager instanceof X509ExtendedKeyManager)
            return ((X509ExtendedKeyManager)fallbackKeyManager).chooseEngineClientAlias(keyTypes, issuers, engine);
        return super.chooseEngineClientAlias(keyTypes, issuers, engine);
    }

    @Override
    public String chooseEngineServerAlias(String s, Principal[] principals, SSLEngine sslEngine) {
        if (fallbackKeyManager != null && fallbackKeyManager instanceof X509ExtendedKeyManager)
            return ((X509ExtendedKeyManager)fallbackKeyManager).chooseEngineServerAlias(s, principals, sslEngine);
        return super.chooseEngineServerAlias(s, principals, sslEngine);
    }

    @Override
    public String chooseServerAlias(String alias, Principal[] issuers, Socket socket) {
        return fallbackKeyManager != null ? fallbackKeyManager.chooseServerAlias(alias, issuers, socket) : null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // Chains, like private keys, are looked up only in fallbackKeyManager, never in
        // aliasEntries.
        return fallbackKeyManager != null ? fallbackKeyManager.getCertificateChain(alias) : null;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        if (!aliasEntries.isEmpty()) {
            // The single key type is wrapped in a one-element array so the shared filter can be
            // reused; an empty match falls through to the fallback.
            String[] filtered = filterAliases(new String[]{keyType}, issuers);
            if (filtered != null && filtered.length > 0)
                return filtered;
        }
        return fallbackKeyManager != null ? fallbackKeyManager.getClientAliases(keyType, issuers) : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return fallbackKeyManager != null ? fallbackKeyManager.getPrivateKey(alias) : null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return fallbackKeyManager != null ? fallbackKeyManager.getServerAliases(keyType, issuers) : null;
    }
}
