package sd.zain.com.zainapp.globalclasses;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request to the operator's services and returns the reply body.
 * names and values are comma-joined lists of the same length; a POST sends them as an
 * application/x-www-form-urlencoded body, and the signature (when not null) goes in the
 * "Signature" header. The URL is sent escaped as a device's HTTP stack sends it, so a space,
 * quote or brace in its path or query is percent-encoded. A reply other than 2xx, or a network
 * failure, is thrown as an IOException.
 */
public class JsonApiClass {

    private final URL url;
    private final String signature;
    private final String names;
    private final String values;

    public JsonApiClass(Context context, URL url, String signature, String names, String values) {
        this.url = url;
        this.signature = signature;
        this.names = names;
        this.values = values;
    }

    public String getJsonResponsPOST() throws IOException {
        return send("POST", formBody());
    }

    public String getJsonResponsGET() throws IOException {
        return send("GET", null);
    }

    private String formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        if (names == null || values == null) {
            return "";
        }
        // limit -1 keeps trailing empty values, such as an empty OLDMEMBER
        String[] keys = names.split(",", -1);
        String[] vals = values.split(",", -1);
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(i < vals.length ? vals[i] : "", "UTF-8"));
        }
        return body.toString();
    }

    private String send(String method, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) escaped(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            if (signature != null) {
                connection.setRequestProperty("Signature", signature);
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url.getHost() + url.getPath());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static URL escaped(URL url) throws MalformedURLException {
        try {
            return new URL(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), null).toASCIIString());
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }
}
