/*
 * Stand-in for the app's backend state (api.example /ecp/v5 and /ecp/v6, the QR WebSocket of
 * ws-host.example), for tests only: kept in memory, seeded from stubs/data/stub-server-seed.json,
 * and served by StubServer. Every answer is computed from this state.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public final class StubState {

    /** A refused call: its status code and message, sometimes with data (autoIssueStat). */
    static final class Fail extends RuntimeException {
        final int code;
        final JSONObject data;

        Fail(int code, String msg) {
            this(code, msg, new JSONObject());
        }

        Fail(int code, String msg, JSONObject data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final String[] INFO_KEYS = {"user_type", "supports", "charge_visible", "qrcode_valid_period",
            "qrcode_limit", "quick_send", "issue_mode", "issue_mode_support", "qrcode_mode_support", "online_agreement",
            "pigeon_id", "hour_climit", "money_climit", "num_climit", "mid", "mall_id", "park_name", "before_check_in",
            "after_check_out", "room_coupon_limit", "online_pay_support", "validbtime_type", "end_time_point", "user_group"};
    private static final ZoneId ZONE = ZoneId.systemDefault();

    final String base;
    private final Random random = new Random(7);
    private long nextId = 10000;

    private JSONObject feeRule;
    private List<JSONObject> accounts, items, plates, records, recharges, onSale, orders, messages, meetings,
            features, qrpayConfigs, qrpaySales, hotelCoupons, rooms, banners;
    private JSONArray provinces;
    private JSONObject defaultIndexConfig;
    private final List<JSONObject> qrcodes = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> configChanges = new HashMap<>();
    private final Map<String, JSONObject> indexConfigs = new HashMap<>();
    private final Map<String, JSONObject> autoIssue = new HashMap<>();

    StubState(String seedText, String base) {
        this.base = base;
        long t0 = now();
        JSONObject seed = (JSONObject) resolveTimes(JSON.parseObject(seedText, Feature.OrderedField), t0);
        feeRule = seed.getJSONObject("fee_rule");
        accounts = list(seed, "accounts");
        items = list(seed, "items");
        plates = list(seed, "plates");
        records = list(seed, "records");
        recharges = list(seed, "recharges");
        onSale = list(seed, "on_sale");
        orders = list(seed, "orders");
        messages = list(seed, "messages");
        meetings = list(seed, "meetings");
        features = list(seed, "features");
        qrpayConfigs = list(seed, "qrpay_configs");
        qrpaySales = list(seed, "qrpay_sales");
        hotelCoupons = list(seed, "hotel_coupons");
        rooms = list(seed, "rooms");
        banners = list(seed, "banners");
        provinces = seed.getJSONArray("provinces");
        defaultIndexConfig = seed.getJSONObject("index_config");
        for (JSONObject r : records) {
            if (!r.containsKey("validbtime")) r.put("validbtime", r.getLongValue("ctime"));
            if (!r.containsKey("validetime")) r.put("validetime", r.getLongValue("ctime") + 86400);
        }
    }

    // ---------------------------------------------------------------- entry points

    /** One API call: path name below /ecp/v5/ (or "v6/…") and its JSON body; answers {status, msg, data}. */
    synchronized JSONObject handle(String name, JSONObject body) {
        if (body == null) body = new JSONObject();
        try {
            sweepQrCodes();
            return ok(dispatch(name, body));
        } catch (Fail f) {
            JSONObject r = new JSONObject(true);
            r.put("status", f.code);
            r.put("msg", f.getMessage());
            r.put("data", f.data);
            return r;
        }
    }

    /** One WebSocket message {code, record_id, token} of the dynamic QR page. */
    synchronized JSONObject qrSocket(String pathToken, JSONObject msg) {
        JSONObject r = new JSONObject(true);
        String token = msg.getString("token");
        JSONObject acc;
        try {
            acc = auth(token != null ? token : pathToken);
        } catch (Fail f) {
            r.put("status", 601);
            r.put("msg", "登录已过期，请重新登录");
            return r;
        }
        sweepQrCodes();
        JSONObject qr = findQr(owner(acc), msg.getString("record_id"), msg.getString("code"));
        if (qr == null) {
            r.put("status", 10910);
            r.put("msg", "二维码不存在");
            return r;
        }
        JSONObject d = new JSONObject(true);
        d.put("number", String.valueOf(qr.getIntValue("residue")));
        d.put("url", base + "/qr/" + qr.getString("verification") + "?t=" + now());
        r.put("status", 0);
        r.put("msg", "");
        r.put("data", d);
        return r;
    }

    private Object dispatch(String name, JSONObject b) {
        switch (name) {
            case "login": return login(b);
            case "locationRecords": return page(provinceRows(), b);
            case "cityParks": return page(cityParks(b.getIntValue("city_id")), b);
            default: break;
        }
        JSONObject acc = auth(b.getString("token"));
        JSONObject owner = owner(acc);
        switch (name) {
            case "pollingCheck": return pollingCheck(acc);
            case "pollingUpdate": if ("config_change".equals(b.getString("event"))) configChanges.remove(name(acc)); return obj();
            case "infoGet": return info(acc);
            case "infoEdit": return infoEdit(acc, b);
            case "passwordEdit": return passwordEdit(acc, b);
            case "advertisement": return page(map(banners, this::absUrls), b);
            case "AnnunciateRecords": return messageRecords(acc, b);
            case "AnnunciateSign": return messageSign(acc, b);
            case "AnnunciateUnreadRecords": return mailbox(acc);
            case "activityRecords": return meetingRecords(owner, b);
            case "activityCouponRecords": return page(map(filter(records, r -> r.getLongValue("activity_id") == b.getLongValue("id")
                    && owned(r, owner)), this::couponRow), b);
            case "activityDetail": return meetingJson(meeting(owner, b.getLongValue("id")));
            case "activityAdd": return meetingAdd(acc, owner, b);
            case "activityEdit": return meetingEdit(owner, b);
            case "activityDel": meetings.remove(meeting(owner, b.getLongValue("id"))); return obj();
            case "sellerRecords": return page(map(sellers(owner), this::sellerRow), b);
            case "sellerDetail": return sellerDetail(seller(owner, b.getIntValue("id")));
            case "sellerAdd": return sellerAdd(owner, b);
            case "sellerEdit": return sellerEdit(owner, b);
            case "parkinside": return parkInside(acc, b);
            case "chargeGet": return chargeGet(acc, b);
            case "online_sale/could_sell_list": return page(filter(onSale, s -> s.getIntValue("mnguser_id") == intSetting(acc, "mid")), b);
            case "online_sale/payConfig": return payConfig(acc);
            case "online_sale/order_records": return orderRecords(owner, b);
            case "online_sale/order_pay": return orderPay(acc, owner, b);
            case "advancedFeature": return featureList(owner, b);
            case "featureDetail": return featureDetail(feature(b.getIntValue("id")));
            case "addFeature": return addFeature(owner, b);
            case "qrpayCouponSet": return qrpaySet(owner, b);
            case "qrpayCouponRecords": return obj("records", map(filter(qrpayConfigs, c -> owned(c, owner)), this::qrpayConfigRow));
            case "qrpayCouponDel": return qrpayDel(owner, b);
            case "qrpayCouponIssueStat": return qrpayStat(owner, b);
            case "qrpayCouponIssueRecords": return qrpayRecords(owner, b);
            case "defaultHotelCoupon": return obj("records", map(filter(hotelCoupons, c -> owned(c, owner)), c -> pick(c, "id", "day", "price")));
            case "hotelIssue": return hotelIssue(acc, owner, b);
            case "roomsCoupon": return roomsCoupon(owner, str(b, "room_num"));
            case "editIssue": return editIssue(acc, owner, b);
            case "hotelCouponDetail": return hotelDetail(record(acc, owner, b.getLongValue("id")));
            case "couponRecordDetail": return couponDetail(record(acc, owner, b.getLongValue("id")));
            case "couponBalance": return balance(acc, owner);
            case "couponIssue": return couponIssue(acc, owner, b);
            case "issueNumsBalanceCheck": plan(acc, owner, b); return obj("check", true);
            case "couponRechargeRecords": return rechargeRecords(owner, b);
            case "couponItemAdd": return itemAdd(owner, b);
            case "couponItemDel": return itemDel(owner, b);
            case "couponItemGive": return itemGive(owner, b);
            case "couponItemRecords": return itemRecords(acc, owner, b);
            case "couponItemAllocationDetail": return allocation(owner, b);
            case "couponRecords": return couponRecords(acc, owner, b);
            case "issueStat": return chart(acc, owner, b, false);
            case "hotelIssueStat": return chart(acc, owner, b, true);
            case "couponStat": return couponStat(acc);
            case "issueLimitDetail": return limitDetail(acc);
            case "qrcodeOverage": return qrcodeOverage(acc, owner);
            case "qrcodeGiveBack": return qrcodeGiveBack(acc, owner, b);
            case "qrcodeRecord":
            case "couponQrcodeGetOne": return qrRecord(owner, b);
            case "convenientResult": return obj("vpl", str(lastQuickCode(owner, q -> true), "vpl"));
            case "autoIssueCheck": return obj("switch", autoState(owner).getIntValue("switch"));
            case "autoIssue": return autoIssue(owner, b);
            case "autoIssueStat": return autoIssueStat(acc, owner, b);
            case "dataPermissionEmployee": return employees(owner, b);
            case "password_verification": return obj("is_true", acc.getString("password").equalsIgnoreCase(str(b, "password")));
            case "v6/couponItem": return v6CouponItem(acc, owner, b);
            case "v6/customCouponItem": return customCouponItem(acc, owner);
            case "v6/getIndexConfig": return indexConfig(acc);
            case "v6/editIndexConfig": return editIndexConfig(acc, b);
            default: throw new Fail(404, "未知接口: " + name);
        }
    }

    // ---------------------------------------------------------------- test-only calls

    synchronized boolean payOrder(String orderNumber) {
        JSONObject o = first(orders, x -> orderNumber.equals(x.getString("order_number")));
        if (o == null || o.getIntValue("pay_status") != 0) return false;
        o.put("pay_status", 2);
        o.put("pay_time", now());
        JSONObject sale = first(onSale, s -> s.getIntValue("id") == o.getIntValue("opresell_id"));
        JSONObject owner = account(o.getString("owner"));
        if (sale == null || owner == null) return true;
        int counts = sale.getIntValue("counts");
        JSONObject item = first(items, i -> i.getIntValue("id") == sale.getIntValue("item_id") && owned(i, owner));
        if (item != null) {
            item.put("count", item.getIntValue("count") + counts);
        } else {
            JSONObject bal = selfBalance(owner, sale.getIntValue("type"), true);
            int value = counts * sale.getIntValue("face_value");
            bal.put("balance", bal.getIntValue("balance") + value);
            bal.put("total", bal.getIntValue("total") + value);
        }
        JSONObject rc = obj("owner", name(owner), "time", now(), "face_value", sale.getIntValue("face_value"), "count", counts,
                "ex_type", sale.getIntValue("ex_type"), "type", sale.getIntValue("type"));
        rc.put("available", item != null ? item.getString("available_time") : "");
        recharges.add(rc);
        addMessage(name(owner), 1, "Order " + orderNumber + " paid: " + counts + " coupons added.");
        return true;
    }

    synchronized void pushConfigChange(String username, Map<String, Object> changes) {
        JSONObject acc = account(username);
        if (acc == null) throw new IllegalArgumentException("no account " + username);
        acc.putAll(changes);
        JSONObject pending = configChanges.computeIfAbsent(username, k -> new JSONObject(true));
        pending.putAll(changes);
    }

    synchronized boolean configChangePending(String username) {
        return configChanges.containsKey(username);
    }

    synchronized void expireTokens(String username) {
        for (JSONObject t : tokens.values()) if (username.equals(t.getString("username"))) t.put("expired", true);
    }

    synchronized String tokenFor(String username) {
        JSONObject acc = account(username);
        if (acc == null) throw new IllegalArgumentException("no account " + username);
        return newToken(acc);
    }

    /** A driver scans a QR code (verification) or a meeting code (act_key) with plate vpl. */
    synchronized boolean scan(String code, String vpl) {
        sweepQrCodes();
        long now = now();
        for (JSONObject qr : qrcodes) {
            // While auto-issue is on, every driver who scans a quick code gets one more, paid from the balance.
            boolean auto = qr.getIntValue("issue_mode") == 0 && qr.getLongValue("end_time") >= now
                    && autoState(account(qr.getString("owner"))).getIntValue("switch") == 1;
            if (code.equals(qr.getString("verification")) && (qr.getIntValue("residue") > 0 || auto)) {
                if (qr.getIntValue("residue") > 0) qr.put("residue", qr.getIntValue("residue") - 1);
                else spendOne(qr);
                JSONObject r = newRecord(qr.getString("owner"), qr.getString("sender"), qr.getIntValue("item_id"),
                        qr.getIntValue("type"), qr.getIntValue("ex_type"), qr.getIntValue("face_value"), vpl);
                r.put("qr_id", qr.getString("record_id"));
                r.put("validbtime", qr.containsKey("stime") ? qr.getLongValue("stime") : now);
                r.put("validetime", qr.containsKey("etime") ? qr.getLongValue("etime") : now + 86400);
                qr.put("vpl", vpl);
                return true;
            }
        }
        if (code.startsWith(base + "/hc/")) { // a guest claims a hotel coupon's link with a plate
            long id = Long.parseLong(code.substring((base + "/hc/").length()));
            JSONObject r = first(records, x -> x.getLongValue("id") == id && str(x, "vpl").isEmpty());
            if (r != null) r.put("vpl", vpl);
            return r != null;
        }
        for (JSONObject m : meetings) {
            if (code.equals(m.getString("act_key")) && m.getIntValue("overage") > 0 && meetingStatus(m) == 2) {
                m.put("overage", m.getIntValue("overage") - 1);
                JSONObject r = newRecord(m.getString("owner"), m.getString("creator"), 0, m.getIntValue("coupon_type"), 2,
                        m.getIntValue("face_value"), vpl);
                r.put("activity_id", m.getLongValue("id"));
                r.put("mode", 3);
                r.put("validbtime", m.getLongValue("validbtime"));
                r.put("validetime", m.getLongValue("validetime"));
                return true;
            }
        }
        return false;
    }

    synchronized void addMessage(String username, int noticeType, String text) {
        JSONObject m = obj("id", nextId++, "user", username, "notice_type", noticeType, "insert_time", now(), "read", false);
        if (noticeType == 7) m.put("content", text);
        else m.put("content_model", obj("head", text, "body", text, "foot", "", "thead", ""));
        messages.add(m);
    }

    synchronized void parkCar(String mallId, String vpl, long inTime) {
        plates.removeIf(p -> vpl.equals(p.getString("vpl")));
        plates.add(obj("mall_id", mallId, "vpl", vpl, "in_time", inTime));
    }

    synchronized void leaveCar(String vpl) {
        plates.removeIf(p -> vpl.equals(p.getString("vpl")));
    }

    /** A copy of the auto-issue state of an account's merchant, for assertions. */
    synchronized JSONObject autoIssueCopy(String username) {
        return (JSONObject) JSON.parse(autoState(owner(account(username))).toJSONString());
    }

    /** A copy of an account with its balances, for assertions. */
    synchronized JSONObject accountCopy(String username) {
        JSONObject acc = account(username);
        return acc == null ? null : (JSONObject) JSON.parse(acc.toJSONString());
    }

    // ---------------------------------------------------------------- accounts, login, info

    private Object login(JSONObject b) {
        JSONObject acc = account(str(b, "username"));
        if (acc == null || acc.getIntValue("status") == 2
                || !acc.getString("password").equalsIgnoreCase(str(b, "password"))) {
            throw new Fail(10001, "账号或密码错误");
        }
        if (!String.valueOf(setting(acc, "mall_id")).equals(str(b, "mall_id"))) throw new Fail(10002, "车场编号错误");
        if (acc.getIntValue("status") == 1) throw new Fail(10004, "账号已冻结");
        JSONObject d = info(acc);
        d.put("id", acc.getIntValue("id"));
        d.put("token", newToken(acc));
        String role = acc.getString("role");
        int loginType;
        switch (role) {
            case "HOTEL_MERCHANT": loginType = 1; break;
            case "HOTEL_STAFF": loginType = 2; break;
            case "HOTEL_MANAGER":
            case "HOTEL_MEETING_MANAGER": loginType = 3; break;
            case "HOTEL_FOREGROUND": loginType = 4; break;
            case "HOTEL_CLERK": loginType = 5; break;
            case "CLERK": loginType = 6; break;
            default: loginType = 0;
        }
        d.put("login_type", loginType);
        d.put("meeting_auth", "HOTEL_MEETING_MANAGER".equals(role) ? 1 : 0);
        return d;
    }

    private String newToken(JSONObject acc) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, obj("username", name(acc), "password", acc.getString("password"), "expired", false));
        return token;
    }

    private JSONObject auth(String token) {
        JSONObject t = token == null ? null : tokens.get(token);
        if (t == null) throw new Fail(31002, "登录信息无效，请重新登录");
        if (t.getBooleanValue("expired")) throw new Fail(31001, "登录已过期，请重新登录");
        JSONObject acc = account(t.getString("username"));
        if (acc == null || acc.getIntValue("status") == 2) throw new Fail(31002, "登录信息无效，请重新登录");
        if (acc.getIntValue("status") == 1) throw new Fail(10004, "账号已冻结");
        if (!acc.getString("password").equals(t.getString("password"))) throw new Fail(31003, "密码已修改，请重新登录");
        return acc;
    }

    private JSONObject info(JSONObject acc) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"username", "name", "email", "phone", "address"}) o.put(k, str(acc, k));
        for (String k : INFO_KEYS) {
            Object v = setting(acc, k);
            if (v != null) o.put(k, v);
        }
        Object cfg = setting(acc, "config_item");
        if (cfg instanceof JSONObject) o.put("config_item", absUrls((JSONObject) cfg));
        o.put("qrcode", base + "/qr/u" + acc.getIntValue("id"));
        JSONObject limit = acc.getJSONObject("issue_limit");
        if (limit != null && "amount_limit".equals(limit.getString("issue_type"))) {
            JSONObject e = limit.getJSONArray("limits").getJSONObject(0);
            o.put("origin_limit", e.getIntValue("origin_limit"));
            o.put("now_limit", e.getIntValue("origin_limit") - issuedInPeriod(acc, limit, e, -1, -1));
        }
        return o;
    }

    private Object infoEdit(JSONObject acc, JSONObject b) {
        if (b.containsKey("issue_mode")) {
            // issue_mode_support as the app reads it: 0 both modes, 1 quick (0) only, 2 safe (1) only.
            int support = intSetting(acc, "issue_mode_support");
            if (support != 0 && support - 1 != b.getIntValue("issue_mode")) throw new Fail(10403, "当前账号不支持切换发券方式");
            acc.put("issue_mode", b.getIntValue("issue_mode"));
        }
        for (String k : new String[]{"quick_send", "qrcode_limit", "qrcode_valid_period"}) {
            if (b.containsKey(k)) acc.put(k, b.getIntValue(k));
        }
        if (b.containsKey("email")) acc.put("email", b.getString("email"));
        return obj();
    }

    private Object passwordEdit(JSONObject acc, JSONObject b) {
        if (!acc.getString("password").equalsIgnoreCase(str(b, "old_password"))) throw new Fail(10003, "原密码错误");
        String pw = str(b, "new_password");
        if (pw.isEmpty()) throw new Fail(10006, "新密码不能为空");
        acc.put("password", pw.toLowerCase());
        return obj();
    }

    private Object pollingCheck(JSONObject acc) {
        JSONObject recs = new JSONObject(true);
        JSONObject pending = configChanges.get(name(acc));
        if (pending != null && !pending.isEmpty()) recs.put("config_change", pending);
        return obj("records", recs);
    }

    private List<JSONObject> provinceRows() {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            JSONArray cities = new JSONArray();
            for (int j = 0; j < p.getJSONArray("cities").size(); j++) {
                cities.add(pick(p.getJSONArray("cities").getJSONObject(j), "id", "name"));
            }
            out.add(obj("id", p.getIntValue("id"), "name", p.getString("name"), "cities", cities));
        }
        return out;
    }

    private List<JSONObject> cityParks(int cityId) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            JSONArray cities = provinces.getJSONObject(i).getJSONArray("cities");
            for (int j = 0; j < cities.size(); j++) {
                JSONObject c = cities.getJSONObject(j);
                if (c.getIntValue("id") == cityId) out.addAll(c.getJSONArray("parks").toJavaList(JSONObject.class));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- messages

    private Object messageRecords(JSONObject acc, JSONObject b) {
        List<JSONObject> rows = filter(messages, m -> name(acc).equals(m.getString("user"))
                && (!b.containsKey("notice_type") || m.getIntValue("notice_type") == b.getIntValue("notice_type")));
        rows.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("insert_time")).reversed());
        return page(map(rows, m -> {
            JSONObject cm = m.getJSONObject("content_model");
            return obj("id", m.getLongValue("id"), "insert_time", m.getLongValue("insert_time"),
                    "content_model", cm == null ? "" : cm.toJSONString(), "content", str(m, "content"));
        }), b);
    }

    private Object messageSign(JSONObject acc, JSONObject b) {
        for (JSONObject m : messages) {
            if (name(acc).equals(m.getString("user"))
                    && (!b.containsKey("notice_type") || m.getIntValue("notice_type") == b.getIntValue("notice_type"))) {
                m.put("read", true);
            }
        }
        return obj();
    }

    private Object mailbox(JSONObject acc) {
        JSONObject d = new JSONObject(true);
        int total = 0;
        String[] keys = {"permission", "recharge", "restitution", "overdue", "system"};
        int[] types = {0, 1, 2, 3, 7};
        for (int i = 0; i < keys.length; i++) {
            int type = types[i];
            List<JSONObject> mine = filter(messages, m -> name(acc).equals(m.getString("user")) && m.getIntValue("notice_type") == type);
            mine.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("insert_time")).reversed());
            int unread = filter(mine, m -> !m.getBooleanValue("read")).size();
            total += unread;
            JSONObject inform = new JSONObject(true);
            if (!mine.isEmpty()) {
                JSONObject latest = mine.get(0);
                inform.put("insert_time", latest.getLongValue("insert_time"));
                if (type == 7) inform.put("content", str(latest, "content"));
                else inform.put("content_model", latest.getJSONObject("content_model").toJSONString());
            }
            d.put(keys[i], obj("tn", unread, "inform", inform.toJSONString()).toJSONString());
        }
        d.put("tn", total);
        d.put("mall", str(owner(acc), "park_name"));
        return d;
    }

    // ---------------------------------------------------------------- meetings

    private int meetingStatus(JSONObject m) {
        long now = now();
        if (now < m.getLongValue("validbtime")) return 1;
        if (now > m.getLongValue("validetime")) return 3;
        return 2;
    }

    private JSONObject meeting(JSONObject owner, long id) {
        JSONObject m = first(meetings, x -> x.getLongValue("id") == id && owned(x, owner));
        if (m == null) throw new Fail(10920, "活动不存在");
        return m;
    }

    private JSONObject meetingJson(JSONObject m) {
        JSONObject o = (JSONObject) m.clone();
        o.put("status", meetingStatus(m));
        o.put("mall_id", intSetting(account(m.getString("owner")), "mid"));
        o.put("stime", m.getLongValue("validbtime"));
        o.put("etime", m.getLongValue("validetime"));
        o.put("qrcode", base + "/qr/m" + m.getString("act_key"));
        JSONObject creator = account(m.getString("creator"));
        o.put("meeting_marker", creator == null ? "" : str(creator, "name"));
        o.put("restitution", 0);
        return o;
    }

    private Object meetingRecords(JSONObject owner, JSONObject b) {
        List<JSONObject> rows = filter(meetings, m -> owned(m, owner)
                && (!b.containsKey("type") || b.getIntValue("type") < 0 || m.getIntValue("coupon_type") == b.getIntValue("type"))
                && (b.getIntValue("meeting_status") <= 0 || meetingStatus(m) == b.getIntValue("meeting_status")));
        rows.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("ctime")).reversed());
        return page(map(rows, this::meetingJson), b);
    }

    private Object meetingAdd(JSONObject acc, JSONObject owner, JSONObject b) {
        int type = b.containsKey("coupon_type") ? b.getIntValue("coupon_type") : 3;
        if (!supports(acc, type)) throw new Fail(10103, "未开通该类型优惠券");
        if (str(b, "title").isEmpty()) throw new Fail(10921, "主题不能为空");
        int climit = b.getIntValue("climit");
        if (climit < 1 || climit > 1000) throw new Fail(10922, "券数量应在1-1000之间");
        if (b.getLongValue("validetime") <= b.getLongValue("validbtime")) throw new Fail(10923, "结束时间应晚于开始时间");
        JSONObject m = obj("id", nextId++, "owner", name(owner), "creator", name(acc), "title", str(b, "title"),
                "address", str(b, "address"), "content", str(b, "content"), "memo", str(b, "memo"), "climit", climit,
                "overage", climit, "coupon_type", type, "face_value", b.containsKey("face_value") ? b.getIntValue("face_value") : 1,
                "limit_car", b.getIntValue("limit_car"), "ctime", now(), "validbtime", b.getLongValue("validbtime"),
                "validetime", b.getLongValue("validetime"), "act_key", "M" + (100000 + random.nextInt(900000)));
        m.put("clt_name", str(acc, "name"));
        m.put("clt_phone", str(acc, "phone"));
        meetings.add(m);
        return obj("id", m.getLongValue("id"));
    }

    private Object meetingEdit(JSONObject owner, JSONObject b) {
        JSONObject m = meeting(owner, b.getLongValue("id"));
        if (b.containsKey("title")) m.put("title", b.getString("title"));
        if (b.containsKey("memo")) m.put("memo", b.getString("memo"));
        if (b.containsKey("address")) m.put("address", b.getString("address"));
        if (b.containsKey("limit_car")) m.put("limit_car", b.getIntValue("limit_car"));
        if (b.containsKey("coupon_type")) m.put("coupon_type", b.getIntValue("coupon_type"));
        if (b.containsKey("overage")) {
            int overage = b.getIntValue("overage");
            m.put("climit", m.getIntValue("climit") - m.getIntValue("overage") + overage);
            m.put("overage", overage);
        }
        return obj("id", m.getLongValue("id"));
    }

    // ---------------------------------------------------------------- sellers

    private List<JSONObject> sellers(JSONObject owner) {
        return filter(accounts, a -> name(owner).equals(a.getString("parent")) && a.getIntValue("status") != 2
                && ("CLERK".equals(a.getString("role")) || "HOTEL_CLERK".equals(a.getString("role"))));
    }

    private JSONObject seller(JSONObject owner, int id) {
        JSONObject s = first(sellers(owner), a -> a.getIntValue("id") == id);
        if (s == null) throw new Fail(10802, "卖家不存在");
        return s;
    }

    private JSONObject sellerRow(JSONObject a) {
        return obj("id", a.getIntValue("id"), "username", name(a), "name", str(a, "name"), "phone", str(a, "phone"),
                "status", a.getIntValue("status"), "ctime", a.getLongValue("ctime"));
    }

    private JSONObject sellerDetail(JSONObject a) {
        JSONObject o = sellerRow(a);
        o.put("memo", str(a, "memo"));
        return o;
    }

    private Object sellerAdd(JSONObject owner, JSONObject b) {
        String n = str(b, "name");
        if (n.isEmpty() || n.length() > 30) throw new Fail(10801, "名称不能为空且不超过30字");
        if (str(b, "password").isEmpty()) throw new Fail(10803, "密码不能为空");
        long id = nextId++;
        JSONObject a = obj("id", id, "username", "s" + id, "password", str(b, "password").toLowerCase(), "role",
                "HOTEL_MERCHANT".equals(owner.getString("role")) ? "HOTEL_CLERK" : "CLERK", "parent", name(owner),
                "name", n, "phone", str(b, "phone"), "memo", str(b, "memo"), "status", b.getIntValue("status"),
                "ctime", now(), "allocated", new JSONArray());
        accounts.add(a);
        return obj("seller_id", id);
    }

    private Object sellerEdit(JSONObject owner, JSONObject b) {
        JSONObject a = seller(owner, b.getIntValue("id"));
        if (b.containsKey("name")) {
            String n = str(b, "name");
            if (n.isEmpty() || n.length() > 30) throw new Fail(10801, "名称不能为空且不超过30字");
            a.put("name", n);
        }
        if (!str(b, "password").isEmpty()) a.put("password", str(b, "password").toLowerCase());
        for (String k : new String[]{"phone", "memo"}) if (b.containsKey(k)) a.put(k, b.getString(k));
        if (b.containsKey("status")) a.put("status", b.getIntValue("status"));
        return obj();
    }

    // ---------------------------------------------------------------- plates and parking fees

    private Object parkInside(JSONObject acc, JSONObject b) {
        String key = str(b, "vpl").toUpperCase();
        // A num below 1 (the app sends -1 for a complete plate or a picked guess) sets no limit.
        int num = !b.containsKey("num") ? 10 : b.getIntValue("num") > 0 ? b.getIntValue("num") : Integer.MAX_VALUE;
        String mall = String.valueOf(setting(acc, "mall_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : plates) {
            if (mall.equals(p.getString("mall_id")) && p.getString("vpl").toUpperCase().contains(key) && rows.size() < num) {
                long stay = (now() - p.getLongValue("in_time")) / 60;
                rows.add(obj("vpl", p.getString("vpl"), "in_time", p.getLongValue("in_time"),
                        "stay_time", (stay / 60) + "小时" + (stay % 60) + "分"));
            }
        }
        return page(rows, obj("per_page", Math.max(rows.size(), 1)));
    }

    private Object chargeGet(JSONObject acc, JSONObject b) {
        String vpl = str(b, "vpl");
        String mall = String.valueOf(setting(acc, "mall_id"));
        JSONObject p = first(plates, x -> vpl.equals(x.getString("vpl")) && mall.equals(x.getString("mall_id")));
        if (p == null) throw new Fail(14001, "无停车记录");
        return obj("charge", fee(p));
    }

    /** Parking fee in fen after the unused TIME and MONEY coupons given to the plate since it came in. */
    private int fee(JSONObject plate) {
        long in = plate.getLongValue("in_time");
        long minutes = (now() - in) / 60;
        int moneyOff = 0;
        for (JSONObject r : records) {
            if (plate.getString("vpl").equals(r.getString("vpl")) && r.getIntValue("status") == 1 && r.getLongValue("ctime") >= in) {
                if (r.getIntValue("type") == 0) minutes -= r.getIntValue("face_value");
                if (r.getIntValue("type") == 1) moneyOff += r.getIntValue("face_value");
            }
        }
        if (minutes <= feeRule.getIntValue("free_minutes")) return 0;
        int unit = feeRule.getIntValue("unit_minutes"), unitFee = feeRule.getIntValue("unit_fee"), cap = feeRule.getIntValue("day_cap");
        long days = minutes / 1440, rest = minutes % 1440;
        long fee = days * cap + Math.min(((rest + unit - 1) / unit) * unitFee, cap);
        return (int) Math.max(0, fee - moneyOff);
    }

    // ---------------------------------------------------------------- orders

    private Object payConfig(JSONObject acc) {
        JSONObject cfg = (JSONObject) setting(acc, "pay_config");
        return obj("wechat", cfg != null && cfg.getBooleanValue("wechat"), "alipay", cfg != null && cfg.getBooleanValue("alipay"));
    }

    private JSONObject orderRow(JSONObject o) {
        JSONObject sale = first(onSale, s -> s.getIntValue("id") == o.getIntValue("opresell_id"));
        JSONObject r = obj("id", o.getIntValue("id"), "order_number", o.getString("order_number"),
                "cltuser_id", String.valueOf(account(o.getString("owner")).getIntValue("id")),
                "pay_type", o.getIntValue("pay_type"), "pay_status", o.getIntValue("pay_status"),
                "pay_time", o.getLongValue("pay_time"), "insert_time", o.getLongValue("insert_time"));
        if (sale != null) {
            r.put("mnguser_id", String.valueOf(sale.getIntValue("mnguser_id")));
            for (String k : new String[]{"ex_type", "type", "counts", "price", "face_value", "valid_period"}) r.put(k, sale.get(k));
        }
        return r;
    }

    private Object orderRecords(JSONObject owner, JSONObject b) {
        List<JSONObject> rows = filter(orders, o -> owned(o, owner)
                && (!b.containsKey("pay_status") || b.getIntValue("pay_status") < 0 || o.getIntValue("pay_status") == b.getIntValue("pay_status")));
        rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("insert_time")).reversed());
        return page(map(rows, this::orderRow), b);
    }

    private Object orderPay(JSONObject acc, JSONObject owner, JSONObject b) {
        int payType = b.getIntValue("pay_type");
        JSONObject cfg = (JSONObject) payConfig(acc);
        if ((payType == 2 && !cfg.getBooleanValue("wechat")) || (payType == 3 && !cfg.getBooleanValue("alipay")) || payType < 2 || payType > 3) {
            throw new Fail(10302, "当前车场不支持该支付方式");
        }
        JSONObject order;
        if (!str(b, "order_number").isEmpty()) {
            order = first(orders, o -> owned(o, owner) && b.getString("order_number").equals(o.getString("order_number")));
            if (order == null || order.getIntValue("pay_status") != 0) throw new Fail(10301, "订单不存在或已支付");
        } else {
            JSONObject sale = first(onSale, s -> s.getIntValue("id") == b.getIntValue("opresell_id")
                    && s.getIntValue("mnguser_id") == intSetting(acc, "mid"));
            if (sale == null) throw new Fail(10300, "商品不存在");
            long id = nextId++;
            order = obj("id", id, "order_number", "E" + DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDate.now(ZONE)) + id,
                    "owner", name(owner), "opresell_id", sale.getIntValue("id"), "pay_status", 0, "pay_time", 0, "insert_time", now());
            orders.add(order);
        }
        order.put("pay_type", payType);
        JSONObject bill = obj("payment_method", payType == 2 ? 2 : 4,
                "url", base + "/online_sale/bill/" + order.getString("order_number"), "sign", "",
                "order_number", order.getString("order_number"));
        return bill;
    }

    // ---------------------------------------------------------------- advanced features, QR pay coupons

    private JSONObject feature(int id) {
        JSONObject f = first(features, x -> x.getIntValue("id") == id);
        if (f == null) throw new Fail(10700, "功能不存在");
        return f;
    }

    private Object featureList(JSONObject owner, JSONObject b) {
        JSONArray mine = owner.getJSONArray("features");
        List<JSONObject> rows = filter(features, f -> b.getIntValue("option") != 1 || (mine != null && mine.contains(f.getIntValue("id"))));
        return obj("records", map(rows, f -> absUrls(pick(f, "id", "title", "icon", "description", "start_version"))));
    }

    private Object featureDetail(JSONObject f) {
        JSONObject o = absUrls(pick(f, "id", "title", "icon", "description", "scenes", "notice"));
        o.put("users", filter(accounts, a -> a.getJSONArray("features") != null && a.getJSONArray("features").contains(f.getIntValue("id"))).size());
        o.put("preview", map(f.getJSONArray("preview").toJavaList(JSONObject.class), this::absUrls));
        return o;
    }

    private Object addFeature(JSONObject owner, JSONObject b) {
        JSONObject f = feature(b.getIntValue("id"));
        JSONArray mine = owner.getJSONArray("features");
        if (mine == null) owner.put("features", mine = new JSONArray());
        if (!mine.contains(f.getIntValue("id"))) mine.add(f.getIntValue("id"));
        return obj();
    }

    private JSONObject qrpayConfigRow(JSONObject c) {
        JSONObject o = pick(c, "id", "type", "face_value", "price");
        o.put("qrcode", base + "/qr/p" + c.getIntValue("id"));
        return o;
    }

    private Object qrpaySet(JSONObject owner, JSONObject b) {
        int face = b.getIntValue("face_value"), price = b.getIntValue("price");
        if (face < 1 || face > 99999 || price < 1 || price > 99999) throw new Fail(10710, "面额或价格应在1-99999之间");
        qrpayConfigs.add(obj("id", nextId++, "owner", name(owner), "type", b.getIntValue("type"), "face_value", face, "price", price));
        return obj();
    }

    private Object qrpayDel(JSONObject owner, JSONObject b) {
        if (!qrpayConfigs.removeIf(c -> owned(c, owner) && c.getIntValue("id") == b.getIntValue("id"))) {
            throw new Fail(10711, "配置不存在");
        }
        return obj();
    }

    private List<JSONObject> qrpaySalesIn(JSONObject owner, JSONObject b, long from, long to) {
        return filter(qrpaySales, s -> owned(s, owner) && s.getLongValue("pay_time") >= from && s.getLongValue("pay_time") < to
                && (!b.containsKey("type") || b.getIntValue("type") < 0 || s.getIntValue("type") == b.getIntValue("type")));
    }

    private Object qrpayStat(JSONObject owner, JSONObject b) {
        List<long[]> buckets = buckets(b.getString("time_type"));
        JSONArray rows = new JSONArray();
        int income = 0, count = 0;
        for (long[] bk : buckets) {
            List<JSONObject> in = qrpaySalesIn(owner, b, bk[0], bk[1]);
            int sum = 0;
            for (JSONObject s : in) sum += s.getIntValue("price");
            income += sum;
            count += in.size();
            rows.add(obj("income", sum, "count", in.size(), "time", label(bk, buckets.size())));
        }
        return obj("total_income", income, "total_count", count, "records", rows);
    }

    private Object qrpayRecords(JSONObject owner, JSONObject b) {
        List<long[]> buckets = buckets(b.getString("time_type"));
        long from = buckets.get(0)[0], to = buckets.get(buckets.size() - 1)[1];
        List<JSONObject> rows = qrpaySalesIn(owner, b, from, to);
        rows.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("pay_time")).reversed());
        JSONObject d = page(map(rows, s -> {
            JSONObject o = pick(s, "id", "order", "vpl", "type", "price", "face_value", "pay_time", "insert_time", "status", "used",
                    "in_time", "out_time");
            long out = s.getLongValue("out_time") > 0 ? s.getLongValue("out_time") : now();
            o.put("stay_time", s.getLongValue("in_time") > 0 ? out - s.getLongValue("in_time") : 0); // seconds: the detail rounds up to minutes
            return o;
        }), b);
        d.put("stime", from);
        d.put("etime", to);
        return d;
    }

    // ---------------------------------------------------------------- hotel coupons

    private Object hotelIssue(JSONObject acc, JSONObject owner, JSONObject b) {
        int day, fee, hotelCouponId = b.getIntValue("coupon_id");
        if (hotelCouponId > 0) {
            JSONObject hc = first(hotelCoupons, c -> owned(c, owner) && c.getIntValue("id") == hotelCouponId);
            if (hc == null) throw new Fail(10600, "房券不存在");
            day = hc.getIntValue("day");
            fee = hc.getIntValue("price") * 100;
        } else {
            day = b.getIntValue("day");
            fee = b.getIntValue("price");
            if (day < 1 || day > 365) throw new Fail(10601, "天数应在1-365之间");
        }
        String room = b.containsKey("room_num") ? b.getString("room_num") : null;
        String vpl = str(b, "vpl");
        if (room == null && vpl.isEmpty()) throw new Fail(10603, "请输入房间号或车牌号");
        if (room != null && ((JSONObject) roomsCoupon(owner, room)).getIntValue("overage") <= 0) {
            throw new Fail(10602, "该房间可发券数已用完");
        }
        // The range that the desk shows (DateUtils.formatTimeRange): from check-in less before_check_in minutes, else from the
        // car's in-time (or now), to after_check_out (else end_time_point) o'clock on the last day; a start before 06:00 counts that day.
        boolean checkIn = b.getLongValue("check_in_time") > 0;
        long start = checkIn ? b.getLongValue("check_in_time") : b.getLongValue("in_time") > 0 ? b.getLongValue("in_time") : now();
        ZonedDateTime from = Instant.ofEpochSecond(start).atZone(ZONE);
        JSONObject r = newRecord(name(owner), name(acc), 0, 3, 2, day * 1440, vpl);
        r.put("validbtime", start - (checkIn ? intSetting(acc, "before_check_in") * 60L : 0));
        r.put("validetime", from.toLocalDate().plusDays((from.getHour() >= 6 ? 1 : 0) + day - 1)
                .atTime(intSetting(acc, checkIn ? "after_check_out" : "end_time_point"), 0).atZone(ZONE).toEpochSecond());
        r.put("name", day + "天房券");
        r.put("hotel_coupon_id", hotelCouponId);
        r.put("fee", fee);
        r.put("channel", 0);
        r.put("mode", room != null ? 5 : 0);
        if (room != null) r.put("room_num", room);
        for (String k : new String[]{"memo1", "memo2", "memo3"}) if (b.getString(k) != null) r.put(k, b.getString(k));
        return obj("link", base + "/hc/" + r.getLongValue("id"), "id", r.getLongValue("id"));
    }

    private Object roomsCoupon(JSONObject owner, String room) {
        JSONObject rm = first(rooms, x -> owned(x, owner) && x.getString("room_num").equals(room));
        int limit = rm != null ? rm.getIntValue("limit") : 2;
        List<JSONObject> valid = filter(records, r -> owned(r, owner) && r.getIntValue("mode") == 5
                && room.equals(r.getString("room_num")) && r.getLongValue("validetime") > now());
        JSONArray rows = new JSONArray();
        for (JSONObject r : valid) {
            rows.add(obj("id", r.getLongValue("id"), "start_time", r.getLongValue("validbtime"), "end_time", r.getLongValue("validetime"),
                    "vpl", str(r, "vpl")));
        }
        return obj("overage", Math.max(0, limit - valid.size()), "records", rows);
    }

    private Object editIssue(JSONObject acc, JSONObject owner, JSONObject b) {
        JSONObject r = record(acc, owner, b.getLongValue("id"));
        if (b.getLongValue("end_time") <= b.getLongValue("start_time")) throw new Fail(10604, "结束时间应晚于开始时间");
        r.put("validbtime", b.getLongValue("start_time"));
        r.put("validetime", b.getLongValue("end_time"));
        if (b.containsKey("vpl")) r.put("vpl", b.getString("vpl"));
        return obj();
    }

    // ---------------------------------------------------------------- coupon records and details

    private JSONObject record(JSONObject acc, JSONObject owner, long id) {
        JSONObject r = first(scopeRecords(acc, owner), x -> x.getLongValue("id") == id);
        if (r == null) throw new Fail(10900, "记录不存在");
        return r;
    }

    private List<JSONObject> scopeRecords(JSONObject acc, JSONObject owner) {
        boolean own = restricted(acc);
        return filter(records, r -> owned(r, owner) && (!own || name(acc).equals(r.getString("sender"))));
    }

    private JSONObject couponRow(JSONObject r) {
        JSONObject o = pick(r, "id", "type", "face_value", "vpl", "status", "ctime", "ex_type", "memo1", "memo2", "memo3");
        o.put("stime", r.getLongValue("validbtime"));
        o.put("etime", r.getLongValue("validetime"));
        JSONObject sender = account(r.getString("sender"));
        o.put("seller", sender == null ? "" : str(sender, "name"));
        o.put("wx_url", base + "/c/" + r.getLongValue("id"));
        return o;
    }

    private Object couponRecords(JSONObject acc, JSONObject owner, JSONObject b) {
        String vpl = str(b, "vpl").toUpperCase(), man = str(b, "person_name"), kw = str(b, "keywords");
        List<JSONObject> rows = filter(scopeRecords(acc, owner), r ->
                (!b.containsKey("stime") || r.getLongValue("ctime") >= b.getLongValue("stime"))
                && (!b.containsKey("etime") || r.getLongValue("ctime") <= b.getLongValue("etime"))
                && (!b.containsKey("type") || b.getIntValue("type") < 0 || r.getIntValue("type") == b.getIntValue("type"))
                && (!b.containsKey("ex_type") || b.getIntValue("ex_type") == 4 || r.getIntValue("ex_type") == b.getIntValue("ex_type"))
                && (vpl.isEmpty() || str(r, "vpl").toUpperCase().contains(vpl))
                && (man.isEmpty() || senderMatches(r, man, 0))
                && (kw.isEmpty() || str(r, "vpl").contains(kw) || str(r, "memo1").contains(kw) || str(r, "room_num").contains(kw)));
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("ctime")).reversed()
                .thenComparing(Comparator.comparingLong((JSONObject r) -> r.getLongValue("id")).reversed()));
        return page(map(rows, this::couponRow), b);
    }

    private JSONArray parkingInfo(JSONObject r) {
        JSONArray a = new JSONArray();
        JSONObject p = first(plates, x -> !str(r, "vpl").isEmpty() && x.getString("vpl").equals(r.getString("vpl")));
        if (p != null) {
            a.add(obj("in_time", p.getLongValue("in_time"), "out_time", 0, "stay_time", now() - p.getLongValue("in_time"),
                    "charge", fee(p)));
        }
        return a;
    }

    private Object couponDetail(JSONObject r) {
        JSONObject c = pick(r, "type", "face_value", "vpl", "status", "ctime", "ex_type", "validbtime", "validetime",
                "memo1", "memo2", "memo3", "mode");
        c.put("stime", r.getLongValue("validbtime"));
        c.put("etime", r.getLongValue("validetime"));
        JSONArray parking = parkingInfo(r);
        c.put("in_time", parking.isEmpty() ? 0 : parking.getJSONObject(0).getLongValue("in_time"));
        c.put("total_stay_time", parking.isEmpty() ? 0 : parking.getJSONObject(0).getLongValue("stay_time"));
        JSONObject sender = account(r.getString("sender"));
        c.put("person", sender == null ? "" : str(sender, "name"));
        int type = r.getIntValue("type");
        c.put("total_derate", r.getIntValue("status") != 2 ? 0
                : type == 0 || type == 3 ? r.getIntValue("face_value") * 60 : type == 1 ? r.getIntValue("face_value") * 100 : r.getIntValue("face_value"));
        JSONObject item = first(items, i -> i.getIntValue("id") == r.getIntValue("item_id"));
        c.put("available_time", item == null ? "" : str(item, "available_time"));
        c.put("deduction_time", item == null ? "" : str(item, "deduction_time"));
        c.put("deduction_sheet", item == null ? 0 : item.getIntValue("deduction_sheet"));
        c.put("count_deduction_sheet", r.getIntValue("status") == 2 && item != null ? item.getIntValue("deduction_sheet") : 0);
        return obj("common_info", c, "parking_info", parking);
    }

    private Object hotelDetail(JSONObject r) {
        JSONObject c = pick(r, "name", "room_num", "vpl", "status", "ctime", "validbtime", "validetime", "memo1", "memo2", "memo3",
                "mode", "channel", "fee");
        JSONArray parking = parkingInfo(r);
        c.put("total_stay_time", parking.isEmpty() ? 0 : parking.getJSONObject(0).getLongValue("stay_time"));
        JSONObject sender = account(r.getString("sender"));
        c.put("person", sender == null ? "" : str(sender, "name"));
        return obj("common_info", c, "parking_info", parking);
    }

    private Object rechargeRecords(JSONObject owner, JSONObject b) {
        Map<Long, JSONObject> days = new HashMap<>();
        List<JSONObject> groups = new ArrayList<>();
        List<JSONObject> mine = filter(recharges, r -> owned(r, owner));
        mine.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("time")).reversed());
        for (JSONObject r : mine) {
            long day = startOf("day", r.getLongValue("time"));
            JSONObject g = days.get(day);
            if (g == null) {
                days.put(day, g = obj("date", day, "records", new JSONArray()));
                groups.add(g);
            }
            g.getJSONArray("records").add(pick(r, "time", "face_value", "count", "ex_type", "type", "available"));
        }
        return page(groups, b);
    }

    // ---------------------------------------------------------------- coupon items and balances

    private boolean restricted(JSONObject acc) {
        return "CLERK".equals(acc.getString("role")) || "HOTEL_CLERK".equals(acc.getString("role"));
    }

    /** Items an account may send: its owner's, narrowed to the allocated ones for a seller. */
    private List<JSONObject> visibleItems(JSONObject acc, JSONObject owner) {
        JSONArray allocated = acc.getJSONArray("allocated");
        return filter(items, i -> owned(i, owner) && (allocated == null || allocated.contains(i.getIntValue("id"))));
    }

    private boolean expired(JSONObject item) {
        return item.getLongValue("validetime") > 0 && item.getLongValue("validetime") < now();
    }

    private JSONObject selfBalance(JSONObject owner, int type, boolean create) {
        JSONArray list = owner.getJSONArray("self_balance");
        if (list == null) owner.put("self_balance", list = new JSONArray());
        for (int i = 0; i < list.size(); i++) if (list.getJSONObject(i).getIntValue("type") == type) return list.getJSONObject(i);
        if (!create) return null;
        JSONObject b = obj("type", type, "balance", 0, "total", 0, "overdraught", 0);
        list.add(b);
        return b;
    }

    private Object balance(JSONObject acc, JSONObject owner) {
        JSONArray self = new JSONArray();
        JSONArray list = owner.getJSONArray("self_balance");
        if (list != null) for (int i = 0; i < list.size(); i++) self.add(list.getJSONObject(i).clone());
        JSONArray fixed = new JSONArray(), common = new JSONArray();
        for (JSONObject i : visibleItems(acc, owner)) {
            if (i.getIntValue("ex_type") == 2) {
                JSONObject o = pick(i, "type", "face_value", "available_time", "validbtime", "validetime");
                o.put("balance", i.getIntValue("count"));
                fixed.add(o);
            } else if (i.getIntValue("ex_type") == 3) {
                JSONObject o = pick(i, "title", "type", "face_value");
                o.put("balance", i.getIntValue("count"));
                common.add(o);
            }
        }
        return obj("self_balance", self, "fixed_balance", fixed, "common_balance", common);
    }

    private JSONObject itemsObject(JSONObject acc, List<JSONObject> list) {
        JSONArray self = new JSONArray(), fixed = new JSONArray(), common = new JSONArray();
        for (JSONObject i : list) {
            switch (i.getIntValue("ex_type")) {
                case 1: self.add(pick(i, "id", "type", "ex_type", "face_value", "available_time")); break;
                case 2: {
                    JSONObject o = pick(i, "id", "type", "ex_type", "face_value", "count", "available_time", "validbtime", "validetime",
                            "deduction_sheet", "deduction_time");
                    o.put("is_expired", expired(i) ? 0 : 1); // the app reads is_expired 0 as expired
                    fixed.add(o);
                    break;
                }
                default: common.add(pick(i, "id", "title", "location", "park", "type", "ex_type", "count", "face_value", "available_time"));
            }
        }
        return obj("coupon_type", String.valueOf(setting(acc, "supports")), "self_coupon", self, "fixed_coupon", fixed, "common_coupon", common);
    }

    private Object itemRecords(JSONObject acc, JSONObject owner, JSONObject b) {
        List<JSONObject> list = visibleItems(b.containsKey("seller_id") ? seller(owner, b.getIntValue("seller_id")) : acc, owner);
        list = filter(list, i -> (!b.containsKey("type") || i.getIntValue("type") == b.getIntValue("type"))
                && (!b.containsKey("ex_type") || b.getIntValue("ex_type") == 4 || i.getIntValue("ex_type") == b.getIntValue("ex_type")));
        String sort = str(b, "sort");
        if ("DESC".equalsIgnoreCase(sort)) list.sort(Comparator.comparingInt((JSONObject i) -> i.getIntValue("face_value")).reversed());
        if ("ASC".equalsIgnoreCase(sort)) list.sort(Comparator.comparingInt((JSONObject i) -> i.getIntValue("face_value")));
        return itemsObject(acc, list);
    }

    private Object allocation(JSONObject owner, JSONObject b) {
        JSONObject s = seller(owner, b.getIntValue("seller_id"));
        return itemsObject(s, filter(items, i -> owned(i, owner))); // all the owner may allocate; the seller's own come from couponItemRecords
    }

    private Object itemGive(JSONObject owner, JSONObject b) {
        JSONObject s = seller(owner, b.getIntValue("seller_id"));
        JSONArray ids = new JSONArray();
        JSONArray coupons = b.getJSONArray("coupons");
        if (coupons != null) {
            for (int k = 0; k < coupons.size(); k++) {
                int id = coupons.getJSONObject(k).getIntValue("coupon_id");
                if (first(items, i -> owned(i, owner) && i.getIntValue("id") == id) == null) throw new Fail(13003, "优惠券不存在");
                ids.add(id);
            }
        }
        s.put("allocated", ids);
        return obj();
    }

    private Object itemAdd(JSONObject owner, JSONObject b) {
        int type = b.getIntValue("type"), face = b.getIntValue("face_value");
        if (face <= 0) throw new Fail(13002, "面额无效");
        if (first(items, i -> owned(i, owner) && i.getIntValue("ex_type") == 1 && i.getIntValue("type") == type
                && i.getIntValue("face_value") == face) != null) {
            throw new Fail(13001, "该优惠券已存在");
        }
        long id = nextId++;
        items.add(obj("id", id, "owner", name(owner), "type", type, "ex_type", 1, "face_value", face, "available_time", ""));
        return obj("id", id);
    }

    private Object itemDel(JSONObject owner, JSONObject b) {
        int id = b.getIntValue("id");
        if (!items.removeIf(i -> owned(i, owner) && i.getIntValue("id") == id)) throw new Fail(13003, "优惠券不存在");
        for (JSONObject a : accounts) if (a.getJSONArray("allocated") != null) a.getJSONArray("allocated").remove((Object) id);
        return obj();
    }

    // ---------------------------------------------------------------- issuing coupons

    /** What one couponIssue (or its balance check) would do; throws when it may not. */
    private final class Plan {
        JSONObject item, self, limit, entry;
        int type, exType, face, num, cost;
        String vpl;
    }

    private Plan plan(JSONObject acc, JSONObject owner, JSONObject b) {
        Plan p = new Plan();
        p.num = b.containsKey("issue_num") ? Math.max(1, b.getIntValue("issue_num")) : 1;
        p.vpl = str(b, "vpl");
        int couponId = b.getIntValue("coupon_id");
        if (couponId > 0) {
            p.item = first(items, i -> owned(i, owner) && i.getIntValue("id") == couponId);
            if (p.item == null) throw new Fail(10100, "优惠券不存在");
            if (expired(p.item)) throw new Fail(10101, "优惠券已过期");
            JSONArray allocated = acc.getJSONArray("allocated");
            if (allocated != null && !allocated.contains(couponId)) throw new Fail(10102, "无权发放该优惠券");
            p.type = p.item.getIntValue("type");
            p.exType = p.item.getIntValue("ex_type");
            p.face = p.item.getIntValue("face_value");
        } else {
            p.type = b.getIntValue("type");
            p.exType = 1;
            p.face = p.type == 3 && b.getLongValue("etime") > b.getLongValue("stime")
                    ? (int) ((b.getLongValue("etime") - b.getLongValue("stime")) / 60) : b.getIntValue("money_value");
            if (p.face <= 0) throw new Fail(10104, "面额无效");
        }
        if (!supports(acc, p.type)) throw new Fail(10103, "未开通该类型优惠券");
        if (p.exType == 1) {
            p.self = selfBalance(owner, p.type, false);
            p.cost = p.type <= 2 ? p.face * p.num : p.num;
            if (p.self == null || p.self.getIntValue("balance") + p.self.getIntValue("overdraught") < p.cost) {
                throw new Fail(10200, "余额不足");
            }
        } else if (p.item.getIntValue("count") < p.num) {
            throw new Fail(10200, "余额不足");
        }
        p.limit = acc.getJSONObject("issue_limit");
        p.entry = limitEntry(p.limit, p.type, p.face);
        if (p.entry != null && issuedInPeriod(acc, p.limit, p.entry, p.type, p.face) + p.num > p.entry.getIntValue("origin_limit")) {
            throw new Fail(10223, "超出发券限额");
        }
        return p;
    }

    private Object couponIssue(JSONObject acc, JSONObject owner, JSONObject b) {
        Plan p = plan(acc, owner, b);
        JSONObject d = new JSONObject(true);
        int receiveLimit = intSetting(acc, "receive_limit");
        String cycle = String.valueOf(setting(acc, "receive_limit_cycle"));
        d.put("receive_limit", receiveLimit);
        d.put("receive_limit_cycle", "week".equals(cycle) ? "周" : "month".equals(cycle) ? "月" : "天");
        if (!p.vpl.isEmpty() && receiveLimit > 0) {
            long from = startOf(cycle, now());
            int got = filter(records, r -> owned(r, owner) && p.vpl.equals(r.getString("vpl")) && r.getLongValue("ctime") >= from).size();
            if (got + p.num > receiveLimit) {
                d.put("is_receive_limit", true);
                return d;
            }
        }
        int balance;
        if (p.self != null) {
            p.self.put("balance", p.self.getIntValue("balance") - p.cost);
            balance = p.self.getIntValue("balance");
        } else {
            p.item.put("count", p.item.getIntValue("count") - p.num);
            balance = p.item.getIntValue("count");
        }
        long now = now();
        long stime = b.getLongValue("stime") > 0 ? b.getLongValue("stime") : now;
        long etime = b.getLongValue("etime") > 0 ? b.getLongValue("etime")
                : p.item != null && p.item.getLongValue("validetime") > 0 ? p.item.getLongValue("validetime") : now + 86400;
        int itemId = p.item == null ? 0 : p.item.getIntValue("id");
        long endTime;
        if (!p.vpl.isEmpty()) {
            for (int k = 0; k < p.num; k++) {
                JSONObject r = newRecord(name(owner), name(acc), itemId, p.type, p.exType, p.face, p.vpl);
                r.put("validbtime", stime);
                r.put("validetime", etime);
                for (String m : new String[]{"memo1", "memo2", "memo3"}) if (b.getString(m) != null) r.put(m, b.getString(m));
                d.put("wx_url", base + "/c/" + r.getLongValue("id"));
            }
            endTime = etime;
        } else {
            // A no-plate issue that names no mode (再次发送 on the quick page) puts its sheets, in quick mode, on the live code
            // of that coupon that the page shows; the code waits for a new scan.
            JSONObject qr = b.containsKey("issue_mode") || intSetting(acc, "issue_mode") != 0 ? null : lastQuickCode(owner, q ->
                    name(acc).equals(q.getString("sender")) && q.getIntValue("item_id") == itemId && q.getLongValue("end_time") >= now);
            if (qr != null) {
                qr.put("tn", qr.getIntValue("tn") + p.num);
                qr.put("residue", qr.getIntValue("residue") + p.num);
                qr.remove("vpl");
            } else {
                int period = intSetting(acc, "qrcode_valid_period");
                long id = nextId++;
                String verification = String.valueOf(100000 + random.nextInt(900000));
                qr = obj("record_id", "R" + id, "verification", verification, "owner", name(owner), "sender", name(acc),
                        "item_id", itemId, "ex_type", p.exType, "type", p.type, "face_value", p.face, "valid_period", period,
                        "insert_time", now, "end_time", now + (period > 0 ? period : 86400), "tn", p.num, "residue", p.num,
                        "qr_type", b.getIntValue("qr_type"), "scan_valid_period", period > 0 ? period : 86400,
                        "issue_mode", b.containsKey("issue_mode") ? b.getIntValue("issue_mode") : intSetting(acc, "issue_mode"));
                if (b.getLongValue("stime") > 0) qr.put("stime", stime);
                if (b.getLongValue("etime") > 0) qr.put("etime", etime);
                qrcodes.add(qr);
            }
            d.put("verification", qr.getString("verification"));
            d.put("record_id", qr.getString("record_id"));
            d.put("wx_url", base + "/qr/" + qr.getString("verification"));
            endTime = qr.getLongValue("end_time");
        }
        d.put("is_receive_limit", false);
        d.put("coupon_type", p.type);
        d.put("face_value", p.face);
        d.put("end_time", endTime);
        d.put("balance", balance);
        putLimit(d, acc, p.limit, p.entry, p.type, p.face);
        return d;
    }

    private JSONObject limitEntry(JSONObject limit, int type, int face) {
        if (limit == null) return null;
        JSONArray list = limit.getJSONArray("limits");
        String kind = limit.getString("issue_type");
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            if ("amount_limit".equals(kind)) return e;
            if ("type_limit".equals(kind) && e.getIntValue("coupon_type") == type) return e;
            if ("face_value_limit".equals(kind) && e.getIntValue("coupon_type") == type && e.getIntValue("face_value") == face) return e;
        }
        return null;
    }

    /** Sheets the account sent in the limit's current period that count against entry e. */
    private int issuedInPeriod(JSONObject acc, JSONObject limit, JSONObject e, int type, int face) {
        long from = startOf(limit.getString("period"), now());
        String kind = limit.getString("issue_type");
        Predicate<JSONObject> match = x -> "amount_limit".equals(kind)
                || ("type_limit".equals(kind) && x.getIntValue("type") == e.getIntValue("coupon_type"))
                || ("face_value_limit".equals(kind) && x.getIntValue("type") == e.getIntValue("coupon_type")
                    && x.getIntValue("face_value") == e.getIntValue("face_value"));
        int n = 0;
        for (JSONObject r : records) {
            if (name(acc).equals(r.getString("sender")) && !r.containsKey("qr_id") && r.getLongValue("ctime") >= from && match.test(r)) n++;
        }
        for (JSONObject q : qrcodes) {
            if (name(acc).equals(q.getString("sender")) && q.getLongValue("insert_time") >= from && match.test(q)) n += q.getIntValue("tn");
        }
        return n;
    }

    private void putLimit(JSONObject d, JSONObject acc, JSONObject limit, JSONObject entry, int type, int face) {
        if (limit == null || entry == null) {
            d.put("limit_type", 0);
            d.put("period", "");
            d.put("origin_limit", 0);
            d.put("now_limit", 0);
            return;
        }
        String kind = limit.getString("issue_type");
        d.put("limit_type", "amount_limit".equals(kind) ? 0 : "type_limit".equals(kind) ? 1 : 2);
        d.put("period", limit.getString("period"));
        d.put("origin_limit", entry.getIntValue("origin_limit"));
        d.put("now_limit", entry.getIntValue("origin_limit") - issuedInPeriod(acc, limit, entry, type, face));
    }

    private Object limitDetail(JSONObject acc) {
        JSONObject limit = acc.getJSONObject("issue_limit");
        if (limit == null) return obj("records", new JSONArray(), "tn", 0);
        JSONArray rows = new JSONArray();
        JSONArray list = limit.getJSONArray("limits");
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            int used = issuedInPeriod(acc, limit, e, -1, -1);
            rows.add(obj("period", limit.getString("period"), "coupon_type", e.getIntValue("coupon_type"),
                    "face_value", e.getIntValue("face_value"), "origin_limit", e.getIntValue("origin_limit"),
                    "now_limit", e.getIntValue("origin_limit") - used, "insert_time", limit.getLongValue("insert_time"), "issue_num", used));
        }
        return obj("issue_type", limit.getString("issue_type"), "records", rows, "tn", rows.size());
    }

    // ---------------------------------------------------------------- QR codes

    /** The owner's last-made quick-mode code that p accepts, or null. */
    private JSONObject lastQuickCode(JSONObject owner, Predicate<JSONObject> p) {
        JSONObject last = null;
        for (JSONObject q : qrcodes) if (owned(q, owner) && q.getIntValue("issue_mode") == 0 && p.test(q)) last = q;
        return last;
    }

    private JSONObject overageRow(JSONObject q) {
        JSONObject o = pick(q, "verification", "item_id", "ex_type", "type", "face_value", "valid_period", "insert_time", "end_time",
                "tn", "residue", "scan_valid_period", "qr_type", "record_id");
        o.put("now_time", now());
        return o;
    }

    private List<JSONObject> scopeQrCodes(JSONObject acc, JSONObject owner) {
        boolean own = restricted(acc);
        return filter(qrcodes, q -> owned(q, owner) && (!own || name(acc).equals(q.getString("sender"))));
    }

    private Object qrcodeOverage(JSONObject acc, JSONObject owner) {
        List<JSONObject> live = filter(scopeQrCodes(acc, owner), q -> q.getIntValue("residue") > 0);
        return obj("records", obj("convenient", map(filter(live, q -> q.getIntValue("issue_mode") == 0), this::overageRow),
                "safe", map(filter(live, q -> q.getIntValue("issue_mode") != 0), this::overageRow)));
    }

    private Object qrcodeGiveBack(JSONObject acc, JSONObject owner, JSONObject b) {
        String v = str(b, "verification");
        List<JSONObject> hit = filter(scopeQrCodes(acc, owner), q -> q.getIntValue("residue") > 0
                && (v.isEmpty() ? q.getIntValue("issue_mode") == 0 : v.equals(q.getString("verification"))));
        if (hit.isEmpty()) throw new Fail(10910, "二维码不存在");
        int returned = 0;
        for (JSONObject q : hit) returned += giveBack(q);
        return obj("returned", returned);
    }

    /** Takes one more sheet of a code's coupon from the balance it is paid from. */
    private void spendOne(JSONObject q) {
        JSONObject item = first(items, i -> i.getIntValue("id") == q.getIntValue("item_id") && i.getIntValue("ex_type") != 1);
        if (item != null) {
            item.put("count", item.getIntValue("count") - 1);
        } else {
            JSONObject bal = selfBalance(account(q.getString("owner")), q.getIntValue("type"), true);
            bal.put("balance", bal.getIntValue("balance") - (q.getIntValue("type") <= 2 ? q.getIntValue("face_value") : 1));
        }
    }

    /** Puts a code's unclaimed sheets back on the balance it was taken from. */
    private int giveBack(JSONObject q) {
        int residue = q.getIntValue("residue");
        JSONObject owner = account(q.getString("owner"));
        JSONObject item = first(items, i -> i.getIntValue("id") == q.getIntValue("item_id") && q.getIntValue("item_id") > 0
                && i.getIntValue("ex_type") != 1); // self-defined items are paid from the self balance
        if (item != null) {
            item.put("count", item.getIntValue("count") + residue);
        } else if (owner != null) {
            JSONObject bal = selfBalance(owner, q.getIntValue("type"), true);
            bal.put("balance", bal.getIntValue("balance") + (q.getIntValue("type") <= 2 ? q.getIntValue("face_value") * residue : residue));
        }
        q.put("residue", 0);
        q.put("returned", q.getIntValue("returned") + residue);
        return residue;
    }

    private void sweepQrCodes() {
        long now = now();
        for (JSONObject q : qrcodes) if (q.getIntValue("residue") > 0 && q.getLongValue("end_time") < now) giveBack(q);
    }

    private JSONObject findQr(JSONObject owner, String recordId, String code) {
        return first(qrcodes, q -> owned(q, owner) && ((recordId != null && !recordId.isEmpty() && recordId.equals(q.getString("record_id")))
                || ((recordId == null || recordId.isEmpty()) && code != null && code.equals(q.getString("verification")))));
    }

    private Object qrRecord(JSONObject owner, JSONObject b) {
        JSONObject q = findQr(owner, b.getString("record_id"), b.getString("verification"));
        if (q == null) throw new Fail(10910, "二维码不存在");
        return overageRow(q);
    }

    private JSONObject autoState(JSONObject owner) {
        return autoIssue.computeIfAbsent(name(owner), k -> obj("switch", 0, "stime", 0, "etime", 0));
    }

    private Object autoIssue(JSONObject owner, JSONObject b) {
        JSONObject st = autoState(owner);
        long now = now();
        if (b.getIntValue("switch") == 1) {
            st.put("switch", 1);
            st.put("stime", now);
            st.put("etime", 0);
        } else {
            st.put("switch", 0);
            st.put("etime", b.getIntValue("save") == 1 ? now + 60 : now);
        }
        return obj("sTime", st.getLongValue("stime"), "eTime", st.getLongValue("etime"));
    }

    private Object autoIssueStat(JSONObject acc, JSONObject owner, JSONObject b) {
        JSONObject st = autoState(owner);
        long from = st.getLongValue("stime") > 0 ? st.getLongValue("stime") : startOf("day", now());
        long to = st.getLongValue("etime") > 0 ? st.getLongValue("etime") : now();
        int itemId = b.getIntValue("item_id"), type = b.getIntValue("type"), exType = b.getIntValue("ex_type");
        boolean all = itemId == 0 && !b.containsKey("type"); // the report screen asks for every coupon of the run
        int total = filter(records, r -> owned(r, owner) && r.getLongValue("ctime") >= from && r.getLongValue("ctime") <= to
                && (all || (itemId > 0 ? r.getIntValue("item_id") == itemId : r.getIntValue("type") == type && r.getIntValue("ex_type") == exType))).size();
        JSONObject item = itemId > 0 ? first(items, i -> owned(i, owner) && i.getIntValue("id") == itemId && i.getIntValue("ex_type") != 1) : null;
        JSONObject self = item == null ? selfBalance(owner, type, false) : null; // self-defined items spend the self balance
        int balance = item != null ? item.getIntValue("count") : self != null ? self.getIntValue("balance") : 0;
        JSONObject d = obj("stime", from, "etime", to, "total", total, "balance", balance);
        if (b.getIntValue("need_balance") != 1) return d; // the report asks for figures only
        if (balance <= 0) {
            if (intSetting(acc, "user_type") == 1 && self != null && self.getIntValue("overdraught") > 0) throw new Fail(10229, "已达到后付费额度", d);
            throw new Fail(10200, "余额不足", d);
        }
        JSONObject limit = acc.getJSONObject("issue_limit");
        JSONObject entry = limitEntry(limit, item != null ? item.getIntValue("type") : type, item != null ? item.getIntValue("face_value") : 0);
        if (entry != null && issuedInPeriod(acc, limit, entry, type, 0) >= entry.getIntValue("origin_limit")) {
            throw new Fail(10223, "超出发券限额", d);
        }
        return d;
    }

    // ---------------------------------------------------------------- statistics

    private boolean senderMatches(JSONObject r, String man, long cid) {
        JSONObject s = account(r.getString("sender"));
        if (s == null) return false;
        if (cid > 0) return s.getLongValue("id") == cid;
        return str(s, "name").contains(man) || name(s).contains(man);
    }

    private Object chart(JSONObject acc, JSONObject owner, JSONObject b, boolean hotel) {
        List<long[]> buckets = buckets(b.getString("cycle"));
        String man = str(b, "person_name");
        long cid = b.getLongValue("cid");
        List<JSONObject> scope = filter(scopeRecords(acc, owner), r -> (man.isEmpty() && cid <= 0 || senderMatches(r, man, cid))
                && (hotel ? (!b.containsKey("mode") || b.getIntValue("mode") < 0 || r.getIntValue("mode") == b.getIntValue("mode"))
                          : (!b.containsKey("type") || b.getIntValue("type") < 0 || r.getIntValue("type") == b.getIntValue("type"))));
        JSONArray rows = new JSONArray();
        int totalCount = 0, totalValue = 0;
        for (long[] bk : buckets) {
            int count = 0, value = 0;
            for (JSONObject r : scope) {
                if (r.getLongValue("ctime") >= bk[0] && r.getLongValue("ctime") < bk[1]) {
                    count++;
                    value += hotel ? r.getIntValue("fee") : r.getIntValue("face_value");
                }
            }
            totalCount += count;
            totalValue += value;
            rows.add(obj(hotel ? "income" : "face_value", value, "count", count, "time", label(bk, buckets.size())));
        }
        return obj("total_count", totalCount, hotel ? "total_income" : "total_face_value", totalValue, "records", rows);
    }

    private Object couponStat(JSONObject acc) {
        long day = startOf("day", now()), month = startOf("month", now());
        String[] groups = {"self_coupon", "fixed_coupon", "common_coupon"};
        String[] units = {"hour", "money", "num", null, "discount"};
        JSONObject d = new JSONObject(true);
        for (int g = 0; g < groups.length; g++) {
            int exType = g + 1;
            JSONObject group = new JSONObject(true);
            for (int type = 0; type < units.length; type++) {
                if (units[type] == null) continue;
                int t = type, dayValue = 0, monthValue = 0;
                for (JSONObject r : filter(records, r -> name(acc).equals(r.getString("sender")) && r.getIntValue("ex_type") == exType
                        && r.getIntValue("type") == t && r.getLongValue("ctime") >= month)) {
                    // Custom coupons add up their value; predefined and common ones count sheets (张).
                    int v = exType == 1 ? r.getIntValue("face_value") : 1;
                    monthValue += v;
                    if (r.getLongValue("ctime") >= day) dayValue += v;
                }
                group.put(units[type], obj("day", dayValue, "month", monthValue));
            }
            d.put(groups[g], group);
        }
        int returned = 0, stayed = 0;
        for (JSONObject q : qrcodes) {
            if (name(acc).equals(q.getString("sender"))) {
                returned += q.getIntValue("returned");
                stayed += q.getIntValue("residue");
            }
        }
        d.put("balance_return", obj("returned", returned, "stayed_returned", stayed));
        return d;
    }

    private Object employees(JSONObject owner, JSONObject b) {
        String key = str(b, "person_name");
        List<JSONObject> people = filter(accounts, a -> (a == owner || name(owner).equals(a.getString("parent")))
                && a.getIntValue("status") != 2 && (str(a, "name").contains(key) || name(a).contains(key)));
        return page(map(people, a -> obj("id", a.getLongValue("id"), "username", name(a), "name", str(a, "name"))), b);
    }

    /** [start, end) buckets: yesterday by hour, the last 7 or 30 days by day (cycle names or time_type 1/2/3). */
    private List<long[]> buckets(String cycle) {
        List<long[]> out = new ArrayList<>();
        long today = startOf("day", now());
        if ("yesterday".equals(cycle) || "1".equals(cycle)) {
            for (int h = 0; h < 24; h++) out.add(new long[]{today - 86400 + h * 3600L, today - 86400 + (h + 1) * 3600L});
        } else {
            int days = "last_month".equals(cycle) || "3".equals(cycle) ? 30 : 7;
            for (int k = days - 1; k >= 0; k--) {
                long s = ZonedDateTime.ofInstant(Instant.ofEpochSecond(today), ZONE).minusDays(k).toEpochSecond();
                out.add(new long[]{s, ZonedDateTime.ofInstant(Instant.ofEpochSecond(s), ZONE).plusDays(1).toEpochSecond()});
            }
        }
        return out;
    }

    private String label(long[] bucket, int size) {
        ZonedDateTime t = ZonedDateTime.ofInstant(Instant.ofEpochSecond(bucket[0]), ZONE);
        return DateTimeFormatter.ofPattern(size == 24 ? "HH:00" : "yyyy-MM-dd").format(t);
    }

    private static long startOf(String period, long time) {
        LocalDate d = Instant.ofEpochSecond(time).atZone(ZONE).toLocalDate();
        if ("week".equals(period)) d = d.with(DayOfWeek.MONDAY);
        if ("month".equals(period)) d = d.withDayOfMonth(1);
        return d.atStartOfDay(ZONE).toEpochSecond();
    }

    // ---------------------------------------------------------------- v6 home page

    private JSONObject indexConfig(JSONObject acc) {
        return indexConfigs.computeIfAbsent(name(acc), k -> (JSONObject) JSON.parse(defaultIndexConfig.toJSONString()));
    }

    private Object editIndexConfig(JSONObject acc, JSONObject b) {
        JSONObject cfg = indexConfig(acc);
        if (!str(b, "index_same_coupon_sort").isEmpty()) {
            int same = b.getIntValue("index_same_coupon_sort");
            if (same < 1 || same > 3) throw new Fail(10501, "排序方式无效");
            cfg.put("index_same_coupon_sort", same);
        }
        if (!str(b, "index_coupon_type_sort").isEmpty()) {
            Object v = b.get("index_coupon_type_sort");
            JSONObject sort = v instanceof JSONObject ? (JSONObject) v : JSON.parseObject(v.toString());
            if (sort.getJSONObject("zdy").getIntValue("show") != 1 && sort.getJSONObject("ydy").getIntValue("show") != 1) {
                throw new Fail(10500, "至少显示一组优惠券");
            }
            cfg.put("index_coupon_type_sort", sort);
        }
        return obj();
    }

    private Object v6CouponItem(JSONObject acc, JSONObject owner, JSONObject b) {
        JSONObject cfg = indexConfig(acc);
        JSONObject zdy = cfg.getJSONObject("index_coupon_type_sort").getJSONObject("zdy");
        JSONObject ydy = cfg.getJSONObject("index_coupon_type_sort").getJSONObject("ydy");
        int same = cfg.getIntValue("index_same_coupon_sort");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> visible = visibleItems(acc, owner);
        if (zdy.getIntValue("show") == 1) out.addAll(sortGroup(filter(visible, i -> i.getIntValue("ex_type") == 1), zdy, same));
        if (ydy.getIntValue("show") == 1) out.addAll(sortGroup(filter(visible, i -> i.getIntValue("ex_type") != 1), ydy, same));
        return page(map(out, i -> {
            JSONObject o = pick(i, "available_time", "count", "deduction_sheet", "deduction_time", "ex_type", "face_value", "type",
                    "validbtime", "validetime");
            o.put("id", String.valueOf(i.getIntValue("id")));
            o.put("is_expired", expired(i) ? 0 : 1); // the app reads is_expired 0 as expired
            return o;
        }), b);
    }

    private List<JSONObject> sortGroup(List<JSONObject> list, JSONObject group, int same) {
        JSONArray order = group.getJSONArray("sort");
        Comparator<JSONObject> c = Comparator.comparingInt(i -> {
            int k = order == null ? -1 : order.indexOf(i.getIntValue("type"));
            return k < 0 ? Integer.MAX_VALUE : k;
        });
        if (same == 2) c = c.thenComparing(Comparator.comparingInt((JSONObject i) -> i.getIntValue("face_value")).reversed());
        else if (same == 3) c = c.thenComparingInt(i -> i.getIntValue("face_value"));
        else c = c.thenComparingInt(i -> i.getIntValue("id"));
        list.sort(c);
        return list;
    }

    private Object customCouponItem(JSONObject acc, JSONObject owner) {
        JSONObject money = selfBalance(owner, 1, false), period = selfBalance(owner, 3, false);
        return obj("zdyje", supports(acc, 1) && money != null && money.getIntValue("balance") + money.getIntValue("overdraught") > 0,
                "zdysd", supports(acc, 3) && period != null && period.getIntValue("balance") + period.getIntValue("overdraught") > 0);
    }

    // ---------------------------------------------------------------- small helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("msg", "");
        r.put("data", data);
        return r;
    }

    private JSONObject account(String username) {
        return username == null ? null : first(accounts, a -> username.equals(a.getString("username")));
    }

    private JSONObject owner(JSONObject acc) {
        JSONObject parent = account(acc.getString("parent"));
        return parent != null ? parent : acc;
    }

    /** An account's own value of a setting, else its owner's. */
    private Object setting(JSONObject acc, String key) {
        return acc.containsKey(key) ? acc.get(key) : owner(acc).get(key);
    }

    private int intSetting(JSONObject acc, String key) {
        Object v = setting(acc, key);
        return v == null ? 0 : Integer.parseInt(v.toString());
    }

    private boolean supports(JSONObject acc, int type) {
        for (String s : String.valueOf(setting(acc, "supports")).split(",")) if (s.trim().equals(String.valueOf(type))) return true;
        return false;
    }

    private static String name(JSONObject acc) {
        return acc.getString("username");
    }

    private static boolean owned(JSONObject x, JSONObject owner) {
        return name(owner).equals(x.getString("owner"));
    }

    private JSONObject newRecord(String owner, String sender, int itemId, int type, int exType, int face, String vpl) {
        JSONObject r = obj("id", nextId++, "owner", owner, "sender", sender, "item_id", itemId, "type", type, "ex_type", exType,
                "face_value", face, "vpl", vpl == null ? "" : vpl, "status", 1, "ctime", now(), "mode", 0);
        records.add(r);
        return r;
    }

    private static String str(JSONObject o, String key) {
        String s = o == null ? null : o.getString(key);
        return s == null ? "" : s;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    private JSONObject absUrls(JSONObject src) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : src.entrySet()) {
            Object v = e.getValue();
            o.put(e.getKey(), v instanceof String && ((String) v).startsWith("/") ? base + v : v);
        }
        return o;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    private static List<JSONObject> map(List<JSONObject> list, java.util.function.Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) out.add(f.apply(o));
        return out;
    }

    /** A list answer: rows of one page (page from 1, per_page default 20) in records, the full count in tn. */
    private static JSONObject page(List<JSONObject> rows, JSONObject b) {
        int page = Math.max(1, b.containsKey("page") ? b.getIntValue("page") : 1);
        int per = b.containsKey("per_page") && b.getIntValue("per_page") > 0 ? b.getIntValue("per_page") : 20;
        int from = Math.min(rows.size(), (page - 1) * per), to = Math.min(rows.size(), from + per);
        return obj("records", new JSONArray(new ArrayList<>(rows.subList(from, to))), "tn", rows.size());
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Turns seed keys ending in _ago / _ahead (seconds) into times relative to t0, and drops _-prefixed notes. */
    private static Object resolveTimes(Object v, long t0) {
        if (v instanceof JSONObject) {
            JSONObject r = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                String k = e.getKey();
                Object x = resolveTimes(e.getValue(), t0);
                if (k.startsWith("_")) continue;
                if (k.endsWith("_ago") && x instanceof Number) r.put(k.substring(0, k.length() - 4), t0 - ((Number) x).longValue());
                else if (k.endsWith("_ahead") && x instanceof Number) r.put(k.substring(0, k.length() - 6), t0 + ((Number) x).longValue());
                else r.put(k, x);
            }
            return r;
        }
        if (v instanceof JSONArray) {
            JSONArray r = new JSONArray();
            for (Object x : (JSONArray) v) r.add(resolveTimes(x, t0));
            return r;
        }
        return v;
    }
}
