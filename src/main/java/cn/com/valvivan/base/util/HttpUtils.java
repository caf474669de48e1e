/*
 * Blocking HTTP helpers on HttpURLConnection: open applies the timeouts from Constant, the GET,
 * form-POST and raw-upload methods write their request, and read checks for status 200 and decodes
 * the whole body as UTF-8. Any other status becomes an IOException carrying the code, and on
 * Android these calls must run off the main thread.
 */
package cn.com.valvivan.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import cn.com.valvivan.Constant;

/**
 * HTTP 请求（HttpURLConnection）
 */
public class HttpUtils {

    public static String getRequest(String url) throws IOException {
        HttpURLConnection conn = open(url);
        return read(conn);
    }

    /**
     * 表单 POST，参数按顺序 UTF-8 编码
     */
    public static String getHttpPostRequest(String url, List<? extends NameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair p : params) {
            // Pairs are joined with & in list order; name a with value "1 2" and name b with a
            // null value give a=1+2&b=, since URLEncoder turns spaces into +.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Getting the output stream sends the request line and headers, so method and content type
        // must be set before it.
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    /**
     * 上传文件：POST 文件内容
     */
    public static String upload(String url, File file) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The file bytes are the whole body, with no multipart wrapping or field name.
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = conn.getOutputStream();
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[4096];
        // read returns -1 at end of file, which ends the copy.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        return read(conn);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
        conn.setReadTimeout(Constant.SOCKET_TIMEOUT);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // Any code but 200, including other 2xx codes such as 201 or 204, throws before the body
        // is read.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        // Decoded as UTF-8 whatever charset the server declares.
        return bytes.toString("UTF-8");
    }
}
