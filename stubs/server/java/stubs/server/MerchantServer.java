// Stand-in for the merchant backend: the app's REST API over the JDK HTTP server, answered from in-memory state.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MerchantServer {
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("store/user/login", "common/sendSms",
            "store/user/updatePwd", "common/checkUpdate", "merchant/register", "common/pcas", "merchant/label"));
    private static final String[] MERCHANT_KEYS = {"storeName", "storeAddress", "storeAvatar", "storePhone", "cityId",
            "businessHours", "averageConsumption", "qrCode", "withdrawAccount", "storeImages"};
    private static final String[] GOODS_KEYS = {"menuId", "name", "goodsImage", "currentPrice", "status", "beginTime",
            "endTime", "availableStatus", "unavailableStatus", "returnable"};
    private static final Pattern ID_PATH = Pattern.compile("(order|qrcode/merchant|common/agreement)/(\\d+)(/acknowledgeOrder)?");
    private static final Pattern GOODS_ORDERS = Pattern.compile("order/goods/(\\d+)/(\\d+)");

    /** Newest app version and its level (0 optional, 1 forced) that common/checkUpdate offers to older apps. */
    public volatile String latestVersion = "1.1.0";
    public volatile int appLevel = 0;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Random random = new Random();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    final Map<Integer, JSONObject> stores = new LinkedHashMap<>();
    final Map<Integer, Double> balances = new HashMap<>();
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<Integer, JSONObject> menus = new LinkedHashMap<>();
    final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> withdraws = new ArrayList<>();
    final Map<Integer, JSONObject> agreements = new HashMap<>();
    JSONArray labels;
    JSONArray pcas;
    int nextId = 1000;

    private MerchantServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://localhost:" + http.getAddress().getPort() + "/";
        Seed.fill(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "merchant-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static MerchantServer start(int port) throws IOException {
        return new MerchantServer(port);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Coupon code (qrCode) of the newest order in this status, or null. */
    public synchronized String couponCode(int status) {
        for (JSONObject o : orders) if (o.getIntValue("status") == status) return o.getString("qrCode");
        return null;
    }

    /** Puts the seed data back; sessions, SMS codes and uploaded files stay. */
    public synchronized void reset() {
        Seed.fill(this);
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path.substring(6));
                }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, Optional.ofNullable(URLConnection.guessContentTypeFromName(path)).orElse("application/octet-stream"), b);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            JSONObject env = new JSONObject(true);
            String text;
            synchronized (this) {
                try {
                    Object data = route(ex, path, q, body);
                    env.fluentPut("resultCode", 200).fluentPut("resultMessage", "success").fluentPut("data", data);
                } catch (ApiError e) {
                    env.fluentPut("resultCode", e.code).fluentPut("resultMessage", e.getMessage());
                } catch (JSONException | NumberFormatException | DateTimeParseException e) {
                    env.fluentPut("resultCode", 407).fluentPut("resultMessage", "参数错误");
                }
                env.put("systemTime", System.currentTimeMillis());
                text = env.toJSONString();
            }
            send(ex, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String p, Map<String, String> q, byte[] raw) {
        String m = ex.getRequestMethod();
        JSONObject me = null;
        if (!OPEN.contains(p) && !p.startsWith("common/agreement/")) {
            Integer uid = sessions.get(ex.getRequestHeaders().getFirst("token"));
            if (uid == null || !users.containsKey(uid)) throw new ApiError(400, "登录已失效，请重新登录");
            me = users.get(uid);
        }
        int storeId = me == null ? 0 : me.getIntValue("storeId");
        switch (m + " " + p) {
            case "POST store/user/login": return login(body(raw));
            case "POST common/sendSms": {
                String phone = need(body(raw), "phone");
                String code = String.format("%04d", random.nextInt(10000));
                // The code is only kept in smsCodes and printed to standard output, so in this
                // stub no text message reaches the phone as it would through a real SMS service; a
                // caller reads the code back through lastSmsCode.
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
            case "POST store/user/updatePwd": {
                JSONObject b = body(raw);
                String phone = need(b, "phone");
                checkSms(phone, need(b, "smsCode"));
                JSONObject u = byPhone(phone);
                if (u == null) throw new ApiError(401, "账号不存在");
                u.put("passWord", need(b, "passWord"));
                return null;
            }
            case "GET common/checkUpdate": return checkUpdate(need(q, "appVersion"));
            case "GET common/pcas": return pcas;
            case "GET merchant/label": return labels;
            case "POST merchant/register": return register(body(raw));
            case "POST common/multiFileUpload": return upload(ex, raw);
            case "GET store/info": return store(Integer.parseInt(need(q, "storeId")));
            case "PUT merchant/info": {
                JSONObject b = body(raw), s = store(storeId);
                for (String k : MERCHANT_KEYS) if (b.get(k) != null) s.put(k, b.get(k));
                return null;
            }
            case "GET store/user/subAccounts": {
                JSONArray a = new JSONArray();
                for (JSONObject u : users.values())
                    if (u.getIntValue("storeId") == storeId && u.getIntValue("parentId") != 0) a.add(subJson(u));
                return a;
            }
            case "POST store/user/subAccount": {
                JSONObject b = body(raw);
                String phone = need(b, "phone");
                if (byPhone(phone) != null) throw new ApiError(403, "手机号已注册");
                newUser(phone, need(b, "passWord"), admin(storeId).getIntValue("userId"), storeId);
                return null;
            }
            case "PUT store/user/subAccount": {
                JSONObject b = body(raw), u = sub(storeId, b.getIntValue("userId"));
                String phone = need(b, "phone");
                JSONObject other = byPhone(phone);
                if (other != null && other != u) throw new ApiError(403, "手机号已注册");
                u.put("phone", phone);
                u.put("passWord", need(b, "passWord"));
                return null;
            }
            case "DELETE store/user/subAccount": {
                JSONObject u = sub(storeId, Integer.parseInt(need(q, "userId")));
                users.remove(u.getIntValue("userId"));
                sessions.values().removeIf(id -> id == u.getIntValue("userId"));
                return null;
            }
            case "GET merchant/subAccount": return subJson(sub(storeId, Integer.parseInt(need(q, "uid"))));
            case "GET goods/menus": {
                int sid = Integer.parseInt(need(q, "storeId"));
                JSONArray a = new JSONArray();
                for (JSONObject menu : menus.values())
                    if (menu.getIntValue("storeId") == sid) a.add(new JSONObject(new HashMap<>(menu)).fluentPut("selected", false)
                            .fluentPut("goodCount", goods.values().stream().filter(g -> menu.get("menuId").equals(g.get("menuId"))).count()));
                return a;
            }
            case "GET goods": return goodsPage(storeId, q.get("menuId"), null, q);
            case "GET goods/list": return goodsPage(Integer.parseInt(need(q, "merchantId")), null, q.get("status"), q);
            case "GET goods/detail": return goodsJson(goodsOf(storeId, Integer.parseInt(need(q, "goodsId"))));
            case "PUT goods/detail": {
                JSONObject b = body(raw);
                applyGoods(goodsOf(storeId, b.getIntValue("goodsId")), b);
                return null;
            }
            case "POST goods/add": {
                JSONObject b = body(raw);
                need(b, "name");
                int id = ++nextId;
                JSONObject g = new JSONObject().fluentPut("goodsId", id).fluentPut("storeId", storeId).fluentPut("status", 1)
                        .fluentPut("preferential", true).fluentPut("must", false).fluentPut("images", new JSONArray());
                if (b.getJSONObject("imgsOper") == null && b.getJSONArray("images") != null)
                    b.put("imgsOper", new JSONObject().fluentPut("addImgs", b.getJSONArray("images")));
                applyGoods(g, b);
                goods.put(id, g);
                return null;
            }
            case "POST goods/status": {
                JSONObject b = body(raw);
                goodsOf(storeId, b.getIntValue("goodsId")).put("status", b.getIntValue("status"));
                return null;
            }
            case "GET finance/income": return income(storeId);
            case "GET finance/detail": return incomeDetail(storeId, q);
            case "GET finance/orders": return dayOrders(storeId, q);
            case "GET finance/withdraw/balance": return balance(storeId);
            case "GET finance/withdraw/record": {
                String from = day(q.get("beginTime")), to = day(q.get("endTime"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject w : withdraws) {
                    String d = Seed.day(w.getLongValue("createTime"));
                    if (w.getIntValue("storeId") == storeId && (from == null || d.compareTo(from) >= 0)
                            && (to == null || d.compareTo(to) <= 0)) l.add(w);
                }
                return new JSONArray(new ArrayList<Object>(page(l, q)));
            }
            case "POST finance/withdraw": return withdraw(me, body(raw));
            default: break;
        }
        Matcher g = GOODS_ORDERS.matcher(p);
        if ("GET".equals(m) && g.matches()) {
            int sid = Integer.parseInt(g.group(1)), gid = Integer.parseInt(g.group(2));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : orders) {
                if (o.getIntValue("storeId") != sid) continue;
                for (Object line : o.getJSONArray("lines"))
                    if (((JSONObject) line).getIntValue("goodsId") == gid) { l.add(o); break; }
            }
            JSONArray a = new JSONArray();
            for (JSONObject o : page(l, q)) a.add(orderJson(o));
            return a;
        }
        Matcher id = ID_PATH.matcher(p);
        if (id.matches()) {
            long n = Long.parseLong(id.group(2));
            if ("GET".equals(m) && p.startsWith("common/")) {
                JSONObject a = agreements.get((int) n);
                if (a == null) throw new ApiError(404, "协议不存在");
                return a;
            }
            if ("GET".equals(m) && p.startsWith("qrcode/")) {
                String code = need(q, "qrCode");
                for (JSONObject o : orders)
                    if (o.getIntValue("storeId") == n && code.equals(o.getString("qrCode"))) return orderJson(o);
                throw new ApiError(404, "优惠券不存在");
            }
            if (p.startsWith("order/")) {
                JSONObject o = null;
                for (JSONObject x : orders) if (x.getLongValue("orderId") == n && x.getIntValue("storeId") == storeId) o = x;
                if (o == null) throw new ApiError(404, "订单不存在");
                if ("GET".equals(m) && id.group(3) == null) return orderJson(o);
                if ("PUT".equals(m) && id.group(3) != null) {
                    if (o.getIntValue("status") != 1) throw new ApiError(405, "订单状态不允许核销");
                    long now = System.currentTimeMillis();
                    o.fluentPut("status", 2).fluentPut("useTime", now).fluentPut("completeTime", now).fluentPut("updateTime", now);
                    balances.put(storeId, Seed.money(balances.get(storeId) + o.getDoubleValue("merchantAmount")));
                    return null;
                }
            }
        }
        throw new ApiError(404, "接口不存在");
    }

    private JSONObject login(JSONObject b) {
        String phone = need(b, "phone");
        JSONObject u = byPhone(phone);
        if (u == null) throw new ApiError(401, "账号不存在");
        if (b.get("passWord") != null) {
            if (!b.getString("passWord").equalsIgnoreCase(u.getString("passWord"))) throw new ApiError(401, "密码错误");
        } else {
            checkSms(phone, need(b, "smsCode"));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.getIntValue("userId"));
        long now = System.currentTimeMillis();
        JSONObject user = new JSONObject().fluentPut("pushToken", "mid" + u.getIntValue("userId")).fluentPut("termType", 1);
        for (String k : new String[]{"userId", "phone", "realName", "parentId"}) user.put(k, u.get(k));
        return new JSONObject().fluentPut("jwtToken", token).fluentPut("iat", String.valueOf(now))
                .fluentPut("exp", String.valueOf(now + 7 * Seed.DAY)).fluentPut("store", store(u.getIntValue("storeId"))).fluentPut("user", user);
    }

    private void checkSms(String phone, String code) {
        if (!code.equals(smsCodes.get(phone))) throw new ApiError(402, "验证码错误");
    }

    private Object register(JSONObject b) {
        String phone = need(b, "phone");
        checkSms(phone, need(b, "smsCode"));
        if (byPhone(phone) != null) throw new ApiError(403, "手机号已注册");
        int sid = ++nextId;
        JSONObject s = new JSONObject().fluentPut("storeId", sid);
        for (String k : MERCHANT_KEYS) if (b.get(k) != null) s.put(k, b.get(k));
        stores.put(sid, s);
        balances.put(sid, 0.0);
        newUser(phone, need(b, "passWord"), 0, sid);
        return null;
    }

    private JSONObject checkUpdate(String appVersion) {
        String latest = latestVersion;
        return new JSONObject().fluentPut("appVersion", latest).fluentPut("appLevel", compareVersions(appVersion, latest) < 0 ? appLevel : -1)
                .fluentPut("appUrl", baseUrl + "files/yue-business-" + latest + ".apk")
                .fluentPut("updateDescription", "版本 " + latest + "：修复已知问题，优化使用体验");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private JSONArray upload(HttpExchange ex, byte[] raw) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) throw new ApiError(407, "参数错误");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        JSONArray urls = new JSONArray();
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!fn.find()) continue;
            String original = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int dot = original.lastIndexOf('.');
            String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : original.substring(dot));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add(baseUrl + "files/" + name);
        }
        return urls;
    }

    private JSONObject store(int id) {
        JSONObject s = stores.get(id);
        if (s == null) throw new ApiError(404, "店铺不存在");
        return s;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) if (phone.equals(u.getString("phone"))) return u;
        return null;
    }

    private JSONObject admin(int storeId) {
        for (JSONObject u : users.values())
            if (u.getIntValue("storeId") == storeId && u.getIntValue("parentId") == 0) return u;
        throw new ApiError(404, "店铺不存在");
    }

    private JSONObject sub(int storeId, int userId) {
        JSONObject u = users.get(userId);
        if (u == null || u.getIntValue("storeId") != storeId || u.getIntValue("parentId") == 0)
            throw new ApiError(404, "子账号不存在");
        return u;
    }

    void newUser(String phone, String passWord, int parentId, int storeId) {
        int id = ++nextId;
        users.put(id, new JSONObject().fluentPut("userId", id).fluentPut("phone", phone).fluentPut("passWord", passWord)
                .fluentPut("realName", parentId == 0 ? "店长" : "店员").fluentPut("parentId", parentId).fluentPut("storeId", storeId)
                .fluentPut("roleId", parentId == 0 ? 1 : 2));
    }

    private static JSONObject subJson(JSONObject u) {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"userId", "phone", "roleId", "parentId"}) r.put(k, u.get(k));
        r.put("merchantId", u.get("storeId"));
        return r;
    }

    private JSONObject goodsOf(int storeId, int id) {
        JSONObject g = goods.get(id);
        if (g == null || g.getIntValue("storeId") != storeId) throw new ApiError(404, "商品不存在");
        return g;
    }

    private JSONArray goodsPage(int storeId, String menuId, String status, Map<String, String> q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : goods.values())
            if (g.getIntValue("storeId") == storeId && (menuId == null || menuId.equals(g.getString("menuId")))
                    && (status == null || status.equals(g.getString("status")))) l.add(g);
        JSONArray a = new JSONArray();
        for (JSONObject g : page(l, q)) a.add(goodsJson(g));
        return a;
    }

    /** One goods answer for both readers: Goods (goodsName, goodsDetailImages...) and CouponGoods (name, cover, images...). */
    private JSONObject goodsJson(JSONObject g) {
        int id = g.getIntValue("goodsId"), today = 0, toBeUsed = 0, used = 0, month = 0;
        String now = LocalDate.now().toString(), monthStart = LocalDate.now().minusDays(29).toString();
        for (JSONObject o : orders) {
            int st = o.getIntValue("status");
            if (st != 1 && st != 2) continue;
            for (Object x : o.getJSONArray("lines")) {
                JSONObject line = (JSONObject) x;
                if (line.getIntValue("goodsId") != id) continue;
                int n = line.getIntValue("buyCount");
                if (st == 1) toBeUsed += n;
                else used += n;
                if (o.getString("day").equals(now)) today += n;
                if (o.getString("day").compareTo(monthStart) >= 0) month += n;
            }
        }
        JSONObject r = new JSONObject(new HashMap<>(g));
        r.put("goodsName", g.get("name"));
        r.put("cover", g.get("goodsImage"));
        r.put("todaySold", today);
        r.put("tobeUsed", toBeUsed);
        r.put("totalUsed", used);
        r.put("monthlySale", month);
        JSONArray detail = new JSONArray();
        for (Object img : g.getJSONArray("images")) detail.add(new JSONObject().fluentPut("url", ((JSONObject) img).get("url")));
        r.put("goodsDetailImages", detail);
        return r;
    }

    private void applyGoods(JSONObject g, JSONObject b) {
        for (String k : GOODS_KEYS) if (b.get(k) != null) g.put(k, b.get(k));
        if (b.get("cover") != null) g.put("goodsImage", b.get("cover"));
        JSONObject op = b.getJSONObject("imgsOper");
        if (op == null) return;
        JSONArray images = g.getJSONArray("images");
        JSONArray del = op.getJSONArray("delImgs");
        if (del != null) for (Object d : del) {
            JSONObject x = (JSONObject) d;
            images.removeIf(i -> x.getIntValue("imgId") != 0 ? ((JSONObject) i).getIntValue("imgId") == x.getIntValue("imgId")
                    : ((JSONObject) i).getString("url").equals(x.getString("url")));
        }
        JSONArray add = op.getJSONArray("addImgs");
        if (add != null) for (Object a : add)
            images.add(new JSONObject().fluentPut("url", ((JSONObject) a).getString("url")).fluentPut("imgId", ++nextId));
    }

    private JSONObject orderJson(JSONObject o) {
        JSONObject r = new JSONObject(new HashMap<>(o));
        r.remove("lines");
        r.remove("day");
        r.put("createTime", o.get("orderTime"));
        r.put("userInfo", new JSONObject().fluentPut("userId", o.get("userId")).fluentPut("phone", o.get("phone")).fluentPut("realName", o.get("nickName")));
        JSONObject s = stores.get(o.getIntValue("storeId")), info = new JSONObject();
        for (String k : new String[]{"storeId", "storeName", "storeAvatar", "storeAddress", "storePhone", "businessHours",
                "averageConsumption", "storeImages"}) info.put(k, s.get(k));
        r.put("merchantInfo", info);
        r.put("storeName", s.get("storeName"));
        r.put("storeAvatar", s.get("storeAvatar"));
        r.put("storeStatus", 1);
        JSONArray lines = new JSONArray();
        int count = 0;
        for (Object x : o.getJSONArray("lines")) {
            JSONObject line = new JSONObject(new HashMap<>((JSONObject) x));
            JSONObject g = goods.get(line.getIntValue("goodsId"));
            if (g != null) {
                line.put("goodsName", g.get("name"));
                line.put("goodsImage", g.get("goodsImage"));
                line.put("status", g.get("status"));
            }
            count += line.getIntValue("buyCount");
            lines.add(line);
        }
        r.put("goodsInfos", lines);
        r.put("buyCount", count);
        r.put("goodsCount", lines.size());
        return r;
    }

    /** A row as OrderDetail (finance/orders with dates) and OrderInfo (without) read it. */
    private static JSONObject detailJson(JSONObject o) {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"orderId", "orderNo", "orderTime", "payTime", "useTime", "completeTime", "storeId",
                "tableInfo", "discount", "merchantAmount", "totalAmount", "userId"}) r.put(k, o.get(k));
        r.put("orderStatus", o.get("status"));
        r.put("userNick", o.get("nickName"));
        r.put("userPhone", o.get("phone"));
        return r;
    }

    /** Puts total, success (status 1 or 2), refund (status 4 or 5) counts and the income of the successful ones. */
    private static JSONObject sums(JSONObject target, String[] keys, List<JSONObject> os) {
        int success = 0, refund = 0;
        double income = 0;
        for (JSONObject o : os) {
            int st = o.getIntValue("status");
            if (st == 1 || st == 2) {
                success++;
                income += o.getDoubleValue("merchantAmount");
            } else if (st == 4 || st == 5) refund++;
        }
        Object[] values = {os.size(), success, refund, Seed.money(income)};
        for (int i = 0; i < 4; i++) if (keys[i] != null) target.put(keys[i], values[i]);
        return target;
    }

    /** Paid (status other than 0) orders of a store by day, newest day first, within the optional range. */
    private TreeMap<String, List<JSONObject>> days(int storeId, String from, String to) {
        TreeMap<String, List<JSONObject>> m = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JSONObject o : orders) {
            String d = o.getString("day");
            if (o.getIntValue("storeId") != storeId || o.getIntValue("status") == 0
                    || (from != null && d.compareTo(from) < 0) || (to != null && d.compareTo(to) > 0)) continue;
            m.computeIfAbsent(d, k -> new ArrayList<>()).add(o);
        }
        return m;
    }

    private JSONObject income(int storeId) {
        String today = LocalDate.now().toString();
        List<JSONObject> all = new ArrayList<>();
        days(storeId, null, null).values().forEach(all::addAll);
        JSONObject r = sums(new JSONObject(), new String[]{null, "orderTotal", null, "incomeTotal"}, all);
        sums(r, new String[]{null, "orderToday", null, "incomeToday"}, days(storeId, today, today).getOrDefault(today, all.subList(0, 0)));
        return r.fluentPut("date", today);
    }

    private JSONArray incomeDetail(int storeId, Map<String, String> q) {
        TreeMap<String, List<JSONObject>> byDay = days(storeId, null, null);
        String month = q.get("month");
        List<String> keys = new ArrayList<>();
        for (String d : byDay.keySet()) if (month == null || d.startsWith(month)) keys.add(d);
        JSONArray out = new JSONArray();
        JSONObject cur = null;
        for (String d : page(keys, q)) {
            String mo = d.substring(0, 7);
            if (cur == null || !mo.equals(cur.getString("month"))) {
                List<JSONObject> all = new ArrayList<>();
                for (Map.Entry<String, List<JSONObject>> e : byDay.entrySet()) if (e.getKey().startsWith(mo)) all.addAll(e.getValue());
                cur = sums(new JSONObject(), new String[]{"monthlyTotalCount", "monthlySuccessCount", "monthlyRefundCount",
                        "monthlyTotalAmount"}, all);
                cur.put("storeId", storeId);
                cur.put("month", mo);
                cur.put("storeDailyFinances", new JSONArray());
                out.add(cur);
            }
            JSONObject day = sums(new JSONObject(), new String[]{"dailyTotalCount", "dailySuccessCount", "dailyRefundCount",
                    "dailyTotalAmount"}, byDay.get(d));
            day.put("date", d);
            cur.getJSONArray("storeDailyFinances").add(day);
        }
        return out;
    }

    private JSONArray dayOrders(int storeId, Map<String, String> q) {
        TreeMap<String, List<JSONObject>> byDay = days(storeId, day(q.get("startTime")), day(q.get("endTime")));
        List<JSONObject> all = new ArrayList<>();
        for (List<JSONObject> l : byDay.values()) all.addAll(l);
        JSONArray out = new JSONArray();
        JSONObject cur = null;
        for (JSONObject o : page(all, q)) {
            String d = o.getString("day");
            if (cur == null || !d.equals(cur.getString("date"))) {
                cur = sums(new JSONObject(), new String[]{"totalCount", "successCount", "refundCount", "totalIncome"}, byDay.get(d));
                cur.put("date", d);
                cur.put("storeId", storeId);
                cur.put("storeOrders", new JSONArray());
                out.add(cur);
            }
            cur.getJSONArray("storeOrders").add(detailJson(o));
        }
        return out;
    }

    private JSONObject balance(int storeId) {
        double balance = balances.get(storeId), subsidy = 0;
        for (JSONObject o : orders) {
            int st = o.getIntValue("status");
            if (o.getIntValue("storeId") == storeId && (st == 1 || st == 2)) subsidy += o.getDoubleValue("redPacketAmount");
        }
        JSONObject account = store(storeId).getJSONObject("withdrawAccount"), r = new JSONObject().fluentPut("balance", balance)
                .fluentPut("merchantId", storeId).fluentPut("status", balance > 0 ? 1 : 0).fluentPut("platformSubsidy", Seed.money(subsidy));
        if (account != null) r.put(account.getIntValue("accountType") == 1 ? "alipayAccount" : "bankAccount", account.get("account"));
        return r;
    }

    private Object withdraw(JSONObject me, JSONObject b) {
        int storeId = me.getIntValue("storeId");
        double amount = b.getDoubleValue("amount"), balance = balances.get(storeId);
        if (amount <= 0) throw new ApiError(406, "提现金额必须大于0");
        if (amount > balance + 0.001) throw new ApiError(406, "提现金额超过余额");
        JSONObject account = store(storeId).getJSONObject("withdrawAccount");
        withdraws.add(0, new JSONObject().fluentPut("recordId", ++nextId).fluentPut("storeId", storeId).fluentPut("userId", me.get("userId"))
                .fluentPut("account", b.get("account") != null ? b.get("account") : account == null ? null : account.get("account"))
                .fluentPut("accountType", b.getIntValue("accountType")).fluentPut("bankName", account == null ? null : account.get("bankName"))
                .fluentPut("amount", Seed.money(amount)).fluentPut("status", 0).fluentPut("createTime", String.valueOf(System.currentTimeMillis())));
        balances.put(storeId, Seed.money(balance - amount));
        return null;
    }

    private static String day(String yyyyMMdd) {
        return yyyyMMdd == null || yyyyMMdd.isEmpty() ? null : LocalDate.parse(yyyyMMdd.trim()).toString();
    }

    private static <T> List<T> page(List<T> l, Map<String, String> q) {
        int no = Math.max(1, Integer.parseInt(q.getOrDefault("pageNo", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
        int from = (int) Math.min(l.size(), (long) (no - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static JSONObject body(byte[] raw) {
        JSONObject b = raw.length == 0 ? null : JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        return b == null ? new JSONObject() : b;
    }

    private static String need(Map<String, ?> m, String key) {
        Object v = m.get(key);
        if (v == null || v.toString().isEmpty()) throw new ApiError(407, "参数错误：缺少" + key);
        return v.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }
}
