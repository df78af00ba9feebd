// Stand-in for the app's own servers (api.chatservice.example, api.service.example, api.example,
// api.chatlessons.example, imageapi.example and the other host names under .example): one HTTPS
// server (and, optionally, plain HTTP for the http:// addresses) on the loopback address that the
// hosts file gives those names. It answers every host name by path, with its own logic on the
// store it keeps (StubStore, seeded from stubs/api-stub-data.json).
// Run alone (from the project's folder, after a build made target/stub-keystore.jks):
// mvn -q -o compile exec:java -Dexec.mainClass=com.elberel.stubserver.ApiStubServer -Dexec.args="443 80"
// In tests: new ApiStubServer().start(443, 0) ... stop(). Each area adds its paths with on(path, handler).
package com.elberel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStubServer {

    /** The work of one path: returns the answer's data, or throws ApiError. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A handler whose "token" parameter is not a sign-in token (it checks it itself). */
    public interface OwnTokenHandler extends Handler {
    }

    /** An error answer: the envelope carries code and msg. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the envelope (a file, a page). */
    public static class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, String body) {
            this(contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** An answer whose envelope carries a message of its own (the app shows it). */
    public static class Message {
        public final String msg;
        public final Object data;

        public Message(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static final int ERR_PARAM = 10001;
    public static final int ERR_TOKEN = 401;
    public static final int ERR_NOT_FOUND = 404;

    private static final Gson GSON = new Gson();

    public final StubStore store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private HttpsServer httpsServer;
    private HttpServer httpServer;
    private ExecutorService executor;

    public ApiStubServer() {
        this(StubStore.load());
    }

    public ApiStubServer(StubStore store) {
        this.store = store;
        // each area adds its paths here
        AccountPaths.register(this);
        TeacherPaths.register(this);
        CallPaths.register(this);
        MinePaths.register(this);
        UploadPaths.register(this);
        CoursePaths.register(this);
        MePaths.register(this);
    }

    /**
     * Adds the work of a path, e.g. "user/login". A key "host/path" (e.g.
     * "api.example/user/lesson_lists") wins over the bare path for that host only.
     */
    public ApiStubServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /**
     * Listens where the host names point (the hosts file maps them to 127.0.0.1): HTTPS on
     * httpsPort and, when httpPort > 0, HTTP on httpPort.
     */
    public synchronized void start(int httpsPort, int httpPort) throws IOException {
        InetAddress address;
        try {
            address = InetAddress.getByName("api.service.example");
        } catch (UnknownHostException e) {
            // run without the hosts file
            address = InetAddress.getLoopbackAddress();
        }
        executor = Executors.newCachedThreadPool();
        HttpHandler root = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        httpsServer = HttpsServer.create(new InetSocketAddress(address, httpsPort), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        httpsServer.createContext("/", root);
        httpsServer.setExecutor(executor);
        httpsServer.start();
        if (httpPort > 0) {
            httpServer = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
            httpServer.createContext("/", root);
            httpServer.setExecutor(executor);
            httpServer.start();
        }
        log("listening on " + address.getHostAddress() + ":" + httpsPort + " (https)" + (httpPort > 0 ? " and :" + httpPort + " (http)" : ""));
    }

    public synchronized void stop() {
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stub.keystore", "target/stub-keystore.jks");
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(path);
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot use keystore " + path, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int httpStatus = 200;
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            Call call = new Call(this, host, path, exchange);
            Handler handler = handlers.get(host + "/" + path);
            if (handler == null) {
                handler = handlers.get(path);
            }
            if (handler == null) {
                httpStatus = 404;
                throw new ApiError(ERR_NOT_FOUND, "no such call: " + path);
            }
            Object data;
            synchronized (store) {
                // a call that sends a token must send a valid one
                String token = call.param("token");
                if (token != null && token.length() > 0 && store.uidOfToken(token) == null
                        && !(handler instanceof OwnTokenHandler)) {
                    throw new ApiError(ERR_TOKEN, "token invalid, please sign in again");
                }
                data = handler.handle(call);
            }
            if (data instanceof Raw) {
                log(exchange.getRequestMethod() + " " + host + "/" + path + " -> " + ((Raw) data).contentType);
                send(exchange, 200, ((Raw) data).contentType, ((Raw) data).body);
                return;
            }
            envelope.put("code", 0);
            envelope.put("status", 0);
            envelope.put("msg", data instanceof Message ? ((Message) data).msg : "ok");
            envelope.put("data", data instanceof Message ? ((Message) data).data : data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("status", e.code);
            envelope.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            httpStatus = 500;
            envelope.put("code", 500);
            envelope.put("status", 500);
            envelope.put("msg", "server error: " + e);
            e.printStackTrace();
        }
        log(exchange.getRequestMethod() + " " + host + "/" + path + " -> " + envelope.get("code"));
        send(exchange, httpStatus, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void log(String line) {
        System.out.println("[ApiStubServer] " + line);
    }

    /**
     * One request: its host, path, headers and parameters (query string, form or JSON body and the
     * text fields of a multipart body), and the files of a multipart body.
     */
    public static class Call {
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        private final ApiStubServer server;
        private final HttpExchange exchange;

        Call(ApiStubServer server, String host, String path, HttpExchange exchange) throws IOException {
            this.server = server;
            this.host = host;
            this.path = path;
            this.exchange = exchange;
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The parameter, or null when not sent. */
        public String param(String name) {
            return params.get(name);
        }

        /** The parameter; an error answer when it is missing or empty. */
        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().length() == 0) {
                throw new ApiError(ERR_PARAM, "missing parameter: " + name);
            }
            return value.trim();
        }

        public int intParam(String name, int fallback) throws ApiError {
            String value = params.get(name);
            if (value == null || value.length() == 0) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ERR_PARAM, "not a number: " + name);
            }
        }

        /** The signed-in user of the call's token; an error answer when there is none. */
        public JsonObject user() throws ApiError {
            String token = params.get("token");
            Integer uid = token == null ? null : server.store.uidOfToken(token);
            if (uid == null) {
                throw new ApiError(ERR_TOKEN, "please sign in");
            }
            return server.store.user(uid);
        }

        private void parseForm(String text) {
            if (text == null || text.length() == 0) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4).replaceFirst("\r\n$", "");
                String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws IOException {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new ApiStubServer().start(httpsPort, httpPort);
    }
}
