// Stand-in for the app's backend server (not to be had): the endpoints the app calls, working on the store.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Refused;
import backend.BackendServer.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import static backend.Store.has;
import static backend.Store.ids;
import static backend.Store.lng;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.role;
import static backend.Store.str;

/** The endpoints the app calls (api.md §1 rows with callers), each doing its work on the store. */
final class Endpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store s;
    private final int videoPort;

    Endpoints(Store store, int videoPort) {
        this.s = store;
        this.videoPort = videoPort;
    }

    /** Routes; "open" ones work without a token (api.md §2.2). */
    List<Route> routes() {
        List<Route> r = new ArrayList<>();
        // account
        r.add(Route.open("POST", "/api/login", this::login));
        r.add(Route.open("POST", "/api/login/mobile", this::loginMobile));
        r.add(Route.open("POST", "/api/sms", this::sms));
        r.add(Route.open("POST", "/api/firestations/firehouses/{}/customer/register", this::register));
        r.add(Route.open("GET", "/api/sts/token", this::stsToken));
        r.add(Route.auth("GET", "/api/me", c -> s.user(c.user)));
        r.add(Route.auth("POST", "/api/me/password", this::password));
        r.add(Route.auth("POST", "/api/customers/{}", this::editUser));
        r.add(Route.auth("GET", "/api/systems/users", this::users));
        // stations, firemen, engines
        r.add(Route.open("GET", "/api/firestations/firehouses/list", c -> Store.page(
                s.where("firehouses", h -> num(h, "status") == 1), c.query, s::house)));
        r.add(Route.auth("GET", "/api/firestations/firehouses/simple", this::houses));
        r.add(Route.auth("GET", "/api/screen/firehouses", this::houses));
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}", this::houseDetail));
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}/fireman", c -> Store.page(
                s.where("users", u -> "6".equals(role(u)) && c.id(0).equals(lng(u, "firehouseId"))), c.query, s::fireman)));
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}/fireengines", this::houseEngines));
        r.add(Route.auth("GET", "/api/apps/fireman/fireengine", this::myEngine));
        r.add(Route.auth("GET", "/api/screen/fireengines", this::screenEngines));
        r.add(Route.auth("GET", "/api/screen/fireengines/{}", c -> s.engine(s.get("fireengines", c.id(0), "车辆不存在"))));
        // alarms and dispatch
        r.add(Route.auth("GET", "/api/firealarms", c -> alarms(c, s::alarm)));
        r.add(Route.auth("GET", "/api/datas/firealarms", c -> alarms(c, this::policeRow)));
        r.add(Route.auth("GET", "/api/firealarms/receive/{}", this::receivedAlarms).asPlain());
        r.add(Route.auth("GET", "/api/firealarms/{}", c -> s.alarm(visibleAlarm(c))));
        r.add(Route.auth("POST", "/api/apps/customer/firealarm", c -> raiseAlarm(c, false)));
        r.add(Route.open("POST", "/api/apps/customer/firealarm/anonymous", c -> raiseAlarm(c, true)));
        r.add(Route.auth("POST", "/api/apps/customer/firealarm/{}", c -> editAlarm(c, false)));
        r.add(Route.open("POST", "/api/apps/customer/firealarm/anonymous/{}", c -> editAlarm(c, true)));
        r.add(Route.auth("POST", "/api/firealarms/{}/scheduling/police", this::dispatch));
        r.add(Route.auth("POST", "/api/firealarms/{}/scheduling/close", this::close));
        // vehicle checks and schedules
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}/checking", this::todayChecks).asPlain());
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}/checking/{}", c -> s.record(checkRecord(c.id(1)))));
        r.add(Route.auth("POST", "/api/firestations/firehouses/{}/checking/{}", this::submitCheck));
        r.add(Route.auth("GET", "/api/datas/checkingrecord", this::checkRecords));
        r.add(Route.auth("GET", "/api/datas/checkingrecord/{}", c -> s.record(checkRecord(c.id(0)))));
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}/scheduling", this::schedules));
        r.add(Route.auth("GET", "/api/firestations/firehouses/{}/scheduling/detail/{}", this::engineSchedule));
        // messages and notices
        r.add(Route.auth("GET", "/api/messages", c -> Store.page(
                s.where("messages", m -> Objects.equals(lng(m, "receiverId"), lng(c.user, "id"))), c.query, this::message)));
        r.add(Route.auth("POST", "/api-sso/api/v2/sLogin", c -> Store.page(s.all("notices"),
                Map.of("pageNo", Objects.requireNonNullElse(c.s("page"), "1")), n -> n.deepCopy())));
        // fire devices
        r.add(Route.auth("GET", "/api/fire/device-types", this::deviceTypes));
        r.add(Route.auth("GET", "/api/fire/devices", c -> devices(c, false)));
        r.add(Route.auth("GET", "/api/fire/devices/my-list", c -> devices(c, true)));
        r.add(Route.auth("GET", "/api/fire/devices/{}", c -> s.device(s.get("devices", c.id(0), "设备不存在"))));
        r.add(Route.auth("GET", "/api/fire/devices/{}/inspection-items", this::inspectionItems));
        r.add(Route.auth("GET", "/api/fire/qrcodes/scan", this::scan));
        r.add(Route.auth("POST", "/api/fire/devices/activate", this::activate));
        r.add(Route.auth("POST", "/api/fire/inspections/submit", this::inspect));
        r.add(Route.auth("GET", "/api/fire/inspections", this::inspections));
        r.add(Route.auth("GET", "/api/fire/inspections/{}",
                c -> s.inspection(s.get("inspections", c.id(0), "点检记录不存在"))).asPlain());
        // duty: fence, check-in, location
        r.add(Route.auth("GET", "/api/app/fence/coordinates", this::fence));
        r.add(Route.auth("GET", "/api/app/checkin/today", this::checkinToday));
        r.add(Route.auth("POST", "/api/app/checkin/submit", this::checkin));
        r.add(Route.auth("POST", "/api/app/location/upload", this::uploadLocation));
        // IM, cameras, AI hosts
        r.add(Route.auth("GET", "/api/im/token", this::imToken));
        r.add(Route.auth("GET", "/api/camera/token", this::cameraToken));
        r.add(Route.auth("GET", "/api/aihosts/{}/cameras", c -> cameras(Set.of(c.id(0)))).asPlain());
        r.add(Route.auth("GET", "/api/aihosts/cameras", this::camerasBatch).asPlain());
        return r;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String need(String value, String message) {
        if (value == null || value.isBlank()) throw new Refused(message);
        return value.trim();
    }

    private static double coordinate(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            throw new Refused("位置信息无效");
        }
    }

    private void notGuest(Call c) {
        if ("9".equals(role(c.user))) throw new Refused("无权限操作");
    }

    // ---- account ----

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(token, lng(u, "id"));
        JsonObject o = ok("登录成功");
        o.addProperty("token", token);
        o.addProperty("expire", LocalDateTime.now().plusDays(7).format(Store.DT));
        return o;
    }

    private JsonElement login(Call c) {
        String name = need(c.s("loginName"), "请输入登录名称");
        String password = Objects.requireNonNullElse(c.s("password"), "");
        JsonObject u = s.all("users").stream().filter(x -> name.equals(str(x, "loginName"))).findFirst().orElse(null);
        if (u == null || str(u, "password") == null || !str(u, "password").equalsIgnoreCase(password)) {
            throw new Refused("用户名或密码错误");
        }
        return session(u);
    }

    private JsonElement sms(Call c) {
        String mobile = need(c.s("mobile"), "请输入手机号码");
        if (!mobile.matches("1\\d{10}")) throw new Refused("手机号码格式不正确");
        String purpose = "register".equals(c.s("type")) ? "register" : "login";
        boolean known = s.userByMobile(mobile) != null;
        if (purpose.equals("register") && known) throw new Refused("该手机号已注册");
        if (purpose.equals("login") && !known) throw new Refused("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.smsCodes.put(mobile + "|" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis() + 300_000)});
        s.lastSms.put(mobile, code);
        // The verification code is only printed to this process's console and stored in memory,
        // and no text message goes out, unlike the real backend, which sends the code to the phone
        // number.
        System.out.println("[backend] SMS to " + mobile + " (" + purpose + "): " + code);
        return ok("验证码已发送");
    }

    /** Consumes a matching, unexpired code. */
    private void checkCode(String mobile, String purpose, String code) {
        String[] sent = s.smsCodes.get(mobile + "|" + purpose);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new Refused("验证码错误或已过期");
        }
        s.smsCodes.remove(mobile + "|" + purpose);
    }

    private JsonElement loginMobile(Call c) {
        String mobile = need(c.s("mobile"), "请输入手机号码");
        checkCode(mobile, "login", need(c.s("smsCode"), "请输入验证码"));
        return session(s.userByMobile(mobile));
    }

    private JsonElement register(Call c) {
        JsonObject house = s.get("firehouses", c.id(0), "请选择所属站点");
        String username = need(c.s("username"), "请输入姓名");
        String mobile = need(c.s("mobile"), "请输入手机号码");
        if (s.userByMobile(mobile) != null) throw new Refused("该手机号已注册");
        checkCode(mobile, "register", need(c.s("smsCode"), "请输入验证码"));
        JsonObject u = new JsonObject();
        u.addProperty("loginName", mobile);
        u.addProperty("username", username);
        u.addProperty("mobile", mobile);
        u.addProperty("address", Objects.requireNonNullElse(c.s("address"), ""));
        u.addProperty("idCard", "");
        u.addProperty("roleId", "9");
        u.addProperty("firehouseId", lng(house, "id"));
        u.addProperty("status", 1);
        u.addProperty("registerTime", Store.now());
        s.add("users", u);
        return ok("注册申请已提交");
    }

    private JsonElement password(Call c) {
        String old = Objects.requireNonNullElse(c.s("oldPassword"), "");
        if (str(c.user, "password") == null || !str(c.user, "password").equalsIgnoreCase(old)) {
            throw new Refused("原密码错误");
        }
        c.user.addProperty("password", need(c.s("newPassword"), "请输入新密码").toLowerCase());
        return ok("密码修改成功");
    }

    private JsonElement editUser(Call c) {
        if (!c.id(0).equals(lng(c.user, "id"))) throw new Refused("无权修改该用户");
        c.user.addProperty("username", need(c.s("username"), "请输入姓名"));
        if (c.s("address") != null) c.user.addProperty("address", c.s("address"));
        return ok("修改成功");
    }

    /** STS credentials in both the OssBean keys and the OSS SDK's own keys; the stand-in checks no signature. */
    private JsonElement stsToken(Call c) {
        JsonObject o = new JsonObject();
        // The access key, secret and token are random values made up on each call, not credentials
        // from a storage provider's token service, so nothing outside this stub can check them.
        String key = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String secret = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        String expiration = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).format(Store.ISO) + "Z";
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", key);
        o.addProperty("AccessKeySecret", secret);
        o.addProperty("SecurityToken", token);
        o.addProperty("Expiration", expiration);
        o.addProperty("accessKeyId", key);
        o.addProperty("accessKeySecret", secret);
        o.addProperty("securityToken", token);
        o.addProperty("expiration", expiration);
        // The bucket URL points back at this stub's own host, not at a real object storage bucket.
        o.addProperty("bucketUrl", "http://" + c.host + "/sample-dev-bucket");
        return o;
    }

    // ---- stations, firemen, engines ----

    private JsonElement houses(Call c) {
        Set<Long> scope = s.houseScope(c.user);
        return Store.page(s.where("firehouses", h -> scope.contains(lng(h, "id"))), c.query, s::house);
    }

    /** Users of the caller's stations. */
    private JsonElement users(Call c) {
        Set<Long> scope = s.houseScope(c.user);
        return Store.page(s.where("users", u -> scope.contains(lng(u, "firehouseId"))), c.query, s::user);
    }

    private JsonElement houseDetail(Call c) {
        JsonObject h = s.get("firehouses", c.id(0), "站点不存在");
        if (!s.houseScope(c.user).contains(lng(h, "id"))) throw new Refused("无权查看该站点");
        return s.houseWithFence(h);
    }

    private JsonElement houseEngines(Call c) {
        Long house = Objects.requireNonNullElse(c.queryId("fireHouseId"), c.id(0));
        return Store.page(s.where("fireengines", e -> house.equals(lng(e, "firehouseId"))), c.query, s::engine);
    }

    /** The fireman's own engine; no id when he drives none. */
    private JsonElement myEngine(Call c) {
        return s.all("fireengines").stream().filter(e -> Objects.equals(lng(e, "ownerId"), lng(c.user, "id")))
                .findFirst().map(s::engine).orElseGet(() -> ok("暂无车辆"));
    }

    /** Engines of the caller's scope with the counts of the screen summary; not paged. */
    private JsonElement screenEngines(Call c) {
        Set<Long> scope = s.houseScope(c.user);
        List<JsonObject> engines = s.where("fireengines", e -> scope.contains(lng(e, "firehouseId")));
        List<JsonObject> online = engines.stream().filter(e -> obj(e, "tbox").get("online").getAsBoolean()).toList();
        List<JsonObject> offline = engines.stream().filter(e -> !online.contains(e)).toList();
        JsonObject o = new JsonObject();
        o.add("fireengines", Store.array(engines, s::engine));
        o.add("onlineFireEngines", Store.array(online, s::engine));
        o.add("offlineFireEngines", Store.array(offline, s::engine));
        o.addProperty("onLine", online.size());
        o.addProperty("offLine", offline.size());
        o.addProperty("ready", engines.stream().filter(e -> num(e, "status") == 1).count());
        o.addProperty("onWorking", engines.stream().filter(e -> num(e, "status") == 2).count());
        o.addProperty("outOfService", engines.stream().filter(e -> num(e, "status") == 3).count());
        return o;
    }

    // ---- alarms ----

    private static String time(String t) {
        return t == null ? null : t.replace('T', ' ');
    }

    private JsonElement alarms(Call c, Function<JsonObject, JsonObject> view) {
        Map<String, String> q = c.query;
        List<JsonObject> rows = s.where("alarms", a -> s.seesAlarm(c.user, a)
                && (q.get("status") == null || q.get("status").equals(String.valueOf(num(a, "status"))))
                && (q.get("firehouseId") == null || q.get("firehouseId").equals(String.valueOf(lng(a, "firehouseId"))))
                && (q.get("source") == null || q.get("source").equals(str(a, "source")))
                && (q.get("callerId") == null || q.get("callerId").equals(str(a, "callerId")))
                && (q.get("startTime") == null || str(a, "alarmTime").compareTo(time(q.get("startTime"))) >= 0)
                && (q.get("endTime") == null || str(a, "alarmTime").compareTo(time(q.get("endTime"))) <= 0));
        return Store.page(rows, q, view);
    }

    /** PoliceListBean (报警记录): the handling record stands in the status field. */
    private JsonObject policeRow(JsonObject a) {
        JsonObject v = s.alarm(a);
        v.add("status", v.remove("policeRecord"));
        return v;
    }

    /** 我的出警: accepted or dispatched alarms of the user's scope that he did not raise; a bare array. */
    private JsonElement receivedAlarms(Call c) {
        JsonObject u = c.id(0).equals(lng(c.user, "id")) ? c.user : s.get("users", c.id(0), "用户不存在");
        String me = String.valueOf(lng(u, "id"));
        List<JsonObject> rows = new ArrayList<>(s.where("alarms", a -> (num(a, "status") == 1 || num(a, "status") == 2)
                && !me.equals(str(a, "callerId")) && s.seesAlarm(u, a)));
        rows.sort(Store.order("id desc"));
        return Store.array(rows, s::alarm);
    }

    private JsonObject visibleAlarm(Call c) {
        JsonObject a = s.get("alarms", c.id(0), "警情不存在");
        if (!s.seesAlarm(c.user, a)) throw new Refused("无权查看该警情");
        return a;
    }

    /** A new alarm: 待接警, source 一键报警, for the station of the query. */
    private JsonElement raiseAlarm(Call c, boolean anonymous) {
        JsonObject house = s.get("firehouses", c.queryId("firehouseId"), "请选择消防站");
        JsonObject a = new JsonObject();
        a.addProperty("firehouseId", lng(house, "id"));
        a.addProperty("address", need(c.s("address"), "请选择火警位置"));
        a.addProperty("latitude", String.valueOf(coordinate(need(c.s("latitude"), "位置信息无效"))));
        a.addProperty("longitude", String.valueOf(coordinate(need(c.s("longitude"), "位置信息无效"))));
        a.addProperty("alarmTime", Store.now());
        String caller = Objects.requireNonNullElse(c.s("caller"), str(c.user, "username"));
        a.addProperty("caller", anonymous ? "未注册用户" : caller);
        a.addProperty("callerId", anonymous ? "" : String.valueOf(lng(c.user, "id")));
        a.addProperty("callerMobile", anonymous ? need(c.s("callerMobile"), "请输入手机号码")
                : Objects.requireNonNullElse(c.s("callerMobile"), str(c.user, "mobile")));
        a.addProperty("remark", Objects.requireNonNullElse(c.s("remark"), ""));
        a.addProperty("source", "2");
        a.addProperty("status", 0);
        a.add("images", new JsonArray());
        a.addProperty("videos", "");
        a.addProperty("operationTime", Store.now());
        a.addProperty("cooperate", "");
        a.addProperty("registrationId", anonymous ? c.s("registrationId") : null);
        s.add("alarms", a);
        a.addProperty("number", "JQ" + LocalDate.now().toString().replace("-", "") + String.format("%04d", lng(a, "id")));
        JsonObject v = s.alarm(a);
        v.addProperty("message", "报警成功");
        return v;
    }

    /** Supplement by the reporter while the alarm is not yet dispatched. */
    private JsonElement editAlarm(Call c, boolean anonymous) {
        JsonObject a = s.get("alarms", c.id(0), "警情不存在");
        if (anonymous) {
            String reg = str(a, "registrationId");
            String sent = c.s("registrationId");
            if (!"".equals(str(a, "callerId")) || (reg != null && sent != null && !reg.equals(sent))) {
                throw new Refused("无权修改该警情");
            }
        } else if (!String.valueOf(lng(c.user, "id")).equals(str(a, "callerId"))
                && !Objects.equals(str(c.user, "mobile"), str(a, "callerMobile"))) {
            throw new Refused("无权修改该警情");
        }
        if (num(a, "status") >= 2) throw new Refused("警情已出警，无法修改");
        if (c.body.has("images") && c.body.get("images").isJsonArray()) a.add("images", c.body.get("images").deepCopy());
        for (String k : new String[]{"videos", "remark", "address", "callerMobile"}) {
            if (c.s(k) != null) a.addProperty(k, c.s(k));
        }
        if (c.s("latitude") != null) a.addProperty("latitude", String.valueOf(coordinate(c.s("latitude"))));
        if (c.s("longitude") != null) a.addProperty("longitude", String.valueOf(coordinate(c.s("longitude"))));
        if (!anonymous && c.s("caller") != null && !c.s("caller").isEmpty()) a.addProperty("caller", c.s("caller"));
        a.addProperty("operationTime", Store.now());
        return ok("警情信息已提交");
    }

    /** Adds the engines of the body's policeRecord that are not dispatched yet: engine → 2, alarm → 2. */
    private JsonElement dispatch(Call c) {
        notGuest(c);
        JsonObject a = visibleAlarm(c);
        if (num(a, "status") == 3) throw new Refused("当前出警已经结束");
        JsonObject record = obj(a, "policeRecord");
        List<Long> dispatched = ids(record, "engineIds");
        List<JsonObject> fresh = new ArrayList<>();
        JsonObject sent = obj(c.body, "policeRecord");
        if (sent != null && sent.has("policeFireengine") && sent.get("policeFireengine").isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray("policeFireengine")) {
                Long id = lng(e.getAsJsonObject(), "id");
                if (id == null || dispatched.contains(id)) continue;
                JsonObject engine = s.get("fireengines", id, "车辆不存在");
                if (num(engine, "status") != 1) throw new Refused("车辆" + str(engine, "number") + "不在战备状态");
                if (!fresh.contains(engine)) fresh.add(engine);
            }
        }
        if (fresh.isEmpty()) throw new Refused("请选择出警车辆");
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", s.all("alarms").stream().mapToLong(x -> Objects.requireNonNullElse(
                    lng(obj(x, "policeRecord"), "id"), 0L)).max().orElse(0) + 1);
            record.addProperty("status", 1);
            record.addProperty("policeTime", Store.now());
            record.addProperty("processingTime", Store.now());
            record.addProperty("remark", "");
            record.add("engineIds", new JsonArray());
            record.add("policeIds", new JsonArray());
            a.add("policeRecord", record);
        }
        for (JsonObject engine : fresh) {
            engine.addProperty("status", 2);
            record.getAsJsonArray("engineIds").add(lng(engine, "id"));
            Long owner = lng(engine, "ownerId");
            if (owner != null && !ids(record, "policeIds").contains(owner)) record.getAsJsonArray("policeIds").add(owner);
        }
        a.addProperty("status", 2);
        a.addProperty("operationTime", Store.now());
        return ok("出警成功");
    }

    /** Ends a dispatched alarm: alarm → 3 with the rescue data, its engines back to 1. */
    private JsonElement close(Call c) {
        notGuest(c);
        JsonObject a = visibleAlarm(c);
        if (num(a, "status") == 3) throw new Refused("当前出警已经结束");
        JsonObject record = obj(a, "policeRecord");
        if (num(a, "status") != 2 || record == null) throw new Refused("该警情尚未出警");
        Long recordId = lng(c.body, "policeRecordId");
        if (recordId != null && !recordId.equals(lng(record, "id"))) throw new Refused("出警记录不匹配");
        JsonArray after = new JsonArray();
        for (String url : Objects.requireNonNullElse(c.s("afterImages"), "").split(",")) {
            if (!url.isBlank()) after.add(url.trim());
        }
        record.addProperty("status", 2);
        record.addProperty("completeTime", Store.now());
        record.addProperty("rescuedNumber", num(c.body, "rescuedNumber"));
        record.add("afterImages", after);
        record.addProperty("evaluation", Objects.requireNonNullElse(c.s("evaluation"), ""));
        record.addProperty("closerId", lng(c.user, "id"));
        for (Long id : ids(record, "engineIds")) {
            JsonObject engine = s.find("fireengines", id);
            if (engine != null && num(engine, "status") == 2) engine.addProperty("status", 1);
        }
        a.addProperty("status", 3);
        a.addProperty("operationTime", Store.now());
        return ok("出警结束成功");
    }

    // ---- vehicle checks ----

    /** Today's record per plan and matching engine of a station; earlier records never submitted become 2. */
    private void ensureToday(Long houseId) {
        String today = Store.today();
        for (JsonObject r : s.where("checkingrecords", r -> num(r, "status") == 1 && str(r, "date").compareTo(today) < 0)) {
            r.addProperty("status", 2);
        }
        for (JsonObject plan : s.where("checkingplans",
                p -> houseId.equals(lng(p, "firehouseId")) && num(p, "status") == 1)) {
            for (JsonObject e : s.where("fireengines", e -> houseId.equals(lng(e, "firehouseId"))
                    && Objects.equals(lng(e, "modelId"), lng(plan, "modelId")))) {
                boolean exists = s.all("checkingrecords").stream().anyMatch(r -> today.equals(str(r, "date"))
                        && Objects.equals(lng(r, "planId"), lng(plan, "id"))
                        && Objects.equals(lng(r, "engineId"), lng(e, "id")));
                if (exists) continue;
                JsonObject r = new JsonObject();
                r.addProperty("planId", lng(plan, "id"));
                r.addProperty("engineId", lng(e, "id"));
                r.addProperty("date", today);
                r.addProperty("status", 1);
                r.addProperty("repair", 0);
                JsonArray items = new JsonArray();
                for (JsonElement p : plan.getAsJsonArray("items")) {
                    JsonObject item = new JsonObject();
                    item.add("id", p.getAsJsonObject().get("id"));
                    item.addProperty("status", 1);
                    item.addProperty("remark", "");
                    item.addProperty("image", "");
                    items.add(item);
                }
                r.add("items", items);
                s.add("checkingrecords", r);
            }
        }
    }

    private JsonObject checkRecord(Long id) {
        return s.get("checkingrecords", id, "点检记录不存在");
    }

    private boolean ofHouse(JsonObject record, Long houseId) {
        return houseId.equals(lng(s.find("fireengines", lng(record, "engineId")), "firehouseId"));
    }

    private JsonElement todayChecks(Call c) {
        ensureToday(c.id(0));
        return Store.array(s.where("checkingrecords",
                r -> Store.today().equals(str(r, "date")) && ofHouse(r, c.id(0))), s::record);
    }

    private JsonElement checkRecords(Call c) {
        Set<Long> houses = c.queryId("fireHouseId") != null ? Set.of(c.queryId("fireHouseId")) : s.houseScope(c.user);
        houses.forEach(this::ensureToday);
        return Store.page(s.where("checkingrecords", r -> houses.stream().anyMatch(h -> ofHouse(r, h))),
                c.query, s::adminRecord);
    }

    /** Stores the items' results; the record passes (3) when every item is normal, else fails (4). */
    private JsonElement submitCheck(Call c) {
        JsonObject r = checkRecord(c.id(1));
        if (num(r, "status") != 1 && num(r, "status") != 4) throw new Refused("该点检任务已结束，无法提交");
        if (!c.body.has("checkingplanItems") || !c.body.get("checkingplanItems").isJsonArray()) {
            throw new Refused("点检数据不能为空");
        }
        boolean pass = true;
        for (JsonElement e : r.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            for (JsonElement sent : c.body.getAsJsonArray("checkingplanItems")) {
                JsonObject in = sent.getAsJsonObject();
                if (Objects.equals(lng(in, "id"), lng(item, "id"))) {
                    item.addProperty("status", num(in, "status"));
                    item.addProperty("remark", Objects.requireNonNullElse(str(in, "remark"), ""));
                    item.addProperty("image", Objects.requireNonNullElse(str(in, "image"), ""));
                }
            }
            pass &= num(item, "status") == 1;
        }
        r.addProperty("status", pass ? 3 : 4);
        r.addProperty("checkTime", Store.now());
        r.addProperty("firemanId", lng(c.user, "id"));
        return ok("提交成功");
    }

    // ---- schedules and messages ----

    private JsonElement schedules(Call c) {
        Long house = Objects.requireNonNullElse(c.queryId("fireHouseId"), c.id(0));
        return Store.page(s.where("schedules",
                x -> house.equals(lng(s.find("fireengines", lng(x, "engineId")), "firehouseId"))), c.query, s::schedule);
    }

    private JsonElement engineSchedule(Call c) {
        return s.all("schedules").stream().filter(x -> c.id(1).equals(lng(x, "engineId"))).findFirst()
                .map(s::schedule).orElseThrow(() -> new Refused("该车辆暂无排班"));
    }

    private JsonObject message(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonObject sender = new JsonObject();
        JsonObject u = s.find("users", lng(m, "senderId"));
        sender.add("id", m.get("senderId"));
        sender.addProperty("username", u == null ? "系统" : str(u, "username"));
        v.add("sender", sender);
        return v;
    }

    // ---- fire devices ----

    private JsonElement deviceTypes(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject t : s.all("deviceTypes")) {
            JsonObject v = new JsonObject();
            v.add("id", t.get("id"));
            v.add("name", t.get("name"));
            data.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** Mine = I inspect them; otherwise the devices of my station (all for platform-wide roles). */
    private JsonElement devices(Call c, boolean mine) {
        String status = c.query.get("status");
        boolean global = Store.GLOBAL_ROLES.contains(role(c.user));
        List<JsonObject> rows = s.where("devices", d -> (mine ? Objects.equals(lng(d, "inspectorId"), lng(c.user, "id"))
                : global || Objects.equals(lng(d, "firehouseId"), lng(c.user, "firehouseId")))
                && (status == null || status.equals(String.valueOf(num(d, "status")))));
        JsonObject o = new JsonObject();
        o.add("data", Store.array(rows, s::device));
        o.addProperty("totalCount", rows.size());
        return o;
    }

    private JsonElement inspectionItems(Call c) {
        JsonObject d = s.get("devices", c.id(0), "设备不存在");
        JsonArray data = new JsonArray();
        for (JsonElement e : s.find("deviceTypes", lng(d, "deviceTypeId")).getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("normal", true);
            data.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** Status 1 = free code (activate), 2 = bound to a device (inspect if I am its inspector). */
    private JsonElement scan(Call c) {
        String code = need(c.query.get("code"), "二维码信息无效");
        JsonObject qr = s.all("qrcodes").stream().filter(q -> code.equals(str(q, "code"))).findFirst()
                .orElseThrow(() -> new Refused("二维码不存在"));
        JsonObject o = new JsonObject();
        o.add("status", qr.get("status"));
        o.addProperty("code", code);
        o.addProperty("qrCodeId", lng(qr, "id"));
        o.add("firehouseId", qr.get("firehouseId"));
        o.addProperty("firehouseName", str(s.find("firehouses", lng(qr, "firehouseId")), "name"));
        JsonObject d = s.find("devices", lng(qr, "deviceId"));
        if (d != null) {
            JsonObject v = s.device(d);
            o.addProperty("deviceId", lng(d, "id"));
            o.addProperty("deviceName", str(d, "name"));
            for (String k : new String[]{"deviceTypeId", "deviceTypeName", "location", "inspectorId", "inspectorName"}) {
                if (has(v, k)) o.add(k, v.get(k));
            }
            o.addProperty("canInspect", Objects.equals(lng(d, "inspectorId"), lng(c.user, "id")));
        }
        return o;
    }

    /** Binds a free QR code to a new device inspected by me. */
    private JsonElement activate(Call c) {
        notGuest(c);
        JsonObject qr = s.get("qrcodes", lng(c.body, "qrCodeId"), "二维码不存在");
        if (num(qr, "status") != 1) throw new Refused("该二维码已绑定设备");
        JsonObject type = s.get("deviceTypes", lng(c.body, "deviceTypeId"), "请选择设备类型");
        int interval = c.body.has("intervalDays") ? Math.max(1, num(c.body, "intervalDays")) : 30;
        JsonObject d = new JsonObject();
        d.addProperty("name", need(c.s("name"), "请填写设备名称"));
        d.addProperty("deviceTypeId", lng(type, "id"));
        d.addProperty("location", need(c.s("location"), "请填写设备位置"));
        d.addProperty("firehouseId", has(qr, "firehouseId") ? lng(qr, "firehouseId") : lng(c.user, "firehouseId"));
        d.addProperty("inspectorId", lng(c.user, "id"));
        d.addProperty("intervalDays", interval);
        d.addProperty("expireDate", c.s("expireDate"));
        d.addProperty("createTime", Store.nowIso());
        d.addProperty("nextInspectionDate", LocalDate.now().plusDays(interval).toString());
        d.addProperty("qrCodeId", lng(qr, "id"));
        d.addProperty("status", 1);
        s.add("devices", d);
        qr.addProperty("status", 2);
        qr.addProperty("deviceId", lng(d, "id"));
        JsonObject o = ok("设备激活成功");
        o.addProperty("deviceId", lng(d, "id"));
        return o;
    }

    /** Records an inspection; normal iff every item is; the device's next date moves on by its interval. */
    private JsonElement inspect(Call c) {
        JsonObject d = s.get("devices", lng(c.body, "deviceId"), "设备不存在");
        if (!Objects.equals(lng(d, "inspectorId"), lng(c.user, "id"))) throw new Refused("您不是该设备的点检人");
        if (num(d, "status") != 1) throw new Refused("设备已停用");
        Set<Long> items = new HashSet<>();
        for (JsonElement e : s.find("deviceTypes", lng(d, "deviceTypeId")).getAsJsonArray("items")) {
            items.add(lng(e.getAsJsonObject(), "id"));
        }
        JsonArray details = new JsonArray();
        boolean normal = true;
        if (c.body.has("details") && c.body.get("details").isJsonArray()) {
            for (JsonElement e : c.body.getAsJsonArray("details")) {
                JsonObject in = e.getAsJsonObject();
                if (!items.contains(lng(in, "itemId"))) throw new Refused("点检项不存在");
                JsonObject detail = new JsonObject();
                detail.addProperty("itemId", lng(in, "itemId"));
                detail.addProperty("status", num(in, "status"));
                detail.addProperty("remark", Objects.requireNonNullElse(str(in, "remark"), ""));
                details.add(detail);
                normal &= num(in, "status") == 1;
            }
        }
        if (details.isEmpty()) throw new Refused("点检项不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("deviceId", lng(d, "id"));
        r.addProperty("inspectorId", lng(c.user, "id"));
        r.addProperty("inspectionTime", Store.nowIso());
        r.addProperty("address", Objects.requireNonNullElse(c.s("address"), ""));
        r.addProperty("image", Objects.requireNonNullElse(c.s("image"), ""));
        r.addProperty("remark", Objects.requireNonNullElse(c.s("remark"), ""));
        r.addProperty("result", normal ? 1 : 0);
        r.add("details", details);
        s.add("inspections", r);
        d.addProperty("lastInspectionTime", str(r, "inspectionTime"));
        d.addProperty("nextInspectionDate", LocalDate.now().plusDays(Math.max(1, num(d, "intervalDays"))).toString());
        JsonObject o = ok("点检提交成功");
        o.addProperty("id", lng(r, "id"));
        return o;
    }

    private JsonElement inspections(Call c) {
        String device = c.query.get("deviceId");
        return Store.page(s.where("inspections", r -> device == null || device.equals(String.valueOf(lng(r, "deviceId")))),
                c.query, s::inspection);
    }

    // ---- duty: fence, check-in, location ----

    private JsonObject homeHouse(Call c) {
        JsonObject h = s.find("firehouses", lng(c.user, "firehouseId"));
        if (h == null) throw new Refused("该用户未绑定站点");
        return h;
    }

    private JsonElement fence(Call c) {
        JsonObject h = homeHouse(c);
        JsonObject v = s.houseWithFence(h);
        JsonObject data = new JsonObject();
        data.add("firehouseId", h.get("id"));
        data.add("firehouseName", h.get("name"));
        data.add("fenceVersion", h.get("fenceVersion"));
        for (Map.Entry<String, JsonElement> e : v.entrySet()) {
            if (e.getKey().startsWith("fence")) data.add(e.getKey(), e.getValue());
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private JsonObject checkinDay(JsonObject u) {
        JsonObject day = s.todayCheckin(u);
        if (day == null) {
            day = new JsonObject();
            day.addProperty("userId", lng(u, "id"));
            day.addProperty("date", Store.today());
            s.add("checkins", day);
        }
        return day;
    }

    private JsonElement checkinToday(Call c) {
        homeHouse(c);
        JsonObject day = s.todayCheckin(c.user);
        JsonObject data = day == null ? new JsonObject() : day.deepCopy();
        if (!data.has("isInFence")) data.addProperty("isInFence", Boolean.TRUE.equals(inFenceNow(c.user)));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private Boolean inFenceNow(JsonObject u) {
        JsonObject last = obj(u, "lastLocation");
        return last == null ? null : last.get("isInFence").getAsBoolean();
    }

    /** Arrival (1) needs the fireman off duty, leaving (2) on duty; method 1 automatic, 2 manual. */
    private JsonObject punch(JsonObject u, int type, int method, boolean inFence) {
        JsonObject day = checkinDay(u);
        int last = num(day, "lastCheckinType");
        if (type == 1 && last == 1) throw new Refused("已经在岗，请先进行离岗打卡");
        if (type == 2 && last != 1) throw new Refused("请先进行到岗打卡");
        String prefix = type == 1 ? "arrived" : "left";
        day.addProperty(prefix + "Time", Store.now());
        day.addProperty(prefix + "Method", method);
        day.addProperty("lastCheckinType", type);
        day.addProperty("isInFence", inFence);
        return day;
    }

    private JsonElement checkin(Call c) {
        if (!"6".equals(role(c.user))) throw new Refused("只有消防员可以打卡");
        JsonObject h = homeHouse(c);
        int type = num(c.body, "checkinType");
        if (type != 1 && type != 2) throw new Refused("打卡类型错误");
        double lat = coordinate(need(c.s("latitude"), "位置信息无效"));
        double lon = coordinate(need(c.s("longitude"), "位置信息无效"));
        if (!Store.inFence(h, lat, lon)) throw new Refused("您不在围栏范围内，无法打卡");
        int method = num(c.body, "checkinMethod") == 1 ? 1 : 2;
        JsonObject o = ok("打卡成功");
        o.add("data", punch(c.user, type, method, true).deepCopy());
        return o;
    }

    /** Keeps the fix; for a fireman, entering the fence off duty arrives him and leaving it on duty leaves (method 1). */
    private JsonElement uploadLocation(Call c) {
        JsonObject fix = new JsonObject();
        fix.addProperty("userId", lng(c.user, "id"));
        fix.addProperty("latitude", coordinate(need(c.s("latitude"), "位置信息无效")));
        fix.addProperty("longitude", coordinate(need(c.s("longitude"), "位置信息无效")));
        fix.addProperty("address", Objects.requireNonNullElse(c.s("address"), ""));
        boolean in = c.body.has("isInFence") && c.body.get("isInFence").getAsBoolean();
        fix.addProperty("isInFence", in);
        fix.addProperty("timestamp", Objects.requireNonNullElse(c.s("timestamp"), Store.now()));
        s.add("locations", fix);
        c.user.add("lastLocation", fix.deepCopy());
        if ("6".equals(role(c.user)) && has(c.user, "firehouseId")) {
            boolean onDuty = s.onDuty(c.user);
            if (in && !onDuty) punch(c.user, 1, 1, true);
            else if (!in && onDuty) punch(c.user, 2, 1, false);
            else checkinDay(c.user).addProperty("isInFence", in);
        }
        return ok("上传成功");
    }

    // ---- IM, video, AI hosts ----

    private JsonElement imToken(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", String.valueOf(lng(c.user, "id")));
        o.addProperty("userSig", "usersig-" + lng(c.user, "id") + "-" + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expire", LocalDateTime.now().plusDays(7).format(Store.DT));
        return o;
    }

    /** A video-platform session whose player and PTZ calls the video listener serves. */
    private JsonElement cameraToken(Call c) {
        String jsession = UUID.randomUUID().toString().replace("-", "");
        s.videoSessions.add(jsession);
        JsonObject o = new JsonObject();
        o.addProperty("jsession", jsession);
        o.addProperty("JSESSIONID", jsession);
        o.addProperty("account_name", str(c.user, "loginName"));
        o.addProperty("result", 0);
        o.addProperty("serverUrl", "http://127.0.0.1:" + videoPort);
        return o;
    }

    private JsonElement cameras(Set<Long> hosts) {
        List<JsonObject> rows = new ArrayList<>(s.where("cameras", cam -> hosts.contains(lng(cam, "hostId"))));
        rows.sort(Store.order("hostId asc").thenComparing(Store.order("sortOrder asc")));
        return Store.array(rows, s::camera);
    }

    private JsonElement camerasBatch(Call c) {
        Set<Long> hosts = new HashSet<>();
        for (String id : need(c.query.get("hostIds"), "请选择主机").split(",")) {
            if (id.trim().matches("\\d+")) hosts.add(Long.valueOf(id.trim()));
        }
        return cameras(hosts);
    }
}
