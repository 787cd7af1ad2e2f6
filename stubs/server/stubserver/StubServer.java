/*
 * Stand-in for the app's backend, for tests and the start only: the API of api.example
 * (/ecp/v5/<path> for com.dortatec.sdk, /ecp/v6/<path> for httplibrary), the dynamic-QR WebSocket of
 * ws-host.example (/ws/<token>), the protocol and privacy pages (/static/protocol/*.html) and an
 * upgrade check with its APK (/static/upgrade/*), served on loopback by okhttp3's MockWebServer. State lives in StubState.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StubServer {

    /** The system property that points the app's API, WebSocket and page addresses here. */
    public static final String PROPERTY = "business.server";
    private static final String SEED = "stub-server-seed.json";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static MockWebServer server;
    private static String base;
    private static volatile StubState state;
    private static volatile RecordedRequest lastRequest;
    private static volatile String lastBody;
    /** The version that the upgrade check offers (null: none newer) and its APK. */
    private static volatile JSONObject upgrade;
    private static volatile byte[] upgradeApk;
    private static volatile boolean down;
    private static final Set<QrSocket> SOCKETS = ConcurrentHashMap.newKeySet();

    private StubServer() {
    }

    /** Starts the server once (later calls return the same address), seeds it, and sets business.server. */
    public static synchronized String start() {
        if (server == null) {
            try {
                MockWebServer s = new MockWebServer();
                s.setDispatcher(new Router());
                s.start(InetAddress.getByName("127.0.0.1"), 0);
                server = s;
                base = "http://127.0.0.1:" + s.getPort();
                state = new StubState(readSeed(), base);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        System.setProperty(PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // already closed
            }
            server = null;
            state = null;
            System.clearProperty(PROPERTY);
        }
    }

    /** Puts all state back to the seed; tokens issued before are forgotten. */
    public static synchronized void reset() {
        start();
        state = new StubState(readSeed(), base);
        // Pages left open by an earlier test lose their socket, so they can't act on the new state.
        for (QrSocket s : SOCKETS) if (s.socket != null) s.socket.close(1001, "reset");
        SOCKETS.clear();
        upgrade = null;
        upgradeApk = null;
        down = false;
    }

    public static String baseUrl() {
        return start();
    }

    /** The last request that reached the API, and its body as text, for tests of what the app sends. */
    public static RecordedRequest lastRequest() {
        return lastRequest;
    }

    public static String lastBody() {
        return lastBody;
    }

    // ------------------------------------------------------------ test-only calls

    /** Pays an unpaid order (pay_status 0 → 2), credits its coupons and writes a recharge record. */
    public static boolean payOrder(String orderNumber) {
        return state().payOrder(orderNumber);
    }

    /** While down, every API call gets HTTP 500, as from a failed server, until reset. */
    public static void down(boolean isDown) {
        down = isDown;
    }

    /** Changes settings of an account (infoGet keys, e.g. before_check_in) and reports them to pollingCheck. */
    public static void pushConfigChange(String username, Map<String, Object> changes) {
        state().pushConfigChange(username, changes);
    }

    /** True until the app acknowledges the account's pushed config change (pollingUpdate config_change). */
    public static boolean configChangePending(String username) {
        return state().configChangePending(username);
    }

    /** Marks every token of the account expired, so its next call gets 31001. */
    public static void expireTokens(String username) {
        state().expireTokens(username);
    }

    /** A fresh login token of the account, as if it had logged in. */
    public static String tokenFor(String username) {
        return state().tokenFor(username);
    }

    /** A driver scans a QR code (its verification) or a meeting code (act_key): one coupon goes to vpl; a hotel coupon link (…/hc/id) takes vpl. */
    public static boolean scan(String code, String vpl) {
        boolean scanned = state().scan(code, vpl);
        for (QrSocket s : SOCKETS) s.push(); // each open QR page gets its code's new count and url
        return scanned;
    }

    /** How many dynamic-QR WebSockets are open. */
    public static int openQrSockets() {
        return SOCKETS.size();
    }

    /**
     * Publishes a new version: the upgrade check (/static/upgrade/check.json) offers it, forced or not, and
     * /static/upgrade/app.apk serves its APK.
     */
    public static void publishUpgrade(String newVersion, boolean forced, byte[] apk) {
        JSONObject u = new JSONObject(true);
        u.put("hasNewVersion", true);
        u.put("forceUpgrade", forced);
        u.put("minVersion", forced ? newVersion : "1.0.0");
        u.put("newVersion", newVersion);
        u.put("downloadUrl", start() + "/static/upgrade/app.apk");
        u.put("apkName", "business-" + newVersion + ".apk");
        u.put("description", "Version " + newVersion + ": fixes and improvements.");
        upgradeApk = apk;
        upgrade = u;
    }

    /** A new unread message; noticeType 0 authority, 1 recharge, 2 return, 3 overdue, 7 system. */
    public static void addMessage(String username, int noticeType, String text) {
        state().addMessage(username, noticeType, text);
    }

    /** A car enters the car park of mallId at inTime (seconds). */
    public static void parkCar(String mallId, String vpl, long inTime) {
        state().parkCar(mallId, vpl, inTime);
    }

    public static void leaveCar(String vpl) {
        state().leaveCar(vpl);
    }

    /** A copy of an account as the server holds it (settings, self_balance, allocated items…). */
    public static JSONObject account(String username) {
        return state().accountCopy(username);
    }

    /** A copy of the auto-issue state of an account's merchant as the server holds it: switch, stime, etime. */
    public static JSONObject autoIssue(String username) {
        return state().autoIssueCopy(username);
    }

    private static StubState state() {
        start();
        return state;
    }

    // ------------------------------------------------------------ routing

    private static final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);
            if (path.startsWith("/ws/")) {
                return new MockResponse().withWebSocketUpgrade(new QrSocket(path.substring(4)));
            }
            String name = null;
            if (path.startsWith("/ecp/v5/")) name = path.substring("/ecp/v5/".length());
            if (path.startsWith("/ecp/v6/")) name = "v6/" + path.substring("/ecp/v6/".length());
            if (name != null) {
                if (down) return new MockResponse().setResponseCode(500);
                Buffer body = request.getBody();
                String text = body == null ? "" : body.readUtf8();
                lastRequest = request;
                lastBody = text;
                JSONObject json = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
                return json(state.handle(name, json));
            }
            return page(path);
        }
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(body.toJSONString());
    }

    private static MockResponse page(String path) {
        String title;
        if (path.equals("/static/protocol/app.html")) title = "用户服务协议";
        else if (path.equals("/static/protocol/privacy.html")) title = "隐私政策";
        else if (path.startsWith("/static/banner/") && path.endsWith(".png")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        } else if (path.startsWith("/static/banner/")) title = "活动";
        else if (path.startsWith("/online_sale/bill/")) title = "订单支付 " + path.substring("/online_sale/bill/".length());
        else if (path.startsWith("/qr/") || path.startsWith("/hc/") || path.startsWith("/c/")) title = "领取优惠券";
        else if (path.equals("/static/upgrade/check.json")) {
            JSONObject u = upgrade;
            if (u == null) {
                u = new JSONObject();
                u.put("hasNewVersion", false);
            }
            return json(u);
        } else if (path.equals("/static/upgrade/app.apk") && upgradeApk != null) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(upgradeApk));
        }
        else return new MockResponse().setResponseCode(404).setBody("not found");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=UTF-8").setBody(
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>" + title + " (test server)</p></body></html>");
    }

    /**
     * Server side of ws://…/ws/<token>: each {code, record_id, token} gets the code's remaining count,
     * and a scan of the code pushes it again.
     */
    private static final class QrSocket extends WebSocketListener {
        private final String pathToken;
        private volatile WebSocket socket;
        private volatile JSONObject lastMessage;

        QrSocket(String pathToken) {
            this.pathToken = pathToken;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            SOCKETS.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject msg;
            try {
                msg = JSON.parseObject(text);
            } catch (RuntimeException e) {
                msg = null;
            }
            lastMessage = msg == null ? new JSONObject() : msg;
            push();
        }

        void push() {
            JSONObject msg = lastMessage;
            if (socket != null && msg != null) socket.send(state.qrSocket(pathToken, msg).toJSONString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            SOCKETS.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            SOCKETS.remove(this);
        }
    }

    private static String readSeed() {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(Paths.get("stubs", "data", SEED)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + SEED + " not readable", e);
        }
    }
}
