package com.renneren.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (the index.php API, the api.php/home shop API, the AMap walking API and the
 * OpenIM REST call), which cannot be had: a loopback HTTP server on the JDK's com.sun.net.httpserver.
 * Each area registers its endpoints. A route's result is wrapped in the envelope {"code":200,"msg":"success",
 * "data":...}, fail answers {"code":code,"msg":msg}; a rawRoute's result is sent as it is. GET files/<path>
 * serves stubs/server/data/<path>. The parameter p is decoded into Request.p. Handlers run one at a time.
 */
public class StubServer {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        // path without the leading "/"
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        // multipart parts: name -> String (plain field) or byte[] (file)
        public Map<String, Object> parts = new LinkedHashMap<>();
        public Map<String, String> p = new LinkedHashMap<>();

        // a named value from p, the form, the query or a plain multipart field, in that order
        public String param(String name) {
            if (p.containsKey(name)) return p.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            Object part = parts.get(name);
            return part instanceof String ? (String) part : null;
        }
    }

    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> rawRoutes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        HomeApi.register(this);
        GuideApi.register(this);
        GuideMoreApi.register(this);
        MessageApi.register(this);
        ShopApi.register(this);
        MeApi.register(this);
        server.start();
    }

    // port 0 = any free port
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // path as in RequestServiceInterface, no leading "/"
    public void route(String path, Handler handler) {
        routes.put(key(path), handler);
    }

    // answered without the envelope: JSON of the result, or a String / byte[] body
    public void rawRoute(String path, Handler handler) {
        rawRoutes.put(key(path), handler);
    }

    public static Failure fail(int code, String msg) {
        throw new Failure(code, msg);
    }

    private static File dataDir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    public static File dataFile(String relativePath) {
        return new File(dataDir(), relativePath);
    }

    public String fileUrl(String relativePath) {
        return url() + "files/" + relativePath;
    }

    private static String key(String path) {
        return (path.startsWith("/") ? path.substring(1) : path).toLowerCase();
    }

    private synchronized Object call(Handler handler, Request request) throws Exception {
        return handler.handle(request);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            String key = key(request.path);
            if (key.startsWith("files/")) {
                serveFile(exchange, request.path.substring("files/".length()));
                return;
            }
            Handler raw = rawRoutes.get(key);
            if (raw != null) {
                Object result = call(raw, request);
                if (result instanceof byte[]) {
                    send(exchange, 200, (byte[]) result, "application/octet-stream");
                } else {
                    String text = result instanceof String ? (String) result : GSON.toJson(result);
                    send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                }
                return;
            }
            Handler handler = routes.get(key);
            if (handler == null) {
                send(exchange, 404, ("no route " + request.path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = call(handler, request);
                envelope.put("code", 200);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Failure f) {
                envelope.put("code", f.code);
                envelope.put("msg", f.getMessage());
                envelope.put("data", null);
            }
            byte[] json = GSON.newBuilder().serializeNulls().create().toJson(envelope).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, json, "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void serveFile(HttpExchange exchange, String relativePath) throws IOException {
        File dir = dataDir().getCanonicalFile();
        File file = new File(dir, URLDecoder.decode(relativePath, "UTF-8")).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, Files.readAllBytes(file.toPath()), type == null ? "application/octet-stream" : type);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        String path = exchange.getRequestURI().getPath();
        r.path = path.startsWith("/") ? path.substring(1) : path;
        decodeForm(exchange.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r.parts);
        }
        String p = r.query.containsKey("p") ? r.query.get("p") : r.form.get("p");
        if (p == null && r.parts.get("p") instanceof String) p = (String) r.parts.get("p");
        if (p != null && p.trim().startsWith("{")) {
            JsonObject object = JsonParser.parseString(p).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                JsonElement v = e.getValue();
                r.p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return r;
    }

    private static void decodeForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String part = text.substring(start + 2, next); // skip CRLF after the delimiter
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                String name = attribute(headers, "name");
                if (name != null) {
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    into.put(name, attribute(headers, "filename") != null ? bytes
                            : new String(bytes, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        String marker = " " + name + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) marker = ";" + name + "=\"";
        i = headers.indexOf(marker);
        if (i < 0) return null;
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // the start command: port (default 0) in, url out
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
