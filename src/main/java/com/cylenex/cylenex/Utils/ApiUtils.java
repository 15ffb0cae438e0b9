/*
 * Holds the server base URLs and builds a TLS socket factory from a certificate stored in the
 * app's assets. BASE_URL and BASE_URL_PAYMEMT are BASE plus the suffixes backend/ and payment/,
 * computed once when the class loads, so the property must be set before the class is first
 * touched. The certificate code opens its asset through the Activity passed to the constructor.
 */
package com.cylenex.cylenex.Utils;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiUtils{

    /**
     * The setting: the system property "cylenex.baseUrl" (for example http://127.0.0.1:8089/api/),
     * read when the wallet starts, points both base URLs at another server.
     */
    private static final String BASE=System.getProperty("cylenex.baseUrl", "https://payments.example/api/");

    /**
     * The suffix is appended with no separator, so BASE must end in a slash: a base ending in
     * /api/ gives /api/backend/, but one ending in /api would give /apibackend/.
     */
    public static final String BASE_URL=BASE+"backend/";

    public static final String BASE_URL_PAYMEMT=BASE+"payment/";

    /**
     * This Activity is used only to open the certificate asset, so it must be non-null before
     * getSSLSocketFactory runs.
     */
    Activity activity;

    public ApiUtils(Activity activity) {
        this.activity=activity;
    }


    private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

                return hv.verify("www.payments.example", session);
            }
        };
    }


    /**
     * Parses the asset as one X.509 certificate and stores it under the alias ca in an empty
     * in-memory BKS key store. It builds trust managers from that store with the platform's
     * default algorithm and wraps them for logging. It then initialises a TLS context with them,
     * so server chains are checked against that single CA. Any failure propagates as one of the
     * declared checked exceptions.
     */
    private SSLSocketFactory getSSLSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = activity.getAssets().open("wizz_der.crt");
        Certificate ca = cf.generateCertificate(new BufferedInputStream(caInput));

        // Create a KeyStore containing our trusted CAs

        KeyStore keyStore = KeyStore.getInstance("BKS");
        // load(null, null) initialises an empty key store; without it, setCertificateEntry throws
        // KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        TrustManager[] trustManagers = getWrappedTrustManagers(tmf.getTrustManagers());

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider pick its default.
        context.init(null, trustManagers, null);

        return context.getSocketFactory();
    }

    /**
     * Takes the first manager and casts it to X509TrustManager, so the array must be non-empty and
     * start with an X.509 manager or a ClassCastException follows. The wrapper forwards every call
     * unchanged. On a rejected chain it logs the exception, tagged with the method name, and
     * rethrows the same exception, so the original manager's verdict stands.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            originalTrustManager.checkClientTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                            throw e;
                        }
                    }
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            originalTrustManager.checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            Log.w("checkServerTrusted", e.toString());
                            throw e;
                        }
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                }
        };
    }

}
