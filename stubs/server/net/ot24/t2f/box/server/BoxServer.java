/*
 * Serves the app's tasks over HTTP, and binds only to the loopback address. Each request body is
 * unpacked into JSON and handled while the server's lock is held, so concurrent exchanges see the
 * in-memory accounts, codes, SMS and orders one at a time. The answer is packed the same way and
 * sent back. handle first turns the app away if its version is below "minver", then picks a
 * handler by "method". Most handlers first pass through account, login or secured, which check the
 * account, its password and its security number in that order. A refusal is raised as Fail and
 * becomes "code" plus "reason"; success becomes code "0" plus "data". Either way the current app
 * version, hint, url and paylist are added under "ctx". An undecodable packet, or a JSON error
 * inside handle, gets status 400 with plain text instead of a packed answer.
 */
package net.ot24.t2f.box.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the phone-line service's server that the T2F box app talks to: a small HTTP
 * server (default port 8090) answering the app's JSON tasks. Packets both ways are Base64 of
 * zlib-deflated UTF-8 JSON; the request's "method" picks the answer. State lives in memory, seeded
 * from a data file (stubs/server/box-data.json); call dates there are day/month offsets from
 * today. Verify codes and passwords "sent by SMS" are printed on System.out. Pay orders are
 * recorded and never paid.
 */
public class BoxServer {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    /** A refused request: error code and the text shown to the user. */
    static class Fail extends Exception {
        final String code;
        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private JSONObject app;
    private JSONObject paylist;
    private JSONArray regions;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    /** number -> {id, code} of the last verify. */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final Map<String, String> sms = new HashMap<String, String>();
    private final JSONArray orders = new JSONArray();
    private final Random random = new Random();
    private int seq = 1000;

    private BoxServer(int port, File data) throws IOException, JSONException {
        load(new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on the port (0 = any free one) with the data file of system property "box.data" or the default. */
    public static BoxServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("box.data", "stubs/server/box-data.json")));
    }

    public static BoxServer start(int port, File data) throws IOException {
        try {
            return new BoxServer(port, data);
        } catch (JSONException e) {
            throw new IOException("bad data file " + data, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BoxServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("BoxServer listening on http://localhost:" + s.getPort() + "/");
    }

    // ------------------------------------------------------------ accessors for tests

    /** Last verify code issued for the number, or null. */
    public synchronized String getLastCode(String number) {
        String[] c = codes.get(number);
        return c == null ? null : c[1];
    }

    /** Last SMS text sent to the number, or null. */
    public synchronized String getLastSms(String number) {
        return sms.get(number);
    }

    /** A copy of the account's state (balance, active, display, forward, bignum, ivr, cdr...), or null. */
    public synchronized JSONObject getAccount(String account) {
        JSONObject a = accounts.get(account);
        try {
            return a == null ? null : new JSONObject(a.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the recorded pay orders. */
    public synchronized JSONArray getOrders() {
        try {
            return new JSONArray(orders.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Raises (or lowers) the minimum app version; requests below it get -100. */
    public synchronized void setMinVersion(String ver) throws JSONException {
        app.put("minver", ver);
    }

    // ------------------------------------------------------------ seed

    private void load(JSONObject d) throws JSONException {
        app = d.getJSONObject("app");
        paylist = d.getJSONObject("paylist");
        regions = d.getJSONArray("regions");
        LocalDate today = LocalDate.now();
        JSONArray list = d.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            BigDecimal rate = new BigDecimal(a.getString("rate"));
            JSONArray cdr = new JSONArray();
            JSONArray seed = a.getJSONArray("cdr");
            for (int j = 0; j < seed.length(); j++) {
                JSONObject c = seed.getJSONObject(j);
                LocalDate day;
                if (c.has("daysAgo")) {
                    day = today.minusDays(c.getInt("daysAgo"));
                } else {
                    LocalDate m = today.minusMonths(c.getInt("monthsAgo"));
                    day = m.withDayOfMonth(Math.min(c.getInt("day"), m.lengthOfMonth()));
                }
                int sec = c.getInt("seconds");
                cdr.put(new JSONObject().put("start", day.format(DAY) + " " + c.getString("time"))
                        .put("called", c.getString("called")).put("seconds", sec)
                        .put("billed", rate.multiply(new BigDecimal(minutes(sec))).setScale(2).toPlainString()));
            }
            a.put("cdr", cdr);
            JSONArray bound = new JSONArray();
            JSONArray nums = a.getJSONArray("bignum");
            for (int j = 0; j < nums.length(); j++) {
                JSONObject n = nums.getJSONObject(j);
                LocalDate from = today.minusDays(n.getInt("daysAgo"));
                bound.put(bignum(region("CN", n.getString("region")), n.getString("number"), from, n.getInt("months")));
            }
            a.put("bignum", bound);
            accounts.put(a.getString("account"), a);
        }
    }

    // ------------------------------------------------------------ wire

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            JSONObject req = new JSONObject(unpack(new String(in, StandardCharsets.US_ASCII)));
            JSONObject res;
            synchronized (this) {
                res = handle(req);
            }
            out = pack(res.toString()).getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            status = 400;
            out = ("bad packet: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static String pack(String json) {
        Deflater d = new Deflater();
        d.setInput(json.getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            bo.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return Base64.getEncoder().encodeToString(bo.toByteArray());
    }

    static String unpack(String body) throws Exception {
        Inflater inf = new Inflater();
        inf.setInput(Base64.getMimeDecoder().decode(body.trim()));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inf.finished()) {
            int n = inf.inflate(buf);
            if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
                throw new IOException("truncated zlib data");
            }
            bo.write(buf, 0, n);
        }
        inf.end();
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------ dispatch

    JSONObject handle(JSONObject req) throws JSONException {
        JSONObject res = new JSONObject();
        JSONObject ctx = req.optJSONObject("ctx");
        if (ctx == null) {
            ctx = new JSONObject();
        }
        JSONObject acc = ctx.optJSONObject("acc");
        if (acc == null) {
            acc = new JSONObject();
        }
        JSONObject p = req.optJSONObject("param");
        if (p == null) {
            p = new JSONObject();
        }
        String method = req.optString("method");
        try {
            JSONObject ver = ctx.optJSONObject("app");
            if (ver != null && older(ver.optString("ver"), app.getString("minver"))) {
                throw new Fail("-100", "当前版本过低，请升级到" + app.getString("ver"));
            }
            JSONObject data;
            if ("user.login".equals(method)) {
                data = userInfo(login(acc));
            } else if ("user.query".equals(method)) {
                data = userInfo(secured(acc));
            } else if ("user.passwd".equals(method)) {
                data = passwd(account(acc));
            } else if ("user.active".equals(method)) {
                data = active(account(acc), acc, p);
            } else if ("verify".equals(method)) {
                data = verify(p);
            } else if ("query.cdr.summary".equals(method)) {
                data = cdrSummary(secured(acc));
            } else if ("query.cdr".equals(method)) {
                data = cdr(secured(acc), p);
            } else if ("bignum.bind".equals(method)) {
                secured(acc);
                data = candidates(p);
            } else if ("bignum.bind.confirm".equals(method)) {
                data = buy(secured(acc), p);
            } else if ("bignum.unbind".equals(method)) {
                data = release(secured(acc), p);
            } else if ("user/display".equals(method)) {
                data = display(secured(acc), p);
            } else if ("user/forward".equals(method)) {
                data = forward(secured(acc), p);
            } else if ("user.enterprise.ivr.query".equals(method)) {
                data = ivrQuery(secured(acc));
            } else if ("user.enterprise.ivr.setting".equals(method)) {
                data = ivrSetting(secured(acc), p);
            } else if (method.startsWith("pay.")) {
                data = pay(secured(acc), method, p);
            } else {
                throw new Fail("102", "不支持的请求：" + method);
            }
            res.put("code", "0").put("data", data);
        } catch (Fail f) {
            res.put("code", f.code).put("reason", f.getMessage()).put("i18n", f.getMessage());
        }
        res.put("ctx", new JSONObject()
                .put("app", new JSONObject().put("ver", app.getString("ver"))
                        .put("hint", app.getString("hint")).put("url", app.getString("url")))
                .put("paylist", paylist));
        return res;
    }

    /** True when version a is below version b, compared number by number. */
    static boolean older(String a, String b) {
        if (a.isEmpty()) {
            return false;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v) {
                return u < v;
            }
        }
        return false;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------ accounts

    private JSONObject account(JSONObject acc) throws Fail {
        String id = acc.optString("account");
        if (id.isEmpty()) {
            throw new Fail("101", "请先登录");
        }
        JSONObject a = accounts.get(id);
        if (a == null) {
            throw new Fail("303", "账号不存在");
        }
        return a;
    }

    private JSONObject login(JSONObject acc) throws Fail, JSONException {
        JSONObject a = account(acc);
        if (!a.getString("pwd").equals(acc.optString("pwd"))) {
            throw new Fail("302", "账号或密码错误");
        }
        return a;
    }

    /** A logged-in account that has a security number. */
    private JSONObject secured(JSONObject acc) throws Fail, JSONException {
        JSONObject a = login(acc);
        if (a.getString("active").isEmpty()) {
            throw new Fail("301", "请先设置密保号码");
        }
        return a;
    }

    private void sendSms(String number, String text) {
        sms.put(number, text);
        System.out.println("[SMS -> " + number + "] " + text);
    }

    static boolean digits(String s, int min, int max) {
        return s.matches("[0-9]{" + min + "," + max + "}");
    }

    private JSONObject userInfo(JSONObject a) throws JSONException {
        JSONArray avail = new JSONArray();
        for (int i = 0; i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            avail.put(new JSONObject().put("country", r.getString("country")).put("region", r.getString("region"))
                    .put("i18n", r.getString("i18n")).put("format", r.getString("format")));
        }
        JSONObject profile = new JSONObject().put("balance", a.getString("balance"))
                .put("status", a.getString("status")).put("forward", a.getString("forward"))
                .put("active", a.getString("active")).put("display", a.getString("display"))
                .put("box", a.getString("box")).put("available", avail.toString())
                .put("bignum", a.getJSONArray("bignum").toString()).put("unit", a.getString("unit"));
        return new JSONObject().put("profile", profile).put("statistics", statistics(a));
    }

    /** Spending ("line") and call minutes ("column") of the last 7 days, oldest day first. */
    private JSONObject statistics(JSONObject a) throws JSONException {
        LocalDate today = LocalDate.now();
        BigDecimal[] money = new BigDecimal[7];
        int[] mins = new int[7];
        for (int i = 0; i < 7; i++) {
            money[i] = BigDecimal.ZERO.setScale(2);
        }
        JSONArray cdr = a.getJSONArray("cdr");
        for (int i = 0; i < cdr.length(); i++) {
            JSONObject c = cdr.getJSONObject(i);
            long ago = ChronoUnit.DAYS.between(LocalDate.parse(c.getString("start").substring(0, 10)), today);
            if (ago >= 0 && ago < 7) {
                money[6 - (int) ago] = money[6 - (int) ago].add(new BigDecimal(c.getString("billed")));
                mins[6 - (int) ago] += minutes(c.getInt("seconds"));
            }
        }
        JSONArray line = new JSONArray(), column = new JSONArray();
        BigDecimal spent = BigDecimal.ZERO.setScale(2);
        int talked = 0;
        for (int i = 0; i < 7; i++) {
            String key = today.minusDays(6 - i).format(DateTimeFormatter.ofPattern("MM-dd"));
            line.put(new JSONObject().put("key", key).put("value", money[i].toPlainString()));
            column.put(new JSONObject().put("key", key).put("value", String.valueOf(mins[i])));
            spent = spent.add(money[i]);
            talked += mins[i];
        }
        JSONArray charts = new JSONArray()
                .put(new JSONObject().put("type", "line").put("title", "7日消费").put("key", "日期")
                        .put("value", "元").put("total", spent.toPlainString()).put("data", line))
                .put(new JSONObject().put("type", "column").put("title", "7日通话").put("key", "日期")
                        .put("value", "分钟").put("total", String.valueOf(talked)).put("data", column));
        return new JSONObject().put("version", today.format(DateTimeFormatter.BASIC_ISO_DATE) + "." + cdr.length())
                .put("charts", charts);
    }

    private JSONObject passwd(JSONObject a) throws JSONException {
        JSONObject data = new JSONObject();
        String active = a.getString("active");
        if (active.isEmpty()) {
            boolean pin = !a.optString("pin").isEmpty();
            return data.put("active", "0").put("pin", pin ? "1" : "0")
                    .put("msg", "该号码还没有设置密保号码，是否现在设置？");
        }
        sendSms(active, "您的话机号码" + a.getString("account") + "的密码是" + a.getString("pwd"));
        return data.put("active", "1").put("pin", "0").put("msg", "密码已发送到密保号码" + mask(active));
    }

    static String mask(String n) {
        return n.length() > 7 ? n.substring(0, 3) + "****" + n.substring(n.length() - 4) : n;
    }

    /** Sets the security number; the account proves itself by its password or its pin. */
    private JSONObject active(JSONObject a, JSONObject acc, JSONObject p) throws Fail, JSONException {
        boolean byPwd = a.getString("pwd").equals(acc.optString("pwd"));
        String pin = a.optString("pin");
        if (!byPwd && (pin.isEmpty() || !pin.equals(p.optString("pin")))) {
            throw pin.isEmpty() ? new Fail("302", "密码错误，请重新登录") : new Fail("207", "PIN码错误");
        }
        String number = p.optString("number");
        if (!digits(number, 5, 20)) {
            throw new Fail("201", "号码格式错误");
        }
        String old = a.getString("active");
        a.put("active", number);
        if (a.getString("display").equals(old) || "0".equals(a.getString("display")) && old.isEmpty()) {
            a.put("display", number);
        }
        if (byPwd) {
            return new JSONObject().put("msg", "密保号码设置成功");
        }
        sendSms(number, "您的话机号码" + a.getString("account") + "的密码是" + a.getString("pwd"));
        return new JSONObject().put("msg", "密保号码设置成功，密码已发送到" + mask(number));
    }

    private JSONObject verify(JSONObject p) throws Fail, JSONException {
        String number = p.optString("number").trim();
        if (!digits(number, 5, 20)) {
            throw new Fail("201", "号码格式错误");
        }
        String id = String.valueOf(++seq);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(number, new String[] {id, code});
        sendSms(number, "验证码" + code + "，5分钟内有效");
        return new JSONObject().put("id", id).put("msg", "验证码已发送到" + number);
    }

    // ------------------------------------------------------------ call records

    static int minutes(int seconds) {
        return (seconds + 59) / 60;
    }

    private JSONObject cdrSummary(JSONObject a) throws JSONException {
        TreeMap<String, int[]> secs = new TreeMap<String, int[]>();
        TreeMap<String, BigDecimal> cost = new TreeMap<String, BigDecimal>();
        JSONArray cdr = a.getJSONArray("cdr");
        for (int i = 0; i < cdr.length(); i++) {
            JSONObject c = cdr.getJSONObject(i);
            String m = c.getString("start").substring(0, 7).replace("-", "");
            if (!secs.containsKey(m)) {
                secs.put(m, new int[1]);
                cost.put(m, BigDecimal.ZERO.setScale(2));
            }
            secs.get(m)[0] += minutes(c.getInt("seconds"));
            cost.put(m, cost.get(m).add(new BigDecimal(c.getString("billed"))));
        }
        JSONArray list = new JSONArray();
        for (String m : secs.descendingKeySet()) {
            list.put(new JSONObject().put("title", m.substring(0, 4) + "年" + num(m.substring(4)) + "月")
                    .put("month", m).put("duration", secs.get(m)[0] + "分钟").put("billed", cost.get(m) + "元"));
        }
        return new JSONObject().put("summary", list);
    }

    /** One page (10 rows, newest first) of a month ("yyyyMM"); next is the next page or -1. */
    private JSONObject cdr(JSONObject a, JSONObject p) throws Fail, JSONException {
        String month = p.optString("month").replace("-", "");
        int page = num(p.optString("page", "1"));
        if (month.length() != 6 || page < 1) {
            throw new Fail("102", "参数错误");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray cdr = a.getJSONArray("cdr");
        for (int i = 0; i < cdr.length(); i++) {
            JSONObject c = cdr.getJSONObject(i);
            if (c.getString("start").substring(0, 7).replace("-", "").equals(month)) {
                rows.add(c);
            }
        }
        rows.sort((x, y) -> y.optString("start").compareTo(x.optString("start")));
        JSONArray out = new JSONArray();
        int from = (page - 1) * 10, to = Math.min(rows.size(), page * 10);
        for (int i = from; i < to; i++) {
            JSONObject c = rows.get(i);
            int s = c.getInt("seconds");
            out.put(new JSONObject().put("start", c.getString("start")).put("called", c.getString("called"))
                    .put("billed", c.getString("billed") + "元")
                    .put("cost", s / 60 + "分" + String.format("%02d", s % 60) + "秒"));
        }
        return new JSONObject().put("cdr", out).put("next", to < rows.size() ? page + 1 : -1);
    }

    // ------------------------------------------------------------ bound numbers

    private JSONObject region(String country, String region) throws JSONException {
        for (int i = 0; i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            if (r.getString("region").equals(region) && (country.isEmpty() || r.getString("country").equals(country))) {
                return r;
            }
        }
        return null;
    }

    static String format(JSONObject r, String number) throws JSONException {
        int l = r.getString("region").length();
        return number.substring(0, l) + "-" + number.substring(l, l + 4) + "-" + number.substring(l + 4);
    }

    static String price(JSONObject r) throws JSONException {
        return r.getString("price") + "元/月";
    }

    static String bignumId(String number) {
        return "86" + number.substring(1);
    }

    private static JSONObject bignum(JSONObject r, String number, LocalDate from, int months) throws JSONException {
        return new JSONObject().put("bignum", bignumId(number)).put("number", number).put("format", format(r, number))
                .put("i18n", r.getString("i18n")).put("price", price(r)).put("create_time", from.format(DAY))
                .put("valid_time", from.plusMonths(months).format(DAY)).put("region", r.getString("region"))
                .put("country", r.getString("country"));
    }

    private JSONObject candidates(JSONObject p) throws Fail, JSONException {
        JSONObject r = region(p.optString("area"), p.optString("region"));
        if (r == null) {
            throw new Fail("307", "该地区暂不提供号码");
        }
        JSONArray free = r.getJSONArray("free"), list = new JSONArray();
        if (free.length() == 0) {
            throw new Fail("306", "该地区号码已售完");
        }
        for (int i = 0; i < free.length() && i < 3; i++) {
            String n = free.getString(i);
            list.put(new JSONObject().put("min", r.getString("min")).put("region", r.getString("region"))
                    .put("price", price(r)).put("i18n", r.getString("i18n")).put("number", n)
                    .put("format", format(r, n)).put("bignum", bignumId(n)).put("country", r.getString("country")));
        }
        return new JSONObject().put("bignum", list);
    }

    private JSONObject buy(JSONObject a, JSONObject p) throws Fail, JSONException {
        String id = p.optString("bignum");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            JSONArray free = r.getJSONArray("free");
            for (int j = 0; j < free.length(); j++) {
                String n = free.getString(j);
                if (!bignumId(n).equals(id) && !n.equals(id.replace("-", ""))) {
                    continue;
                }
                int months = num(p.optString("month"));
                if (months < num(r.getString("min"))) {
                    throw new Fail("307", "最少需要购买" + r.getString("min") + "个月");
                }
                BigDecimal total = new BigDecimal(r.getString("price")).multiply(new BigDecimal(months));
                BigDecimal balance = new BigDecimal(a.getString("balance"));
                if (balance.compareTo(total) < 0) {
                    throw new Fail("305", "余额不足，需要" + total.setScale(2) + "元，当前余额" + balance.setScale(2) + "元");
                }
                a.put("balance", balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString());
                free.remove(j);
                a.getJSONArray("bignum").put(bignum(r, n, LocalDate.now(), months));
                return new JSONObject().put("msg", "购买成功，已扣费" + total.setScale(2) + "元");
            }
        }
        throw new Fail("306", "该号码已被占用，请重新选择");
    }

    private JSONObject release(JSONObject a, JSONObject p) throws Fail, JSONException {
        String id = p.optString("bignum");
        JSONArray bound = a.getJSONArray("bignum");
        for (int i = 0; i < bound.length(); i++) {
            JSONObject b = bound.getJSONObject(i);
            if (b.getString("bignum").equals(id) || b.getString("number").equals(id.replace("-", ""))) {
                bound.remove(i);
                JSONObject r = region(b.getString("country"), b.getString("region"));
                if (r != null) {
                    r.getJSONArray("free").put(b.getString("number"));
                }
                if (a.getString("display").equals(b.getString("number"))) {
                    a.put("display", a.getString("active"));
                }
                return new JSONObject().put("msg", "号码" + b.getString("format") + "已释放");
            }
        }
        throw new Fail("309", "没有绑定该号码");
    }

    // ------------------------------------------------------------ display and forward

    private JSONObject display(JSONObject a, JSONObject p) throws Fail, JSONException {
        String type = p.optString("type");
        String number = p.optString("number").replace("-", "").trim();
        String msg = "显号设置成功";
        if ("0".equals(type)) {
            number = "0";
            msg = "已设置为隐藏号码";
        } else if ("1".equals(type)) {
            number = a.getString("active");
        } else if ("2".equals(type)) {
            JSONArray bound = a.getJSONArray("bignum");
            boolean found = false;
            for (int i = 0; i < bound.length(); i++) {
                found |= bound.getJSONObject(i).getString("number").equals(number);
            }
            if (!found) {
                throw new Fail("310", "该号码不是您购买的号码");
            }
        } else if ("3".equals(type)) {
            String[] c = codes.get(number);
            if (c == null || !c[0].equals(p.optString("id")) || !c[1].equals(p.optString("code"))) {
                throw new Fail("204", "验证码错误");
            }
            codes.remove(number);
            msg = "号码" + number + "验证通过，已提交审核";
        } else {
            throw new Fail("102", "参数错误");
        }
        a.put("display", number);
        return new JSONObject().put("msg", msg);
    }

    private JSONObject forward(JSONObject a, JSONObject p) throws Fail, JSONException {
        String number = p.optString("number").trim();
        if ("0".equals(number)) {
            a.put("forward", "0");
            return new JSONObject().put("msg", "呼叫转移已关闭");
        }
        if (!digits(number, 8, 20) || number.equals(a.getString("account"))) {
            throw new Fail("311", "请输入正确的转移号码");
        }
        a.put("forward", number);
        return new JSONObject().put("msg", "呼叫转移已设置到" + number);
    }

    // ------------------------------------------------------------ switchboard

    private JSONObject ivrQuery(JSONObject a) throws JSONException {
        JSONObject ivr = a.getJSONObject("ivr");
        JSONArray slave = new JSONArray();
        JSONArray list = ivr.getJSONArray("slave");
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            slave.put(new JSONObject().put("id", s.getString("id")).put("active", "1").put("dtmf", s.getString("dtmf"))
                    .put("welcoming", s.getString("welcoming")).put("forward", s.getString("forward")));
        }
        JSONObject master = new JSONObject().put("id", "0").put("memo", ivr.getString("memo"))
                .put("welcoming", ivr.getString("welcoming")).put("status", ivr.getString("status"))
                .put("active", ivr.getString("active"));
        return new JSONObject().put("max_slave", ivr.getInt("max_slave"))
                .put("master_slave", new JSONObject().put("master", master).put("slave", slave));
    }

    private JSONObject ivrSetting(JSONObject a, JSONObject p) throws Fail, JSONException {
        JSONObject ivr = a.getJSONObject("ivr");
        String active = p.optString("active");
        String welcoming = p.optString("welcoming").trim();
        if (welcoming.length() > 100) {
            throw new Fail("318", "导语不能超过100个字");
        }
        if ("true".equals(p.optString("master"))) {
            if (!"0".equals(active) && !"1".equals(active)) {
                throw new Fail("102", "参数错误");
            }
            String msg = "设置成功";
            if (!active.equals(ivr.getString("active"))) {
                msg = "1".equals(active) ? "虚拟总机已开启" : "虚拟总机已关闭";
            } else if (!welcoming.isEmpty() && !welcoming.equals(ivr.getString("welcoming"))) {
                msg = "欢迎词已保存";
            }
            ivr.put("active", active);
            if (!welcoming.isEmpty()) {
                ivr.put("welcoming", welcoming);
            }
            return new JSONObject().put("msg", msg);
        }
        JSONArray list = ivr.getJSONArray("slave");
        String id = p.optString("id"), dtmf = p.optString("dtmf").trim();
        int at = -1;
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            if (id.isEmpty() ? s.getString("dtmf").equals(dtmf) : s.getString("id").equals(id)) {
                at = i;
            }
        }
        if ("0".equals(active)) {
            if (at < 0) {
                throw new Fail("317", "分机不存在");
            }
            list.remove(at);
            return new JSONObject().put("msg", "分机已删除");
        }
        String forward = p.optString("forward").trim();
        if (welcoming.isEmpty() || !digits(dtmf, 1, 2) || !digits(forward, 5, 20)) {
            throw new Fail("314", "请填写分机导语、按键号码（1-2位数字）和转接号码");
        }
        for (int i = 0; i < list.length(); i++) {
            if (i != at && list.getJSONObject(i).getString("dtmf").equals(dtmf)) {
                throw new Fail("316", "按键" + dtmf + "已被其他分机使用");
            }
        }
        JSONObject s;
        if (at >= 0) {
            s = list.getJSONObject(at);
        } else {
            if (list.length() >= ivr.getInt("max_slave")) {
                throw new Fail("315", "最多只能设置" + ivr.getInt("max_slave") + "个分机");
            }
            int next = 0;
            for (int i = 0; i < list.length(); i++) {
                next = Math.max(next, num(list.getJSONObject(i).getString("id")));
            }
            s = new JSONObject().put("id", String.valueOf(next + 1));
            list.put(s);
        }
        s.put("dtmf", dtmf).put("welcoming", welcoming).put("forward", forward);
        return new JSONObject().put("msg", at >= 0 ? "分机已保存" : "分机已添加");
    }

    // ------------------------------------------------------------ pay orders

    private JSONObject pay(JSONObject a, String method, JSONObject p) throws Fail, JSONException {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.optString("amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            throw new Fail("319", "充值金额错误");
        }
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%06d", ++seq);
        JSONObject data = new JSONObject().put("msg", "订单已生成");
        if ("pay.wx.app".equals(method)) {
            String nonce = Long.toHexString(random.nextLong());
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            data.put("prepayid", "wx" + no).put("noncestr", nonce).put("timestamp", ts)
                    .put("sign", sha1("noncestr=" + nonce + "&prepayid=wx" + no + "&timestamp=" + ts));
        } else if ("pay.alipay.express".equals(method)) {
            // The order string carries the fixed text "unsigned" as its sign rather than an RSA
            // signature over the fields, even though sign_type names RSA.
            String info = "partner=\"2088000000000000\"&seller=\"pay@t2f.example\"&out_trade_no=\"" + no
                    + "\"&subject=\"" + p.optString("subject") + "\"&body=\"" + p.optString("body")
                    + "\"&total_fee=\"" + amount.toPlainString() + "\"&notify_url=\"http://localhost:8090/pay/notify\""
                    + "&sign=\"unsigned\"&sign_type=\"RSA\"";
            data.put("payinfo", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
        } else if ("pay.union.bank".equals(method)) {
            data.put("tn", no);
        } else {
            throw new Fail("320", "不支持的支付方式");
        }
        orders.put(new JSONObject().put("no", no).put("method", method).put("account", a.getString("account"))
                .put("amount", amount.toPlainString()).put("subject", p.optString("subject")).put("status", "unpaid"));
        return data;
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
