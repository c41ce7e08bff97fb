// Stand-in for the app's backend server (not to be had): its data, held in memory from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in's data: the tables of seed.json held in memory (changed by the writes), the login
 * sessions, SMS codes, video sessions and uploaded objects, and the JSON views the app's model
 * classes read. Callers hold the store's lock.
 */
final class Store {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Set<String> GLOBAL_ROLES = Set.of("1", "2", "4");   // super admin, platform, district

    final JsonObject db;
    final Map<String, Long> sessions = new HashMap<>();        // login token -> user id
    final Map<String, String[]> smsCodes = new HashMap<>();    // mobile|purpose -> {code, expiry millis}
    final Map<String, String> lastSms = new HashMap<>();       // mobile -> last code sent
    final Set<String> videoSessions = new HashSet<>();         // jsession values of /api/camera/token
    final List<String> ptzCommands = new ArrayList<>();
    final Map<String, byte[]> objects = new HashMap<>();       // OSS "/bucket/key" -> body
    final Map<String, String> objectTypes = new HashMap<>();

    private Store(JsonObject db) {
        this.db = db;
    }

    /** Reads seed.json from the class path, or from stubs/backend/ under the working directory. */
    static Store load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            in = Files.newInputStream(Path.of("stubs", "backend", "seed.json"));
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    // ---- tables ----

    List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return all(table).stream().filter(test).toList();
    }

    JsonObject find(String table, Long id) {
        if (id == null) return null;
        for (JsonObject o : all(table)) {
            if (id.equals(lng(o, "id"))) return o;
        }
        return null;
    }

    /** The row, or a refusal with the given message. */
    JsonObject get(String table, Long id, String missing) {
        JsonObject o = find(table, id);
        if (o == null) throw new BackendServer.Refused(missing);
        return o;
    }

    JsonObject add(String table, JsonObject row) {
        long id = all(table).stream().mapToLong(o -> lng(o, "id")).max().orElse(0) + 1;
        row.addProperty("id", id);
        db.getAsJsonArray(table).add(row);
        return row;
    }

    // ---- field access ----

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static String str(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    static Long lng(JsonObject o, String k) {
        try {
            return has(o, k) ? o.get(k).getAsLong() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int num(JsonObject o, String k) {
        Long v = lng(o, k);
        return v == null ? 0 : v.intValue();
    }

    static JsonObject obj(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static List<Long> ids(JsonObject o, String k) {
        List<Long> list = new ArrayList<>();
        if (has(o, k)) o.getAsJsonArray(k).forEach(e -> list.add(e.getAsLong()));
        return list;
    }

    static JsonArray array(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        rows.forEach(r -> a.add(view.apply(r)));
        return a;
    }

    static String now() {
        return LocalDateTime.now().format(DT);
    }

    static String nowIso() {
        return LocalDateTime.now().format(ISO);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    // ---- users, roles and scope ----

    JsonObject userByToken(String token) {
        return token == null ? null : find("users", sessions.get(token));
    }

    JsonObject userByMobile(String mobile) {
        return all("users").stream().filter(u -> Objects.equals(str(u, "mobile"), mobile)).findFirst().orElse(null);
    }

    static String role(JsonObject u) {
        return str(u, "roleId");
    }

    /** Ids of the firehouses a user oversees: all for platform-wide roles, else those of his brigade. */
    Set<Long> houseScope(JsonObject u) {
        JsonObject home = find("firehouses", lng(u, "firehouseId"));
        Set<Long> scope = new HashSet<>();
        for (JsonObject h : all("firehouses")) {
            if (home == null || GLOBAL_ROLES.contains(role(u))
                    || Objects.equals(lng(h, "firestationId"), lng(home, "firestationId"))) {
                scope.add(lng(h, "id"));
            }
        }
        return scope;
    }

    /** Residents see their own alarms, firemen their station's and their dispatches, admins their brigade's. */
    boolean seesAlarm(JsonObject u, JsonObject a) {
        String id = String.valueOf(lng(u, "id"));
        switch (role(u)) {
            case "9":
                return id.equals(str(a, "callerId")) || Objects.equals(str(u, "mobile"), str(a, "callerMobile"));
            case "6":
                return Objects.equals(lng(a, "firehouseId"), lng(u, "firehouseId"))
                        || ids(obj(a, "policeRecord"), "policeIds").contains(lng(u, "id"));
            default:
                return houseScope(u).contains(lng(a, "firehouseId"));
        }
    }

    JsonObject todayCheckin(JsonObject u) {
        return all("checkins").stream()
                .filter(c -> Objects.equals(lng(c, "userId"), lng(u, "id")) && today().equals(str(c, "date")))
                .findFirst().orElse(null);
    }

    boolean onDuty(JsonObject u) {
        return num(todayCheckin(u), "lastCheckinType") == 1;
    }

    /** Ray casting over the four fence corners of a firehouse, [latitude, longitude] each. */
    static boolean inFence(JsonObject house, double lat, double lon) {
        JsonObject f = obj(house, "fence");
        if (f == null) return false;
        double[][] p = new double[4][];
        String[] corners = {"northWest", "northEast", "southEast", "southWest"};
        for (int i = 0; i < 4; i++) {
            JsonArray c = f.getAsJsonArray(corners[i]);
            p[i] = new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
        }
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            if ((p[i][0] > lat) != (p[j][0] > lat)
                    && lon < (p[j][1] - p[i][1]) * (lat - p[i][0]) / (p[j][0] - p[i][0]) + p[i][1]) {
                inside = !inside;
            }
        }
        return inside;
    }

    // ---- paging (api.md §2.4) ----

    static int intParam(Map<String, String> q, String key, String alias, int dflt) {
        String v = q.containsKey(key) ? q.get(key) : q.get(alias);
        try {
            return v == null ? dflt : Math.max(1, Integer.parseInt(v.trim()));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Sorts by the "sort" parameter ("field asc|desc", default "id desc") and cuts one page. */
    static JsonObject page(List<JsonObject> rows, Map<String, String> q, Function<JsonObject, JsonObject> view) {
        int no = intParam(q, "pageNo", "page", 1);
        int size = intParam(q, "pageSize", "limit", 10);
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(order(q.getOrDefault("sort", "id desc")));
        int total = sorted.size();
        int pages = (total + size - 1) / size;
        List<JsonObject> slice = sorted.subList(Math.min(total, (no - 1) * size), Math.min(total, no * size));
        JsonObject p = new JsonObject();
        p.addProperty("pageNo", no);
        p.addProperty("pageSize", size);
        p.addProperty("totalCount", total);
        p.addProperty("totalPageNum", pages);
        p.addProperty("lastPage", no >= pages);
        p.add("data", array(slice, view));
        return p;
    }

    static Comparator<JsonObject> order(String sort) {
        String[] s = sort.trim().split("\\s+");
        String field = s[0].isEmpty() ? "id" : s[0];
        Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> {
            if (!has(o, field)) return "";
            JsonElement e = o.get(field);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                return String.format("%020.6f", e.getAsDouble());
            }
            return e.isJsonPrimitive() ? e.getAsString() : "";
        });
        return s.length > 1 && s[1].equalsIgnoreCase("desc") ? c.reversed() : c;
    }

    // ---- views: the JSON shapes of the app's model classes ----

    /** FireHouses. */
    JsonObject house(JsonObject h) {
        JsonObject v = h.deepCopy();
        v.remove("fence");
        v.remove("firestationId");
        v.addProperty("isHostBound", !Objects.requireNonNullElse(str(h, "hostIds"), "").isEmpty());
        Long id = lng(h, "id");
        v.addProperty("fireengineCount", where("fireengines", e -> id.equals(lng(e, "firehouseId"))).size());
        v.addProperty("firemanCount", where("users", u -> "6".equals(role(u)) && id.equals(lng(u, "firehouseId"))).size());
        return v;
    }

    /** FireHouses with the fence, flat (the snake_case keys of FenceCoordinates) and as a box. */
    JsonObject houseWithFence(JsonObject h) {
        JsonObject v = house(h);
        JsonObject f = obj(h, "fence");
        if (f == null) return v;
        JsonObject box = new JsonObject();
        String[][] names = {{"northWest", "top_left", "西北角"}, {"northEast", "top_right", "东北角"},
                {"southEast", "bottom_right", "东南角"}, {"southWest", "bottom_left", "西南角"}};
        for (String[] n : names) {
            JsonArray c = f.getAsJsonArray(n[0]);
            JsonObject point = new JsonObject();
            point.addProperty("latitude", c.get(0).getAsDouble());
            point.addProperty("longitude", c.get(1).getAsDouble());
            point.addProperty("description", n[2]);
            box.add(n[0], point);
            v.addProperty("fence_" + n[1] + "_latitude", c.get(0).getAsDouble());
            v.addProperty("fence_" + n[1] + "_longitude", c.get(1).getAsDouble());
        }
        v.add("fenceCoordinates", box);
        return v;
    }

    /** The fields every person view shares. */
    JsonObject person(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "loginName", "username", "mobile", "idCard", "address", "registerTime", "status"}) {
            if (has(u, k)) v.add(k, u.get(k).deepCopy());
        }
        v.addProperty("workingStatus", onDuty(u) ? 1 : 0);
        return v;
    }

    /** UserBean of /api/me. */
    JsonObject user(JsonObject u) {
        JsonObject v = person(u);
        JsonObject role = new JsonObject();
        role.addProperty("id", role(u));
        role.addProperty("roleName", str(db.getAsJsonObject("roles"), role(u)));
        v.add("role", role);
        JsonObject h = find("firehouses", lng(u, "firehouseId"));
        if (h != null) v.add("attached", house(h));
        all("fireengines").stream().filter(e -> Objects.equals(lng(e, "ownerId"), lng(u, "id")))
                .findFirst().ifPresent(e -> v.add("fireengine", engine(e)));
        return v;
    }

    /** CheckingFiremanItem: role and attached are ints. */
    JsonObject firemanItem(JsonObject u) {
        JsonObject v = person(u);
        v.addProperty("role", Integer.parseInt(role(u)));
        v.addProperty("attached", num(u, "firehouseId"));
        return v;
    }

    /** FiremanInfo: attached is the firehouse, plus the engines he drives. */
    JsonObject fireman(JsonObject u) {
        JsonObject v = firemanItem(u);
        JsonObject h = find("firehouses", lng(u, "firehouseId"));
        if (h != null) v.add("attached", house(h));
        v.add("fireengines", array(where("fireengines", e -> Objects.equals(lng(e, "ownerId"), lng(u, "id"))), this::engine));
        return v;
    }

    /** PolicesBean: attached is the firehouse name. */
    JsonObject police(JsonObject u) {
        JsonObject v = person(u);
        JsonObject h = find("firehouses", lng(u, "firehouseId"));
        v.addProperty("attached", h == null ? "" : str(h, "name"));
        return v;
    }

    /** FireEngineBean / FireEngineInfo / ScreenFireEngineItem in one object. */
    JsonObject engine(JsonObject e) {
        JsonObject v = e.deepCopy();
        v.remove("ownerId");
        v.remove("modelId");
        JsonObject model = find("models", lng(e, "modelId"));
        if (model != null) v.add("basicModel", model.deepCopy());
        JsonObject h = find("firehouses", lng(e, "firehouseId"));
        v.addProperty("stationName", h == null ? "" : str(h, "name"));
        JsonObject owner = find("users", lng(e, "ownerId"));
        if (owner != null) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "loginName", "username", "mobile"}) o.add(k, owner.get(k));
            v.add("vehicleOwner", o);
        }
        return v;
    }

    /** FireAlarmBean / PoliceListBean: firehouse as a list, the dispatch record with engines and firemen. */
    JsonObject alarm(JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject h = find("firehouses", lng(a, "firehouseId"));
        JsonArray houses = new JsonArray();
        if (h != null) houses.add(house(h));
        v.add("firehouse", houses);
        v.addProperty("stationName", h == null ? "" : str(h, "name"));
        JsonObject record = obj(a, "policeRecord");
        if (record != null) {
            JsonObject r = record.deepCopy();
            r.remove("engineIds");
            r.remove("policeIds");
            JsonArray engines = new JsonArray();
            ids(record, "engineIds").forEach(id -> engines.add(engine(find("fireengines", id))));
            r.add("policeFireengine", engines);
            JsonArray polices = new JsonArray();
            ids(record, "policeIds").forEach(id -> polices.add(police(find("users", id))));
            r.add("polices", polices);
            v.add("policeRecord", r);
        }
        return v;
    }

    /** Batch number with the 8 digits before the last '#' that AdminCheckingBean parses. */
    static String batchNo(JsonObject r) {
        return "CP" + str(r, "date").replace("-", "") + "#" + lng(r, "planId");
    }

    /** CheckingRecordBean. */
    JsonObject record(JsonObject r) {
        JsonObject plan = find("checkingplans", lng(r, "planId"));
        JsonObject v = new JsonObject();
        v.addProperty("id", lng(r, "id"));
        v.addProperty("checkingrecordId", lng(r, "planId"));
        v.addProperty("checkingplanName", str(plan, "checkingplanName"));
        v.addProperty("checkingplanBatchNo", batchNo(r));
        v.add("fireengine", engine(find("fireengines", lng(r, "engineId"))));
        JsonObject fireman = find("users", lng(r, "firemanId"));
        if (fireman != null) v.add("checkingFireman", firemanItem(fireman));
        JsonArray items = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (JsonElement p : plan.getAsJsonArray("items")) {
                if (p.getAsJsonObject().get("id").equals(item.get("id"))) {
                    item.add("item", p.getAsJsonObject().get("item"));
                    item.add("requirement", p.getAsJsonObject().get("requirement"));
                }
            }
            items.add(item);
        }
        v.add("checkingplanItems", items);
        for (String k : new String[]{"status", "checkTime", "repair", "repairTime"}) {
            if (has(r, k)) v.add(k, r.get(k));
        }
        return v;
    }

    /** AdminCheckingBean: the fireman is his name, plus the engine's number, model and image. */
    JsonObject adminRecord(JsonObject r) {
        JsonObject v = record(r);
        v.remove("checkingplanItems");
        JsonObject fireman = find("users", lng(r, "firemanId"));
        v.addProperty("checkingFireman", fireman == null ? "" : str(fireman, "username"));
        JsonObject e = find("fireengines", lng(r, "engineId"));
        v.addProperty("number", str(e, "number"));
        v.addProperty("model", str(find("models", lng(e, "modelId")), "model"));
        v.addProperty("image", str(e, "image"));
        return v;
    }

    /** SchedulingBean. */
    JsonObject schedule(JsonObject s) {
        JsonObject v = new JsonObject();
        v.addProperty("id", lng(s, "id"));
        v.addProperty("schedulingName", str(s, "schedulingName"));
        v.add("fireengine", engine(find("fireengines", lng(s, "engineId"))));
        JsonArray shifts = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("schedulings")) {
            JsonObject shift = e.getAsJsonObject().deepCopy();
            shift.remove("firemanIds");
            JsonArray firemen = new JsonArray();
            ids(e.getAsJsonObject(), "firemanIds").forEach(id -> firemen.add(firemanItem(find("users", id))));
            shift.add("firemans", firemen);
            shifts.add(shift);
        }
        v.add("schedulings", shifts);
        return v;
    }

    /** FireDeviceItem. */
    JsonObject device(JsonObject d) {
        JsonObject v = d.deepCopy();
        v.addProperty("deviceTypeName", str(find("deviceTypes", lng(d, "deviceTypeId")), "name"));
        v.addProperty("firehouseName", str(find("firehouses", lng(d, "firehouseId")), "name"));
        v.addProperty("inspectorName", str(find("users", lng(d, "inspectorId")), "username"));
        v.addProperty("qrCode", str(find("qrcodes", lng(d, "qrCodeId")), "code"));
        v.addProperty("statusText", num(d, "status") == 1 ? "正常" : "停用");
        return v;
    }

    /** FireInspectionRecordDetail (FireInspectionRecordItem is its subset). */
    JsonObject inspection(JsonObject r) {
        JsonObject d = find("devices", lng(r, "deviceId"));
        JsonObject type = find("deviceTypes", lng(d, "deviceTypeId"));
        JsonObject v = r.deepCopy();
        v.addProperty("deviceName", str(d, "name"));
        v.addProperty("deviceLocation", str(d, "location"));
        v.addProperty("deviceTypeName", str(type, "name"));
        v.add("firehouseId", d.get("firehouseId"));
        v.addProperty("firehouseName", str(find("firehouses", lng(d, "firehouseId")), "name"));
        v.addProperty("inspectorName", str(find("users", lng(r, "inspectorId")), "username"));
        v.addProperty("resultText", num(r, "result") == 1 ? "正常" : "异常");
        JsonArray details = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("details")) {
            JsonObject detail = e.getAsJsonObject().deepCopy();
            for (JsonElement item : type.getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").equals(detail.get("itemId"))) {
                    detail.add("itemName", item.getAsJsonObject().get("name"));
                }
            }
            detail.addProperty("statusText", num(detail, "status") == 1 ? "正常" : "异常");
            details.add(detail);
        }
        v.add("details", details);
        return v;
    }

    /** AiCamera with its host's fields. */
    JsonObject camera(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject host = find("aihosts", lng(c, "hostId"));
        v.add("hostName", host.get("hostName"));
        v.add("hostIpAddress", host.get("hostIpAddress"));
        v.add("hostPort", host.get("hostPort"));
        v.add("systemId", host.get("systemId"));
        v.addProperty("firehouseName", str(find("firehouses", lng(host, "firehouseId")), "name"));
        return v;
    }
}
