package com.renneren.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the guide's scenic config: poi/GetPoIListByTxt answers the URL and md5 of a scenic spot's config txt,
 * and guide/config.txt serves it. The txt is built from the seed stubs/server/data/guide/scenic_<id>.json: its
 * relative file paths (map image, pictures, audio) become URLs of this server, and each audio's radio_md5 is
 * computed from the served file.
 */
public class GuideApi {

    public static void register(final StubServer s) {
        s.route("index.php/api/poi/GetPoIListByTxt", r -> {
            String id = r.param("scenic_spot_id");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("filepath", s.url() + "guide/config.txt?id=" + id);
            data.put("filemd5", md5(configTxt(s, id)));
            return data;
        });
        s.rawRoute("guide/config.txt", r -> configTxt(s, r.query.get("id")));
    }

    static byte[] configTxt(StubServer s, String id) throws Exception {
        File seed = StubServer.dataFile("guide/scenic_" + id + ".json");
        if (id == null || !id.matches("\\d+") || !seed.isFile()) {
            throw StubServer.fail(404, "没有该景区的导览数据");
        }
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        toUrls(s, config.getAsJsonObject("scenicSpotList"));
        for (JsonElement poi : config.getAsJsonArray("poiList")) {
            toUrls(s, poi.getAsJsonObject());
        }
        return StubServer.GSON.toJson(config).getBytes(StandardCharsets.UTF_8);
    }

    private static void toUrls(StubServer s, JsonObject bean) throws Exception {
        for (String field : new String[]{"background", "pic", "radio"}) {
            if (bean.has(field)) {
                String path = bean.get(field).getAsString();
                bean.addProperty(field, s.fileUrl(path));
                if (field.equals("radio")) {
                    bean.addProperty("radio_md5", md5(Files.readAllBytes(StubServer.dataFile(path).toPath())));
                }
            }
        }
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
