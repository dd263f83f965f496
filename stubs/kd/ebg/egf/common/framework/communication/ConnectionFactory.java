// Stand-in for the host receipt platform.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * The host's connection to the bank: filled from the login and the version's metadata, then
 * adjusted by the plug-in.
 */
public class ConnectionFactory {
    private final String protocol;
    private final String host;
    private String port;
    private String uri = "";
    private final String charset;
    private final int timeOutSeconds;

    public ConnectionFactory(String protocol, String host, String port, String charset, int timeOutSeconds) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.charset = charset;
        this.timeOutSeconds = timeOutSeconds;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * POSTs the message in the charset and gives the reply read in the same charset.
     */
    public String send(String message) {
        try {
            URL url = new URL(protocol.toLowerCase() + "://" + host + ":" + port + uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeOutSeconds * 1000);
            conn.setReadTimeout(timeOutSeconds * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(message.getBytes(charset));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
