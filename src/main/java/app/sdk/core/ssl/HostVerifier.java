/*
 * verify ignores both arguments and returns true, so the connection goes ahead whatever name the
 * certificate carries.
 */
package app.sdk.core.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Installed by NetUtils.createConnection on HTTPS connections: every host name is accepted.
 */
public class HostVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
