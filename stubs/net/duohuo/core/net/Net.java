// Stand-in replacement of the unavailable net.duohuo framework class Net (chainable HTTP requests over OkHttp).
package net.duohuo.core.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.duohuo.core.ioc.Ioc;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends through Ioc's OkHttpClient on OkHttp's threads; the bound NetInterceptor adds headers and sees
 * each Result. Task.onResult and Task.onError run on the main thread. A request fails (onError) on
 * an I/O error, or on an HTTP error status whose body is not a JSON object.
 */
public class Net {
    private static final String[] FIXED_HOSTS = {"https://app.example", "https://api.example", "https://portal.example"};
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private Net(String url) {
        this.url = url;
    }

    public static Net url(String url) {
        return new Net(url);
    }

    /**
     * With the system property farmer.backend or the environment variable FARMER_BACKEND set to a
     * base URL (e.g. http://127.0.0.1:8123), a URL on one of the fixed hosts is sent to that base
     * URL, path and query kept; otherwise the URL is returned as given.
     */
    private static String resolve(String url) {
        String base = System.getProperty("farmer.backend", System.getenv("FARMER_BACKEND"));
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        for (String host : FIXED_HOSTS) {
            if (url.startsWith(host) && (url.length() == host.length() || "/?#".indexOf(url.charAt(host.length())) >= 0)) {
                return base + url.substring(host.length());
            }
        }
        return url;
    }

    public Net param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Net param(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Net param(String key, File value) {
        params.put(key, value);
        return this;
    }

    /** This stand-in shows no progress UI, so there is nothing to switch. */
    public Net showProgress(boolean show) {
        return this;
    }

    /** GET with the params in the query string. */
    public void get(Task<Result> task) {
        Request.Builder rb = builder(task);
        if (rb == null) {
            return;
        }
        HttpUrl.Builder b = rb.build().url().newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        send(rb.url(b.build()), task);
    }

    /** POST with the params as a JSON body. */
    public void postJSON(Task<Result> task) {
        Request.Builder rb = builder(task);
        if (rb != null) {
            send(rb.post(jsonBody()), task);
        }
    }

    /** PUT with the params as a JSON body. */
    public void putJSON(Task<Result> task) {
        Request.Builder rb = builder(task);
        if (rb != null) {
            send(rb.put(jsonBody()), task);
        }
    }

    /** Multipart POST: the given fields and the String/int params as form fields, then the File params. */
    public void uploadOrder(Task<Result> task, JSONObject fields) {
        Request.Builder rb = builder(task);
        if (rb == null) {
            return;
        }
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                mb.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!(e.getValue() instanceof File)) {
                mb.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
        }
        send(rb.post(mb.build()), task);
    }

    /** GET of the URL into the file at path; onResult gets the file, onError any failure. */
    public void download(final String path, final Task<File> task) {
        Request.Builder rb = builder(task);
        if (rb == null) {
            return;
        }
        client().newCall(intercepted(rb)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(task);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(path);
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } catch (IOException e) {
                    fail(task);
                    return;
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(file);
                    }
                });
            }
        });
    }

    private static OkHttpClient client() {
        return Ioc.get(OkHttpClient.class);
    }

    private static NetInterceptor interceptor() {
        return Ioc.get(NetInterceptor.class);
    }

    /** A request builder on the resolved URL, or null (and onError) when the URL is not valid. */
    private Request.Builder builder(Task<?> task) {
        HttpUrl parsed = HttpUrl.parse(resolve(url));
        if (parsed == null) {
            fail(task);
            return null;
        }
        return new Request.Builder().url(parsed);
    }

    private RequestBody jsonBody() {
        return RequestBody.create(JSON_TYPE, new JSONObject(params).toJSONString());
    }

    private static Request intercepted(Request.Builder rb) {
        NetInterceptor ni = interceptor();
        if (ni != null) {
            ni.onRequest(rb);
        }
        return rb.build();
    }

    private static void send(Request.Builder rb, final Task<Result> task) {
        client().newCall(intercepted(rb)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(task);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Result result;
                try (Response r = response) {
                    String body = r.body().string();
                    if (!r.isSuccessful() && !body.trim().startsWith("{")) {
                        throw new IOException("HTTP " + r.code());
                    }
                    result = new Result(body);
                } catch (IOException e) {
                    fail(task);
                    return;
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        NetInterceptor ni = interceptor();
                        if (ni == null || ni.onResult(result, task)) {
                            task.onResult(result);
                        }
                    }
                });
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void fail(final Task<?> task) {
        onMain(new Runnable() {
            @Override
            public void run() {
                task.onError();
            }
        });
    }
}
