package com.renneren.stub;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the server's message list (index.php/api/Message/MessageList): the messages seeded in
 * stubs/server/data/message/messages.json, for the user that the app names (user_id; messages with an
 * empty to_uid go to everyone) and, when the app sends scenic_spot_id ("2,5,-1"), only for those spots;
 * newest first.
 */
public class MessageApi {

    private static List<Map<String, String>> messages;

    public static void register(StubServer s) {
        s.route("index.php/api/Message/MessageList", MessageApi::messageList);
    }

    private static Object messageList(StubServer.Request r) throws IOException {
        String uid = r.param("user_id");
        if (uid == null) {
            throw StubServer.fail(400, "缺少用户id");
        }
        String ids = r.param("scenic_spot_id");
        Set<String> spots = ids == null ? null : new HashSet<>(Arrays.asList(ids.split(",")));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : seed()) {
            String to = m.getOrDefault("to_uid", "");
            if ((to.isEmpty() || to.equals(uid)) && (spots == null || spots.contains(m.get("scenic_spot_id")))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.get("create_time").compareTo(a.get("create_time")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("message_list", list);
        return data;
    }

    private static synchronized List<Map<String, String>> seed() throws IOException {
        if (messages == null) {
            String json = new String(Files.readAllBytes(StubServer.dataFile("message/messages.json").toPath()),
                    StandardCharsets.UTF_8);
            messages = StubServer.GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
        return messages;
    }
}
