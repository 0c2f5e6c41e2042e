package com.renneren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server endpoints of the guide-b area, standing in for the app's server and the AMap web API:
 * poi/GetRouteList (suggested routes of a scenic spot, seed stubs/server/data/guide/routes.json),
 * Story/getstorylist (stories of a scenic spot, seed guide/stories.json) and v3/direction/walking
 * (AMap-shaped walking route computed from origin and destination).
 */
public class GuideMoreApi {
    /** AMap answers OVER_DIRECTION_RANGE for walking routes longer than this (metres). */
    static final double MAX_WALKING_DISTANCE = 100000;
    /** Walking speed used for the duration (metres per second). */
    static final double WALKING_SPEED = 1.2;
    private static final double EARTH_RADIUS = 6378137.0;

    public static void register(StubServer s) {
        s.route("index.php/api/poi/GetRouteList", r -> ofSpot(s, r, "guide/routes.json", "image_list"));
        s.route("index.php/api/Story/getstorylist", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("story_list", ofSpot(s, r, "guide/stories.json", "img"));
            return data;
        });
        s.rawRoute("v3/direction/walking", GuideMoreApi::walking);
    }

    /** The seed's entries of the asked scenic spot, the file (or files) named in field made URLs of this server. */
    private static List<JsonObject> ofSpot(StubServer s, StubServer.Request r, String seed, String field) throws IOException {
        int scenicId;
        try {
            scenicId = Integer.parseInt(r.param("scenic_spot_id"));
        } catch (NumberFormatException e) {
            throw StubServer.fail(400, "景区ID错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(StubServer.dataFile(seed).toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.get("scenic_spot_id").getAsInt() == scenicId) {
                JsonElement files = o.get(field);
                if (files.isJsonArray()) {
                    JsonArray urls = new JsonArray();
                    for (JsonElement f : files.getAsJsonArray()) {
                        urls.add(s.fileUrl("guide/" + f.getAsString()));
                    }
                    o.add(field, urls);
                } else {
                    o.addProperty(field, s.fileUrl("guide/" + files.getAsString()));
                }
                list.add(o);
            }
        }
        return list;
    }

    /**
     * The walking route: north/south along the origin's meridian to the destination's latitude, then east/west
     * to the destination. Distance in metres along the two legs, duration at {@link #WALKING_SPEED}.
     */
    static Map<String, Object> walking(StubServer.Request r) {
        String key = r.param("key");
        if (key == null || key.isEmpty()) {
            return status("0", "INVALID_USER_KEY");
        }
        double[] from = lngLat(r.param("origin"));
        double[] to = lngLat(r.param("destination"));
        if (from == null || to == null) {
            return status("0", "INVALID_PARAMS");
        }
        double[] corner = {from[0], to[1]};
        List<Map<String, Object>> steps = new ArrayList<>();
        int total = 0;
        total += step(steps, from, corner, to[1] >= from[1] ? "北" : "南");
        total += step(steps, corner, to, to[0] >= from[0] ? "东" : "西");
        if (total > MAX_WALKING_DISTANCE) {
            return status("0", "OVER_DIRECTION_RANGE");
        }
        Map<String, Object> path = new LinkedHashMap<>();
        path.put("distance", String.valueOf(total));
        path.put("duration", String.valueOf(Math.round(total / WALKING_SPEED)));
        path.put("steps", steps);
        List<Object> paths = new ArrayList<>();
        paths.add(path);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("paths", paths);
        Map<String, Object> answer = status("1", "OK");
        answer.put("route", route);
        return answer;
    }

    /** Adds one leg unless it is shorter than a metre; returns its length in metres. */
    private static int step(List<Map<String, Object>> steps, double[] a, double[] b, String orientation) {
        int distance = (int) Math.round(metres(a[1], a[0], b[1], b[0]));
        if (distance < 1) {
            return 0;
        }
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("instruction", "向" + orientation + "步行" + distance + "米");
        steps.add(step);
        return distance;
    }

    private static double[] lngLat(String s) {
        try {
            String[] parts = s.split(",");
            double lng = Double.parseDouble(parts[0]);
            double lat = Double.parseDouble(parts[1]);
            return parts.length == 2 && Math.abs(lng) <= 180 && Math.abs(lat) <= 90 ? new double[]{lng, lat} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double metres(double latA, double lngA, double latB, double lngB) {
        double a = Math.toRadians(latA) - Math.toRadians(latB);
        double b = Math.toRadians(lngA) - Math.toRadians(lngB);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) * Math.pow(Math.sin(b / 2), 2)));
    }

    /** AMap's answer: status "1" is success, else info says why. */
    private static Map<String, Object> status(String status, String info) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("info", info);
        return answer;
    }
}
