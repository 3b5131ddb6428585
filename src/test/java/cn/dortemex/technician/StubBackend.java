package cn.dortemex.technician;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;
import java.util.function.BiFunction;

import stubserver.StubServer;

/**
 * Runs the backend stand-in (stubs/server) on the port that the api.host setting names, once per
 * JVM, and loads a test's own data into it. The server is kept behind a JDK type in the system
 * properties, so every Robolectric sandbox reaches the same one.
 */
public final class StubBackend {
    private static final String KEY = "stubserver.control";

    private StubBackend() {
    }

    /**
     * Loads the data files src/test/resources/data/{name}.json into the stand-in, merged: an
     * endpoint in a later file replaces the same one in an earlier file.
     */
    public static void serve(String... names) {
        JSONObject merged = new JSONObject(true);
        for (String name : names) {
            InputStream in = StubBackend.class.getResourceAsStream("/data/" + name + ".json");
            merged.putAll(JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Feature.OrderedField));
        }
        serveJson(JSON.toJSONString(merged, SerializerFeature.WriteMapNullValue));
    }

    /** As serve, with each "{word}" in the files replaced by its value first (a date that a run needs). */
    public static void serve(java.util.Map<String, String> words, String... names) {
        JSONObject merged = new JSONObject(true);
        for (String name : names) {
            String text = new Scanner(StubBackend.class.getResourceAsStream("/data/" + name + ".json"), "UTF-8")
                    .useDelimiter("\\A").next();
            for (java.util.Map.Entry<String, String> w : words.entrySet()) {
                text = text.replace("{" + w.getKey() + "}", w.getValue());
            }
            merged.putAll(JSON.parseObject(text, Feature.OrderedField));
        }
        serveJson(JSON.toJSONString(merged, SerializerFeature.WriteMapNullValue));
    }

    @SuppressWarnings("unchecked")
    public static synchronized void serveJson(String dataJson) {
        BiFunction<String, String, String> control =
                (BiFunction<String, String, String>) System.getProperties().get(KEY);
        if (control == null) {
            final StubServer server = new StubServer(dataJson);
            server.quiet = !Boolean.getBoolean("stub.log");
            try {
                server.start(URI.create(System.getProperty("api.host", "http://127.0.0.1:8080")).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            control = (command, arg) -> {
                if (command.equals("load")) {
                    server.load(arg);
                    return "";
                }
                if (command.equals("served")) {
                    return JSON.toJSONString(server.served());
                }
                return server.records(arg).toJSONString();
            };
            System.getProperties().put(KEY, control);
        } else {
            control.apply("load", dataJson);
        }
    }

    /** The endpoints the app asked for since the data was loaded, in order. */
    @SuppressWarnings("unchecked")
    public static java.util.List<String> served() {
        BiFunction<String, String, String> control =
                (BiFunction<String, String, String>) System.getProperties().get(KEY);
        return JSON.parseArray(control.apply("served", ""), String.class);
    }

    /** What an endpoint holds now, writes included. */
    @SuppressWarnings("unchecked")
    public static JSONArray records(String endpoint) {
        BiFunction<String, String, String> control =
                (BiFunction<String, String, String>) System.getProperties().get(KEY);
        return JSON.parseArray(control.apply("records", endpoint));
    }
}
