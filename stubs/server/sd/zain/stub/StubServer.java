/*
 * A small working stand-in for the operator's HTTPS servers, written for this project's tests and
 * runs. It answers what the app sends (../shared/API.md): /services/ZCAPIs/AUTHENTICATE,
 * /services/ZCAPIs/POST, /services/AppDB/<api>/<since> and /services/AppDB/getActivities_Log/<rows>,
 * keeping real state in memory (subscribers, SMS codes, session tokens, balances, vouchers, FAF
 * lists, tones, offers and content rows) seeded from stubs/server/seed.json (-Dstub.seed=...).
 *
 * HTTPS on 127.0.0.1:8243 with the key store named by -Dstub.keystore (default
 * target/stub/stub.jks, password "changeit", made by build/keystore.sh). The app's JVM reaches it
 * through -Djdk.net.hosts.file=stubs/hosts and that key store as its trust store. Requests carry
 * their names/values in the query string and/or an application/x-www-form-urlencoded body (merged,
 * body last) and the request signature in the "Signature" header. GET /images/<name> (the seed's
 * Slider URLs) answers a plain PNG of one solid colour worked out from the name, standing in for
 * the operator's pictures. It prints one line per request and every SMS code it "sends". Run it with main(); tests use start() and stop() and the hooks below.
 */
package sd.zain.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final int PORT = 8243;
    static final long CODE_TTL_MS = 5 * 60 * 1000L;
    static final long TOKEN_TTL_MS = 24 * 60 * 60 * 1000L;
    static final long CLOCK_SKEW_MS = 5 * 60 * 1000L;
    static final int FAF_SLOTS = 6;

    /** AppDB api name -> the app's table name (the seed's content keys). */
    private static final Map<String, String> APIS = new LinkedHashMap<>();

    static {
        String[] pairs = {"getFAQ", "FAQ", "getFAQ_Quiz", "FAQ_Quiz", "getHomeMenu", "HomeMenu",
                "getMainOffers", "Main_Offers", "getNews", "News", "getOffersPackages", "OfferPackages",
                "getOffers", "Offers", "getShops", "Shops", "getSideMenu", "SideMenu", "getSlider", "Slider",
                "getVas", "VAS", "getLahinna", "La7ina"};
        for (int i = 0; i < pairs.length; i += 2) {
            APIS.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static long clockOffset;

    private static final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private static final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    private static final Map<String, TreeMap<Integer, Row>> tables = new LinkedHashMap<>();
    private static final Map<String, Expiring> codes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, Expiring> tokens = new HashMap<>();
    private static final List<Map<String, Object>> activityLog = new ArrayList<>();

    private StubServer() {
    }

    static final class Subscriber {
        final Map<String, Object> profile = new LinkedHashMap<>();
        String pin;
        long balance;
        final String[] faf = new String[FAF_SLOTS];
        final List<Object> tones = new ArrayList<>();
    }

    static final class Voucher {
        long value;
        String usedBy;
    }

    static final class Row {
        final Map<String, Object> fields = new LinkedHashMap<>();
        String action = "Add";
        Timestamp changed;
    }

    static final class Expiring {
        final String value;
        final long until;

        Expiring(String value, long ttl) {
            this.value = value;
            this.until = System.currentTimeMillis() + ttl;
        }

        boolean live() {
            return System.currentTimeMillis() < until;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("[stub] listening on https://127.0.0.1:" + PORT + " (Ctrl-C stops it)");
    }

    // ------------------------------------------------------------------ test hooks

    /** Loads the seed afresh (all earlier state is dropped) and listens, if not listening yet. */
    public static synchronized void start() {
        try {
            loadSeed();
            clockOffset = 0;
            if (server == null) {
                KeyStore keys = KeyStore.getInstance("JKS");
                char[] password = "changeit".toCharArray();
                try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/stub.jks"))) {
                    keys.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/services/", StubServer::handle);
                server.createContext("/images/", StubServer::image);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code "sent" to the number (kept after it is used), or null. */
    public static synchronized String lastCode(String msisdn) {
        return lastCodes.get(number(msisdn));
    }

    /** The number's balance in piastres. */
    public static synchronized long balance(String msisdn) {
        return subscriber(msisdn).balance;
    }

    public static synchronized void setBalance(String msisdn, long piastres) {
        subscriber(msisdn).balance = piastres;
    }

    public static synchronized String pin(String msisdn) {
        return subscriber(msisdn).pin;
    }

    /** Signs the number in as ValidateCodeGenToken would and returns its new session token. */
    public static synchronized String grantToken(String msisdn) {
        subscriber(msisdn);
        String token = newToken();
        tokens.put(number(msisdn), new Expiring(token, TOKEN_TTL_MS));
        return token;
    }

    /**
     * Changes fields of a content row (table as the app names it: FAQ, Offers, Slider, ...), given as
     * name, value, name, value...; a later sync receives it as Modify (Add when the row is new).
     */
    public static synchronized void modifyRow(String table, int id, String... namesAndValues) {
        TreeMap<Integer, Row> rows = table(table);
        Row row = rows.get(id);
        if (row == null || "Delete".equals(row.action)) {
            if (row == null) {
                row = new Row();
                row.fields.put("ID", (long) id);
                rows.put(id, row);
            }
            row.action = "Add";
        } else {
            row.action = "Modify";
        }
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            row.fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        row.changed = new Timestamp(System.currentTimeMillis());
    }

    /** Deletes a content row; a later sync receives it as Delete. */
    public static synchronized void deleteRow(String table, int id) {
        Row row = table(table).get(id);
        if (row == null) {
            throw new IllegalArgumentException("no row " + id + " in " + table);
        }
        row.action = "Delete";
        row.changed = new Timestamp(System.currentTimeMillis());
    }

    /** Sets the server's clock ms ahead of the machine's (negative: behind), for the TS rule. */
    public static synchronized void shiftClock(long ms) {
        clockOffset = ms;
    }

    /** Every activity-log row received through getActivities_Log, oldest first. */
    public static synchronized List<Map<String, Object>> activityLog() {
        return new ArrayList<>(activityLog);
    }

    // ------------------------------------------------------------------ requests

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> params = new LinkedHashMap<>();
        try {
            addForm(params, uri.getRawQuery(), false);
            if ("POST".equals(exchange.getRequestMethod())) {
                addForm(params, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), true);
            }
            String signature = exchange.getRequestHeaders().getFirst("Signature");
            synchronized (StubServer.class) {
                if (path.equals("/services/ZCAPIs/AUTHENTICATE")) {
                    reply = authenticate(params);
                } else if (path.equals("/services/ZCAPIs/POST")) {
                    reply = post(params, signature);
                } else if (path.startsWith("/services/AppDB/")) {
                    reply = appDb(uri);
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                status = 404;
                reply = "{\"error\":\"unknown service\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = Json.write(Map.of("error", String.valueOf(e.getMessage())));
        }
        String shown = path.length() > 90 ? path.substring(0, 90) + "..." : path;
        String action = params.containsKey("ACTION") ? " ACTION=" + params.get("ACTION") + " ID=" + params.get("ID") : "";
        System.out.println("[stub] " + exchange.getRequestMethod() + " " + shown + action + " -> " + status + " "
                + (reply.length() > 160 ? reply.substring(0, 160) + "..." : reply));
        send(exchange, status, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A solid picture whose colour comes from the name, so that different slides look different. */
    private static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BufferedImage picture = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        System.out.println("[stub] " + exchange.getRequestMethod() + " " + path + " -> 200 image/png " + png.size() + " bytes");
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String authenticate(Map<String, String> p) {
        String msisdn = number(param(p, "ID").isEmpty() ? param(p, "MSISDN") : param(p, "ID"));
        long ts;
        try {
            ts = Long.parseLong(param(p, "TS"));
        } catch (NumberFormatException e) {
            ts = 0;
        }
        if (Math.abs(System.currentTimeMillis() + clockOffset - ts) > CLOCK_SKEW_MS) {
            return Json.write(map("responseCode", "190", "responseMessage", "The device time is too far from the server time"));
        }
        String action = param(p, "ACTION");
        if (action.equals("GenerateSMSCode")) {
            if (!subscribers.containsKey(msisdn)) {
                return ok(map("ResponseCode", "101", "ResponseMessage", "Unknown number"));
            }
            String code = String.format(Locale.ROOT, "%05d", RANDOM.nextInt(100000));
            codes.put(msisdn, new Expiring(code, CODE_TTL_MS));
            lastCodes.put(msisdn, code);
            System.out.println("[stub] SMS to " + msisdn + ": your verification code is " + code);
            return ok(map("ResponseCode", "100", "ResponseMessage", "The code was sent by SMS"));
        }
        if (action.equals("ValidateCodeGenToken")) {
            Expiring code = codes.get(msisdn);
            if (code == null || !code.live() || !code.value.equals(param(p, "SMSCode"))) {
                return ok(map("ResponseCode", "150", "ResponseMessage", "Invalid or expired code"));
            }
            codes.remove(msisdn);
            String token = newToken();
            tokens.put(msisdn, new Expiring(token, TOKEN_TTL_MS));
            return ok(map("ResponseCode", "100", "Result", token));
        }
        return ok(map("ResponseCode", "400", "ResponseMessage", "Unknown action " + action));
    }

    private static String post(Map<String, String> p, String signature) {
        String caller = number(param(p, "ID").isEmpty() ? param(p, "MSISDN") : param(p, "ID"));
        Expiring token = tokens.get(caller);
        Subscriber s = subscribers.get(caller);
        if (signature == null || signature.isEmpty() || token == null || !token.live() || s == null) {
            return Json.write(map("responseCode", "192", "responseMessage", "UnAuthorized"));
        }
        String action = param(p, "ACTION");
        switch (action) {
            case "GetProfile":
                return ok(profile(s));
            case "ME2U":
                return ok(map("ResponseMessage", transfer(s, p)));
            case "ChangePIN":
                return ok(map("ResponseMessage", changePin(s, p)));
            case "Faf":
                return ok(faf(s, p));
            case "Tones":
                return ok(tones(s, p));
            case "Subscribe":
                return ok(map("ResponseMessage", subscribe(s, p)));
            case "Refill":
                return ok(refill(p));
            default:
                return ok(map("ResponseMessage", "Unknown action " + action));
        }
    }

    private static Map<String, Object> profile(Subscriber s) {
        Map<String, Object> m = new LinkedHashMap<>(s.profile);
        m.put("balance", String.valueOf(s.balance));
        for (int i = 0; i < FAF_SLOTS; i++) {
            m.put("faf" + (i + 1), s.faf[i] == null ? "" : s.faf[i]);
        }
        return m;
    }

    private static String transfer(Subscriber s, Map<String, String> p) {
        if (!s.pin.equals(param(p, "PIN"))) {
            return "Wrong PIN";
        }
        String target = number(param(p, "MSISDN2"));
        Subscriber to = subscribers.get(target);
        if (to == null || to == s) {
            return target + " is not a number you can transfer to";
        }
        long piastres;
        try {
            piastres = Math.round(Double.parseDouble(param(p, "AMOUNT")) * 100);
        } catch (NumberFormatException e) {
            piastres = 0;
        }
        if (piastres <= 0) {
            return "Invalid amount";
        }
        if (s.balance < piastres) {
            return "Your balance is not enough for this transfer";
        }
        s.balance -= piastres;
        to.balance += piastres;
        return "You transferred " + sdg(piastres) + " SDG to " + target + ". Your balance is " + sdg(s.balance) + " SDG";
    }

    private static String changePin(Subscriber s, Map<String, String> p) {
        if (!s.pin.equals(param(p, "OldPIN"))) {
            return "The current PIN is wrong";
        }
        String pin = param(p, "NewPIN");
        if (!pin.matches("\\d{4}")) {
            return "The new PIN must be 4 digits";
        }
        s.pin = pin;
        return "Your PIN has been changed";
    }

    private static Map<String, Object> faf(Subscriber s, Map<String, String> p) {
        String function = param(p, "Function");
        String result;
        if (function.equals("FafAdd")) {
            result = fafPut(s, -1, number(param(p, "MEMBER")));
        } else if (function.equals("FafReplace")) {
            String old = number(param(p, "OLDMEMBER"));
            int slot = old.isEmpty() ? -1 : Arrays.asList(s.faf).indexOf(old);
            result = !old.isEmpty() && slot < 0 ? old + " is not in your Friends and Family list"
                    : fafPut(s, slot, number(param(p, "NEWMEMBER")));
        } else {
            result = "Unknown function " + function;
        }
        Map<String, Object> m = map("Result", result);
        for (int i = 0; i < FAF_SLOTS; i++) {
            m.put("faf" + (i + 1), s.faf[i] == null ? "" : s.faf[i]);
        }
        return m;
    }

    /** Puts member into the slot (-1: the first free one). */
    private static String fafPut(Subscriber s, int slot, String member) {
        if (!member.matches("\\d{9}") || member.equals(s.profile.get("msisdn"))) {
            return "Invalid number " + member;
        }
        if (Arrays.asList(s.faf).contains(member)) {
            return member + " is already in your Friends and Family list";
        }
        if (slot < 0) {
            slot = Arrays.asList(s.faf).indexOf(null);
            if (slot < 0) {
                return "Your Friends and Family list is full (" + FAF_SLOTS + " numbers)";
            }
        }
        String old = s.faf[slot];
        s.faf[slot] = member;
        return old == null ? member + " was added to your Friends and Family list" : old + " was replaced by " + member;
    }

    private static Map<String, Object> tones(Subscriber s, Map<String, String> p) {
        if (!param(p, "Function").equals("MyTones")) {
            return map("ResponseMessage", "Unknown function " + param(p, "Function"));
        }
        List<Object> list = new ArrayList<>();
        for (Object tone : s.tones) {
            list.add(map("map", tone));
        }
        return map("SubscTones", map("map", map("toneList", map("myArrayList", list))));
    }

    private static String subscribe(Subscriber s, Map<String, String> p) {
        Row offer = null;
        try {
            int space = Integer.parseInt(param(p, "NameSpace"));
            int definition = Integer.parseInt(param(p, "DefinitionID"));
            for (Row row : tables.get("Offers").values()) {
                String[] id = String.valueOf(row.fields.get("OFFERID")).trim().split("-");
                if (!"Delete".equals(row.action) && id.length == 2 && Integer.parseInt(id[0].trim()) == space
                        && Integer.parseInt(id[1].trim()) == definition) {
                    offer = row;
                }
            }
        } catch (NumberFormatException e) {
            offer = null;
        }
        if (offer == null) {
            return "This offer does not exist";
        }
        String title = String.valueOf(offer.fields.get("TITLE_EN"));
        if (!String.valueOf(offer.fields.get("SEGMENT")).contains(String.valueOf(s.profile.get("segment")))) {
            return title + " is not available for your line";
        }
        long price = Math.round(Double.parseDouble(String.valueOf(offer.fields.get("TARIFF_VAT_INC"))) * 100);
        if (s.balance < price) {
            return "Your balance is not enough for " + title + " (" + sdg(price) + " SDG)";
        }
        s.balance -= price;
        return "You have subscribed to " + title + ". " + sdg(price) + " SDG was charged";
    }

    private static Map<String, Object> refill(Map<String, String> p) {
        String target = number(param(p, "MSISDN"));
        Subscriber to = subscribers.get(target);
        if (to == null) {
            return map("Result", "101", "ResponseCode", "101", "ResponseMessage", "Unknown number " + target);
        }
        Voucher voucher = vouchers.get(param(p, "Voucher"));
        if (voucher == null) {
            return map("Result", "119", "ResponseCode", "100", "ResponseMessage", "Invalid voucher");
        }
        if (voucher.usedBy != null) {
            return map("Result", "108", "ResponseCode", "100", "ResponseMessage", "Voucher already used by " + voucher.usedBy);
        }
        voucher.usedBy = target;
        to.balance += voucher.value;
        return map("Result", "0", "ResponseCode", "100", "ResponseMessage", sdg(voucher.value) + " SDG added to " + target);
    }

    private static String appDb(URI uri) {
        String rest = uri.getRawPath().substring("/services/AppDB/".length());
        int slash = rest.indexOf('/');
        String api = decode(slash < 0 ? rest : rest.substring(0, slash), false);
        String arg = slash < 0 ? "" : decode(rest.substring(slash + 1), false);
        if (uri.getRawQuery() != null) {
            arg += "?" + decode(uri.getRawQuery(), false);
        }
        List<Object> entries = new ArrayList<>();
        if (api.equals("getActivities_Log")) {
            for (Object row : (List<?>) Json.parse(arg)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> received = (Map<String, Object>) row;
                activityLog.add(received);
                entries.add(received);
            }
            System.out.println("[stub] kept " + entries.size() + " activity-log rows");
        } else {
            String table = APIS.get(api);
            if (table == null) {
                return null;
            }
            Timestamp since;
            try {
                since = Timestamp.valueOf(arg.trim());
            } catch (IllegalArgumentException e) {
                since = new Timestamp(0);
            }
            for (Row row : tables.get(table).values()) {
                if (row.changed.after(since)) {
                    Map<String, Object> entry = map("ACTION", row.action);
                    entry.putAll(row.fields);
                    entries.add(entry);
                }
            }
        }
        return Json.write(map("entries", map("entry", entries)));
    }

    // ------------------------------------------------------------------ seed and helpers

    @SuppressWarnings("unchecked")
    private static void loadSeed() throws IOException {
        String file = System.getProperty("stub.seed", "stubs/server/seed.json");
        Map<String, Object> seed = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        subscribers.clear();
        vouchers.clear();
        tables.clear();
        codes.clear();
        lastCodes.clear();
        tokens.clear();
        activityLog.clear();
        for (Object o : (List<Object>) seed.get("subscribers")) {
            Map<String, Object> record = (Map<String, Object>) o;
            Subscriber s = new Subscriber();
            for (Map.Entry<String, Object> e : record.entrySet()) {
                switch (e.getKey()) {
                    case "pin":
                        s.pin = e.getValue().toString();
                        break;
                    case "balance":
                        s.balance = ((Number) e.getValue()).longValue();
                        break;
                    case "faf":
                        List<Object> faf = (List<Object>) e.getValue();
                        for (int i = 0; i < faf.size() && i < FAF_SLOTS; i++) {
                            s.faf[i] = faf.get(i).toString();
                        }
                        break;
                    case "tones":
                        s.tones.addAll((List<Object>) e.getValue());
                        break;
                    default:
                        s.profile.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            subscribers.put(s.profile.get("msisdn").toString(), s);
        }
        for (Object o : (List<Object>) seed.get("vouchers")) {
            Map<String, Object> record = (Map<String, Object>) o;
            Voucher v = new Voucher();
            v.value = ((Number) record.get("value")).longValue();
            v.usedBy = (String) record.get("usedBy");
            vouchers.put(record.get("voucher").toString(), v);
        }
        Map<String, Object> content = (Map<String, Object>) seed.get("content");
        for (String table : APIS.values()) {
            Map<String, Object> block = (Map<String, Object>) content.get(table);
            TreeMap<Integer, Row> rows = new TreeMap<>();
            for (Object o : (List<Object>) block.get("rows")) {
                Row row = new Row();
                row.fields.putAll((Map<String, Object>) o);
                Object changed = row.fields.remove("CHANGED");
                row.changed = Timestamp.valueOf(String.valueOf(changed != null ? changed : block.get("changed")));
                rows.put(((Number) row.fields.get("ID")).intValue(), row);
            }
            tables.put(table, rows);
        }
    }

    private static TreeMap<Integer, Row> table(String table) {
        TreeMap<Integer, Row> rows = tables.get(table);
        if (rows == null) {
            throw new IllegalArgumentException("no table " + table);
        }
        return rows;
    }

    private static Subscriber subscriber(String msisdn) {
        Subscriber s = subscribers.get(number(msisdn));
        if (s == null) {
            throw new IllegalArgumentException("no subscriber " + msisdn);
        }
        return s;
    }

    /** The 9-digit national number: drops a 249 country prefix or a leading 0. */
    static String number(String msisdn) {
        String digits = msisdn == null ? "" : msisdn.replaceAll("\\D", "");
        if (digits.length() == 12 && digits.startsWith("249")) {
            return digits.substring(3);
        }
        if (digits.length() == 10 && digits.startsWith("0")) {
            return digits.substring(1);
        }
        return digits;
    }

    /** A request value; the text "null" (how the app writes a missing value) reads as empty. */
    private static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    private static void addForm(Map<String, String> params, String form, boolean plusIsSpace) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
            params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String ok(Map<String, Object> fields) {
        return Json.write(map("responseCode", "200", "responseMessage", "OK",
                "returnValue", map("map", map("return", map("map", fields)))));
    }

    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            m.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return m;
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private static String sdg(long piastres) {
        return String.format(Locale.ROOT, "%d.%02d", piastres / 100, Math.abs(piastres % 100));
    }
}
