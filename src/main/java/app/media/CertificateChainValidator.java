/*
 * Validates a server's X.509 chain against anchors gathered once in the constructor: the platform
 * trust manager's accepted issuers plus certificates from the key store loaded for the alias,
 * filed by subject name. validateChain puts each certificate before its issuer and cuts the chain
 * at the first certificate whose key matches an anchor. It then climbs further through anchors to
 * pick a date inside every validity window, and runs PKIX validation on the cut chain. It returns
 * 0 on success, 1 when no CertPath can be built or a self-issued top is reached without complete,
 * and 2 or 3 on failure.
 */
package app.media;

import com.e1c.mobile.CryptoStore;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * Вспомогательный класс для проверки сертификатов
 * 
 * Позволяет переопределить только те критерии проверки, которые мы хотим
 */
public class CertificateChainValidator
{
	/**
	 * Lookups use a certificate's issuer name as the key to find candidate signers, and one name
	 * can map to several anchors.
	 */
	public final Map<X500Principal, List<TrustAnchor>> anchorsByIssuer = new HashMap<X500Principal, List<TrustAnchor>>();
	public CertificateFactory certFactory;
	public CertPathValidator pathValidator;

	/**
	 * Setup failures are printed and skipped. A KeyStoreException while listing aliases stops
	 * adding store certificates without any message.
	 */
	public CertificateChainValidator(String sslAlias)
	{
		// Инициализируем генератор путей сертификации и валидатор путей сертификации
		try
		{
			certFactory = CertificateFactory.getInstance("X509");
			pathValidator = CertPathValidator.getInstance("PKIX");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}

		// Инициализируем проверку системными сертификатами
		try
		{
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore)null);

			TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();

			// Only the first trust manager returned is read, cast to X509TrustManager.
			X509TrustManager trustManager = (X509TrustManager)trustManagers[0];
			for (X509Certificate acceptedIssuer : trustManager.getAcceptedIssuers())
				addTrustAnchor(anchorsByIssuer, new TrustAnchor(acceptedIssuer, null));
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
		}

		// Добавляем sslAlias
		KeyStore keyStore = CryptoStore.loadKeyStore(sslAlias);
		try
		{
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements())
			{
				String elementAlias = aliases.nextElement();
				X509Certificate certificate = (X509Certificate)keyStore.getCertificate(elementAlias);
				// Aliases that hold no certificate are skipped.
				if (certificate != null)
					addTrustAnchor(anchorsByIssuer, new TrustAnchor(certificate, null));
			}
		}
		catch (KeyStoreException e)
		{
		}
	}

	/**
	 * Appends to the list for the anchor's subject, or its CA name when it has no certificate,
	 * creating a one-slot list on first use. There is no duplicate check, so adding the same
	 * anchor twice stores it twice.
	 */
	public static void addTrustAnchor(Map<X500Principal, List<TrustAnchor>> anchorsByIssuer, TrustAnchor trustAnchor)
	{
		List<TrustAnchor> list = null;
		X509Certificate trustedCert = trustAnchor.getTrustedCert();
		X500Principal subject = (trustedCert != null) ? trustedCert.getSubjectX500Principal() : trustAnchor.getCA();
		list = anchorsByIssuer.get(subject);
		if (list == null)
		{
			list = new ArrayList<TrustAnchor>(1);
			anchorsByIssuer.put(subject, list);
		}
		list.add(trustAnchor);
	}

	/**
	 * Returns the first anchor filed under the certificate's issuer name whose public key verifies
	 * the certificate's signature. Any exception moves on to the next candidate. Null means
	 * nothing was filed under that name or no candidate's key verified.
	 */
	public static TrustAnchor findTrustAnchor(Map<X500Principal, List<TrustAnchor>> anchorsByIssuer, X509Certificate from)
	{
		List<TrustAnchor> anchorsOfInterest = anchorsByIssuer.get(from.getIssuerX500Principal());
		if (anchorsOfInterest != null)
			for (TrustAnchor anchor : anchorsOfInterest)
			{
				try
				{
					X509Certificate trustedCert = anchor.getTrustedCert();
					PublicKey publicKey = (trustedCert != null) ? trustedCert.getPublicKey() : anchor.getCAPublicKey();
					from.verify(publicKey);
					return anchor;
				}
				catch (Exception e)
				{
				}
			}

		return null;
	}

	public int validateChain(X509Certificate[] sslChain, boolean checkServerValidityOnly, boolean enableRevocation,
			boolean complete)
	{
		// Приводим массив сертификатов к правильному порядку
		X509Certificate[] orderedServerChain = sslChain;
		// For each index i, the first later certificate whose subject equals i's issuer is swapped
		// into i+1, and the caller's array is cloned before the first swap. chainStop is the first
		// index with no issuer later in the array. For example, [leaf, root, intermediate] becomes
		// [leaf, intermediate, root] with chainStop 2.
		int chainStop = 0;
		for (int i = 0; i < orderedServerChain.length; i++)
		{
			int certStart = i + 1;
			int j = certStart;
			boolean certFound = false;
			for (; j < orderedServerChain.length; j++)
			{
				if (orderedServerChain[i].getIssuerDN().equals(orderedServerChain[j].getSubjectDN()))
				{
					certFound = true;

					if (j != certStart)
					{
						if (orderedServerChain == sslChain)
							orderedServerChain = sslChain.clone();

						X509Certificate tmp = orderedServerChain[j];
						orderedServerChain[j] = orderedServerChain[certStart];
						orderedServerChain[certStart] = tmp;
					}

					break;
				}
			}

			if (!certFound)
			{
				chainStop = i;
				break;
			}
		}

		// Тримим цепочку до первого сертификата из якорей
		Set<TrustAnchor> targetAnchors = new HashSet<TrustAnchor>();
		boolean endWithSelfSignedCert = false;
		int chainEnd;
		// Stops at the first certificate up to chainStop whose subject is an anchor name and whose
		// public key equals that anchor's key. That anchor becomes the target, and the matched
		// certificate is dropped from the path. With no match, chainEnd ends at chainStop + 1.
		for (chainEnd = 0; chainEnd <= chainStop; chainEnd++)
		{
			List<TrustAnchor> anchorsOfInterest = anchorsByIssuer.get(orderedServerChain[chainEnd].getSubjectX500Principal());

			TrustAnchor anchor = null;
			if (anchorsOfInterest != null)
			{
				PublicKey publicKey = orderedServerChain[chainEnd].getPublicKey();
				for (TrustAnchor targetAnchor : anchorsOfInterest)
				{
					try
					{
						X509Certificate trustedCert = targetAnchor.getTrustedCert();
						PublicKey anchorPublicKey = (trustedCert != null) ? trustedCert.getPublicKey() : targetAnchor.getCAPublicKey();
						if (anchorPublicKey.equals(publicKey))
						{
							anchor = targetAnchor;
							break;
						}
					}
					catch (Exception e)
					{
					}
				}
			}

			if (anchor != null)
			{
				targetAnchors.add(anchor);
				endWithSelfSignedCert = true;
				break;
			}
		}

		// Если нужно - тримим массив серверных сертификатов
		X509Certificate[] keychain = orderedServerChain;
		// For example, three certificates with a match at index 1 keep only the leaf. A leaf that
		// matches leaves keychain empty.
		if (chainEnd != keychain.length)
			keychain = Arrays.copyOf(orderedServerChain, chainEnd);

		ArrayList<X509Certificate> fullChain = new ArrayList<X509Certificate>();
		fullChain.addAll(Arrays.asList(keychain));

		// Ищем корневой сертификат
		if (!endWithSelfSignedCert)
		{
			// Without a key match, the last kept certificate gets a signer looked up by issuer
			// name and signature check.
			TrustAnchor anchor = findTrustAnchor(anchorsByIssuer, orderedServerChain[chainEnd - 1]);
			if (anchor != null)
				targetAnchors.add(anchor);
		}
		// targetAnchors holds at most one anchor here, so fullChain is the kept certificates
		// followed by that anchor's certificate, if there is one.
		for (TrustAnchor anchor : targetAnchors)
			fullChain.add(anchor.getTrustedCert());

		// Если нужно - проверяем что сертификаты сервера не имеют фатальных ошибок
		long validDate = 0;
		// The server's own certificates narrow validDate first, so the moment lies inside the leaf's
		// window too.
		for (int i = 0; !checkServerValidityOnly && i < fullChain.size() - 1; i++)
		{
			// Each later notBefore moves validDate to 1 ms after it, and each earlier notAfter
			// moves it to 1 ms before it. For example, windows [100, 500] then [200, 300] give
			// 101, then 201. The last entry is handled in the loop below.
			if (fullChain.get(i).getNotBefore().getTime() > validDate)
				validDate = fullChain.get(i).getNotBefore().getTime() + 1;
			if (fullChain.get(i).getNotAfter().getTime() < validDate)
				validDate = fullChain.get(i).getNotAfter().getTime() - 1;
		}
		X509Certificate topCert = fullChain.get(fullChain.size() - 1);
		// Climbs through signers found by issuer and signature, appending each one and narrowing
		// validDate by its window, and stops when no anchor signs the top. When the anchor's
		// certificate is the very same object as the top, it stops if complete is set and returns
		// 1 otherwise.
		while (true)
		{
			if (!checkServerValidityOnly)
			{
				Date certNotBefore = topCert.getNotBefore();
				Date certNotAfter = topCert.getNotAfter();
				if (certNotBefore.getTime() > validDate)
					validDate = certNotBefore.getTime() + 1;
				if (certNotAfter.getTime() < validDate)
					validDate = certNotAfter.getTime() - 1;
			}

			TrustAnchor anchor = findTrustAnchor(anchorsByIssuer, topCert);
			if (anchor == null)
				break;

			X509Certificate cert = anchor.getTrustedCert();
			if (cert != topCert)
			{
				fullChain.add(cert);
				topCert = cert;
			}
			else
			{
				if (complete)
					break;

				return 1;
			}
		}

		// fullChain only feeds the date. PKIX validates just the kept server certificates, with
		// anchors passed separately.
		CertPath serverCertPath = null;
		try
		{
			serverCertPath = certFactory.generateCertPath(Arrays.asList(keychain));
		}
		catch (CertificateException e1)
		{
			return 1;
		}

		// An empty keychain means the leaf itself matched an anchor, and it returns 0 without PKIX
		// validation.
		if (keychain.length != 0 && !targetAnchors.isEmpty())
		{
			try
			{
				PKIXParameters params = new PKIXParameters(targetAnchors);
				// Without a date, PKIXParameters checks against the current time.
				if (!checkServerValidityOnly)
					params.setDate(new Date(validDate));

				params.setRevocationEnabled(enableRevocation);
				pathValidator.validate(serverCertPath, params);
			}
			catch (Exception e)
			{
				// With revocation enabled, every validation failure maps to 3, whether it came
				// from revocation or not.
				return enableRevocation ? 3 : 2;
			}
		}
		else if (keychain.length != 0 && targetAnchors.isEmpty())
			return 2;

		return 0;
	}
}
