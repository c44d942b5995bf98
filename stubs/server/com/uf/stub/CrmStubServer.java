// Stand-in for the app's remote CRM API (the server behind ApiService): a small in-memory HTTP server
// for tests and local runs. It starts from /seed.json and computes every answer from what it stores.
package com.uf.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CrmStubServer {
    private static final long DAY = 24 * 3600 * 1000L;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final JsonObject seed;
    private final HttpServer http;
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private int seq = 1000;
    private Map<String, String> req;
    private JsonObject me;
    private boolean failNext;

    /** An API error: code 401 (token), 500 (a failing server, see failNext) or 400 (anything else), msg tells why. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private CrmStubServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(CrmStubServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray())
                for (JsonElement x : e.getValue().getAsJsonArray()) rows(e.getKey()).add(x.getAsJsonObject().deepCopy());
        JsonObject build = seed.getAsJsonObject("appUpdate");
        blobs.put(s(build, "downloadUrl").replaceFirst("^files/", ""),
                ("stand-in build " + s(build, "versionName") + " (" + s(build, "build") + ")\n").getBytes(UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            busy.incrementAndGet();
            try {
                serve(ex);
            } finally {
                busy.decrementAndGet();
            }
        });
        http.start();
    }

    // ---- public API ----

    /** Starts the server on the port (0 = a free one), loaded from /seed.json on the classpath. */
    public static CrmStubServer start(int port) {
        try {
            return new CrmStubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Requests being answered now (tests wait for 0). */
    public int busy() {
        return busy.get();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Answers the next API request with a server error (tests play a failing server). */
    public synchronized void failNext() {
        failNext = true;
    }

    public void stop() {
        http.stop(0);
    }

    /** The records of one table as stored (users, orgs, processes, products, sites, customers, contacts,
     *  growthRecords, oppties, advances, visits, contracts, tokens, qrKeys, files). */
    public synchronized List<JsonObject> table(String name) {
        return new ArrayList<>(rows(name));
    }

    /** The first record of the table whose field key equals value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : rows(table)) if (s(o, key).equals(value)) return o;
        return null;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // ---- transport ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] b = path.startsWith("files/") ? blobs.get(path.substring(6))
                        : path.startsWith("web/") ? resource("/" + path) : null;
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, b == null || type == null ? "application/octet-stream"
                        : type.startsWith("text/") ? type + "; charset=utf-8" : type,
                        b == null ? "not found".getBytes(UTF_8) : b);
                return;
            }
            req = new HashMap<>();
            me = null;
            List<String> urls = new ArrayList<>();
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, urls);
            else form(new String(body, UTF_8));
            JsonObject out;
            try {
                if (failNext) {
                    failNext = false;
                    throw new Fail(500, "服务器出错");
                }
                out = obj("code", 200, "msg", "success", "data", api(path, urls));
            } catch (Fail f) {
                out = obj("code", f.code, "msg", f.getMessage(), "data", null);
            } catch (RuntimeException e) {
                out = obj("code", 400, "msg", "请求出错：" + e, "data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private void form(String body) throws UnsupportedEncodingException {
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) req.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts become form fields; each file part is stored and its URL added to urls. */
    private void multipart(byte[] body, String ct, List<String> urls) {
        String all = new String(body, ISO_8859_1);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : all.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = disposition.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (m.group(3) == null) req.put(m.group(1), new String(content, UTF_8));
            else urls.add(save(m.group(3), content));
        }
    }

    private String save(String fileName, byte[] bytes) {
        String name = (seq++) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        blobs.put(name, bytes);
        String url = baseUrl() + "files/" + name;
        rows("files").add(obj("name", name, "url", url, "size", String.valueOf(bytes.length), "createDate", today()));
        return url;
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = CrmStubServer.class.getResourceAsStream(name);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- endpoints ----

    private JsonElement api(String path, List<String> urls) {
        if (path.equals("common/upload_file.json")) return new JsonPrimitive(String.join(",", urls));
        if (!path.matches("auth/login\\.json|common/getConsts\\.json|common/app_update\\.json")) {
            JsonObject t = find("tokens", "token", v("token"));
            if (t == null) throw new Fail(401, "登录已失效，请重新登录");
            me = find("users", "userId", s(t, "userId"));
        }
        switch (path) {
            // auth
            case "auth/login.json": {
                JsonObject u = find("users", "phone", v("phone"));
                if (u == null || !s(u, "pwd").equals(v("pwd"))) throw new Fail(400, "账号或密码错误");
                return obj("token", newToken(u), "userId", id(u), "userType", role(u));
            }
            case "auth/refresh_token.json":
                rows("tokens").remove(find("tokens", "token", v("token")));
                return obj("token", newToken(me));
            case "auth/logout.json":
                rows("tokens").remove(find("tokens", "token", v("token")));
                return null;
            case "auth/push_equipment.json":
                put(me, false, "appType", "clientType", "equipmentKey", "pushKey");
                return null;

            // member
            case "member/info.json":
                return add(pick(me, "pic", "nickname", "userTitle", "birthMonth", "pid", "cid", "did"),
                        "sex", toInt(s(me, "sex")), "pname", area(me, "pid"), "cname", area(me, "cid"), "dname", area(me, "did"));
            case "member/update.json":
                put(me, false, "nickname", "sex", "birthMonth", "pid", "cid", "did", "pic");
                return null;
            case "member/org_manager.json": {
                String org = or(v("orgId"), s(me, "orgId"));
                JsonArray members = new JsonArray(), orgs = new JsonArray();
                for (JsonObject u : byRole(where("users", "orgId", org)))
                    members.add(obj("orgId", org, "orgTitle", orgName(org), "memberUid", id(u),
                            "memberName", s(u, "nickname"), "memberTitle", s(u, "userTitle")));
                for (JsonObject o : where("orgs", "parentId", org)) orgs.add(pick(o, "orgId", "orgName"));
                return obj("memberList", members, "orgList", orgs);
            }
            case "member/qrcode_key.json": {
                String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                rows("qrKeys").add(obj("key", key, "orgId", or(v("orgId"), s(me, "orgId")), "userId", id(me), "createDate", today()));
                return new JsonPrimitive(key);
            }
            case "member/join_group.json": {
                JsonObject k = find("qrKeys", "key", v("key"));
                if (k == null) throw new Fail(400, "二维码已失效");
                me.addProperty("orgId", s(k, "orgId"));
                me.addProperty("role", "1");
                me.addProperty("userTitle", "销售专员");
                String root = s(k, "orgId");
                while (find("orgs", "orgId", s(find("orgs", "orgId", root), "parentId")) != null)
                    root = s(find("orgs", "orgId", root), "parentId");
                return obj("officiName", orgName(root), "orgName", orgName(s(k, "orgId")));
            }
            case "member/quit_group.json": {
                JsonObject u = must("users", "userId", v("userId"));
                u.addProperty("orgId", "");
                u.addProperty("role", "999");
                return null;
            }
            case "member/managerUsers.json": {
                List<JsonObject> list = new ArrayList<>();
                if (role(me) == 1 && v("requestType").isEmpty()) list.add(me);
                else for (JsonObject u : team(s(me, "orgId"))) if (role(u) == 1 || role(u) == 2) list.add(u);
                JsonArray a = new JsonArray();
                for (JsonObject u : byRole(list))
                    a.add(obj("managerUserId", id(u), "managerUserName", s(u, "nickname"), "managerType", role(u) == 1 ? "1" : "2",
                            "orgId", s(u, "orgId"), "orgName", orgName(s(u, "orgId"))));
                return a;
            }
            case "member/reports.json": {
                JsonArray a = new JsonArray();
                String org = s(me, "orgId");
                if (role(me) == 1) a.add(report(1, id(me), s(me, "nickname"), org));
                else if (role(me) == 2) a.add(report(2, org, orgName(org), org));
                else if (role(me) < 999)
                    for (JsonObject o : rows("orgs"))
                        if (under(s(o, "orgId"), org) && where("orgs", "parentId", s(o, "orgId")).isEmpty())
                            a.add(report(2, s(o, "orgId"), s(o, "orgName"), s(o, "orgId")));
                return a;
            }
            case "member/report_info.json":
                return reportInfo(reportUsers(toInt(v("reportType")), or(v("reportId"), v("groupId"))));
            case "member/schedules.json": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : where("visits", "managerUserId", or(v("userId"), id(me))))
                    if (s(x, "planDate").compareTo(today()) >= 0) l.add(x);
                l.sort(Comparator.comparing((JsonObject x) -> s(x, "planDate")));
                JsonArray a = new JsonArray();
                for (JsonObject x : l) a.add(visitRow(x));
                return a;
            }

            // customer
            case "customer/list.json": {
                Set<String> own = owners(v("managerUser"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : rows("customers"))
                    if (own.contains(s(c, "managerUserId")) && s(c, "name").contains(v("name")) && in(v("type"), s(c, "customerType")))
                        l.add(c);
                return page(l, this::customerRow);
            }
            case "customer/create.json": {
                JsonObject c = put(new JsonObject(), true, "name", "sex", "birthDay", "cardType", "cardNo", "pic", "pid", "cid", "did",
                        "address", "school", "source");
                c.addProperty("customerType", or(v("customerType"), "1"));
                c.addProperty("cardType", or(v("cardType"), "1")); // the only card type (身份证) unless one is sent
                c.addProperty("managerUserId", or(v("managerUserId"), id(me)));
                String id = insert("customers", "customerId", c);
                if (!v("contactName").isEmpty())
                    insert("contacts", "contactId", obj("customerId", id, "name", v("contactName"), "relation", v("contactType"),
                            "phone", v("contactPhone"), "wechat", v("contactWechat"), "remark", v("contactRemark"), "isDefault", "1"));
                if (!(v("height") + v("weight") + v("character") + v("needs") + v("growthRemark")).isEmpty())
                    insert("growthRecords", "recordId", obj("customerId", id, "recordDate", today(), "height", v("height"),
                            "weight", v("weight"), "character", v("character"), "needs", v("needs"), "remark", v("growthRemark")));
                return new JsonPrimitive(id);
            }
            case "customer/info.json":
                return customerDetail(must("customers", "customerId", v("customerId")));
            case "customer/update.json":
                req.values().removeIf(String::isEmpty); // selective: an empty field (e.g. the read-only 客户来源 row) keeps its value
                put(must("customers", "customerId", v("customerId")), false, "name", "sex", "birthDay", "cardType", "cardNo", "pic",
                        "pid", "cid", "did", "address", "school", "customerType", "source");
                return null;
            case "customer/change_manager.json":
                must("customers", "customerId", v("customerId"))
                        .addProperty("managerUserId", id(must("users", "userId", v("managerUserId"))));
                return null;
            case "customer/contacts.json": {
                JsonArray a = new JsonArray();
                for (JsonObject c : where("contacts", "customerId", v("customerId")))
                    a.add(pick(c, "contactId", "name", "relation", "phone", "wechat", "remark", "isDefault"));
                return a;
            }
            case "customer/add_contact.json": {
                must("customers", "customerId", v("customerId"));
                JsonObject c = put(new JsonObject(), true, "customerId", "name", "relation", "phone", "wechat", "remark");
                insert("contacts", "contactId", c);
                setDefault(c);
                return null;
            }
            case "customer/edit_contact.json": {
                JsonObject c = put(must("contacts", "contactId", v("contactId")), false, "name", "relation", "phone", "wechat", "remark");
                if (req.containsKey("isDefault")) setDefault(c);
                return null;
            }
            case "customer/add_record.json": {
                must("customers", "customerId", v("customerId"));
                JsonObject r = put(new JsonObject(), true, "customerId", "recordDate", "height", "weight", "character", "needs", "remark");
                r.addProperty("recordDate", or(s(r, "recordDate"), today()));
                return new JsonPrimitive(insert("growthRecords", "recordId", r));
            }
            case "customer/edit_record.json":
                put(must("growthRecords", "recordId", v("recordId")), false, "recordDate", "height", "weight", "character", "needs", "remark");
                return null;
            case "customer/growth_records.json": {
                JsonArray a = new JsonArray();
                for (JsonObject r : growth(v("customerId"))) a.add(pick(r, "recordId", "recordDate", "height", "weight", "character", "needs", "remark"));
                return a;
            }

            // oppty
            case "oppty/list.json": {
                Set<String> own = owners(v("managerUser"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : rows("oppties"))
                    if (own.contains(s(o, "managerUserId")) && in(v("processId"), s(o, "processId")) && in(v("stageId"), s(o, "stageId"))
                            && in(v("intentions"), s(o, "intentions")) && in(v("customerId"), s(o, "customerId"))
                            && ref("customers", "customerId", o, "name").contains(v("customerName")))
                        l.add(o);
                return page(l, this::opptyRow);
            }
            case "oppty/add.json": {
                JsonObject c = must("customers", "customerId", v("customerId"));
                JsonObject o = put(new JsonObject(), true, "name", "customerId", "processId", "intentions", "siteId", "remark");
                o.addProperty("stageId", firstStage(v("processId")));
                o.addProperty("managerUserId", s(c, "managerUserId"));
                return new JsonPrimitive(insert("oppties", "opptyId", o));
            }
            case "oppty/info.json":
                return opptyDetail(must("oppties", "opptyId", v("opptyId")));
            case "oppty/edit.json": {
                JsonObject o = must("oppties", "opptyId", v("opptyId"));
                String process = s(o, "processId");
                put(o, false, "name", "processId", "siteId", "intentions", "remark");
                if (!process.equals(s(o, "processId"))) o.addProperty("stageId", firstStage(s(o, "processId")));
                return null;
            }
            case "oppty/process.json": {
                String first = v("opptyId").isEmpty() ? v("processId") : s(must("oppties", "opptyId", v("opptyId")), "processId");
                List<JsonObject> l = new ArrayList<>(rows("processes"));
                l.sort(Comparator.comparing((JsonObject p) -> !s(p, "processId").equals(first)));
                JsonArray a = new JsonArray();
                for (JsonObject p : l) a.add(add(pick(p, "processId", "name"), "stage", p.get("stage")));
                return a;
            }
            case "oppty/sites.json": {
                JsonArray a = new JsonArray();
                for (JsonObject x : rows("sites"))
                    if (v("productId").isEmpty() || Arrays.asList(s(x, "productIds").split(",")).contains(v("productId")))
                        a.add(pick(x, "siteId", "name"));
                return a;
            }
            case "oppty/advance_list.json": {
                List<JsonObject> l = where("advances", "opptyId", v("opptyId"));
                Collections.reverse(l);
                JsonArray a = new JsonArray();
                for (JsonObject x : l)
                    a.add(add(pick(x, "advanceId", "advanceDate", "remark"), "processName", ref("processes", "processId", x, "name"),
                            "stageName", stageName(x), "managerName", userName(s(x, "managerUserId"))));
                return a;
            }
            case "oppty/advance_stage.json":
                return new JsonPrimitive(advance(must("oppties", "opptyId", v("opptyId")), v("stageId"), v("advanceDate"), v("remark")));
            case "oppty/advance_edit.json":
                put(must("advances", "advanceId", v("advanceId")), false, "remark");
                return null;

            // visit
            case "visit/list.json": {
                Set<String> own = owners(v("managerUser"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : rows("visits"))
                    if (own.contains(s(x, "managerUserId")) && in(v("status"), visitStatus(x))
                            && inRange(s(x, "planDate"), v("planBeginDate"), v("planEndDate")) && in(v("opptyId"), s(x, "opptyId"))
                            && in(v("customerId"), s(x, "customerId")) && ref("customers", "customerId", x, "name").contains(v("customerName")))
                        l.add(x);
                return page(l, this::visitRow);
            }
            case "visit/add.json":
                return new JsonPrimitive(addVisit(v("customerId"), v("contactId"), v("opptyId"), v("topic"), v("planDate"), v("remark")));
            case "visit/info.json":
                return visitDetail(must("visits", "visitId", v("visitId")));
            case "visit/edit.json":
                put(must("visits", "visitId", v("visitId")), false, "topic", "contactId", "opptyId", "planDate", "remark");
                return null;
            case "visit/finish.json": {
                JsonObject x = put(must("visits", "visitId", v("visitId")), false, "contactId", "remark");
                x.addProperty("status", "2");
                x.addProperty("finishedDate", today());
                if (!"0".equals(v("nextVisit")) && !v("topic").isEmpty() && !v("planDate").isEmpty())
                    addVisit(s(x, "customerId"), s(x, "contactId"), v("opptyId"), v("topic"), v("planDate"), "");
                if (!"0".equals(v("nextStage")) && !v("stageId").isEmpty())
                    advance(must("oppties", "opptyId", s(x, "opptyId")), v("stageId"), v("advanceDate"), v("advanceRemark"));
                return null;
            }

            // contract
            case "contract/products.json": {
                JsonArray a = new JsonArray();
                for (JsonObject p : rows("products")) a.add(pick(p, "productId", "productName", "productType", "fee"));
                return a;
            }
            case "contract/list.json": {
                Set<String> own = owners(v("managerUser"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject k : rows("contracts"))
                    if (own.contains(s(k, "managerUserId")) && in(v("status"), contractStatus(k))
                            && inRange(s(k, "signDate"), v("signBeginDate"), v("signEndDate"))
                            && in(v("productType"), ref("products", "productId", k, "productType")) && in(v("customerId"), s(k, "customerId"))
                            && ref("customers", "customerId", k, "name").contains(v("customerName")))
                        l.add(k);
                return page(l, this::contractRow);
            }
            case "contract/add.json": {
                must("customers", "customerId", v("customerId"));
                JsonObject k = put(new JsonObject(), true, "code", "customerId", "productId", "payType", "signDate", "beginDate", "endDate",
                        "remark", "siteId", "classType", "classTime");
                k.addProperty("fee", s(must("products", "productId", v("productId")), "fee"));
                k.addProperty("status", "1");
                k.addProperty("managerUserId", id(me));
                k.add("pic", new JsonArray());
                addPics(k, v("pics"));
                return new JsonPrimitive(insert("contracts", "contractId", k));
            }
            case "contract/info.json":
                return contractDetail(must("contracts", "contractId", v("contractId")));
            case "contract/edit.json": {
                JsonObject k = put(must("contracts", "contractId", v("contractId")), false, "code", "customerId", "productId", "payType",
                        "signDate", "beginDate", "endDate", "remark", "siteId", "classType", "classTime");
                k.addProperty("fee", s(must("products", "productId", s(k, "productId")), "fee"));
                addPics(k, v("pics") + "," + v("addPics"));
                List<String> gone = Arrays.asList(v("deletePicIds").split(","));
                for (JsonElement p : k.getAsJsonArray("pic").deepCopy())
                    if (gone.contains(s(p.getAsJsonObject(), "id"))) k.getAsJsonArray("pic").remove(p);
                return null;
            }
            case "contract/apply_check.json":
                must("contracts", "contractId", v("contractId")).addProperty("status", "1");
                return null;
            case "contract/audit.json":
                if (role(me) != 2) throw new Fail(400, "您无法进行该操作");
                must("contracts", "contractId", v("contractId")).addProperty("status", v("status"));
                return null;

            // common
            case "common/getConsts.json":
                return seed.get("consts");
            case "common/app_update.json": {
                JsonObject build = seed.getAsJsonObject("appUpdate").deepCopy();
                build.addProperty("downloadUrl", baseUrl() + s(build, "downloadUrl"));
                return build;
            }
            default:
                throw new Fail(400, "未知接口：" + path);
        }
    }

    // ---- views ----

    private JsonObject customerRow(JsonObject c) {
        return add(pick(c, "customerId", "name", "customerType"), "contactName", s(defaultContact(s(c, "customerId")), "name"),
                "area", area(c, "pid") + area(c, "cid") + area(c, "did"), "recentOppty", s(last("oppties", "customerId", s(c, "customerId")), "name"),
                "managerName", userName(s(c, "managerUserId")));
    }

    private JsonObject customerDetail(JsonObject c) {
        String id = s(c, "customerId");
        JsonObject contact = defaultContact(id), record = growth(id).isEmpty() ? null : growth(id).get(0),
                oppty = last("oppties", "customerId", id), visit = last("visits", "customerId", id), contract = last("contracts", "customerId", id);
        boolean mine = id(me).equals(s(c, "managerUserId"));
        return add(pick(c, "customerId", "name", "pic", "customerType", "managerUserId", "sex", "birthDay", "cardType", "cardNo",
                "address", "school", "source", "createDate"),
                "managerName", userName(s(c, "managerUserId")), "isChangeManager", mine || role(me) == 2 ? 1 : 0,
                "recentVisitDate", s(visit, "planDate"), "pname", area(c, "pid"), "cname", area(c, "cid"), "dname", area(c, "did"),
                "createUserName", userName(s(c, "createUserId")),
                "contact", contact == null ? null : pick(contact, "name", "relation", "phone", "wechat", "remark"),
                "growthRecord", record == null ? null : pick(record, "recordDate", "height", "weight", "character", "needs", "remark"),
                "recentOppty", oppty == null ? null : add(pick(oppty, "opptyId", "name"),
                        "processName", ref("processes", "processId", oppty, "name"), "stageName", stageName(oppty)),
                "visit", visit == null ? null : visitBrief(visit),
                "contract", contract == null ? null : add(pick(contract, "contractId", "fee", "signDate"),
                        "productName", ref("products", "productId", contract, "productName"), "siteName", ref("sites", "siteId", contract, "name")));
    }

    private JsonObject opptyRow(JsonObject o) {
        return add(pick(o, "opptyId", "name", "createDate"), "customerName", ref("customers", "customerId", o, "name"),
                "processName", ref("processes", "processId", o, "name"), "stageName", stageName(o),
                "managerName", userName(s(o, "managerUserId")));
    }

    private JsonObject opptyDetail(JsonObject o) {
        JsonObject last = last("advances", "opptyId", s(o, "opptyId")), visit = last("visits", "opptyId", s(o, "opptyId"));
        return add(opptyRow(o), "customerId", s(o, "customerId"), "siteId", s(o, "siteId"), "siteName", ref("sites", "siteId", o, "name"),
                "intentions", s(o, "intentions"), "remark", s(o, "remark"), "createUserName", userName(s(o, "createUserId")),
                "isAdvance", id(me).equals(s(o, "managerUserId")) ? "1" : "0",
                "stageAdvance", obj("processId", s(o, "processId"), "processName", ref("processes", "processId", o, "name"),
                        "stageName", stageName(o), "advanceDate", s(last, "advanceDate"), "remark", s(last, "remark")),
                "visit", visit == null ? null : visitBrief(visit));
    }

    private JsonObject visitBrief(JsonObject x) {
        return add(pick(x, "visitId", "topic", "planDate", "remark"), "contactName", ref("contacts", "contactId", x, "name"));
    }

    private JsonObject visitRow(JsonObject x) {
        return add(visitBrief(x), "status", visitStatus(x), "customerName", ref("customers", "customerId", x, "name"),
                "managerUserName", userName(s(x, "managerUserId")));
    }

    private JsonObject visitDetail(JsonObject x) {
        JsonObject o = find("oppties", "opptyId", s(x, "opptyId"));
        boolean mine = id(me).equals(s(x, "managerUserId"));
        return add(visitRow(x), "finishedDate", s(x, "finishedDate"), "customerId", s(x, "customerId"), "contactId", s(x, "contactId"),
                "opptyId", s(x, "opptyId"), "opptyName", s(o, "name"), "processId", s(o, "processId"),
                "processName", ref("processes", "processId", o, "name"), "stageId", s(o, "stageId"), "stageName", stageName(o),
                "managerUserId", s(x, "managerUserId"), "createDate", s(x, "createDate"), "createUserName", userName(s(x, "createUserId")),
                "isCanFinish", mine && !"2".equals(s(x, "status")) ? 1 : 0,
                "isAdvance", o != null && id(me).equals(s(o, "managerUserId")) ? 1 : 0);
    }

    private JsonObject contractRow(JsonObject k) {
        return add(pick(k, "contractId", "signDate"), "status", contractStatus(k),
                "productName", ref("products", "productId", k, "productName"), "customerName", ref("customers", "customerId", k, "name"),
                "managerUserName", userName(s(k, "managerUserId")));
    }

    private JsonObject contractDetail(JsonObject k) {
        return add(contractRow(k), pick(k, "code", "productId", "fee", "customerId", "beginDate", "endDate", "payType", "managerUserId",
                "remark", "siteId", "classType", "classTime", "createDate"),
                "siteName", ref("sites", "siteId", k, "name"), "createUserName", userName(s(k, "createUserId")), "pic", k.get("pic"));
    }

    /** Visit status 3 = planned before today and not finished. */
    private String visitStatus(JsonObject x) {
        return "2".equals(s(x, "status")) ? "2" : !s(x, "planDate").isEmpty() && s(x, "planDate").compareTo(today()) < 0 ? "3" : "1";
    }

    /** Contract status 4 = valid but its end date has passed. */
    private String contractStatus(JsonObject k) {
        return "2".equals(s(k, "status")) && !s(k, "endDate").isEmpty() && s(k, "endDate").compareTo(today()) < 0 ? "4" : s(k, "status");
    }

    // ---- briefings ----

    private Set<String> reportUsers(int type, String id) {
        Set<String> ids = new HashSet<>();
        if (type == 1) ids.add(id);
        else for (JsonObject u : team(id)) ids.add(id(u));
        return ids;
    }

    private boolean inReport(Set<String> users, JsonObject rec, String date) {
        return users.contains(s(rec, "managerUserId")) && inRange(s(rec, date), v("beginDate"), v("endDate"));
    }

    private JsonObject report(int type, String reportId, String title, String groupId) {
        Set<String> users = reportUsers(type, reportId), staged = new HashSet<>(), visited = new HashSet<>();
        int contracts = 0, customers = 0, visits = 0;
        double fee = 0;
        for (JsonObject k : rows("contracts"))
            if ("2".equals(s(k, "status")) && inReport(users, k, "signDate")) {
                contracts++;
                fee += Double.parseDouble(or(s(k, "fee"), "0"));
            }
        for (JsonObject c : rows("customers")) if (inReport(users, c, "createDate")) customers++;
        for (JsonObject a : rows("advances"))
            if (inReport(users, a, "advanceDate")) staged.add(ref("oppties", "opptyId", a, "customerId"));
        for (JsonObject x : rows("visits"))
            if ("2".equals(s(x, "status")) && inReport(users, x, "finishedDate")) {
                visits++;
                visited.add(s(x, "customerId"));
            }
        return obj("groupId", groupId, "reportId", reportId, "title", title, "reportType", type, "validContractCnt", "" + contracts,
                "contractFee", num(fee), "newCustomerCnt", "" + customers, "stageCustomerCnt", "" + staged.size(),
                "visitCustomerCnt", "" + visited.size(), "visitCnt", "" + visits);
    }

    private JsonObject reportInfo(Set<String> users) {
        JsonArray contract = new JsonArray(), oppty = new JsonArray();
        for (JsonObject p : rows("products")) {
            int cnt = 0;
            double fee = 0;
            for (JsonObject k : where("contracts", "productId", s(p, "productId")))
                if ("2".equals(s(k, "status")) && inReport(users, k, "signDate")) {
                    cnt++;
                    fee += Double.parseDouble(or(s(k, "fee"), "0"));
                }
            contract.add(obj("productTypeName", s(p, "productName"), "cnt", "" + cnt, "fee", num(fee)));
        }
        for (JsonObject p : rows("processes")) {
            List<JsonObject> os = new ArrayList<>();
            for (JsonObject o : where("oppties", "processId", s(p, "processId"))) if (inReport(users, o, "createDate")) os.add(o);
            JsonArray stages = new JsonArray();
            for (JsonElement st : p.getAsJsonArray("stage")) {
                int n = 0;
                for (JsonObject o : os) if (s(o, "stageId").equals(s(st.getAsJsonObject(), "stageId"))) n++;
                stages.add(obj("name", s(st.getAsJsonObject(), "name"), "cnt", "" + n,
                        "cntRatio", String.format(java.util.Locale.US, "%.2f", os.isEmpty() ? 0 : n / (double) os.size())));
            }
            oppty.add(obj("processName", s(p, "name"), "stageList", stages));
        }
        Set<String> visited = new HashSet<>();
        int added = 0, finished = 0, overdue = 0;
        for (JsonObject x : rows("visits")) {
            if (inReport(users, x, "createDate")) added++;
            if ("2".equals(s(x, "status")) && inReport(users, x, "finishedDate")) {
                finished++;
                visited.add(s(x, "customerId"));
            }
            if ("3".equals(visitStatus(x)) && inReport(users, x, "planDate")) overdue++;
        }
        return obj("contract", contract, "oppty", oppty, "visit", obj("customerCnt", "" + visited.size(), "addCnt", "" + added,
                "finishedCnt", "" + finished, "overdueCnt", "" + overdue));
    }

    // ---- writes ----

    private String newToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        rows("tokens").add(obj("token", token, "userId", id(u), "createDate", today()));
        return token;
    }

    /** Adds the record with a new id under key, plus createUserId and createDate; returns the id. */
    private String insert(String table, String key, JsonObject rec) {
        String id = String.valueOf(seq++);
        add(rec, key, id, "createUserId", me == null ? "" : id(me), "createDate", today());
        rows(table).add(rec);
        return id;
    }

    /** Copies the form fields into rec: all keys, or (partial update) only those sent. Dates become yyyy-MM-dd. */
    private JsonObject put(JsonObject rec, boolean all, String... keys) {
        for (String k : keys)
            if (all || req.containsKey(k)) rec.addProperty(k, k.endsWith("Date") || k.equals("birthDay") ? day(v(k)) : v(k));
        return rec;
    }

    private void setDefault(JsonObject contact) {
        boolean on = v("isDefault").matches("1|true");
        if (on) for (JsonObject c : where("contacts", "customerId", s(contact, "customerId"))) c.addProperty("isDefault", "0");
        contact.addProperty("isDefault", on ? "1" : "0");
    }

    private String addVisit(String customerId, String contactId, String opptyId, String topic, String planDate, String remark) {
        must("customers", "customerId", customerId);
        return insert("visits", "visitId", obj("customerId", customerId, "contactId", or(contactId, s(defaultContact(customerId), "contactId")),
                "opptyId", opptyId, "topic", topic, "planDate", day(planDate), "remark", remark, "status", "1", "finishedDate", "",
                "managerUserId", id(me)));
    }

    private String advance(JsonObject oppty, String stageId, String date, String remark) {
        if (stageName(obj("processId", s(oppty, "processId"), "stageId", stageId)).isEmpty()) throw new Fail(400, "请选择推进阶段");
        oppty.addProperty("stageId", stageId);
        return insert("advances", "advanceId", obj("opptyId", s(oppty, "opptyId"), "processId", s(oppty, "processId"), "stageId", stageId,
                "advanceDate", or(day(date), today()), "remark", remark, "managerUserId", id(me)));
    }

    private void addPics(JsonObject contract, String urls) {
        for (String url : urls.split(","))
            if (!url.isEmpty()) contract.getAsJsonArray("pic").add(obj("id", String.valueOf(seq++), "url", url));
    }

    // ---- lookups ----

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private JsonObject must(String table, String key, String value) {
        JsonObject o = find(table, key, value);
        if (o == null) throw new Fail(400, "记录不存在：" + key + "=" + value);
        return o;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(table)) if (s(o, key).equals(value)) l.add(o);
        return l;
    }

    private JsonObject last(String table, String key, String value) {
        List<JsonObject> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Field of the record that rec points to through key, e.g. ref("customers", "customerId", visit, "name"). */
    private String ref(String table, String key, JsonObject rec, String field) {
        return s(find(table, key, s(rec, key)), field);
    }

    private String userName(String userId) {
        return s(find("users", "userId", userId), "nickname");
    }

    private String orgName(String orgId) {
        return s(find("orgs", "orgId", orgId), "orgName");
    }

    private String area(JsonObject rec, String key) {
        return s(seed.getAsJsonObject("areas"), s(rec, key));
    }

    private JsonObject defaultContact(String customerId) {
        List<JsonObject> l = where("contacts", "customerId", customerId);
        for (JsonObject c : l) if ("1".equals(s(c, "isDefault"))) return c;
        return l.isEmpty() ? null : l.get(0);
    }

    /** A customer's growth records, newest record date first. */
    private List<JsonObject> growth(String customerId) {
        List<JsonObject> l = where("growthRecords", "customerId", customerId);
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject r) -> s(r, "recordDate")).reversed());
        return l;
    }

    private JsonArray stages(String processId) {
        JsonObject p = find("processes", "processId", processId);
        return p == null ? new JsonArray() : p.getAsJsonArray("stage");
    }

    private String firstStage(String processId) {
        JsonArray st = stages(processId);
        if (st.size() == 0) throw new Fail(400, "请选择销售流程");
        return s(st.get(0).getAsJsonObject(), "stageId");
    }

    private String stageName(JsonObject rec) {
        for (JsonElement st : stages(s(rec, "processId")))
            if (s(st.getAsJsonObject(), "stageId").equals(s(rec, "stageId"))) return s(st.getAsJsonObject(), "name");
        return "";
    }

    // ---- roles and owners ----

    private static int role(JsonObject u) {
        return toInt(s(u, "role"));
    }

    /** Users of the org and of every org below it. */
    private List<JsonObject> team(String orgId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : rows("users")) if (!orgId.isEmpty() && under(s(u, "orgId"), orgId)) l.add(u);
        return l;
    }

    private boolean under(String orgId, String top) {
        for (String o = orgId; !o.isEmpty(); o = s(find("orgs", "orgId", o), "parentId")) if (o.equals(top)) return true;
        return false;
    }

    private static List<JsonObject> byRole(List<JsonObject> users) {
        List<JsonObject> l = new ArrayList<>(users);
        l.sort(Comparator.comparing((JsonObject u) -> -role(u)));
        return l;
    }

    /** Whose records the user sees: a sales user (1) or no-group user (999) its own, higher roles their org tree. */
    private Set<String> visible() {
        Set<String> ids = new HashSet<>(Collections.singleton(id(me)));
        if (role(me) >= 2 && role(me) < 999) for (JsonObject u : team(s(me, "orgId"))) ids.add(id(u));
        return ids;
    }

    /** The managerUser filter: "" all visible, "1" mine, "2" my team's (without me), else comma-joined user ids. */
    private Set<String> owners(String filter) {
        Set<String> ids = visible(), out = new HashSet<>();
        if (filter.isEmpty()) return ids;
        if (filter.equals("1")) return Collections.singleton(id(me));
        if (filter.equals("2")) {
            ids.remove(id(me));
            return ids;
        }
        List<String> asked = Arrays.asList(filter.split(","));
        for (JsonObject u : rows("users"))
            if (ids.contains(id(u)) && asked.contains(id(u))) out.add(id(u));
        return out;
    }

    // ---- paging, filters, dates ----

    /** orderType "1" = oldest first, else newest first; page is 1-based, page 0 or empty = all, size defaults to 10. */
    private JsonArray page(List<JsonObject> l, Function<JsonObject, JsonObject> view) {
        if (!"1".equals(v("orderType"))) Collections.reverse(l);
        int page = toInt(v("page")), size = v("size").isEmpty() ? 10 : toInt(v("size"));
        List<JsonObject> sub = page <= 0 ? l : l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size));
        JsonArray a = new JsonArray();
        for (JsonObject o : sub) a.add(view.apply(o));
        return a;
    }

    /** An empty filter matches all; otherwise the value must be one of the comma-joined filter values. */
    private static boolean in(String filter, String value) {
        return filter.isEmpty() || Arrays.asList(filter.split(",")).contains(value);
    }

    /** Day (yyyy-MM-dd) within [begin's day, end); an end given as a plain date counts its whole day. */
    private boolean inRange(String day, String begin, String end) {
        if (day.isEmpty()) return begin.isEmpty() && end.isEmpty();
        long t = ms(day);
        return (begin.isEmpty() || t >= ms(day(begin)))
                && (end.isEmpty() || t < ms(end) + (end.matches("\\d+") || end.contains(":") ? 0 : DAY));
    }

    /** Unix seconds, epoch millis, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "yyyy年MM月dd日" to epoch millis. */
    private static long ms(String date) {
        if (date.matches("\\d+")) {
            long n = Long.parseLong(date);
            return n < 100000000000L ? n * 1000 : n;
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy年MM月dd日"})
            try {
                return new SimpleDateFormat(f).parse(date).getTime();
            } catch (ParseException ignored) {
            }
        throw new Fail(400, "日期格式错误：" + date);
    }

    private static String day(String date) {
        return date.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms(date)));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- JSON helpers ----

    private String v(String key) {
        return req.containsKey(key) ? req.get(key) : "";
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String id(JsonObject user) {
        return s(user, "userId");
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JsonObject pick(JsonObject rec, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(rec, k));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        return add(new JsonObject(), kv);
    }

    /** Adds key/value pairs (String, Number, JsonElement or null); a JsonObject in a key's place is merged in. */
    private static JsonObject add(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i] instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) kv[i]).entrySet()) o.add(e.getKey(), e.getValue());
                i--;
                continue;
            }
            Object x = kv[i + 1];
            o.add((String) kv[i], x == null ? JsonNull.INSTANCE : x instanceof JsonElement ? (JsonElement) x
                    : x instanceof Number ? new JsonPrimitive((Number) x) : new JsonPrimitive(String.valueOf(x)));
        }
        return o;
    }
}
