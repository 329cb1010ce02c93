// Stand-in backend for tests and local runs, not the real server: a small HTTP server on the
// loopback address. The app reaches it through the JVM HTTP and HTTPS proxy settings: plain requests
// arrive in absolute form; https ones as CONNECT app.example:443, whose tunnel the front on the public
// port ends in TLS with the self-signed app.example certificate of standin.p12 (the app trusts it through
// the javax.net.ssl.trustStore setting) and pipes on to the HTTP server, with the Host header. Requests
// are routed by Host and path: app.example (API, /static files), the image hosts pics2.example and
// homework.example, and upload.qiniup.com (upload stand-in).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Routes each request, by host and path, to an API route, an image bucket, a static file or the
 * upload handler, and each of those four serve methods holds the shared State's lock while it
 * reads or changes it; API replies go out in a status/code/data/msg envelope.
 */
public class StandInServer {

    public static final String API_HOST = "app.example";
    public static final String UPLOAD_HOST = "upload.qiniup.com";
    /** The app.example key and certificate (PKCS12), also the app's trust store; relative to the project folder. */
    public static final String KEYSTORE = "stubs/stubserver/standin.p12";
    public static final String KEYSTORE_PASSWORD = "standin";

    /** One answer of an API route: its data, or a custom msg, or a raw (unwrapped) JSON body. */
    public interface Route {
        Object answer(Req req) throws Fail;
    }

    /** An API error: code != 200 and a short msg the app shows. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        /** Data sent along with the error (e.g. the record the server holds); null = none. */
        public Object data;

        public Fail withData(Object data) {
            this.data = data;
            return this;
        }
    }

    /** A reply with its own msg, or a raw body sent as is (with its HTTP status). */
    public static class Reply {
        public Object data;
        public String msg = "成功";
        public boolean raw;
        public int httpStatus = 200;

        public static Reply ok(Object data, String msg) {
            Reply r = new Reply();
            r.data = data;
            r.msg = msg;
            return r;
        }

        public static Reply raw(Object body, int httpStatus) {
            Reply r = new Reply();
            r.data = body;
            r.raw = true;
            r.httpStatus = httpStatus;
            return r;
        }
    }

    /** One request: its query + form fields, and the caller's session. */
    public class Req {
        public Map<String, String> params = new HashMap<>();

        public String str(String name) {
            String v = params.get(name);
            return v == null ? null : v.trim();
        }

        public boolean has(String name) {
            String v = str(name);
            return v != null && v.length() > 0;
        }

        public int num(String name) throws Fail {
            String v = str(name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(422, "参数错误：" + name);
            }
        }

        public int num(String name, int def) throws Fail {
            return has(name) ? num(name) : def;
        }

        /** The logged-in parent of the token field; 401 if missing, unknown or expired. */
        public State.Parent parent() throws Fail {
            return mState.parentOfToken(str("token"));
        }
    }

    private final State mState;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, String> mLastSms = new HashMap<>();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer mHttp;
    private ServerSocket mFront;
    private SSLContext mTls;
    private ExecutorService mPool;

    public StandInServer(State state) {
        mState = state;
        new AccountApi().register(this);
        new ChildrenApi().register(this);
        new TimelineApi().register(this);
        new NoticeApi().register(this);
        new HomeworkApi().register(this);
        new PaintApi().register(this);
        new ContentApi().register(this);
        new PayApi().register(this);
        new AttendanceApi().register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("stand-in server on port " + server.port());
    }

    /** Starts on the loopback address; port 0 = an ephemeral port (see port()). */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(State.fromSeed());
            server.listen(port);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public void listen(int port) throws IOException {
        mTls = tlsContext();
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mPool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        mHttp.setExecutor(mPool);
        mHttp.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mInFlight.incrementAndGet();
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json", bytes("{\"error\":\"server error\"}"));
                } finally {
                    exchange.close();
                    mLastAnswered = System.nanoTime();
                    mInFlight.decrementAndGet();
                }
            }
        });
        mHttp.start();
        mFront = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket client = mFront.accept();
                        mPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                front(client);
                            }
                        });
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        });
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("no TLS key in " + KEYSTORE, e);
        }
    }

    /** One connection on the public port: a CONNECT tunnel is answered and ended in TLS, then piped to the HTTP server. */
    private void front(Socket client) {
        Socket inner = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                head.write(b);
                if (b == '\n' && head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                    break;
                }
            }
            if (b < 0) {
                close(client);
                return;
            }
            inner = new Socket(InetAddress.getLoopbackAddress(), mHttp.getAddress().getPort());
            // Unlike a real proxy, this answers any CONNECT target with 200 and ends the tunnel
            // here with the app.example certificate; it never opens a connection to the host named
            // in the request line.
            if (head.toString("ISO-8859-1").startsWith("CONNECT ")) {
                client.getOutputStream().write(bytes("HTTP/1.1 200 Connection established\r\n\r\n"));
                SSLSocket tls = (SSLSocket) mTls.getSocketFactory().createSocket(client, API_HOST, client.getPort(), true);
                tls.setUseClientMode(false);
                client = tls;
            } else {
                inner.getOutputStream().write(head.toByteArray());
            }
            final Socket from = client;
            final Socket to = inner;
            mPool.execute(new Runnable() {
                @Override
                public void run() {
                    pipe(to, from);
                }
            });
            pipe(from, to);
        } catch (IOException e) {
            close(client);
            close(inner);
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private final java.util.concurrent.atomic.AtomicInteger mInFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long mLastAnswered;

    /** For tests: true once no request is being answered and none was answered in the last quiet milliseconds. */
    public boolean idleFor(long quietMillis) {
        return mInFlight.get() == 0 && System.nanoTime() - mLastAnswered > quietMillis * 1000000L;
    }

    public int port() {
        return mFront.getLocalPort();
    }

    public void stop() {
        if (mHttp != null) {
            close(mFront);
            mHttp.stop(0);
            mPool.shutdownNow();
        }
    }

    public State state() {
        return mState;
    }

    /** Test hook: uploads refused for a bad or expired token so far (counted under the state lock). */
    public int refusedUploads;

    /** The last SMS code issued to this phone (what the server printed), or null. */
    public String lastSmsCode(String phone) {
        synchronized (mLastSms) {
            return mLastSms.get(phone);
        }
    }

    /** Test hook: publish a version; the update check offers it to older apps. */
    public void publishVersion(String platform, int type, String version, int versionCode,
                               int isUpdate, String describe) {
        synchronized (mState) {
            mState.publishVersion(platform, type, version, versionCode, isUpdate, describe);
        }
    }

    /** Test hook: the payment service's callback for a paid charge (see PayApi.payOrder). */
    public void payOrder(String orderNo) {
        synchronized (mState) {
            PayApi.payOrder(mState, orderNo);
        }
    }

    /** Adds an API route; path as in APIService, e.g. "Public/pregcode" (slashes trimmed). */
    public void route(String path, Route route) {
        mRoutes.put(trimSlashes(path), route);
    }

    void smsIssued(String phone, String code) {
        synchronized (mLastSms) {
            mLastSms.put(phone, code);
        }
        System.out.println("SMS " + phone + " " + code);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        if (host != null && host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
            host = API_HOST;
        }
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        String bucket = State.bucketOfHost(host);
        if (bucket != null) {
            serveImage(ex, bucket, decode(path.substring(1)));
        } else if (host.equals(UPLOAD_HOST)) {
            serveUpload(ex, path, body);
        } else if (host.equals(API_HOST)) {
            if (path.startsWith("/static/")) {
                serveStatic(ex, decode(path));
            } else {
                serveApi(ex, path, uri.getRawQuery(), body);
            }
        } else {
            send(ex, 404, "text/plain", bytes("unknown host " + host));
        }
    }

    private void serveApi(HttpExchange ex, String path, String query, byte[] body) throws IOException {
        Route route = mRoutes.get(trimSlashes(decode(path)));
        if (route == null) {
            sendJson(ex, 404, envelope(404, null, "接口不存在"));
            return;
        }
        Req req = new Req();
        parseForm(query, req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, "UTF-8"), req.params);
        }
        Object answer;
        try {
            synchronized (mState) {
                answer = route.answer(req);
            }
        } catch (Fail f) {
            sendJson(ex, 200, envelope(f.code, f.data, f.getMessage()));
            return;
        }
        if (answer instanceof Reply) {
            Reply r = (Reply) answer;
            if (r.raw) {
                sendJson(ex, r.httpStatus, mGson.toJsonTree(r.data));
            } else {
                sendJson(ex, 200, envelope(200, r.data, r.msg));
            }
        } else {
            sendJson(ex, 200, envelope(200, answer, "成功"));
        }
    }

    private JsonObject envelope(int code, Object data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code == 200 ? "success" : "fail");
        o.addProperty("code", code);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : mGson.toJsonTree(data));
        }
        o.addProperty("msg", msg);
        return o;
    }

    private void serveImage(HttpExchange ex, String bucket, String key) throws IOException {
        byte[] data;
        synchronized (mState) {
            data = mState.image(bucket, key);
        }
        if (data == null) {
            send(ex, 404, "text/plain", bytes("not found"));
        } else {
            send(ex, 200, State.contentTypeOf(data), data);
        }
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (mState) {
            data = mState.staticFile(path);
        }
        if (data == null) {
            send(ex, 404, "text/plain", bytes("not found"));
        } else {
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".html") ? "text/html; charset=utf-8" : State.contentTypeOf(data), data);
        }
    }

    /** POST /put/<URL-encoded key>, header "Authorization: UpToken <token>", body = the bytes. */
    private void serveUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/put/") || path.length() <= 5) {
            send(ex, 404, "application/json", bytes("{\"error\":\"no such upload path\"}"));
            return;
        }
        String key = decode(path.substring(5));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8).trim() : null;
        JsonObject answer = new JsonObject();
        synchronized (mState) {
            String bucket = mState.bucketOfUploadToken(token);
            if (bucket == null) {
                refusedUploads++;
                answer.addProperty("error", token == null ? "missing upload token" : "bad or expired upload token");
                sendJson(ex, 401, answer);
                return;
            }
            if (body.length == 0) {
                answer.addProperty("error", "empty body");
                sendJson(ex, 400, answer);
                return;
            }
            byte[] held = mState.image(bucket, key);
            if (held != null && !Arrays.equals(held, body)) {
                // as the storage service: a key that holds other bytes is not overwritten
                answer.addProperty("error", "file exists");
                sendJson(ex, 614, answer);
                return;
            }
            mState.putImage(bucket, key, body);
        }
        answer.addProperty("key", key);
        // Qiniu's hash field is its own etag of the content, in URL-safe base64; this gives
        // State.sha1Hex of the body instead.
        answer.addProperty("hash", State.sha1Hex(body));
        sendJson(ex, 200, answer);
    }

    /**
     * A picture field as the app sends it: a URL on one of the image hosts (kept), a key uploaded
     * to the bucket (made a URL), or base64 image bytes (stored under a new key). Empty = null.
     */
    public String acceptPicture(String value, String bucket, String keyPrefix) throws Fail {
        if (value == null || value.trim().length() == 0 || value.trim().equals("null")) {
            return null;
        }
        String v = value.trim();
        if (v.startsWith("http://") || v.startsWith("https://")) {
            return v;
        }
        if (mState.image(bucket, v) != null) {
            return mState.imageUrl(bucket, v);
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(v.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            throw new Fail(422, "图片格式不正确");
        }
        if (State.contentTypeOf(data).equals("application/octet-stream")) {
            throw new Fail(422, "图片格式不正确");
        }
        String key = keyPrefix + "_" + State.sha1Hex(data).substring(0, 12)
                + (data[0] == (byte) 0x89 ? ".png" : ".jpg");
        mState.putImage(bucket, key, data);
        return mState.imageUrl(bucket, key);
    }

    private void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", bytes(mGson.toJson(json)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decodeForm(name), decodeForm(value));
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Percent-decoding of a path part ('+' stays '+'). */
    private static String decode(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }

    private static String trimSlashes(String p) {
        int b = 0;
        int e = p.length();
        while (b < e && p.charAt(b) == '/') {
            b++;
        }
        while (e > b && p.charAt(e - 1) == '/') {
            e--;
        }
        return p.substring(b, e);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
