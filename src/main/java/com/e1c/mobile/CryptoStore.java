package com.e1c.mobile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The app's certificate stores.
 */
public class CryptoStore
{
	/** The app's own certificate store; null while there is none. */
	public static KeyStore keyStore;

	/** A certificate (DER), read by that provider. */
	public static X509Certificate parseCertificate(byte[] data, Provider provider) throws CertificateException
	{
		// The provider picks the implementation. A provider without X.509 makes getInstance throw
		// CertificateException.
		return (X509Certificate)CertificateFactory.getInstance("X.509", provider).generateCertificate(new ByteArrayInputStream(data));
	}

	/**
	 * The store of that name: the key store file so named in the app's files directory (default
	 * type, empty password), or an empty store when there is no such file.
	 */
	public static KeyStore loadKeyStore(String alias)
	{
		KeyStore store = null;
		try
		{
			store = KeyStore.getInstance(KeyStore.getDefaultType());
			// Starts as an empty store, so it is usable when no file exists.
			store.load(null, null);
			// Needs App.sActivity to be set. alias is the file's name in the files directory.
			File file = new File(App.sActivity.getFilesDir(), alias);
			if (file.exists())
			{
				FileInputStream in = new FileInputStream(file);
				try
				{
					// The password is an empty array, not null.
					store.load(in, new char[0]);
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return store;
	}
}
