// Stands in for the app's backend server (it is not the real server): HTTP front, uploads and the test API.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every endpoint path the app's jobs call, whatever the host, from an in-memory store.
 * Answers {"status":"0","result":...}; a refused request answers another status with errmsg.
 */
public final class BackendServer {
    interface Handler {
        Object handle(Req r);
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Paths answered without a token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "/sales/login.json", "/sales/roleLogin.json", "/pay/order.json", "/js/tool/expressage.json",
            "/getModifyPassVerifyCode.json", "/modifyPassword.json"));

    static {
        GoodsApi.register(ROUTES);
        OrderApi.register(ROUTES);
        CustomerApi.register(ROUTES);
        ShareApi.register(ROUTES);
        ScanApi.register(ROUTES);
        TaskApi.register(ROUTES);
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private BackendServer(int port, String dataJson) throws IOException {
        store = new Store(dataJson);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the tables of dataJson. */
    public static BackendServer start(int port, String dataJson) throws IOException {
        return new BackendServer(port, dataJson);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live table as the server now holds it (empty if unknown). */
    public JSONArray table(String name) {
        return store.table(name);
    }

    /** The first row of table whose idField equals id (compared as text), or null. */
    public JSONObject find(String table, String idField, Object id) {
        return store.find(table, idField, id);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : "{}";
        BackendServer server = start(port, data);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + getPort() : ex.getRequestHeaders().getFirst("Host");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        int code = 200;
        String answerType = "application/json;charset=UTF-8";
        byte[] answer;
        if (path.startsWith("/files/")) {
            JSONObject meta = store.find("files", "key", path.substring(7));
            answer = files.getOrDefault(path.substring(7), new byte[0]);
            code = meta == null ? 404 : 200;
            answerType = meta == null ? "text/plain" : meta.getString("contentType");
        } else if (path.startsWith("/qr/")) {
            answer = qrImage(path);
            answerType = "image/png";
        } else {
            JSONObject out;
            synchronized (store) {
                try {
                    Map<String, String> params = new LinkedHashMap<>();
                    parseForm(ex.getRequestURI().getRawQuery(), params);
                    if (path.equals("/upload")) {
                        out = Req.obj("status", "0", "result", upload(body, type, host));
                    } else {
                        parseForm(type.startsWith("multipart/") ? null : new String(body, StandardCharsets.UTF_8), params);
                        Handler h = ROUTES.get(path);
                        Req.check(h != null, "接口不存在：" + path);
                        Req r = new Req(store, params, host);
                        if (!OPEN.contains(path)) {
                            r.user();
                        }
                        Object result = h.handle(r);
                        out = Req.obj("status", "0", "result", result == null ? new JSONObject() : result);
                    }
                } catch (Req.Refuse refused) {
                    out = refused.body;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 500;
                    out = Req.obj("status", "500", "errmsg", "服务器错误：" + e);
                }
            }
            answer = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", answerType);
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(answer);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
    }

    /** Keeps the part named "file" of a multipart body (or the raw body) and answers its key and URL. */
    private JSONObject upload(byte[] body, String type, String host) {
        byte[] data = body;
        String name = "upload";
        String partType = type.equals("null") ? "application/octet-stream" : type;
        if (type.startsWith("multipart/")) {
            String boundary = "--" + find(type, "boundary=\"?([^\";]+)", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int at = text.indexOf("name=\"file\"");
            int start = text.indexOf("\r\n\r\n", Math.max(at, 0)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            Req.check(at >= 0 && start > 3 && end > 0, "没有找到上传的文件");
            String head = text.substring(Math.max(0, text.lastIndexOf(boundary, at)), start);
            data = Arrays.copyOfRange(body, start, end);
            name = find(head, "filename=\"([^\"]*)\"", name);
            partType = find(head, "(?i)content-type:\\s*([^\r\n]+)", "application/octet-stream");
        }
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        files.put(key, data);
        return store.insert("files", Req.obj("key", key, "url", "http://" + host + "/files/" + key, "name", name,
                "contentType", partType, "size", data.length, "gmtCreate", Req.now()));
    }

    private static String find(String text, String regex, String otherwise) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : otherwise;
    }

    /** A small black-and-white picture standing in for a QR code, different per path. */
    private static byte[] qrImage(String path) throws IOException {
        BufferedImage img = new BufferedImage(150, 150, BufferedImage.TYPE_BYTE_BINARY);
        for (int i = 0; i < 150 * 150; i++) {
            int x = i % 150 / 6;
            int y = i / 900;
            long bits = (path.hashCode() + x * 7919L + y * 104729L) * 0x9E3779B97F4A7C15L;
            img.setRGB(i % 150, i / 150, x == 0 || y == 0 || x == 24 || y == 24 || (bits >>> 40 & 1) == 1 ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
