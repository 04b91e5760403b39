package com.pelletia.message.spublish;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a page for static publishing: its text, in the charset the response names (GBK, the pages'
 * charset, when it names none).
 */
public class HttpHtmlClient {

    public static String fetchHtmlContent(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        String type = connection.getContentType();
        String charset = "GBK";
        int p = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        if (p >= 0) {
            charset = type.substring(p + 8).replaceFirst("^\\s*\"", "").replaceAll("[\";].*$", "").trim();
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
