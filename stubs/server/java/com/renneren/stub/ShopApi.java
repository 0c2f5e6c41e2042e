package com.renneren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop API (api.php/home/...): goods by scenic spot (class_id), banners and ads, carts kept
 * per user and orders per user, all in memory, seeded from stubs/server/data/shop/goods.json. Pictures and the
 * web shop pages are the files under data/shop/, served by StubServer's files/ route.
 */
public class ShopApi {
    static final int PAGE_SIZE = 6;

    private final StubServer server;
    private final JsonArray goods;
    private final JsonArray banners;
    private final JsonArray orders;
    /** user_id -> cart lines {cart_id, goods_id, goods_num} */
    private final Map<String, List<Map<String, String>>> carts = new HashMap<>();
    private int nextCartId = 1;

    ShopApi(StubServer server, JsonObject seed) {
        this.server = server;
        goods = seed.getAsJsonArray("goods");
        banners = seed.getAsJsonArray("banner");
        orders = seed.getAsJsonArray("orders");
    }

    public static void register(StubServer s) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(StubServer.dataFile("shop/goods.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShopApi api = new ShopApi(s, seed);
        s.route("api.php/home/goods/listByclass", api::listByClass);
        s.route("api.php/home/goods/detail", r -> api.goodsOut(api.goods(r.param("goods_id")), true));
        s.route("api.php/home/ad/ad_list", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ad", api.banners(r.param("class_id")));
            return data;
        });
        s.route("api.php/home/cart/add_cart", api::addCart);
        s.route("api.php/home/cart/Cart", api::cart);
        s.route("api.php/home/cart/delete", api::deleteCart);
        s.route("api.php/home/cart/myCartNum", r -> {
            int num = 0;
            for (Map<String, String> line : api.cartOf(r, r.param("class_id"))) {
                num += Integer.parseInt(line.get("goods_num"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("num", String.valueOf(num));
            return data;
        });
        s.route("api.php/home/order/myOrder", api::myOrder);
        s.route("api.php/home/order/orderDetail", api::orderDetail);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String user(StubServer.Request r) {
        String uid = r.param("user_id");
        if (uid == null || uid.trim().isEmpty()) {
            throw StubServer.fail(401, "请先登录");
        }
        return uid;
    }

    /** class_id: comma-joined scenic ids; "", "-1" or absent = every spot. */
    private static boolean inClass(JsonObject o, String classId) {
        if (classId == null || classId.isEmpty() || "-1".equals(classId)) return true;
        return Arrays.asList(classId.split(",")).contains(str(o, "class_id"));
    }

    private JsonObject goods(String id) {
        for (JsonElement e : goods) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw StubServer.fail(404, "商品不存在");
    }

    private Map<String, Object> goodsOut(JsonObject g, boolean withContent) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(g, "id"));
        out.put("title", str(g, "title"));
        out.put("price", str(g, "price"));
        out.put("pic", server.fileUrl("shop/" + str(g, "pic")));
        if (withContent) out.put("content", str(g, "content"));
        return out;
    }

    private List<Map<String, Object>> banners(String classId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            if (!inClass(b, classId)) continue;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("pic", server.fileUrl("shop/" + str(b, "pic")));
            out.put("state", str(b, "state"));
            out.put("good_id", str(b, "good_id"));
            out.put("url", str(b, "url").isEmpty() ? "" : server.fileUrl(str(b, "url")));
            out.put("title", str(b, "title"));
            list.add(out);
        }
        return list;
    }

    /** sort: "" by id, "1" sales, "5" latest, "4" price low to high, "3" price high to low; page from 1. */
    private Object listByClass(StubServer.Request r) {
        String classId = r.param("class_id");
        String title = r.param("title") == null ? "" : r.param("title").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (inClass(g, classId) && str(g, "title").contains(title)) found.add(g);
        }
        String sort = r.param("sort") == null ? "" : r.param("sort");
        Comparator<JsonObject> order;
        switch (sort) {
            case "1": order = Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed(); break;
            case "5": order = Comparator.comparing((JsonObject g) -> str(g, "time")).reversed(); break;
            case "4": order = Comparator.comparing((JsonObject g) -> new BigDecimal(str(g, "price"))); break;
            case "3": order = Comparator.comparing((JsonObject g) -> new BigDecimal(str(g, "price"))).reversed(); break;
            default: order = Comparator.comparingInt((JsonObject g) -> Integer.parseInt(str(g, "id")));
        }
        found.sort(order);
        int page = Math.max(1, Integer.parseInt(r.param("page") == null || r.param("page").isEmpty() ? "1" : r.param("page")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            out.add(goodsOut(found.get(i), false));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", out);
        // 搜索 (title) 没有广告图
        data.put("banner", title.isEmpty() ? banners(classId) : new ArrayList<>());
        return data;
    }

    private List<Map<String, String>> cartOf(StubServer.Request r, String classId) {
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> line : carts.computeIfAbsent(user(r), k -> new ArrayList<>())) {
            if (inClass(goods(line.get("goods_id")), classId)) lines.add(line);
        }
        return lines;
    }

    private Object addCart(StubServer.Request r) {
        String uid = user(r);
        String goodsId = r.param("goods_id");
        goods(goodsId);
        int num = Integer.parseInt(r.param("goods_num"));
        List<Map<String, String>> cart = carts.computeIfAbsent(uid, k -> new ArrayList<>());
        for (Map<String, String> line : cart) {
            if (line.get("goods_id").equals(goodsId)) {
                line.put("goods_num", String.valueOf(Integer.parseInt(line.get("goods_num")) + num));
                return "加入购物车成功";
            }
        }
        Map<String, String> line = new LinkedHashMap<>();
        line.put("cart_id", String.valueOf(nextCartId++));
        line.put("goods_id", goodsId);
        line.put("goods_num", String.valueOf(num));
        cart.add(line);
        return "加入购物车成功";
    }

    private Object cart(StubServer.Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> line : cartOf(r, r.param("class_id"))) {
            Map<String, Object> row = goodsOut(goods(line.get("goods_id")), false);
            row.remove("id");
            row.putAll(line);
            out.add(row);
        }
        return out;
    }

    /** cart_id: one id or several joined by commas; only the user's own lines. */
    private Object deleteCart(StubServer.Request r) {
        List<Map<String, String>> cart = carts.computeIfAbsent(user(r), k -> new ArrayList<>());
        List<String> ids = Arrays.asList(String.valueOf(r.param("cart_id")).split(","));
        if (!cart.removeIf(line -> ids.contains(line.get("cart_id")))) {
            throw StubServer.fail(404, "购物车中没有该商品");
        }
        return "删除成功";
    }

    private Map<String, Object> orderOut(JsonObject o, boolean detail) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("order_id", str(o, "order_id"));
        out.put("order_sn", str(o, "order_sn"));
        out.put("state", str(o, "state"));
        BigDecimal amount = BigDecimal.ZERO;
        List<Map<String, Object>> lines = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = goods(str(line, "goods_id"));
            amount = amount.add(new BigDecimal(str(g, "price")).multiply(new BigDecimal(str(line, "num"))));
            Map<String, Object> row = goodsOut(g, false);
            row.put("goods_num", str(line, "num"));
            lines.add(row);
        }
        out.put("amount", amount.setScale(2).toPlainString());
        if (detail) {
            out.put("create_time", str(o, "create_time"));
            out.put("goods", lines);
        } else {
            out.put("title", lines.isEmpty() ? "" : lines.get(0).get("title") + (lines.size() > 1 ? " 等" + lines.size() + "件" : ""));
        }
        return out;
    }

    /** type: "" every order, else the orders in that state ("1" to pay, "2" to send, "3" to receive); p = page. */
    private Object myOrder(StubServer.Request r) {
        String uid = user(r);
        String type = r.param("type") == null ? "" : r.param("type");
        String p = r.form.containsKey("p") ? r.form.get("p") : "1";
        int page = Math.max(1, Integer.parseInt(p.isEmpty() ? "1" : p));
        List<Map<String, Object>> out = new ArrayList<>();
        int n = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (!uid.equals(str(o, "user_id")) || !(type.isEmpty() || type.equals(str(o, "state")))) continue;
            if (n++ >= (page - 1) * PAGE_SIZE && out.size() < PAGE_SIZE) out.add(orderOut(o, false));
        }
        return out;
    }

    private Object orderDetail(StubServer.Request r) {
        String id = r.param("order_id");
        for (JsonElement e : orders) {
            if (str(e.getAsJsonObject(), "order_id").equals(id)) return orderOut(e.getAsJsonObject(), true);
        }
        throw StubServer.fail(404, "订单不存在");
    }
}
