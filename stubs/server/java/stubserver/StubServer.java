/*
 * Stand-in for the app's backend, which can't be had here. It is a plain, generic, data-driven
 * HTTP server (JDK com.sun.net.httpserver + fastjson): it knows no endpoint by name. It routes on
 * the last path segment of the URL and answers from the records that a JSON data file gives for
 * that endpoint (README, "stubs/server", says the file's format). A read answers the records whose
 * fields match the request's parameters; a write stores what it was sent, so a later read sees it.
 *
 * Run: java stubserver.StubServer <data.json> [port]   (binds 127.0.0.1; port 0 picks a free one)
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubServer {

    /** Parameters that every sender adds and that never select records. */
    private static final Set<String> TRANSPORT = new HashSet<String>(Arrays.asList(
            "requesttime", "channel", "token", "stamp"));
    private static final List<String> PAGE_INDEX = Arrays.asList("pageindex", "pagenumber", "pindex", "page");
    private static final List<String> PAGE_SIZE = Arrays.asList("pagesize", "psize");

    private JSONObject endpoints;
    private Set<String> ignored;
    private HttpServer server;
    private final List<String> served = new ArrayList<String>();
    public boolean quiet;

    public StubServer(String dataJson) {
        load(dataJson);
    }

    /** Replaces every endpoint's records with those of the given data file's text. */
    public synchronized void load(String dataJson) {
        JSONObject data = JSON.parseObject(dataJson, Feature.OrderedField);
        endpoints = new JSONObject(true);
        ignored = new HashSet<String>(TRANSPORT);
        served.clear();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getKey().equals("ignore")) {
                for (Object o : (JSONArray) e.getValue()) {
                    ignored.add(o.toString().trim().toLowerCase(Locale.ROOT));
                }
            } else {
                endpoints.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
        }
    }

    public static StubServer fromFile(String path) throws IOException {
        return new StubServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** Starts on 127.0.0.1 and returns the port (0 asks for a free one). */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The records an endpoint holds now (a test reads what a write stored). */
    public synchronized JSONArray records(String endpoint) {
        return spec(endpoint).getJSONArray("records");
    }

    /** The endpoints asked for since the data was loaded, in order. */
    public synchronized List<String> served() {
        return new ArrayList<String>(served);
    }

    private JSONObject spec(String endpoint) {
        String key = endpoint.toLowerCase(Locale.ROOT);
        JSONObject spec = endpoints.getJSONObject(key);
        if (spec == null) {
            spec = new JSONObject(true);
            endpoints.put(key, spec);
        }
        if (spec.getJSONArray("records") == null) {
            spec.put("records", new JSONArray());
        }
        return spec;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        int status = 200;
        String body;
        synchronized (this) {
            served.add(name);
            if (!endpoints.containsKey(name.toLowerCase(Locale.ROOT))) {
                status = 404;
                body = "no endpoint " + name;
            } else {
                body = answer(spec(name), params);
            }
        }
        if (!quiet) {
            System.err.println("[stub] " + exchange.getRequestMethod() + " " + name + " " + params.keySet()
                    + " -> " + status + " " + (body.length() > 160 ? body.substring(0, 160) + "..." : body));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(JSONObject spec, Map<String, List<String>> params) {
        JSONObject store = spec.getJSONObject("store");
        List<JSONObject> matched;
        if (store != null) {
            matched = write(spec, store, params);
        } else {
            matched = select(spec, params);
        }
        boolean community = "R1".equals(spec.getString("wrap"));
        if (matched.isEmpty() && !spec.containsKey("always")) {
            JSONObject empty = spec.getJSONObject("empty");
            if (empty == null) {
                empty = new JSONObject(true);
                empty.put("Code", community ? "0" : 10002);
                empty.put(community ? "Message" : "Msg", "暂无数据");
            }
            return JSON.toJSONString(empty, SerializerFeature.WriteMapNullValue);
        }
        int total = matched.size();
        int size = intParam(params, PAGE_SIZE, 0);
        int index = intParam(params, PAGE_INDEX, 0);
        List<JSONObject> page = matched;
        if (size > 0 && index > 0 && !Boolean.FALSE.equals(spec.getBoolean("page"))) {
            int from = Math.min((index - 1) * size, total);
            page = matched.subList(from, Math.min(from + size, total));
        }
        Object data = value(spec.containsKey("answer") ? spec.get("answer") : spec.get("data"),
                page, matched.isEmpty() ? null : matched.get(0), total, size);
        String wrap = spec.getString("wrap");
        if ("raw".equals(wrap)) {
            return JSON.toJSONString(data, SerializerFeature.WriteMapNullValue);
        }
        if ("text".equals(wrap)) {
            return data == null ? "" : data.toString();
        }
        JSONObject out = new JSONObject(true);
        out.put("Code", community ? "1" : 10000);
        out.put(community ? "Message" : "Msg", spec.containsKey("msg")
                ? value(spec.get("msg"), page, matched.isEmpty() ? null : matched.get(0), total, size) : "");
        out.put("Data", data);
        JSONObject extras = spec.getJSONObject("extras");
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                out.put(e.getKey(), value(e.getValue(), page, matched.isEmpty() ? null : matched.get(0), total, size));
            }
        }
        // One record may stand in both Data and an extra: written out twice, not as a $ref.
        return JSON.toJSONString(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * What a spec word names: "list" (the page of records, the default), "first" (the first
     * record), "count", "pages", "field:Name" (a field of the first record), an object whose
     * values are such words, or a literal, where {Name} stands for that field of the first record.
     */
    private static Object value(Object how, List<JSONObject> page, JSONObject first, int total, int size) {
        if (how == null || "list".equals(how)) {
            return new JSONArray(new ArrayList<Object>(page));
        }
        if (how instanceof JSONObject) {
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) how).entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? null : value(e.getValue(), page, first, total, size));
            }
            return out;
        }
        if (!(how instanceof String)) {
            return how;
        }
        String word = (String) how;
        if (word.equals("first")) {
            return first;
        }
        if (word.equals("count")) {
            return total;
        }
        if (word.equals("pages")) {
            return size > 0 ? (total + size - 1) / size : (total > 0 ? 1 : 0);
        }
        if (word.startsWith("field:")) {
            return first == null ? null : first.get(word.substring(6));
        }
        if (first != null) {
            for (String k : first.keySet()) {
                word = word.replace("{" + k + "}", String.valueOf(first.get(k)));
            }
        }
        return word;
    }

    /** The records whose fields equal the request's parameters, names trimmed and case-blind. */
    private List<JSONObject> select(JSONObject spec, Map<String, List<String>> params) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        Map<String, String> match = matchMap(spec);
        for (Object o : spec.getJSONArray("records")) {
            JSONObject record = (JSONObject) o;
            if (matches(record, params, match, Boolean.TRUE.equals(spec.getBoolean("blankAny")))) {
                out.add(record);
            }
        }
        return out;
    }

    /** spec "match": a list of parameter names, or a map of parameter name to record field. */
    private static Map<String, String> matchMap(JSONObject spec) {
        Object m = spec.get("match");
        if (m == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (m instanceof JSONArray) {
            for (Object o : (JSONArray) m) {
                map.put(o.toString().trim().toLowerCase(Locale.ROOT), o.toString().trim());
            }
        } else {
            for (Map.Entry<String, Object> e : ((JSONObject) m).entrySet()) {
                map.put(e.getKey().trim().toLowerCase(Locale.ROOT), e.getValue().toString());
            }
        }
        return map;
    }

    private boolean matches(JSONObject record, Map<String, List<String>> params, Map<String, String> match,
            boolean blankAny) {
        for (Map.Entry<String, List<String>> p : params.entrySet()) {
            String name = p.getKey();
            if (blankAny && p.getValue().get(0).trim().isEmpty()) {
                continue;
            }
            String field;
            if (match != null) {
                field = match.get(name);
                if (field == null) {
                    continue;
                }
            } else {
                if (ignored.contains(name) || PAGE_INDEX.contains(name) || PAGE_SIZE.contains(name)) {
                    continue;
                }
                field = name;
            }
            String key = fieldName(record, field);
            if (key == null) {
                if (match != null) {
                    return false;
                }
                continue;
            }
            Object v = record.get(key);
            if (v instanceof JSONObject || v instanceof JSONArray) {
                continue;
            }
            String have = v == null ? "" : v.toString().trim();
            boolean any = false;
            for (String want : wanted(p.getValue(), field)) {
                if (have.equals(want.trim())) {
                    any = true;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /**
     * A parameter's values; one sent as JSON (an object or a list of objects) that holds the
     * field stands for the values of that field in it.
     */
    private static List<String> wanted(List<String> values, String field) {
        List<String> out = new ArrayList<String>();
        for (String v : values) {
            Object json = null;
            try {
                json = v.trim().startsWith("{") || v.trim().startsWith("[") ? JSON.parse(v) : null;
            } catch (Exception e) {
                // plain text
            }
            JSONArray items = json instanceof JSONArray ? (JSONArray) json : new JSONArray();
            if (json instanceof JSONObject) {
                items.add(json);
            }
            int found = out.size();
            for (Object item : items) {
                if (item instanceof JSONObject && fieldName((JSONObject) item, field) != null) {
                    out.add(String.valueOf(((JSONObject) item).get(fieldName((JSONObject) item, field))));
                }
            }
            if (out.size() == found) {
                out.add(v);
            }
        }
        return out;
    }

    private static String fieldName(JSONObject record, String name) {
        for (String k : record.keySet()) {
            if (k.trim().equalsIgnoreCase(name.trim())) {
                return k;
            }
        }
        return null;
    }

    /**
     * A write. spec "store": {"into": endpoint (default this one), "record": "params" (default)
     * or "json:param" (that parameter parsed as JSON; an array writes each of its objects),
     * "key": fields that find the record to update or delete, "rename": {param: field}, "set":
     * {field: value}, "id": a field to number when it is missing, empty or 0, "delete": true}.
     * Answers the stored (or deleted) records.
     */
    private List<JSONObject> write(JSONObject spec, JSONObject store, Map<String, List<String>> params) {
        List<JSONObject> written = new ArrayList<JSONObject>();
        JSONObject sent = new JSONObject(true);
        String from = store.getString("record");
        if (from != null && from.startsWith("json:")) {
            List<String> raw = params.get(from.substring(5).toLowerCase(Locale.ROOT));
            if (raw == null) {
                return written;
            }
            Object parsed = JSON.parse(raw.get(0), Feature.OrderedField);
            if (parsed instanceof JSONArray) {
                for (Object o : (JSONArray) parsed) {
                    JSONObject one = new JSONObject(true);
                    one.putAll((JSONObject) o);
                    addIfAny(written, write(spec, store, one));
                }
                return written;
            }
            if (parsed instanceof JSONObject) {
                sent.putAll((JSONObject) parsed);
            }
        } else {
            JSONObject rename = store.getJSONObject("rename");
            for (Map.Entry<String, List<String>> p : params.entrySet()) {
                if (ignored.contains(p.getKey())) {
                    continue;
                }
                String field = ((ParamList) p.getValue()).sentName;
                if (rename != null && fieldName(rename, field) != null) {
                    field = rename.getString(fieldName(rename, field));
                }
                sent.put(field, p.getValue().get(p.getValue().size() - 1));
            }
        }
        addIfAny(written, write(spec, store, sent));
        return written;
    }

    private static void addIfAny(List<JSONObject> list, JSONObject record) {
        if (record != null) {
            list.add(record);
        }
    }

    /** Writes one record that was sent. */
    private JSONObject write(JSONObject spec, JSONObject store, JSONObject sent) {
        JSONObject target = store.getString("into") != null ? spec(store.getString("into")) : spec;
        JSONArray records = target.getJSONArray("records");
        JSONObject set = store.getJSONObject("set");
        if (set != null) {
            sent.putAll(set);
        }
        JSONObject found = null;
        JSONArray key = store.getJSONArray("key");
        if (key != null) {
            for (Object o : records) {
                JSONObject r = (JSONObject) o;
                boolean same = true;
                for (Object k : key) {
                    String rk = fieldName(r, k.toString());
                    String sk = fieldName(sent, k.toString());
                    if (rk == null || sk == null || !String.valueOf(r.get(rk)).trim().equals(String.valueOf(sent.get(sk)).trim())) {
                        same = false;
                    }
                }
                if (same) {
                    found = r;
                    break;
                }
            }
        }
        if (Boolean.TRUE.equals(store.getBoolean("delete"))) {
            if (found != null) {
                records.remove(found);
            }
            return found;
        }
        if (found != null) {
            for (Map.Entry<String, Object> e : sent.entrySet()) {
                String k = fieldName(found, e.getKey());
                found.put(k != null ? k : e.getKey(), e.getValue());
            }
            return found;
        }
        String id = store.getString("id");
        if (id != null && (fieldName(sent, id) == null
                || String.valueOf(sent.get(fieldName(sent, id))).trim().matches("0?"))) {
            int next = 1;
            for (Object o : records) {
                Object v = ((JSONObject) o).get(id);
                try {
                    next = Math.max(next, Integer.parseInt(String.valueOf(v).trim()) + 1);
                } catch (NumberFormatException ignore) {
                }
            }
            sent.put(id, next);
        }
        records.add(sent);
        return sent;
    }

    private static int intParam(Map<String, List<String>> params, List<String> names, int fallback) {
        for (String n : names) {
            List<String> v = params.get(n);
            if (v != null) {
                try {
                    return Integer.parseInt(v.get(0).trim());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Parameter names are kept trimmed and lower-cased; ParamList remembers how they were sent. */
    private static void parseForm(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            String key = name.toLowerCase(Locale.ROOT);
            List<String> list = params.get(key);
            if (list == null) {
                list = new ParamList(name);
                params.put(key, list);
            }
            list.add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static class ParamList extends ArrayList<String> {
        final String sentName;

        ParamList(String sentName) {
            this.sentName = sentName;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = fromFile(args[0]);
        int port = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.err.println("[stub] listening on http://127.0.0.1:" + port);
    }
}
