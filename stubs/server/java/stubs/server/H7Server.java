/*
 * Small working replacement for the H7 cloud server, which can't be had: a plain Java HTTP server
 * on 127.0.0.1 that answers the app's endpoints under /api/v1.6/. It keeps users, devices and their
 * readings, push registrations, Bluetooth logger settings and records, and makes real PDF reports
 * (with PDFBox) from the records it holds. Runs and tests seed it through the public methods.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class H7Server {
    public static final String BASE = "/api/v1.6/";
    private static H7Server sInstance;

    private final HttpServer http;
    private final Gson gson = new Gson();

    /** Every request: endpoint name and its parameters (or body). */
    public final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
    final Map<String, String> users = new HashMap<>();
    final Map<String, Set<String>> userDevices = new HashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** deviceNumber/maddress -> readings {time millis, value}. */
    final Map<String, List<double[]>> readings = new HashMap<>();
    /** username -> registration ids of the installs logged in as it. */
    public final Map<String, Set<String>> pushClients = new HashMap<>();
    /** Bluetooth logger id -> records {time millis, temperature, humidity}. */
    final Map<String, List<double[]>> bleRecords = new HashMap<>();
    public final Map<String, JsonObject> bleConfigs = new HashMap<>();
    public final List<JsonObject> scans = Collections.synchronizedList(new ArrayList<JsonObject>());
    final Map<String, String> deviceKeys = new HashMap<>();
    String appVersion = "1.0";
    byte[] apk = new byte[0];

    private H7Server() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /** One server per JVM; the app is pointed at it by the h7.server.host setting. */
    public static synchronized H7Server start() throws IOException {
        if (sInstance == null) {
            sInstance = new H7Server();
            System.setProperty("h7.server.host", sInstance.url(BASE));
        }
        return sInstance;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public synchronized void reset() {
        requests.clear();
        users.clear();
        userDevices.clear();
        devices.clear();
        readings.clear();
        pushClients.clear();
        bleRecords.clear();
        bleConfigs.clear();
        scans.clear();
        deviceKeys.clear();
        appVersion = "1.0";
        apk = new byte[0];
    }

    // ---------------------------------------------------------------- seeding

    public synchronized void addUser(String username, String password) {
        users.put(username, password);
    }

    /** A device the server knows; its JSON has the fields of the device list (deviceNumber, name, temperature, ...). */
    public synchronized void addDevice(String json) {
        JsonObject device = JsonParser.parseString(json).getAsJsonObject();
        devices.put(device.get("deviceNumber").getAsString(), device);
    }

    public synchronized void giveDevice(String username, String deviceNumber) {
        userDevices.computeIfAbsent(username, k -> new LinkedHashSet<>()).add(deviceNumber);
    }

    public synchronized JsonObject device(String deviceNumber) {
        return devices.get(deviceNumber);
    }

    public synchronized void addReading(String deviceNumber, String maddress, long time, double value) {
        readings.computeIfAbsent(deviceNumber + "/" + maddress, k -> new ArrayList<>()).add(new double[]{time, value});
    }

    public synchronized void setDeviceKey(String deviceId, String key) {
        deviceKeys.put(deviceId, key);
    }

    public synchronized void addBleRecord(String deviceId, long time, double temperature, double humidity) {
        bleRecords.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(new double[]{time, temperature, humidity});
    }

    public synchronized List<double[]> bleRecords(String deviceId) {
        return new ArrayList<>(bleRecords.getOrDefault(deviceId, Collections.<double[]>emptyList()));
    }

    public synchronized void setLatestApp(String version, byte[] apkBytes) {
        appVersion = version;
        apk = apkBytes;
    }

    public List<String[]> requests(String endpoint) {
        List<String[]> out = new ArrayList<>();
        synchronized (requests) {
            for (String[] r : requests) {
                if (r[0].equals(endpoint)) out.add(r);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private static Map<String, String> query(String q) {
        Map<String, String> map = new HashMap<>();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if (path.startsWith("/pdf/")) {
                String id = path.substring(5).replace(".pdf", "");
                send(ex, 200, "application/pdf", pdf(id));
                return;
            }
            if (!path.startsWith(BASE)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String name = path.substring(BASE.length());
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8);
            Object answer;
            synchronized (this) {
                answer = answer(name, p, text);
            }
            // Logged once answered, so a test that sees the request also sees its effect.
            requests.add(new String[]{name, "POST".equals(ex.getRequestMethod()) ? text : String.valueOf(new java.util.TreeMap<>(p))});
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                String out = answer instanceof String ? (String) answer : gson.toJson(answer);
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        ex.close();
    }

    private static Map<String, String> state(boolean ok) {
        Map<String, String> m = new HashMap<>();
        m.put("state", ok ? "success" : "failed");
        return m;
    }

    private boolean loggedIn(Map<String, String> p) {
        String u = p.get("username");
        return u != null && users.containsKey(u) && users.get(u).equals(p.get("password"));
    }

    private boolean mayUse(Map<String, String> p, String deviceNumber) {
        if (!devices.containsKey(deviceNumber)) return false;
        if (p.get("username") == null) return true;
        return loggedIn(p) && userDevices.getOrDefault(p.get("username"), Collections.<String>emptySet()).contains(deviceNumber);
    }

    private JsonObject sensor(JsonObject device, String maddress) {
        List<JsonObject> all = new ArrayList<>();
        if (device.has("temperature")) for (JsonElement e : device.getAsJsonArray("temperature")) all.add(e.getAsJsonObject());
        if (device.has("humidity")) all.add(device.getAsJsonObject("humidity"));
        for (JsonObject s : all) {
            if (s.has("maddress") && s.get("maddress").getAsString().equals(maddress)) return s;
        }
        return null;
    }

    private Object answer(String name, Map<String, String> p, String body) throws ParseException {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        switch (name) {
            case "checkUser":
                return state(loggedIn(p));
            case "addUser": {
                String u = p.get("username");
                boolean ok = u != null && !u.isEmpty() && p.get("password") != null && !users.containsKey(u);
                if (ok) users.put(u, p.get("password"));
                return state(ok);
            }
            case "appClient":
            case "appClientLogout": {
                String u = p.get("username");
                if (u == null || p.get("clientId") == null) return state(false);
                Set<String> ids = pushClients.computeIfAbsent(u, k -> new LinkedHashSet<>());
                if (name.equals("appClient")) ids.add(p.get("clientId"));
                else ids.remove(p.get("clientId"));
                return state(true);
            }
            case "checkAppLatestVersion": {
                Map<String, String> m = new HashMap<>();
                m.put("version", appVersion);
                m.put("changeLog", "Version " + appVersion);
                m.put("downloadAddress", url("/download/h7-" + appVersion + ".apk"));
                return m;
            }
            case "getDeviceInfor": {
                JsonArray out = new JsonArray();
                Set<String> numbers = new LinkedHashSet<>();
                if (loggedIn(p)) {
                    numbers.addAll(userDevices.getOrDefault(p.get("username"), Collections.<String>emptySet()));
                } else if (p.get("username") == null && p.get("deviceNumber") != null) {
                    Collections.addAll(numbers, p.get("deviceNumber").split(","));
                }
                for (String n : numbers) {
                    if (devices.containsKey(n)) out.add(devices.get(n));
                }
                return out;
            }
            case "requestDevice": {
                String n = p.get("deviceNumber");
                if (n == null || !devices.containsKey(n)) return state(false);
                if (p.get("username") != null) {
                    if (!loggedIn(p)) return state(false);
                    giveDevice(p.get("username"), n);
                }
                return state(true);
            }
            case "setDeviceInfor": {
                String n = p.get("deviceNumber");
                if (n == null || !mayUse(p, n)) return state(false);
                JsonObject device = devices.get(n);
                if (p.get("uploadPeriod") != null) device.addProperty("uploadPeriod", p.get("uploadPeriod"));
                JsonObject s = sensor(device, p.get("maddress"));
                if (s != null) {
                    if (p.get("min") != null) s.addProperty("min", p.get("min"));
                    if (p.get("max") != null) s.addProperty("max", p.get("max"));
                }
                return state(true);
            }
            case "getData": {
                String n = p.get("deviceNumber");
                if (n == null || !mayUse(p, n)) return null;
                JsonObject s = sensor(devices.get(n), p.get("maddress"));
                long from = ymd.parse(p.get("startTime")).getTime();
                long to = ymd.parse(p.get("endTime")).getTime();
                SimpleDateFormat out = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                JsonArray hs = new JsonArray();
                for (double[] r : readings.getOrDefault(n + "/" + p.get("maddress"), Collections.<double[]>emptyList())) {
                    if (r[0] < from || r[0] > to) continue;
                    JsonObject h = new JsonObject();
                    h.addProperty("val", String.valueOf(r[1]));
                    h.addProperty("min", s == null ? "0" : s.get("min").getAsString());
                    h.addProperty("max", s == null ? "0" : s.get("max").getAsString());
                    h.addProperty("dateTime", out.format(new Date((long) r[0])));
                    hs.add(h);
                }
                JsonObject o = new JsonObject();
                o.add("hs", hs);
                return o;
            }
            case "addBluetoothBroadcast":
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) scans.add(e.getAsJsonObject());
                return state(true);
            case "getDeviceKey": {
                String id = p.get("deviceid");
                if (id == null) return null;
                if (!deviceKeys.containsKey(id)) deviceKeys.put(id, UUID.randomUUID().toString().substring(0, 8));
                return deviceKeys.get(id);
            }
            case "addDeviceDeploy":
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    bleConfigs.put(o.get("deviceid").getAsString(), o.getAsJsonArray("data").get(0).getAsJsonObject());
                }
                return state(true);
            case "addBluetoothDeviceData":
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String id = o.get("deviceid").getAsString();
                    for (JsonElement d : o.getAsJsonArray("data")) {
                        JsonObject r = d.getAsJsonObject();
                        addBleRecord(id, ymd.parse(r.get("timestamp").getAsString()).getTime(),
                                r.get("temperature").getAsDouble(), r.has("humidity") ? r.get("humidity").getAsDouble() : 0);
                    }
                }
                return state(true);
            case "getBluetoothDevice": {
                JsonArray out = new JsonArray();
                List<double[]> recs = bleRecords.get(p.get("deviceid"));
                if (recs != null && !recs.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("timestamps", ymd.format(new Date((long) recs.get(recs.size() - 1)[0])));
                    out.add(o);
                }
                return out;
            }
            case "getAllBluetoothDeviceData": {
                JsonObject o = new JsonObject();
                List<double[]> recs = bleRecords.getOrDefault(p.get("deviceid"), Collections.<double[]>emptyList());
                JsonArray data = new JsonArray();
                for (double[] r : recs) {
                    JsonArray row = new JsonArray();
                    row.add((float) r[1]);
                    row.add((float) r[2]);
                    data.add(row);
                }
                o.addProperty("timestamps", recs.isEmpty() ? 0 : (long) recs.get(0)[0] / 1000);
                o.addProperty("jg", recs.size() < 2 ? 1 : (long) (recs.get(1)[0] - recs.get(0)[0]) / 60000);
                o.add("data", data);
                return o;
            }
            case "getGeneratePdf":
            case "getGenerateHomePdf": {
                String id = p.get("deviceid");
                Map<String, String> m = new HashMap<>();
                boolean ok = id != null && deviceKeys.containsKey(id) && deviceKeys.get(id).equals(p.get("download_key"));
                m.put("code", ok ? "0" : "1");
                m.put("data", ok ? url("/pdf/" + id + ".pdf") : "");
                return m;
            }
            default:
                return null;
        }
    }

    /** A report of the logger's settings and every record the server holds for it. */
    synchronized byte[] pdf(String deviceId) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<String> lines = new ArrayList<>();
        lines.add("Report " + deviceId);
        JsonObject config = bleConfigs.get(deviceId);
        if (config != null) {
            lines.add("Limits: " + config.get("temperature_limin") + " ~ " + config.get("temperature_limax"));
        }
        for (double[] r : bleRecords.getOrDefault(deviceId, Collections.<double[]>emptyList())) {
            lines.add(f.format(new Date((long) r[0])) + "  " + r[1] + "  " + r[2]);
        }
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            int perPage = 45;
            for (int start = 0; start < lines.size(); start += perPage) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(font, 11);
                    cs.newLineAtOffset(50, 750);
                    for (int i = start; i < Math.min(lines.size(), start + perPage); i++) {
                        cs.showText(lines.get(i));
                        cs.newLineAtOffset(0, -15);
                    }
                    cs.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, CompressParameters.NO_COMPRESSION);
            return out.toByteArray();
        }
    }
}
