// Stand-in for the Parse server the app talks to (cloud functions, analytics events,
// installations, files), run on 127.0.0.1. Cloud functions are defined with define(), as Parse
// Cloud Code does; events and installations are kept in memory; files stored with file() are
// served by GET files/<name>. Point the client at it with
// System.setProperty("parse.server", server.url()).
package com.parse;

import localserver.LocalServer;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class LocalParseServer extends LocalServer {
    public final Map<String, Function<Map<String, Object>, Object>> functions = new ConcurrentHashMap<>();
    /** Each event as name plus its dimensions. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, Object>> installations = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public LocalParseServer() throws Exception {
        super(0);
        server.createContext("/", exchange -> {
            int status = 200;
            JSONObject answer = new JSONObject();
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] file = path.startsWith("files/") ? files.get(path.substring(6)) : null;
            if (file != null) {
                answer(exchange, 200, file);
                return;
            }
            try {
                Map<String, Object> body = (Map<String, Object>) Parse.decode(new JSONObject(new String(Parse.read(exchange.getRequestBody()), "UTF-8")));
                String name = path.substring(path.indexOf('/') + 1);
                if (path.startsWith("functions/") && functions.containsKey(name)) {
                    answer.put("result", JSONObject.wrap(functions.get(name).apply(body)));
                } else if (path.startsWith("events/")) {
                    events.add(Map.entry(name, (Map<String, Object>) body.get("dimensions")));
                } else if (path.equals("installations")) {
                    installations.put((String) body.get("installationId"), body);
                } else {
                    status = 400;
                    answer.put("code", 141).put("error", "no such function or class: " + path);
                }
            } catch (Exception e) {
                status = 400;
                try { answer.put("code", ParseException.OTHER_CAUSE).put("error", e.toString()); } catch (Exception ignored) { }
            }
            answer(exchange, status, answer.toString().getBytes("UTF-8"));
        });
        server.start();
    }

    public String url() {
        return address() + "/";
    }

    public void define(String name, Function<Map<String, Object>, Object> function) {
        functions.put(name, function);
    }

    /** Stores a file and returns it as a Parse file value ({"__type":"File"}) for an answer. */
    public Map<String, Object> file(String name, byte[] data) {
        files.put(name, data);
        return Map.of("__type", "File", "name", name, "url", url() + "files/" + name);
    }
}
