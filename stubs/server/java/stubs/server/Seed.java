// Stand-in for the merchant backend's database: the demo store, accounts, goods, 60 days of orders and withdrawals.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class Seed {
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final int[] COLORS = {0xE57373, 0xFFB74D, 0xFFF176, 0x81C784, 0x64B5F6, 0xBA68C8};
    private static final String[] NICKS = {"小明", "阿花", "大伟", "吃货小王", "Lily", "老陈", "甜甜", "阿杰", "小美", "胖虎", "晴天", "老李"};
    private static final int[] WEIGHTED = {2, 2, 2, 2, 1, 1, 0, 3, 4, 5};
    private static final int[] TODAY = {2, 1, 0, 3, 4, 1, 5, 2};
    private static final double[] DISCOUNTS = {8.0, 8.5, 8.8, 9.0, 9.5};

    private Seed() {
    }

    static void fill(MerchantServer s) {
        Random rnd = new Random(20240101L);
        long now = System.currentTimeMillis();
        String base = s.baseUrl() + "files/";
        for (int i = 0; i < COLORS.length; i++) s.files.put("pic-" + (i + 1) + ".png", png(COLORS[i]));
        s.stores.clear();
        s.users.clear();
        s.menus.clear();
        s.goods.clear();
        s.orders.clear();
        s.withdraws.clear();

        JSONObject account = JSON.parseObject("{accountId:1,storeId:1,accountType:1,bankName:'支付宝',account:'13800000000',accountName:'张三'}");
        JSONObject store = JSON.parseObject("{storeId:1,storeName:'悦享餐厅（示例店）',storeAddress:'广州市天河区示例路88号',storePhone:'020-88886666',"
                + "cityId:440100,businessHours:'10:00-22:00',averageConsumption:'68',qrCode:'YUE-STORE-1'}");
        store.put("storeAvatar", base + "pic-1.png");
        store.put("withdrawAccount", account);
        JSONArray storeImages = new JSONArray();
        for (int i = 2; i <= 4; i++) storeImages.add(new JSONObject().fluentPut("url", base + "pic-" + i + ".png").fluentPut("imgId", i));
        store.put("storeImages", storeImages);
        s.stores.put(1, store);

        int next = Math.max(s.nextId, 1000);
        s.nextId = 0;
        s.newUser("13800000000", "E10ADC3949BA59ABBE56E057F20F883E", 0, 1); // MD5 of 123456
        s.newUser("13800000001", "C33367701511B4F6020EC61DED352059", 1, 1); // MD5 of 654321
        s.nextId = next;

        String[][] menuGoods = {
                names(new String[]{"香辣", "蒜香", "麻辣", "酱香", "椒盐"}, new String[]{"牛蛙", "鸡翅", "大虾", "排骨", "鱼片"}),
                {"双人午市套餐", "双人晚市套餐", "双人火锅套餐", "情侣下午茶", "双人烧烤套餐", "双人海鲜套餐"},
                {"柠檬茶", "酸梅汤", "鲜榨橙汁", "椰汁", "可乐"},
                {"芒果班戟", "双皮奶", "杨枝甘露", "红豆糕"}};
        String[] menuNames = {"招牌热菜", "双人套餐", "饮品", "甜品"};
        List<Integer> goodsIds = new ArrayList<>();
        for (int m = 0; m < menuNames.length; m++) {
            s.menus.put(m + 1, new JSONObject().fluentPut("menuId", m + 1).fluentPut("storeId", 1).fluentPut("menuName", menuNames[m])
                    .fluentPut("icon", base + "pic-" + (m + 1) + ".png"));
            for (String name : menuGoods[m]) {
                int id = goodsIds.size() + 1;
                JSONObject g = new JSONObject();
                g.put("goodsId", id);
                g.put("storeId", 1);
                g.put("menuId", m + 1);
                g.put("name", name);
                g.put("goodsImage", base + "pic-" + (id % 6 + 1) + ".png");
                g.put("currentPrice", m == 2 ? 8.0 + rnd.nextInt(11) : m == 1 ? 98.0 + 10 * rnd.nextInt(8) : 28.0 + 2 * rnd.nextInt(20));
                g.put("status", id % 7 == 0 ? 0 : 1);
                g.put("beginTime", now - 30 * DAY);
                g.put("endTime", now + 90 * DAY);
                g.put("availableStatus", m == 1 ? "12" : "012");
                g.put("unavailableStatus", id % 5 == 0 ? "1" : "0");
                g.put("returnable", "01");
                g.put("preferential", m != 2);
                g.put("must", m == 1);
                JSONArray images = new JSONArray();
                for (int k = 0; k < 2; k++) images.add(new JSONObject().fluentPut("url", base + "pic-" + ((id + k) % 6 + 1) + ".png").fluentPut("imgId", id * 10 + k));
                g.put("images", images);
                s.goods.put(id, g);
                goodsIds.add(id);
            }
        }

        LocalDate today = LocalDate.now();
        int seq = 0;
        double consumed = 0;
        for (int d = 59; d >= 0; d--) {
            LocalDate day = today.minusDays(d);
            long start = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long end = Math.min(now, start + DAY - 1);
            int n = d == 0 ? TODAY.length : 4 + rnd.nextInt(5);
            for (int i = 0; i < n; i++) {
                long t = start + (long) ((end - start) * (i + rnd.nextDouble()) / n);
                int status = d == 0 ? TODAY[i] : WEIGHTED[rnd.nextInt(WEIGHTED.length)];
                JSONObject o = order(++seq, t, now, status, day, rnd, s, goodsIds);
                if (status == 2) consumed += o.getDoubleValue("merchantAmount");
                s.orders.add(o);
            }
        }
        Collections.reverse(s.orders);

        double withdrawn = 0;
        for (int i = 0; i < 12; i++) {
            long created = today.minusDays(i * 5L + 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 10 * HOUR;
            int status = i == 0 ? 0 : i % 4 == 3 ? 2 : 1;
            JSONObject w = new JSONObject().fluentPut("recordId", i + 1).fluentPut("storeId", 1).fluentPut("userId", 1)
                    .fluentPut("account", account.get("account")).fluentPut("accountType", 1).fluentPut("bankName", account.get("bankName"))
                    .fluentPut("amount", 300.0 + 25 * i).fluentPut("status", status).fluentPut("createTime", String.valueOf(created));
            if (status != 0) w.put("updateTime", String.valueOf(created + DAY));
            if (status != 2) withdrawn += 300.0 + 25 * i;
            s.withdraws.add(w);
        }
        s.balances.clear();
        s.balances.put(1, money(consumed - withdrawn));

        s.agreements.clear();
        String[][] texts = {{"用户协议", "使用本应用即表示您同意遵守平台规则，并对账号下的操作负责。"},
                {"隐私政策", "我们仅收集提供服务所需的手机号、门店与订单信息。"}, {"关于我们", "商家端：管理商品、核销优惠券、查看订单与收入。"}};
        for (int i = 0; i < texts.length; i++) {
            s.agreements.put(i + 1, new JSONObject().fluentPut("title", texts[i][0])
                    .fluentPut("content", "<h3>" + texts[i][0] + "</h3><p>" + texts[i][1] + "</p>"));
        }
        s.labels = JSON.parseArray("[{labelId:1,name:'美食',childlabels:[{labelId:11,name:'火锅'},{labelId:12,name:'川菜'},"
                + "{labelId:13,name:'粤菜'},{labelId:14,name:'烧烤'}]},{labelId:2,name:'休闲娱乐',childlabels:[{labelId:21,name:'KTV'},"
                + "{labelId:22,name:'桌游'}]},{labelId:3,name:'丽人',childlabels:[{labelId:31,name:'美发'},{labelId:32,name:'美甲'}]}]");
        s.pcas = JSON.parseArray("[{code:'440000',name:'广东省',children:[{code:'440100',name:'广州市',children:[{code:'440104',name:'越秀区'},"
                + "{code:'440105',name:'海珠区'},{code:'440106',name:'天河区'}]},{code:'440300',name:'深圳市',children:[{code:'440304',name:'福田区'},"
                + "{code:'440305',name:'南山区'}]}]},{code:'330000',name:'浙江省',children:[{code:'330100',name:'杭州市',"
                + "children:[{code:'330102',name:'上城区'},{code:'330106',name:'西湖区'}]}]}]");
    }

    private static JSONObject order(int seq, long t, long now, int status, LocalDate day, Random rnd, MerchantServer s, List<Integer> goodsIds) {
        int customer = rnd.nextInt(NICKS.length), group = seq % 5 == 0 ? 9000 + seq : -1;
        JSONObject o = new JSONObject().fluentPut("orderId", 10000L + seq).fluentPut("storeId", 1).fluentPut("status", status)
                .fluentPut("orderNo", "YD" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", seq))
                .fluentPut("qrCode", String.valueOf(600000000000L + seq * 104729L)).fluentPut("day", day.toString())
                .fluentPut("userId", 50001 + customer).fluentPut("nickName", NICKS[customer])
                .fluentPut("phone", "139" + String.format("%08d", 20000000 + customer * 1234567))
                .fluentPut("tableInfo", rnd.nextInt(4) == 0 ? "包间" + (1 + rnd.nextInt(6)) : "大厅" + (1 + rnd.nextInt(20)) + "号桌")
                .fluentPut("groupId", group).fluentPut("groupStatus", group < 0 ? -1 : status == 1 && seq % 2 == 0 ? 0 : 1);
        double discount = DISCOUNTS[rnd.nextInt(DISCOUNTS.length)], total = 0, after = 0;
        JSONArray lines = new JSONArray();
        List<Integer> pool = new ArrayList<>(goodsIds);
        Collections.shuffle(pool, rnd);
        for (int k = 0, n = 1 + rnd.nextInt(3); k < n; k++) {
            JSONObject g = s.goods.get(pool.get(k));
            int count = 1 + rnd.nextInt(3);
            double price = g.getDoubleValue("currentPrice");
            total += price * count;
            after += g.getBooleanValue("preferential") ? price * count * discount / 10 : price * count;
            lines.add(new JSONObject().fluentPut("goodsId", g.get("goodsId")).fluentPut("buyCount", count).fluentPut("currentPrice", price)
                    .fluentPut("preferential", g.get("preferential")).fluentPut("must", g.get("must")));
        }
        after = money(after);
        double red = rnd.nextInt(4) == 0 ? Math.min(5.0, after) : 0, service = money(after * 0.05);
        long pay = t + Math.min(5 * MINUTE, (now - t) / 4), later = pay + Math.min(2 * HOUR, (now - pay) / 2);
        boolean refund = status == 4 || status == 5;
        o.fluentPut("lines", lines).fluentPut("discount", discount).fluentPut("totalAmount", money(total)).fluentPut("afterDiscountAmount", after)
                .fluentPut("redPacketAmount", red).fluentPut("paymentAmount", money(after - red)).fluentPut("serviceAmount", service)
                .fluentPut("merchantAmount", money(after - service)).fluentPut("refundAmount", refund ? money(after - red) : 0.0)
                .fluentPut("orderTime", t).fluentPut("payTime", status == 0 || status == 3 ? 0L : pay)
                .fluentPut("useTime", status == 2 ? later : 0L).fluentPut("completeTime", status == 2 ? later : 0L)
                .fluentPut("refundTime", refund ? later : 0L).fluentPut("updateTime", status == 0 ? t : status == 1 ? pay : later);
        if (status == 3) o.put("cancelStatus", 2);
        if (refund) o.put("refundStatus", status == 4 ? 2 : 1);
        return o;
    }

    private static String[] names(String[] a, String[] b) {
        String[] out = new String[a.length * b.length];
        for (int i = 0; i < out.length; i++) out[i] = a[i / b.length] + b[i % b.length];
        return out;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, (x + y) % 16 < 8 ? rgb : rgb & 0xDDDDDD);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
