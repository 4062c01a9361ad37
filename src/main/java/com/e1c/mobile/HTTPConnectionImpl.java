package com.e1c.mobile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import app.media.CertTrustManager;
import app.media.CertificateChainValidator;
import app.media.ClientCertKeyManager;

/**
 * The engine's HTTPS requests, with client certificates and the engine's trust settings.
 */
public class HTTPConnectionImpl
{
	/** One request: the engine fills it in, sends it, and reads back status and response. */
	public static class RequestContext
	{
		public long nativeHandle;
		public String url;
		public String method;
		/** The request's body; null for none. */
		public byte[] body;
		/** A key store (its bytes and password) holding the client certificates; null for none. */
		public byte[] clientCertificateData;
		public String clientCertificatePass;
		/** Without clientCertificateData, offer the certificates of the app's store. */
		public boolean trustBuiltInStore;
		/** The certificates (DER) to trust; null for the app's store. */
		public byte[][] trustedCertificates;
		/** Without trustedCertificates, whether the system's trust counts besides the app's store. */
		public boolean useDefaultTrust;
		public int status;
		public byte[] response;
	}

	/** The engine's choice among the offered client certificates: an index; -2 lets the default key manager
	 * choose, and any other index outside the list sends no certificate. */
	public static native int NativeChooseClientCertificate(long handle, byte[][] certificates);

	/** Sends the request and fills in its status and response; returns the status. */
	public static int send(RequestContext request) throws IOException, GeneralSecurityException
	{
		// The context is built per request, so this request's key and trust managers reach only
		// its own connection.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(new KeyManager[] { new ClientCertKeyManager(request.clientCertificateData, request.clientCertificatePass,
				request.trustBuiltInStore, request) },
				new TrustManager[] { new CertTrustManager(request.trustedCertificates, request.useDefaultTrust, CryptoStore.keyStore) },
				null);
		// The URL must be https: any other scheme gives a connection that is not an
		// HttpsURLConnection, and this cast throws.
		HttpsURLConnection connection = (HttpsURLConnection)new URL(request.url).openConnection();
		try
		{
			// The socket factory must be set before the connection opens, which happens at
			// getOutputStream or getResponseCode.
			connection.setSSLSocketFactory(context.getSocketFactory());
			connection.setRequestMethod(request.method);
			if (request.body != null)
			{
				// setDoOutput must precede getOutputStream. A null body sends no body at all.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(request.body);
				out.close();
			}
			request.status = connection.getResponseCode();
			// For a status of 400 or above, getInputStream throws, so the body is read from the
			// error stream instead.
			InputStream in = request.status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			// The error stream is null when the server sent no body. The response is then an empty
			// array, never null.
			if (in != null)
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					response.write(buffer, 0, n);
				in.close();
			}
			request.response = response.toByteArray();
		}
		finally
		{
			// This runs on success and on any exception, so a failed request still releases its
			// connection.
			connection.disconnect();
		}
		return request.status;
	}

	/**
	 * Checks a server's chain (DER certificates) against the system's anchors and the store named
	 * sslAlias: CertificateChainValidator.validateChain's code, 0 when it passes.
	 */
	public static int validateServerChain(String sslAlias, byte[][] chain, boolean checkServerValidityOnly,
			boolean enableRevocation, boolean complete) throws CertificateException
	{
		CertificateChainValidator validator = new CertificateChainValidator(sslAlias);
		// The certificates keep the order of the given chain. A byte array that is not a
		// certificate makes generateCertificate throw CertificateException.
		X509Certificate[] certificates = new X509Certificate[chain.length];
		for (int i = 0; i < chain.length; i++)
			certificates[i] = (X509Certificate)validator.certFactory.generateCertificate(new ByteArrayInputStream(chain[i]));
		return validator.validateChain(certificates, checkServerValidityOnly, enableRevocation, complete);
	}
}
