// Replacement of the coshop backend for tests and local runs, written from the app's calls:
// the in-memory state (catalogue and demo account from data.json) and one method per endpoint.
package cn.melrirex.android.coshop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

class Backend {

    private static final String INPUT = "{\"result\":\"input\"}";

    private final JSONObject data;
    private final List<JSONObject> users, merchants, goods, jfGoods, events, sorts, addresses, comments;
    private final List<JSONObject> orders = new ArrayList<>(), returns = new ArrayList<>(),
            txRecords = new ArrayList<>(), shakes = new ArrayList<>();
    /** phone to {code, time in ms} */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;
    /** The parameters of the request being answered. */
    private Map<String, String> p;

    Backend() throws IOException {
        try (InputStream in = CoshopServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(CoshopServer.readAll(in), "UTF-8"), Feature.OrderedField);
        }
        users = list("users");
        merchants = list("merchants");
        goods = list("goods");
        jfGoods = list("jfGoods");
        events = list("events");
        sorts = list("sorts");
        addresses = list("addresses");
        comments = list("comments");
    }

    /** The body for an endpoint path (after /coshop/), or null for the literal null. */
    synchronized String call(String path, Map<String, String> params) {
        p = params;
        switch (path) {
            case "appuser/login/login.do": return login();
            case "appuser/register/register.do": return register();
            case "appuser/user/validatePhone.do": return result(find(users, "loginId", s("phone")) != null);
            case "appuser/user/gainValidateCode.do": return gainCode();
            case "appuser/user/validateCode.do": return checkCode();
            case "userapp/region/regionTree.do": return data.getJSONArray("regions").toJSONString();
            case "phone/productSort/index.do": return sorts();
            case "indexMessage/index.do": return banners();
            case "appuser/phoneMerchat/appMerIndex.do": return nearPage(merchants, this::merchantRow);
            case "appuser/phoneMerchat/getMerByProsortId.do": return merchantsOfSort();
            case "appuser/phoneMerchat/appYblIndex.do":
                return nearPage(where(merchants, m -> m.getBooleanValue("ybl")), this::merchantRow);
            case "appuser/phoneMerchat/getMerWithMajor.do": return search();
            case "appuser/phoneMerchat/getTjgProducts.do": return specialOffers();
            case "phone/product/goodsIndex.do":
                return page(rows(where(goods, g -> g.getString("merId").equals(s("userId"))),
                        g -> pick(g, "id", "name", "presentPrice", "imageURL", "merId")));
            case "phone/product/goodsDetail.do": return json(pick(find(goods, "id", s("proId")),
                    "id", "name", "presentPrice", "remark", "imageURL", "merId"));
            case "appuser/phoneMerchat/getVsOfMerchant.do":
                return page(rows(reversed(where(comments, c -> c.getString("merId").equals(s("merId")))),
                        c -> pick(c, "createTime", "content", "score")));
            case "appuser/phoneMerchat/addVsToMer.do": return addComment();
            case "phone/jfproduct/jfProDetal.do": return json(pick(find(jfGoods, "id", s("proId")),
                    "id", "name", "presentPrice", "integral", "remark", "imageURL", "merId"));
            case "appuser/phoneMerchat/phoneJfProducts.do": return pointsGoods();
            case "appuser/receiveaddress/addReceiveAddress.do": return addAddress();
            case "appuser/receiveaddress/index.do": return page(rows(addressesOf(s("userId")), Backend::addressRow));
            case "appuser/receiveaddress/updateReceiveAddress.do": return updateAddress();
            case "appuser/receiveaddress/delAddr.do": return deleteAddress();
            case "appuser/receiveaddress/gxMrAddr.do": return setDefaultAddress();
            case "appuser/receiveaddress/getMrAddress.do": {
                List<JSONObject> mine = where(addressesOf(s("userId")), a -> "1".equals(a.getString("ifMrAddr")));
                return mine.isEmpty() ? null : json(addressRow(mine.get(0)));
            }
            case "salesOrderPhone/save.do": return saveCashOrder();
            case "orderPhoneAlipay/save.do": return saveAlipayOrder();
            case "salesOrderPhone/index.do": return orderList();
            case "salesOrderPhone/view.do": return orderLines();
            case "salesOrderPhone/returnOrder.do": return returnOrder("CASH");
            case "orderPhoneAlipay/returnOrder.do": return returnOrder("ALIPAY");
            case "salesOrderPhone/returnOrderIndex.do": return returnList();
            case "JforderPhone/save.do": return savePointsOrder();
            case "JforderPhone/index.do":
                return page(rows(reversed(where(orders, o -> "jfSale".equals(o.getString("salesType"))
                                && o.getString("userId").equals(s("userId")))),
                        o -> pick(o, "id", "createTime", "salesNo", "samount", "payState", "salesType")));
            case "appuser/user/getUsersInfos.do":
            case "appuser/user/userIntegral.do": return json(userInfo(user("userId")));
            case "appuser/user/update.do": return updateUser();
            case "finance/appTxGl/addTxRecord.do": return withdraw();
            case "finance/appTxGl/getTxRecords.do":
                return page(rows(reversed(where(txRecords, t -> t.getString("userId").equals(s("userId")))),
                        t -> pick(t, "createTime", "hkTime", "tiXianMoney", "isSuccess", "balance", "incomeAll")));
            case "appuser/user/appUserPartners.do": return partners();
            case "appuser/phoneMerchat/getYyyOfNear.do":
                return nearPage(where(events, this::active), e -> {
                    JSONObject row = pick(e, "id", "event_name", "start_time", "end_time", "product_name",
                            "product_desn", "zj_times", "imageurl", "xhJf");
                    row.put("zj_probablity", e.getIntValue("prob") + "%");
                    return row;
                });
            case "appuser/yyygl/ctrYyyGl.do": return shake();
            case "appuser/yyygl/getYyyRecords.do": return shakeRecords(false);
            case "appuser/yyygl/getYyyZjRecords.do": return shakeRecords(true);
            default: return null;
        }
    }

    // ---- account and profile

    private String login() {
        JSONObject u = find(users, "loginId", s("username"));
        if (u == null || !u.getString("password").equals(s("password"))) return INPUT;
        return json(account(u));
    }

    private String register() {
        if (find(users, "loginId", s("username")) != null) return null;
        JSONObject u = newUser(s("username"), s("password"), s("regionId"), null);
        return u == null ? INPUT : json(account(u));
    }

    /** Creates a user, or answers null when the phone, password or region (one with merchants) is wanting. */
    private JSONObject newUser(String phone, String password, String regionId, String referrerId) {
        String regionName = null;
        for (Object section : data.getJSONArray("regions")) {
            for (Object child : ((JSONObject) section).getJSONArray("children")) {
                if (((JSONObject) child).getString("id").equals(regionId)) {
                    regionName = ((JSONObject) child).getString("text");
                }
            }
        }
        if (phone == null || !phone.matches("1\\d{10}") || password == null || regionName == null
                || find(merchants, "regionId", regionId) == null) {
            return null;
        }
        JSONObject u = o("id", id(), "loginId", phone, "password", password, "regionId", regionId,
                "regionName", regionName, "integral", 0, "allMoney", "0.00", "incomeAll", 0, "createTime", now());
        if (find(users, "id", referrerId) != null) u.put("referrerId", referrerId);
        users.add(u);
        return u;
    }

    private static JSONObject account(JSONObject u) {
        return pick(u, "id", "loginId", "name", "idCard", "regionId", "regionName");
    }

    private static JSONObject userInfo(JSONObject u) {
        return pick(u, "id", "loginId", "name", "idCard", "regionId", "regionName", "yhmc", "yhkh",
                "integral", "allMoney", "incomeAll");
    }

    private String gainCode() {
        String phone = s("phone");
        if (phone == null) return result(false);
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS to " + phone + ": coshop validate code " + code);
        return result(true);
    }

    /** A code is good once, within 10 minutes of being sent. */
    private String checkCode() {
        String[] sent = smsCodes.get(s("phone"));
        boolean ok = sent != null && sent[0].equals(s("validateCode"))
                && System.currentTimeMillis() - Long.parseLong(sent[1]) < 600000;
        if (ok) smsCodes.remove(s("phone"));
        return result(ok);
    }

    private String updateUser() {
        JSONObject u = user("id"), bank = find(where(sorts, b -> b.getIntValue("type") == 3), "id", s("userBankSort"));
        if (u == null || bank == null || s("name") == null || s("yhkh") == null) return result(false);
        u.put("name", s("name"));
        u.put("idCard", s("idCard"));
        u.put("yhkh", s("yhkh"));
        u.put("bankId", bank.getString("id"));
        u.put("yhmc", bank.getString("name"));
        return result(true);
    }

    // ---- catalogue

    private String sorts() {
        String type = s("type");
        return json(rows(where(sorts, c -> c.getString("type").equals(type)), c -> pick(c, "id", "name", "imageURL")));
    }

    private String banners() {
        JSONArray list = new JSONArray();
        for (Object url : data.getJSONArray("banners")) list.add(o("imageURL", url));
        return json(o("photoCarouselImgList", list));
    }

    private JSONObject merchantRow(JSONObject m) {
        return pick(m, "id", "name", "address", "phone", "legal_person_name", "image_url");
    }

    private String merchantsOfSort() {
        String sort = s("proSortId");
        boolean all = sort == null || "10000".equals(sort);
        return nearPage(where(merchants, m -> all || m.getString("sortId").equals(sort)), this::merchantRow);
    }

    private String search() {
        String word = s("name");
        if (word == null) return "[]";
        return nearPage(where(merchants, m -> m.getString("name").contains(word) || m.getString("major").contains(word)),
                this::merchantRow);
    }

    /** Goods sold below their original price, nearest shop first. */
    private String specialOffers() {
        return nearPage(where(goods, g -> g.getDoubleValue("presentPrice") < g.getDoubleValue("original_price")), g -> {
            JSONObject row = pick(g, "id", "name", "remark", "merId", "original_price");
            row.put("present_price", g.getString("presentPrice"));
            row.put("imageUrl", g.getString("imageURL"));
            return row;
        });
    }

    /** Points goods grouped by their type-1 category (proSortId picks one), as the app's mock list shows. */
    private String pointsGoods() {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject sort : where(sorts, c -> c.getIntValue("type") == 1)) {
            if (s("proSortId") != null && !sort.getString("id").equals(s("proSortId"))) continue;
            JSONArray detail = new JSONArray();
            for (JSONObject g : where(jfGoods, g -> g.getString("sortId").equals(sort.getString("id")))) {
                JSONObject row = pick(g, "id", "name", "remark", "integral");
                row.put("imageUrl", g.getString("imageURL"));
                row.put("juli", juli(find(merchants, "id", g.getString("merId"))));
                detail.add(row);
            }
            if (!detail.isEmpty()) groups.add(o("proName", sort.getString("name"), "detail", detail));
        }
        return page(groups);
    }

    private String addComment() {
        int score = toInt(s("score"), 0);
        if (find(merchants, "id", s("merId")) == null || score < 1 || score > 5) return msg("fail");
        comments.add(o("merId", s("merId"), "userId", s("userId"), "score", String.valueOf(score),
                "content", p.getOrDefault("content", ""), "createTime", now()));
        return msg("ok");
    }

    // ---- receive addresses

    private List<JSONObject> addressesOf(String userId) {
        List<JSONObject> mine = where(addresses, a -> a.getString("userId").equals(userId));
        mine.sort(Comparator.comparing(a -> !"1".equals(a.getString("ifMrAddr"))));
        return mine;
    }

    private static JSONObject addressRow(JSONObject a) {
        return pick(a, "id", "receiveName", "receivePhone", "address", "postCode", "ifMrAddr");
    }

    /** A user's first address becomes the default. */
    private String addAddress() {
        JSONObject u = user("userId");
        if (u == null || s("name") == null || s("phone") == null || s("address") == null) return msg("添加收货地址失败");
        boolean first = addressesOf(u.getString("id")).isEmpty();
        addresses.add(o("id", id(), "userId", u.getString("id"), "receiveName", s("name"), "receivePhone", s("phone"),
                "address", s("address"), "postCode", p.getOrDefault("postCode", ""),
                "ifMrAddr", first || "1".equals(s("ifMrAddr")) ? "1" : "0"));
        if (!first && "1".equals(s("ifMrAddr"))) makeDefault(addresses.get(addresses.size() - 1));
        return msg("添加收货地址成功");
    }

    private String updateAddress() {
        JSONObject a = find(addresses, "id", s("addId"));
        if (a == null || s("name") == null || s("phone") == null || s("address") == null) return msg("修改收货地址失败");
        a.put("receiveName", s("name"));
        a.put("receivePhone", s("phone"));
        a.put("address", s("address"));
        a.put("postCode", p.getOrDefault("postCode", ""));
        return msg("修改收货地址成功");
    }

    private String deleteAddress() {
        JSONObject a = find(addresses, "id", s("addId"));
        if (a == null) return msg("删除收货地址失败");
        addresses.remove(a);
        return msg("删除收货地址成功");
    }

    private String setDefaultAddress() {
        JSONObject a = find(addresses, "id", s("addId"));
        if (a == null || !a.getString("userId").equals(s("userId"))) return msg("设置默认地址失败");
        makeDefault(a);
        return msg("设置默认地址成功");
    }

    private void makeDefault(JSONObject a) {
        for (JSONObject other : addressesOf(a.getString("userId"))) other.put("ifMrAddr", other == a ? "1" : "0");
    }

    // ---- orders and returns

    /**
     * An order of the user from pid/counts at the catalogue's prices (priceKey), all from shop merId,
     * not yet stored; null when anything is wanting.
     */
    private JSONObject newOrder(List<JSONObject> catalogue, String priceKey, String payment) {
        JSONObject u = user("userId");
        String[] pids = split("pid"), counts = split("counts");
        if (u == null || pids.length == 0 || pids.length != counts.length) return null;
        JSONArray lines = new JSONArray();
        double total = 0;
        for (int i = 0; i < pids.length; i++) {
            JSONObject g = find(catalogue, "id", pids[i]);
            int n = toInt(counts[i], 0);
            if (g == null || n < 1 || !g.getString("merId").equals(s("merId"))) return null;
            String price = g.getString(priceKey);
            double amount = Double.parseDouble(price) * n;
            total += amount;
            lines.add(o("id", id(), "pid", pids[i], "productsJSON", json(pick(g, "id", "name", "presentPrice", "imageURL")),
                    "count", String.valueOf(n), "tnorootl", String.valueOf(n), "outPrice", price, "hanod", "0",
                    "amount", money(amount)));
        }
        String id = id(), time = now();
        return o("id", id, "userId", u.getString("id"), "merId", s("merId"), "addId", s("addId"),
                "salesNo", ("JF".equals(payment) ? "JF" : "SO") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id, "createTime", time,
                "samount", money(total), "payState", "null", "payment", payment, "isReturn", "0", "lines", lines);
    }

    private static String saved(JSONObject order) {
        return json(o("result", true, "orderId", order.getString("id"), "orderNo", order.getString("salesNo"),
                "orderTime", order.getString("createTime"), "totalPrice", order.getString("samount")));
    }

    /** A cash order is paid when saved. */
    private String saveCashOrder() {
        JSONObject order = newOrder(goods, "presentPrice", "CASH");
        if (order == null) return json(o("result", false, "msg", "提交订单失败"));
        order.put("payState", "true");
        order.put("spayamount", order.getString("samount"));
        order.put("isReturn", "1");
        orders.add(order);
        return saved(order);
    }

    /** Alipay and WeChat orders need one of the user's addresses and stay unpaid. */
    private String saveAlipayOrder() {
        String payment = s("payment");
        JSONObject a = find(addresses, "id", s("addId"));
        JSONObject order = newOrder(goods, "presentPrice", payment);
        if (order == null || !("ALIPAY".equals(payment) || "WXPAY".equals(payment))
                || a == null || !a.getString("userId").equals(order.getString("userId"))) {
            return null;
        }
        orders.add(order);
        return saved(order);
    }

    /** Points orders are paid in points at once, when the user has enough. */
    private String savePointsOrder() {
        JSONObject u = user("userId");
        if (u == null) return json(o("result", false, "msg", "请先登录"));
        JSONObject order = newOrder(jfGoods, "integral", "JF");
        if (order == null) return json(o("result", false, "msg", "提交订单失败"));
        int points = (int) Double.parseDouble(order.getString("samount"));
        if (u.getIntValue("integral") < points) return json(o("result", false, "msg", "积分不足"));
        u.put("integral", u.getIntValue("integral") - points);
        order.put("samount", String.valueOf(points));
        order.put("payState", "true");
        order.put("salesType", "jfSale");
        orders.add(order);
        return saved(order);
    }

    /** payState=true lists paid orders, no payState the unpaid ones; points orders are not listed. */
    private String orderList() {
        boolean paid = "true".equals(s("payState"));
        return page(rows(reversed(where(orders, o -> o.getString("userId").equals(s("userId"))
                        && o.getString("salesType") == null && paid == "true".equals(o.getString("payState")))),
                o -> pick(o, "id", "createTime", "salesNo", "samount", "spayamount", "payState", "payment", "isReturn")));
    }

    private String orderLines() {
        JSONObject order = find(orders, "id", s("orderId"));
        if (order == null) return "[]";
        return json(rows(lines(order), l -> pick(l, "id", "productsJSON", "count", "tnorootl", "outPrice", "hanod", "amount")));
    }

    private static List<JSONObject> lines(JSONObject order) {
        return rows(order.getJSONArray("lines"), l -> l);
    }

    /** A return of a paid, returnable order of the payment the path serves; it starts at ckzt 0. */
    private String returnOrder(String payment) {
        JSONObject order = find(orders, "id", s("orderId"));
        String[] rpids = split("rpid"), hanods = split("hanod");
        if (order == null || !order.getString("userId").equals(s("userId")) || !payment.equals(order.getString("payment"))
                || !"true".equals(order.getString("payState")) || !"1".equals(order.getString("isReturn"))
                || rpids.length == 0 || rpids.length != hanods.length) {
            return INPUT;
        }
        List<JSONObject> picked = new ArrayList<>();
        for (int i = 0; i < rpids.length; i++) {
            JSONObject line = find(lines(order), "pid", rpids[i]);
            int n = toInt(hanods[i], 0);
            if (line == null || picked.contains(line) || n < 1 || n > line.getIntValue("tnorootl")) return INPUT;
            picked.add(line);
        }
        double total = 0;
        for (int i = 0; i < picked.size(); i++) {
            picked.get(i).put("hanod", hanods[i].trim());
            total += picked.get(i).getDoubleValue("outPrice") * toInt(hanods[i], 0);
        }
        order.put("isReturn", "2");
        returns.add(o("id", order.getString("id"), "userId", order.getString("userId"), "createTime", now(),
                "salesNo", order.getString("salesNo"), "rttao", money(total), "ckzt", "0", "payment", payment));
        return "{\"result\":\"success\"}";
    }

    private String returnList() {
        String ckzt = s("ckzt");
        return page(rows(reversed(where(returns, r -> r.getString("userId").equals(s("userId"))
                        && (ckzt == null || ckzt.equals(r.getString("ckzt"))))),
                r -> pick(r, "id", "createTime", "salesNo", "rttao", "ckzt", "payment")));
    }

    // ---- withdrawal and partners

    /** A withdrawal within the balance is remitted at once. */
    private String withdraw() {
        JSONObject u = user("userId");
        int amount = toInt(s("txJe"), 0);
        if (u == null) return msg("请先登录");
        if (amount < 1 || amount > u.getIntValue("incomeAll")) return msg("余额不足");
        int left = u.getIntValue("incomeAll") - amount;
        u.put("incomeAll", left);
        String time = now();
        txRecords.add(o("userId", u.getString("id"), "createTime", time, "hkTime", time,
                "tiXianMoney", String.valueOf(amount), "isSuccess", "true", "balance", String.valueOf(left),
                "incomeAll", u.getString("allMoney")));
        return msg("提现申请成功");
    }

    /** type 1: users who signed up through appId's share page; type 0: those who signed up through theirs. */
    private String partners() {
        String me = s("appId"), type = s("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users) {
            JSONObject referrer = find(users, "id", u.getString("referrerId"));
            boolean direct = referrer != null && referrer.getString("id").equals(me);
            boolean indirect = referrer != null && me != null && me.equals(referrer.getString("referrerId"));
            if ("1".equals(type) ? direct : "0".equals(type) && indirect) {
                double amount = 0;
                int points = 0;
                for (JSONObject order : where(orders, o -> o.getString("userId").equals(u.getString("id"))
                        && "true".equals(o.getString("payState")))) {
                    if ("jfSale".equals(order.getString("salesType"))) points += order.getIntValue("samount");
                    else amount += order.getDoubleValue("samount");
                }
                rows.add(o("partnerName", u.getString(u.containsKey("name") ? "name" : "loginId"),
                        "relativeTime", u.getString("createTime"), "bringMoney", money(amount),
                        "bringJf", String.valueOf(points)));
            }
        }
        return page(reversed(rows));
    }

    // ---- shake

    private boolean active(JSONObject event) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return event.getString("start_time").compareTo(today) <= 0 && event.getString("end_time").compareTo(today) >= 0;
    }

    /** Costs the event's xhJf points; wins with the event's probability while it has wins left. */
    private String shake() {
        JSONObject u = user("userId"), e = find(events, "id", s("yyId"));
        if (u == null) return msg("请先登录");
        if (e == null || !active(e)) return msg("活动已结束");
        int cost = e.getIntValue("xhJf");
        if (u.getIntValue("integral") < cost) return msg("积分不足");
        u.put("integral", u.getIntValue("integral") - cost);
        boolean won = e.getIntValue("zj_times") > 0 && random.nextInt(100) < e.getIntValue("prob");
        if (won) e.put("zj_times", e.getIntValue("zj_times") - 1);
        String number = String.valueOf(1000 + random.nextInt(9000));
        shakes.add(o("id", id(), "userId", u.getString("id"), "eventId", e.getString("id"), "isZj", won ? "1" : "0",
                "userNo", number, "proName", e.getString("product_name"), "xhJf", String.valueOf(cost),
                "imageUrl", e.getString("imageurl"), "createTime", now()));
        return msg(won ? "恭喜中奖！您的号码：" + number : "很遗憾，没有中奖，您的号码：" + number);
    }

    private String shakeRecords(boolean wonOnly) {
        return page(rows(reversed(where(shakes, r -> r.getString("userId").equals(s("userId"))
                        && (!wonOnly || "1".equals(r.getString("isZj"))))),
                r -> pick(r, "id", "isZj", "createTime", "userNo", "proName", "xhJf", "imageUrl")));
    }

    // ---- share page (ONE_KEY_SHARE)

    /** The sign-up page of a share link; its form registers a user whose referrer is the sharer (id). */
    synchronized String share(boolean post, Map<String, String> params) {
        p = params;
        String note = null;
        if (post) {
            if (find(users, "loginId", s("username")) != null) {
                note = "此手机号已经注册";
            } else if (newUser(s("username"), s("password"), s("regionId"), s("id")) == null) {
                note = "请填写11位手机号和密码，并选择有商户的地区";
            } else {
                return html("注册成功，请在 coshop 应用中登录。", "");
            }
        }
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"regist.jsp\">")
                .append("<input type=\"hidden\" name=\"id\" value=\"").append(escape(p.getOrDefault("id", ""))).append("\">")
                .append("<p>手机号 <input name=\"username\" type=\"tel\"></p>")
                .append("<p>密码 <input name=\"password\" type=\"password\"></p><p>地区 <select name=\"regionId\">");
        for (Object section : data.getJSONArray("regions")) {
            form.append("<optgroup label=\"").append(((JSONObject) section).getString("text")).append("\">");
            for (Object child : ((JSONObject) section).getJSONArray("children")) {
                form.append("<option value=\"").append(((JSONObject) child).getString("id")).append("\">")
                        .append(((JSONObject) child).getString("text")).append("</option>");
            }
            form.append("</optgroup>");
        }
        form.append("</select></p><p><button type=\"submit\">注册</button></p></form>");
        return html(note, form.toString());
    }

    private static String html(String note, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>coshop 注册</title></head><body><h3>coshop 好友邀请注册</h3>"
                + (note == null ? "" : "<p>" + note + "</p>") + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // ---- helpers

    /** A parameter, with "" and "null" read as missing. */
    private String s(String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
    }

    private String[] split(String key) {
        return s(key) == null ? new String[0] : s(key).split(",");
    }

    private JSONObject user(String key) {
        return find(users, "id", s(key));
    }

    private String id() {
        return String.valueOf(++seq);
    }

    /** Rows pageNumber (from 1) of pageCount rows each; [] past the end. */
    private String page(List<JSONObject> rows) {
        int number = toInt(s("pageNumber"), 1), count = toInt(s("pageCount"), 5), from = (number - 1) * count;
        if (number < 1 || count < 1 || from >= rows.size()) return "[]";
        return json(rows.subList(from, Math.min(rows.size(), from + count)));
    }

    /** Rows of items, each with juli (metres from latitude/longitude to its shop), nearest first. */
    private String nearPage(List<JSONObject> items, Function<JSONObject, JSONObject> row) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : items) {
            JSONObject r = row.apply(item);
            r.put("juli", juli(item.containsKey("lat") ? item : find(merchants, "id", item.getString("merId"))));
            rows.add(r);
        }
        rows.sort(Comparator.comparingLong(r -> r.getString("juli").isEmpty() ? 0 : Long.parseLong(r.getString("juli"))));
        return page(rows);
    }

    /** Whole metres from the sent latitude/longitude to the merchant (haversine), "" without a location. */
    private String juli(JSONObject merchant) {
        double lat, lng;
        try {
            lat = Double.parseDouble(s("latitude"));
            lng = Double.parseDouble(s("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
        double r = Math.PI / 180, la = merchant.getDoubleValue("lat"), lo = merchant.getDoubleValue("lng");
        double a = Math.sin((la - lat) * r / 2), b = Math.sin((lo - lng) * r / 2);
        double h = a * a + Math.cos(lat * r) * Math.cos(la * r) * b * b;
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    private List<JSONObject> list(String key) {
        return rows(data.getJSONArray(key), x -> x);
    }

    private static List<JSONObject> rows(List<?> items, Function<JSONObject, JSONObject> row) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : items) out.add(row.apply((JSONObject) item));
        return out;
    }

    private static List<JSONObject> where(List<JSONObject> items, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) if (test.test(item)) out.add(item);
        return out;
    }

    private static List<JSONObject> reversed(List<JSONObject> items) {
        Collections.reverse(items);
        return items;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) if (value != null && value.equals(item.getString(key))) return item;
        return null;
    }

    /** The named values of source as strings, leaving out the absent ones; null for no source. */
    private static JSONObject pick(JSONObject source, String... keys) {
        if (source == null) return null;
        JSONObject out = new JSONObject(true);
        for (String key : keys) if (source.get(key) != null) out.put(key, source.getString(key));
        return out;
    }

    private static JSONObject o(Object... pairs) {
        JSONObject out = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) out.put((String) pairs[i], pairs[i + 1]);
        return out;
    }

    private static String json(Object value) {
        return value == null ? null : JSON.toJSONString(value);
    }

    private static String msg(String text) {
        return json(o("msg", text));
    }

    private static String result(boolean ok) {
        return json(o("result", ok));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
