/*
 * Replacement server for the app's VIP, content, trade and config servers (they cannot be reached
 * here). JDK HttpServer on 127.0.0.1 and a free port, started in-process by the tests and the start
 * launcher; answers come from the files in stubs/server/data ("{{base}}" becomes url()).
 * Billing stand-in: every user is unpaid unless test code calls setPaid(true) or setVipTimes(n).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    /** Key the app signs trade requests with (AlibcUrl). */
    private static final String TRADE_SECRET = "YOUR_APP_SECRET";
    private static final File DATA = new File(System.getProperty("stub.server.data", "stubs/server/data"));

    private final HttpServer http;
    private volatile String adConfig;
    private volatile String commonConfig;
    private volatile boolean paid;
    private volatile int vipTimes;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** Base URL, "http://127.0.0.1:port". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's URL settings at this server. */
    public void applySettings() {
        System.setProperty("vip.api.url", url());
        System.setProperty("animal.api.url", url() + "/");
        System.setProperty("trade.api.url", url() + "/");
        System.setProperty("ad.config.url", url() + "/ad-config/remote");
        System.setProperty("config.url", url() + "/config/remote");
        System.setProperty("training.url", url() + "/static/dog/train/train.html");
        System.setProperty("protocol.url", url() + "/web_html/dogwangwangwang_service_protocol_vip.html");
    }

    /** Replaces the served ad config (null: the data file again). */
    public void setAdConfig(String json) {
        adConfig = json;
    }

    /** Replaces the served common config (null: the data file again). */
    public void setCommonConfig(String json) {
        commonConfig = json;
    }

    /** Test code only: the VIP answers say paid (vip 1). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Test code only: VIP times left (bought single unlocks). */
    public void setVipTimes(int times) {
        vipTimes = times;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/v1/price/list":
                    vip(ex, 0, "ok", data("prices.json"));
                    break;
                case "/v1/vip/info":
                    vip(ex, 0, "ok", paid
                            ? "{\"vip\":1,\"vip_start\":\"2024-01-01\",\"vip_end\":\"2099-12-31\",\"vip_times\":" + vipTimes + "}"
                            : "{\"vip\":0,\"vip_start\":\"\",\"vip_end\":\"\",\"vip_times\":" + vipTimes + "}");
                    break;
                case "/v1/wechat/sign":
                    vip(ex, 0, "ok", "{\"appid\":\"YOUR_WX_APP_ID\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx"
                            + System.currentTimeMillis() + "\",\"package\":\"Sign=WXPay\","
                            + "\"noncestr\":\"" + Long.toHexString(System.nanoTime()) + "\",\"timestamp\":\""
                            + System.currentTimeMillis() / 1000 + "\",\"sign\":\"" + md5Hex(q.toString()) + "\"}");
                    break;
                case "/v1/alipay/sign":
                    vip(ex, 0, "ok", "\"app_id=2021000000000000&method=alipay.trade.app.pay&biz_content="
                            + "{\\\"out_trade_no\\\":\\\"" + System.currentTimeMillis() + "\\\",\\\"price_id\\\":\\\""
                            + q.get("price_id") + "\\\"}&sign=" + md5Hex(q.toString()) + "\"");
                    break;
                case "/v1/vip/consume":
                    if (vipTimes > 0) {
                        vipTimes--;
                        vip(ex, 0, "ok", "\"\"");
                    } else {
                        vip(ex, 1, "no vip times", "\"\"");
                    }
                    break;
                case "/v1/rank":
                    send(ex, 200, "{\"msg\":\"ok\",\"res\":" + data("rank.json") + "}", "application/json");
                    break;
                case "/v1/article":
                    send(ex, 200, "{\"msg\":\"ok\",\"res\":" + page(data("articles.json"),
                            num(q.get("skip"), 0), num(q.get("limit"), 10)) + "}", "application/json");
                    break;
                case "/router/rest":
                    send(ex, 200, trade(q), "application/json");
                    break;
                case "/ad-config/remote":
                    send(ex, 200, adConfig != null ? adConfig : data("ad_config.json"), "application/json");
                    break;
                case "/config/remote":
                    send(ex, 200, commonConfig != null ? commonConfig : data("common_config.json"), "application/json");
                    break;
                default:
                    file(ex, path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e), "text/plain");
        }
    }

    /** Files named by the last path segment: pages, the image, the update file. */
    private void file(HttpExchange ex, String name) throws IOException {
        File f = new File(DATA, name);
        if (name.isEmpty() || name.endsWith(".json") || !f.isFile()) {
            send(ex, 404, "not found", "text/plain");
        } else if (name.endsWith(".html")) {
            send(ex, 200, data(name), "text/html; charset=utf-8");
        } else {
            send(ex, 200, Files.readAllBytes(f.toPath()), name.endsWith(".png") ? "image/png" : "application/octet-stream");
        }
    }

    private void vip(HttpExchange ex, int code, String msg, String data) throws IOException {
        send(ex, 200, "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}", "application/json");
    }

    /** taobao.tbk.dg.material.optional: sign check (empty values skipped), filter by q, page by page_no/page_size. */
    private String trade(Map<String, String> q) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(q);
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getValue().isEmpty()) sb.append(e.getKey()).append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(TRADE_SECRET.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        if (!hex(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))).equals(sign)) {
            return "{\"error_response\":{\"code\":25,\"msg\":\"Invalid signature\",\"sub_code\":\"isv.signature-invalid\"}}";
        }
        String word = q.getOrDefault("q", "");
        StringBuilder hits = new StringBuilder();
        int n = 0;
        // One good per line in goods.json; "cat" is the category word besides the title.
        for (String line : data("goods.json").split("\n")) {
            Matcher m = Pattern.compile("\"title\":\"([^\"]*)\".*\"cat\":\"([^\"]*)\"").matcher(line);
            if (m.find() && (m.group(1).contains(word) || m.group(2).equals(word))) {
                hits.append(n++ == 0 ? "" : ",").append(line.trim().replaceAll(",$", ""));
            }
        }
        int pageNo = Math.max(1, num(q.get("page_no"), 1));
        String list = page("[" + hits + "]", (pageNo - 1) * num(q.get("page_size"), 20), num(q.get("page_size"), 20));
        return "{\"tbk_dg_material_optional_response\":{\"result_list\":{\"map_data\":" + list
                + "},\"total_results\":" + n + "}}";
    }

    /** Elements skip..skip+limit of a JSON array of flat objects. */
    private static String page(String array, int skip, int limit) {
        StringBuilder out = new StringBuilder("[");
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(array);
        for (int i = 0; m.find(); i++) {
            if (i >= skip && i < skip + limit) out.append(out.length() > 1 ? "," : "").append(m.group());
        }
        return out.append("]").toString();
    }

    private String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8)
                .replace("{{base}}", url());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new TreeMap<>();
        if (raw == null) return map;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            map.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String md5Hex(String s) throws Exception {
        return hex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
