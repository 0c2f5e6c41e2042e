package com.renneren.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the "me" endpoints of the app's servers: saving the profile (multipart) and the guide filing,
 * the user's coupons, addresses (list, add, delete), the region list, the guide's records and signing out.
 * Every user endpoint works on the user that user_id names, who must have logged in (HomeApi); coupons,
 * records and first addresses are seeded per phone number in stubs/server/data/me/seed.json.
 */
public class MeApi {

    private static JsonObject seed;
    /** phone -> the user's addresses, copied from the seed on first use */
    private static final Map<String, List<Map<String, String>>> addresses = new HashMap<>();
    private static int nextAddressId = 100;

    public static void register(StubServer s) {
        s.route("index.php/api/user/SaveUserInfo", r -> {
            Map<String, String> user = user(r);
            String sex = value(r, "sex");
            String birth = value(r, "birth");
            if (!birth.isEmpty() && !pastDate(birth)) {
                throw StubServer.fail(400, "出生日期不正确");
            }
            user.put("name", value(r, "name"));
            user.put("sex", sex);
            user.put("birth", birth);
            user.put("address_all", value(r, "address"));
            return "保存成功";
        });
        s.route("index.php/api/user/SaveGuideInfo", r -> {
            Map<String, String> user = user(r);
            String number = value(r, "guide_number");
            if (value(r, "guide_name").isEmpty() || number.isEmpty()) {
                throw StubServer.fail(400, "请填写导游姓名和导游证号");
            }
            user.put("identity", number);
            return number;
        });
        s.route("index.php/api/Keeprecord/KeepRecordInfoList", r -> {
            Map<String, String> user = user(r);
            if (user.getOrDefault("identity", "").isEmpty()) {
                throw StubServer.fail(403, "请先完成导游备案");
            }
            String scenic = value(r, "scenic_spot_name");
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> record : seedList("records", user.get("user_phone"))) {
                if (scenic.isEmpty() || scenic.equals(record.get("scenic_spot_name"))) {
                    list.add(record);
                }
            }
            return map("list", list);
        });
        s.rawRoute("api.php/home/Pcenter/myCoupon", r -> {
            Map<String, String> user = HomeApi.user(r.param("user_id"));
            if (user == null) {
                return map("code", 401, "msg", "请先登录");
            }
            List<Map<String, String>> valid = new ArrayList<>();
            for (Map<String, String> coupon : seedList("coupons", user.get("user_phone"))) {
                if (!LocalDate.parse(coupon.get("end_time")).isBefore(LocalDate.now())) {
                    valid.add(coupon);
                }
            }
            return map("code", 200, "msg", "success", "data", valid);
        });
        s.route("index.php/api/user/GetUserAddress", r -> map("list", addressesOf(user(r))));
        s.route("index.php/api/user/AddressOperation", r -> {
            List<Map<String, String>> list = addressesOf(user(r));
            if ("delete".equals(r.param("type"))) {
                if (!list.removeIf(a -> a.get("address_id").equals(r.param("address_id")))) {
                    throw StubServer.fail(404, "地址不存在");
                }
                return list;
            }
            Map<String, String> address = new LinkedHashMap<>();
            for (String name : new String[]{"name", "phone", "region", "address"}) {
                if (value(r, name).isEmpty()) {
                    throw StubServer.fail(400, "请填写完整的收货信息");
                }
                address.put(name, value(r, name));
            }
            if (!address.get("phone").matches("1\\d{10}")) {
                throw StubServer.fail(400, "手机号码格式不正确");
            }
            address.put("address_id", String.valueOf(nextAddressId++));
            list.add(address);
            return map("address_id", address.get("address_id"));
        });
        s.route("index.php/api/Common/Getaddresslist", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> region : seedList("regions", null)) {
                if (region.get("pid").equals(value(r, "pid"))) {
                    list.add(map("id", region.get("id"), "name", region.get("name")));
                }
            }
            return list;
        });
        // the app sends no user with this request: there is no session to end on the server's side
        s.route("index.php/api/user/signOut", r -> new ArrayList<String>());
    }

    /** The logged-in user named by user_id; fails with 401 otherwise. */
    private static Map<String, String> user(StubServer.Request r) {
        Map<String, String> user = HomeApi.user(r.param("user_id"));
        if (user == null) {
            throw StubServer.fail(401, "请先登录");
        }
        return user;
    }

    private static List<Map<String, String>> addressesOf(Map<String, String> user) throws IOException {
        String phone = user.get("user_phone");
        if (!addresses.containsKey(phone)) {
            addresses.put(phone, new ArrayList<>(seedList("addresses", phone)));
        }
        return addresses.get(phone);
    }

    private static boolean pastDate(String date) {
        try {
            return !LocalDate.parse(date.replace('.', '-')).isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static String value(StubServer.Request r, String name) {
        String value = r.param(name);
        return value == null ? "" : value.trim();
    }

    /** The seed list under key (and phone, when given); empty when there is none. */
    private static List<Map<String, String>> seedList(String key, String phone) throws IOException {
        if (seed == null) {
            seed = JsonParser.parseString(new String(Files.readAllBytes(StubServer.dataFile("me/seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonElement list = phone == null ? seed.get(key) : seed.getAsJsonObject(key).get(phone);
        if (list == null) {
            return new ArrayList<>();
        }
        return StubServer.GSON.fromJson(list, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    private static <V> Map<String, V> map(Object... namesAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            @SuppressWarnings("unchecked") V v = (V) namesAndValues[i + 1];
            map.put((String) namesAndValues[i], v);
        }
        return map;
    }
}
