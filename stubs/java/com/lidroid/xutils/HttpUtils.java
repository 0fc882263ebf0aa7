// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: sends GET/POST requests
// and downloads over java.net.HttpURLConnection on a worker thread, and hands the answer to the
// RequestCallBack on the main looper, whatever thread called. A status >= 300 (after redirects)
// or an IO error goes to onFailure; a body is decoded as UTF-8.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Unlike xUtils 2, whose send and download return an HttpHandler that can cancel the request,
 * these methods return nothing, so a started request always runs to its end. The callback only
 * ever gets onSuccess or onFailure, never the start or loading-progress calls the real
 * RequestCallBack receives.
 */
public class HttpUtils {

    /**
     * In xUtils 2 this cache keeps GET answers and is on for GET by default. Here no request reads
     * or fills it, so every GET goes to the server.
     */
    public static final HttpCache sHttpCache = new HttpCache();

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private int soTimeout = DEFAULT_TIMEOUT;

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, method);
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        if (params == null) {
                            conn.setFixedLengthStreamingMode(0);
                            conn.getOutputStream().close();
                        } else {
                            HttpEntity entity = params.getEntity();
                            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                            OutputStream out = conn.getOutputStream();
                            entity.writeTo(out);
                            out.close();
                        }
                    }
                    checkStatus(conn);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), body);
                    conn.disconnect();
                    @SuppressWarnings("unchecked")
                    T result = (T) new String(body.toByteArray(), StandardCharsets.UTF_8);
                    success(callBack, new ResponseInfo<T>(result));
                } catch (HttpException e) {
                    failure(callBack, e);
                } catch (IOException | RuntimeException e) {
                    failure(callBack, new HttpException(e));
                }
            }
        });
    }

    /**
     * Writes the body of url to target. autoResume asks only for the missing tail of a file that is
     * already there; autoRename gives the file the name the server sends in Content-Disposition.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    HttpURLConnection conn = open(url, HttpRequest.HttpMethod.GET);
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int status = checkStatus(conn);
                    InputStream in = conn.getInputStream();
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, status == HttpURLConnection.HTTP_PARTIAL);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                    String name = autoRename ? fileName(conn.getHeaderField("Content-Disposition")) : null;
                    conn.disconnect();
                    if (!TextUtils.isEmpty(name) && !name.equals(file.getName())) {
                        File renamed = new File(parent, name);
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                    success(callBack, new ResponseInfo<File>(file));
                } catch (HttpException e) {
                    failure(callBack, e);
                } catch (IOException | RuntimeException e) {
                    failure(callBack, new HttpException(e));
                }
            }
        });
    }

    private HttpURLConnection open(String url, HttpRequest.HttpMethod method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(DEFAULT_TIMEOUT);
        conn.setReadTimeout(soTimeout);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    private static int checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int status = conn.getResponseCode();
        if (status >= 300) {
            String reason = conn.getResponseMessage();
            conn.disconnect();
            throw new HttpException(status, reason == null ? "" : reason);
        }
        return status;
    }

    /** Percent-encodes, as UTF-8, the characters a raw URL may hold but a request line may not. */
    static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.trim().getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        name = name.replace("\"", "");
        return new File(name).getName();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static <T> void failure(final RequestCallBack<T> callBack, final HttpException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
