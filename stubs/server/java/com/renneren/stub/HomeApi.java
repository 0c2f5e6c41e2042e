package com.renneren.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the start/login/home endpoints of the app's servers: SMS code and login (user/AppSendCode keeps one
 * code per phone, user/AppLogin checks it and creates or finds the user), the scenic list (poi/ScenicSpot, from
 * stubs/server/data/home/scenic_spot.json with its file paths turned into URLs of this server), activating a scenic
 * spot (user/ActivateOperation, kept per user and handed back at the next login), the location uploads
 * (user/uploadLocation, Poi/Location), the companion-app check (Upgrade/Upgrade, md5 computed from the served apk)
 * and the shop IM's user registration (the OpenIM REST call router/rest, method taobao.openim.users.add).
 */
public class HomeApi {
    // user_id -> the user's fields as AppLogin answers them; other areas read and update them through user()
    private static final Map<String, Map<String, String>> users = new HashMap<>();

    // phone -> the last code sent and not yet used
    private static final Map<String, String> codes = new HashMap<>();
    // user_id -> ids of the scenic spots the user activated
    private static final Map<String, Set<String>> activated = new HashMap<>();
    // "lng,lat" of every location upload, oldest first
    public static final List<String> locations = new ArrayList<>();
    public static final Set<String> imUsers = new LinkedHashSet<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextUserId = 1000;

    public static Map<String, String> user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    // the code last sent to that phone (what its SMS shows), or null
    public static String sentCode(String phone) {
        return codes.get(phone);
    }

    public static void register(final StubServer s) {
        s.route("index.php/api/user/AppSendCode", r -> {
            String phone = phone(r);
            codes.put(phone, String.format("%04d", random.nextInt(10000)));
            return Collections.singletonMap("phone", phone);
        });
        s.route("index.php/api/user/AppLogin", r -> {
            String phone = phone(r);
            String code = r.param("code");
            if (!codes.containsKey(phone)) {
                throw StubServer.fail(400, "请先获取验证码");
            }
            if (!codes.get(phone).equals(code)) {
                throw StubServer.fail(400, "验证码错误");
            }
            codes.remove(phone);
            Map<String, String> user = byPhone(phone);
            if (user == null) {
                user = new LinkedHashMap<>();
                user.put("user_id", String.valueOf(nextUserId++));
                user.put("user_phone", phone);
                users.put(user.get("user_id"), user);
            }
            Map<String, String> data = new LinkedHashMap<>(user);
            data.put("activate_scenic", String.join(",", activatedOf(user.get("user_id"))));
            return data;
        });
        s.route("index.php/api/poi/ScenicSpot", r -> scenicList(s));
        s.route("index.php/api/user/ActivateOperation", r -> {
            Map<String, String> user = byPhone(r.param("phone"));
            if (user == null) {
                throw StubServer.fail(401, "请先登录");
            }
            String id = r.param("scenic_spot_id");
            if (!spotIds().contains(id)) {
                throw StubServer.fail(404, "景区不存在");
            }
            Set<String> ids = activatedOf(user.get("user_id"));
            ids.add(id);
            List<Map<String, String>> data = new ArrayList<>();
            for (String each : ids) {
                data.add(Collections.singletonMap("scenic_spot_id", each));
            }
            return data;
        });
        s.route("index.php/api/user/uploadLocation", r -> {
            locations.add(lngLat(r.param("lng"), r.param("lat")));
            return "上传成功";
        });
        s.route("index.php/api/Poi/Location", r -> {
            String location = r.param("location");
            String[] parts = location == null ? new String[0] : location.split(",");
            if (parts.length != 2) {
                throw StubServer.fail(400, "位置信息不正确");
            }
            locations.add(lngLat(parts[0], parts[1]));
            return Collections.singletonMap("location", location);
        });
        s.route("index.php/api/Upgrade/Upgrade", r -> {
            JsonObject apps = read("home/upgrade.json");
            String useId = r.param("use_id");
            if (useId == null || !apps.has(useId)) {
                throw StubServer.fail(404, "应用不存在");
            }
            JsonObject app = apps.getAsJsonObject(useId);
            Map<String, Object> data = new LinkedHashMap<>();
            // 只有 Android 安装包 (type 1)
            boolean android = "1".equals(r.param("type"));
            data.put("android_is_new", android ? 0 : 1);
            data.put("android_version_name", app.get("android_version_name").getAsString());
            if (android) {
                String file = app.get("android_file").getAsString();
                data.put("android_file_path", s.fileUrl(file));
                data.put("android_file_md5", GuideApi.md5(Files.readAllBytes(StubServer.dataFile(file).toPath())));
            }
            return data;
        });
        s.rawRoute("router/rest", HomeApi::openIm);
    }

    private static String phone(StubServer.Request r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw StubServer.fail(400, "手机号格式不正确");
        }
        return phone;
    }

    private static Map<String, String> byPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (user.get("user_phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static Set<String> activatedOf(String uid) {
        return activated.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static String lngLat(String lng, String lat) {
        try {
            double x = Double.parseDouble(lng);
            double y = Double.parseDouble(lat);
            if (Math.abs(x) > 180 || Math.abs(y) > 90) {
                throw new NumberFormatException();
            }
            return lng + "," + lat;
        } catch (RuntimeException e) {
            throw StubServer.fail(400, "位置信息不正确");
        }
    }

    private static JsonObject read(String path) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(StubServer.dataFile(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Set<String> spotIds() throws Exception {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement spot : read("home/scenic_spot.json").getAsJsonArray("scenicSpotData")) {
            ids.add(spot.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    // the seed with each picture, music and module file path as a URL of this server
    private static JsonObject scenicList(StubServer s) throws Exception {
        JsonObject list = read("home/scenic_spot.json");
        for (JsonElement e : list.getAsJsonArray("scenicSpotData")) {
            JsonObject spot = e.getAsJsonObject();
            toUrl(s, spot, "pic");
            for (JsonElement music : spot.getAsJsonArray("background_music")) {
                toUrl(s, music.getAsJsonObject(), "music");
            }
        }
        for (JsonElement e : list.getAsJsonArray("module")) {
            for (JsonElement module : e.getAsJsonObject().getAsJsonArray("module_list")) {
                toUrl(s, module.getAsJsonObject(), "image");
                toUrl(s, module.getAsJsonObject(), "url");
            }
        }
        return list;
    }

    private static void toUrl(StubServer s, JsonObject bean, String field) {
        String path = bean.get(field).getAsString();
        if (!path.isEmpty()) {
            bean.addProperty(field, s.fileUrl(path));
        }
    }

    // OpenIM users.add: each user of userinfos is added once; one already there is reported in uid_fail
    private static Object openIm(StubServer.Request r) {
        String userinfos = r.param("userinfos");
        if (!"taobao.openim.users.add".equals(r.param("method")) || r.param("app_key") == null
                || r.param("sign") == null || userinfos == null) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", 41);
            error.put("msg", "Invalid arguments");
            return Collections.singletonMap("error_response", error);
        }
        List<String> succ = new ArrayList<>();
        List<String> fail = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(userinfos).getAsJsonArray()) {
            String uid = e.getAsJsonObject().get("userid").getAsString();
            (imUsers.add(uid) ? succ : fail).add(uid);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("uid_succ", succ);
        response.put("uid_fail", fail);
        return Collections.singletonMap("openim_users_add_response", response);
    }
}
