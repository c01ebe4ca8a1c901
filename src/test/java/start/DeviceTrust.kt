package start

/**
 * The host's part for the local server's TLS endpoint (AppSync's realtime WebSocket, stubs/server/AppSyncRealtime):
 * the device trusts the server's own certificate, as a test device with that certificate installed would. The JVM's
 * default trust store becomes the server's, which the TLS clients made after this read. The device's TLS here is
 * Robolectric's Conscrypt (first provider; OkHttp's ConscryptPlatform): its default TrustManagerFactory takes its anchors
 * from the JDK's, which reads this store.
 */
object DeviceTrust {
    fun install(trustStore: String?) {
        trustStore ?: return
        System.setProperty("javax.net.ssl.trustStore", trustStore)
        System.setProperty("javax.net.ssl.trustStorePassword", "localserver")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }
}
