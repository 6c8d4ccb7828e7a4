package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's state and endpoints, all in memory. Every answer is computed from what
 * earlier requests stored: accounts, phone numbers, communications, contacts and the rest.
 * All access is serialised on this object.
 */
public final class Backend {

    // ------------------------------------------------------------------ request and reply

    /** One API call as the server received it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, List<String>> query;
        public final Map<String, Object> body;
        public final byte[] raw;
        public final String contentType;
        public final String authorization;
        public final String scheme;
        public final String host;
        public final String remote;
        User user;
        Account account;

        public Call(String method, String path, Map<String, List<String>> query, byte[] raw, String contentType,
                    String authorization, String scheme, String host, String remote) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.path = path;
            this.query = query;
            this.raw = raw == null ? new byte[0] : raw;
            this.contentType = contentType == null ? "" : contentType;
            this.authorization = authorization;
            this.scheme = scheme;
            this.host = host;
            this.remote = remote;
            Map<String, Object> b = new LinkedHashMap<>();
            if (this.raw.length > 0 && (this.contentType.isEmpty() || this.contentType.contains("json"))) {
                try {
                    b = Json.parseObject(new String(this.raw, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    throw new ApiError(5, "Invalid JSON body: " + e.getMessage());
                }
            }
            this.body = b;
        }

        String q(String k) {
            List<String> v = query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A request value from the query, else from the body (GET requests may carry a body). */
        String p(String k) {
            String v = q(k);
            return v != null ? v : str(body.get(k));
        }
    }

    /** An error answer: errNo and errMsg in the body, HTTP 400 unless said otherwise. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errNo;
        final int http;

        ApiError(int errNo, String msg) {
            this(errNo, msg, 400);
        }

        ApiError(int errNo, String msg, int http) {
            super(msg);
            this.errNo = errNo;
            this.http = http;
        }
    }

    /** What goes back on the wire. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply(int status, Object json) {
            this(status, "application/json", Json.write(json).getBytes(StandardCharsets.UTF_8));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private interface Handler {
        Object run(Call c);
    }

    private static final class Route {
        final boolean user;
        final boolean legacy;
        final Handler h;

        Route(boolean user, boolean legacy, Handler h) {
            this.user = user;
            this.legacy = legacy;
            this.h = h;
        }
    }

    /** A handler returns this when the answer is success alone, with no result object. */
    private static final Object OK = new Object();

    // ------------------------------------------------------------------ state

    static final class User {
        String id;
        String email;
        String username;
        String password;
        String pin;
        String udid;
        String sso;
        String token;
        final Set<String> tempTokens = new LinkedHashSet<>();
        int gid;
        Map<String, Object> notification;
        final Set<Long> accounts = new LinkedHashSet<>();
        boolean deactivated;
        boolean deleted;
    }

    static final class Account {
        long id;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
        String type = "primary";
        String number;
        boolean numberPurchased;
        int numberChanges;
        String blockStatus = "N";
        boolean deactivated;
        int balance;
        double callingCredit;
        int sent;
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Map<String, Object> features = new LinkedHashMap<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final Map<String, Comm> comms = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> contacts = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> tags = new LinkedHashMap<>();
        final List<Map<String, Object>> quickTexts = new ArrayList<>();
        final List<Map<String, Object>> greetings = new ArrayList<>();
        final Map<String, Object> docs = new HashMap<>();
        final List<Map<String, Object>> appointmentTypes = new ArrayList<>();
        final List<Map<String, Object>> appointments = new ArrayList<>();
        final List<Map<String, Object>> calendars = new ArrayList<>();
        final List<Map<String, Object>> broadcasts = new ArrayList<>();
        final List<Map<String, Object>> subscriptions = new ArrayList<>();
        final Map<String, Map<String, Object>> autoReplies = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> sentOffers = new LinkedHashMap<>();
        final List<Map<String, Object>> offerHistory = new ArrayList<>();
        final Map<String, String> memberGranted = new LinkedHashMap<>();
    }

    static final class Comm {
        String id;
        String type;
        String direction;
        String from;
        String fromName;
        List<String> to = new ArrayList<>();
        long created;
        long changed;
        String status;
        String text;
        Object media;
        Object messageAttribution;
        Object reaction;
        String automatedMessage;
        String broadcastType;
        Integer duration;
        String callId;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> numberOwner = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private final List<Map<String, Object>> outbox = new ArrayList<>();
    private final List<Map<String, Object>> bsms = new ArrayList<>();
    private final Map<String, Object> configuration = new LinkedHashMap<>();
    private final Map<String, Object> adsConfig = new LinkedHashMap<>();
    private final Set<String> productCatalog = new TreeSet<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextAccountId = 100001;
    private long nextId = 1;
    private long lastMicros;
    private double feedbackProportion = 0.05;
    private boolean autoReplying;

    private static final Set<String> FREE_FEATURES = Set.of("wifiCalling", "quickText", "contacts", "phoneNumberChange",
            "verificationCode");
    private static final String[] FEATURE_NAMES = {"wifiCalling", "pstnCalling", "voicemailTranscription", "allowPortOut",
            "allowPortIn", "hideAds", "phoneNotExpirable", "salesForceIntegration", "domesticFreeCalling",
            "internationalUnmeteredCalling", "quickText", "contacts", "actionLayer", "outreach", "phoneNumberChange",
            "numberId", "verificationCode", "crm", "paymentLinks", "doNotDisturb", "reviews", "businessProfile",
            "appointmentReminder"};
    private static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern CODE = Pattern.compile("(?i)\\bcode\\b\\D{0,20}(\\d{4,8})\\b|\\b(\\d{4,8})\\b\\D{0,20}\\bcode\\b");

    public Backend() {
        adsConfig.put("adRefreshTime", 30);
        // The one network whose ads the stand-in's ad server serves (getAd answers with "src":"pinger").
        adsConfig.put("supportedNetworks", "pinger");
        adsConfig.put("useServerLoc", 0);
        adsConfig.put("limits", new ArrayList<>());
        routes();
    }

    // ------------------------------------------------------------------ dispatch

    public synchronized Reply handle(Call c) {
        received.add(c.method + " " + c.path);
        try {
            authenticate(c);
            if (c.path.startsWith("/media/") && ("GET".equals(c.method) || "HEAD".equals(c.method))) {
                return serveMedia(c.path.substring("/media/".length()));
            }
            Route r = routes.get(c.method + " " + c.path);
            if (r == null) {
                boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + c.path));
                throw new ApiError(known ? 405 : 404, (known ? "Method not allowed: " : "Unknown resource: ")
                        + c.method + " " + c.path, known ? 405 : 404);
            }
            if (r.user && c.account == null) {
                throw new ApiError(401, "Not authorised", 401);
            }
            Object res = r.h.run(c);
            if (res instanceof Reply) {
                return (Reply) res;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("success", "OK");
            if (res != OK && res != null) {
                env.put("result", res);
                if (r.legacy && res instanceof Map) {
                    // Requests of the older request classes read some fields at the top level.
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) res).entrySet()) {
                        env.putIfAbsent(String.valueOf(e.getKey()), e.getValue());
                    }
                }
            }
            return new Reply(200, env);
        } catch (ApiError e) {
            return new Reply(e.http, Json.obj("errNo", e.errNo, "errMsg", e.getMessage()));
        }
    }

    private void on(String method, String path, boolean user, Handler h) {
        routes.put(method + " " + path, new Route(user, false, h));
    }

    private void legacy(String method, String path, boolean user, Handler h) {
        routes.put(method + " " + path, new Route(user, true, h));
    }

    /** The endpoints served, as "METHOD path", sorted. */
    public synchronized List<String> endpoints() {
        List<String> l = new ArrayList<>(routes.keySet());
        l.sort(Comparator.comparing((String k) -> k.substring(k.indexOf(' ') + 1)).thenComparing(k -> k));
        return l;
    }

    /**
     * Finds the caller from the OAuth header: its consumer key is "accountId[-userId];clientId" for
     * user-level requests, and the application key otherwise.
     */
    private void authenticate(Call c) {
        String key = oauthParam(c.authorization, "oauth_consumer_key");
        if (key == null) {
            return;
        }
        key = percentDecode(key);
        int semi = key.indexOf(';');
        String ids = semi >= 0 ? key.substring(0, semi) : key;
        int dash = ids.indexOf('-');
        String accountPart = dash >= 0 ? ids.substring(0, dash) : ids;
        String userPart = dash >= 0 ? ids.substring(dash + 1) : null;
        Long accountId = parseLong(accountPart);
        if (accountId == null) {
            return;
        }
        Account a = accounts.get(accountId);
        if (a == null || a.deactivated) {
            throw new ApiError(401, "Unknown account", 401);
        }
        User u = users.get(userPart != null && !userPart.isEmpty() ? userPart : a.owner);
        if (u == null || u.deactivated || !a.members.contains(u.id) || u.token == null) {
            // No session: the client authenticates with its pin and tries again.
            throw new ApiError(401, "No session for this account", 401);
        }
        c.account = a;
        c.user = u;
    }

    static String oauthParam(String header, String name) {
        if (header == null) {
            return null;
        }
        Matcher m = Pattern.compile("\\b" + Pattern.quote(name) + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    static String percentDecode(String s) {
        try {
            return java.net.URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ helpers

    static String str(Object o) {
        return o == null ? null : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        if (o instanceof Map) {
            return (Map<String, Object>) o;
        }
        if (o instanceof String) {
            try {
                return Json.parseObject((String) o);
            } catch (IllegalArgumentException e) {
                throw new ApiError(5, "Invalid parameter: expected an object");
            }
        }
        return new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        if (o instanceof List) {
            return (List<Object>) o;
        }
        return new ArrayList<>();
    }

    static Long parseLong(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int intOf(Object o, int dflt) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        Long l = parseLong(str(o));
        return l == null ? dflt : l.intValue();
    }

    static long longOf(Object o, long dflt) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        Long l = parseLong(str(o));
        return l == null ? dflt : l;
    }

    static boolean truthy(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        String s = str(o);
        return s != null && (s.equals("1") || s.equalsIgnoreCase("true"));
    }

    static String required(Call c, String key) {
        String v = c.p(key);
        if (v == null || v.isBlank()) {
            throw new ApiError(100, "Missing parameter: " + key);
        }
        return v;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String numericPin() {
        return String.valueOf(100000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000L);
    }

    /** A strictly increasing server time in microseconds. */
    private long stamp() {
        long now = System.currentTimeMillis() * 1000L;
        lastMicros = Math.max(now, lastMicros + 1);
        return lastMicros;
    }

    /** Server time text: UTC "yyyy-MM-dd HH:mm:ss.ffffff". */
    public static String fmt(long micros) {
        LocalDateTime t = LocalDateTime.ofEpochSecond(Math.floorDiv(micros, 1_000_000L), 0, ZoneOffset.UTC);
        return t.format(SERVER_TIME) + String.format(".%06d", Math.floorMod(micros, 1_000_000L));
    }

    /** Reads a time in server format, ISO form or epoch numbers; "now" or nothing gives dflt. */
    static long parseTime(String s, long dflt) {
        if (s == null || s.isBlank() || s.equalsIgnoreCase("now")) {
            return dflt;
        }
        s = s.trim();
        Long n = parseLong(s);
        if (n != null) {
            return n >= 100_000_000_000_000L ? n : n >= 100_000_000_000L ? n * 1000L : n * 1_000_000L;
        }
        String t = s.replace('T', ' ').replace("Z", "");
        int dot = t.indexOf('.');
        String whole = dot >= 0 ? t.substring(0, dot) : t;
        long frac = 0;
        if (dot >= 0) {
            String f = (t.substring(dot + 1) + "000000").substring(0, 6);
            frac = Long.parseLong(f.replaceAll("\\D", "0"));
        }
        try {
            LocalDateTime ldt = LocalDateTime.parse(whole.length() == 10 ? whole + " 00:00:00" : whole, SERVER_TIME);
            return ldt.toEpochSecond(ZoneOffset.UTC) * 1_000_000L + frac;
        } catch (DateTimeParseException e) {
            try {
                return Instant.parse(s).toEpochMilli() * 1000L;
            } catch (DateTimeParseException e2) {
                throw new ApiError(5, "Invalid time: " + s);
            }
        }
    }

    /** Phone numbers are kept as digits; ten-digit North American numbers get their leading 1. */
    public static String normalize(String number) {
        if (number == null) {
            return null;
        }
        String d = number.replaceAll("\\D", "");
        if (d.length() == 10) {
            d = "1" + d;
        }
        return d;
    }

    private Account accountOf(String number) {
        Long id = numberOwner.get(normalize(number));
        Account a = id == null ? null : accounts.get(id);
        return a == null || a.deactivated ? null : a;
    }

    private String displayName(Account a) {
        Object n = a.docs.get("callerName");
        if (n != null && !str(n).isBlank()) {
            return str(n);
        }
        String f = str(a.profile.get("fname"));
        String l = str(a.profile.get("lname"));
        String name = ((f == null ? "" : f) + " " + (l == null ? "" : l)).trim();
        return name.isEmpty() ? null : name;
    }

    private Reply serveMedia(String id) {
        int dot = id.indexOf('.');
        String key = dot >= 0 ? id.substring(0, dot) : id;
        byte[] b = media.get(key);
        if (b == null) {
            throw new ApiError(404, "No such media", 404);
        }
        return new Reply(200, mediaTypes.getOrDefault(key, "application/octet-stream"), b);
    }

    private String storeMedia(Call c, byte[] bytes, String type) {
        String id = secret(8);
        media.put(id, bytes);
        mediaTypes.put(id, type == null || type.isBlank() ? "application/octet-stream" : type);
        String ext = type != null && type.contains("/") ? "." + type.substring(type.indexOf('/') + 1).replaceAll("[^a-z0-9]", "") : "";
        return c.scheme + "://" + c.host + "/media/" + id + ext;
    }

    // ------------------------------------------------------------------ accounts and sessions

    private User newUser(String email, String password, String pin) {
        User u = new User();
        u.id = "u" + (users.size() + 1);
        u.email = email;
        u.password = password;
        u.pin = pin;
        u.gid = users.size() % 100;
        users.put(u.id, u);
        return u;
    }

    private Account newAccount(User owner) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.owner = owner.id;
        a.members.add(owner.id);
        for (String f : FEATURE_NAMES) {
            a.features.put(f, FREE_FEATURES.contains(f) ? 1 : 0);
        }
        a.profile.put("fname", "");
        a.profile.put("lname", "");
        a.profile.put("countryCode", "US");
        a.profile.put("gender", "");
        a.profile.put("birthday", "");
        a.profile.put("zipCode", "");
        a.profile.put("language", "en");
        a.profile.put("optInMarketingNotification", true);
        a.profile.put("blockStatus", a.blockStatus);
        accounts.put(a.id, a);
        owner.accounts.add(a.id);
        return a;
    }

    private String startSession(User u) {
        u.token = secret(16);
        return u.token;
    }

    private User userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.deactivated && (login.equalsIgnoreCase(u.email == null ? "" : u.email)
                    || login.equalsIgnoreCase(u.username == null ? "" : u.username))) {
                return u;
            }
        }
        return null;
    }

    private List<String> accountIds(User u) {
        List<String> l = new ArrayList<>();
        for (Long id : u.accounts) {
            Account a = accounts.get(id);
            if (a != null && !a.deactivated) {
                l.add(String.valueOf(id));
            }
        }
        return l;
    }

    private Object register(Call c) {
        String pin = required(c, "pin");
        required(c, "udid");
        String email = str(c.body.get("email"));
        String password = str(c.body.get("password"));
        if (email != null && !email.isBlank()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(5, "Invalid email");
            }
            if (userByLogin(email) != null) {
                throw new ApiError(139, "An account already exists for this email");
            }
        }
        if (password != null && password.length() < 6) {
            throw new ApiError(165, "Invalid password: too short");
        }
        User u = newUser(email, password, pin);
        u.udid = c.p("udid");
        Account a = newAccount(u);
        a.profile.put("fname", c.body.getOrDefault("fname", ""));
        a.profile.put("lname", c.body.getOrDefault("lname", ""));
        if (c.q("cc") != null) {
            a.profile.put("countryCode", c.q("cc"));
        }
        if (c.q("lang") != null) {
            a.profile.put("language", c.q("lang"));
        }
        if (c.body.get("notificationTokenInfo") != null) {
            u.notification = map(c.body.get("notificationTokenInfo"));
        }
        return Json.obj("accountId", String.valueOf(a.id), "userId", u.id, "gid", u.gid, "token", startSession(u));
    }

    private Object indexRegister(Call c) {
        Map<String, Object> user = map(c.body.get("user"));
        Map<String, Object> device = map(c.body.get("device"));
        String email = str(user.get("email"));
        String password = str(user.get("password"));
        if (email == null || email.isBlank() || password == null || password.isBlank()) {
            throw new ApiError(100, "Missing parameter: email or password");
        }
        if (userByLogin(email) != null) {
            throw new ApiError(101, "An account already exists for this email");
        }
        if (str(device.get("udid")) == null) {
            throw new ApiError(100, "Missing parameter: udid");
        }
        User u = newUser(email, password, numericPin());
        u.udid = str(device.get("udid"));
        Account a = newAccount(u);
        a.profile.put("fname", user.getOrDefault("firstName", ""));
        a.profile.put("lname", user.getOrDefault("lastName", ""));
        a.profile.put("language", user.getOrDefault("lang", "en"));
        a.profile.put("registeredPhoneNumber", normalize(str(user.get("registeredPhoneNumber"))));
        a.profile.put("timeZone", user.get("timeZone"));
        return Json.obj("accountId", String.valueOf(a.id), "userId", u.id, "token", startSession(u), "pin", u.pin,
                "gid", String.valueOf(u.gid));
    }

    private Object userAuth(Call c) {
        String pin = required(c, "pin");
        String accountId = c.p("accountId");
        String userId = c.p("userId");
        User u = null;
        Long id = parseLong(accountId);
        if (id != null && accounts.containsKey(id)) {
            Account a = accounts.get(id);
            u = users.get(userId != null && !userId.isBlank() ? userId : a.owner);
            if (u != null && !a.members.contains(u.id)) {
                u = null;
            }
        } else if (userId != null) {
            u = users.get(userId);
        }
        if (u == null || u.deactivated) {
            throw new ApiError(250, "No account for this device");
        }
        if (!pin.equals(u.pin)) {
            throw new ApiError(119, "Invalid credentials");
        }
        return Json.obj("userId", u.id, "accountIds", accountIds(u), "gid", String.valueOf(u.gid),
                "token", startSession(u), "reportErrors", 0, "reportPerf", 0,
                "hasPassword", u.password != null ? 1 : 0, "uploadLogFile", 0);
    }

    private Object switchDeviceAndUserAuth(Call c) {
        String login = c.p("email") != null ? c.p("email") : c.p("username");
        if (login == null || login.isBlank()) {
            throw new ApiError(100, "Missing parameter: email or username");
        }
        String password = required(c, "password");
        required(c, "udid");
        User u = userByLogin(login);
        if (u == null) {
            throw new ApiError(145, "No account for this email");
        }
        if (u.password == null || !u.password.equals(password)) {
            throw new ApiError(119, "Invalid credentials");
        }
        // The new device gets its own pin; the old device's pin stops working.
        u.pin = numericPin();
        u.udid = c.p("udid");
        return Json.obj("userId", u.id, "accountIds", accountIds(u), "hasTemporaryPassword", 0,
                "gid", String.valueOf(u.gid), "pin", u.pin, "doUpgrade", 0, "token", startSession(u),
                "reportErrors", 0, "reportPerf", 0, "hasPassword", 1, "uploadLogFile", 0);
    }

    private Object autoLogin(Call c) {
        String token = required(c, "token");
        Long id = parseLong(required(c, "accountId"));
        Account a = id == null ? null : accounts.get(id);
        User u = a == null ? null : users.get(c.p("userId") != null ? c.p("userId") : a.owner);
        if (a == null || a.deactivated || u == null || u.deactivated || !a.members.contains(u.id)) {
            throw new ApiError(250, "No such account");
        }
        if (!u.tempTokens.remove(token) && !token.equals(u.token)) {
            throw new ApiError(119, "Invalid or used login token");
        }
        if (u.pin == null || parseLong(u.pin) == null) {
            u.pin = numericPin();
        }
        return Json.obj("token", startSession(u), "pin", Long.parseLong(u.pin), "reportErrors", false);
    }

    private Object sso(Call c) {
        Map<String, Object> sso = map(c.body.get("sso"));
        if (str(sso.get("identityProvider")) == null || str(sso.get("token")) == null) {
            throw new ApiError(100, "Missing parameter: sso");
        }
        // An identity token can only be checked with its provider, which this server cannot reach.
        throw new ApiError(5, "Identity token could not be verified");
    }

    private Object ssoRegister(Call c) {
        Map<String, Object> sso = map(c.body.get("sso"));
        String token = str(sso.get("token"));
        if (str(sso.get("identityProvider")) == null || token == null || token.split("\\.").length < 2) {
            throw new ApiError(100, "Missing parameter: sso");
        }
        // The provider's signature can't be checked here, so the token's account is taken as given.
        Map<String, Object> claims = Json.parseObject(new String(java.util.Base64.getUrlDecoder().decode(token.split("\\.")[1]),
                StandardCharsets.UTF_8));
        String subject = str(sso.get("identityProvider")) + ":" + str(claims.get("sub"));
        User u = null;
        for (User known : users.values()) {
            if (!known.deactivated && subject.equals(known.sso)) {
                u = known;
            }
        }
        if (u == null) {
            u = newUser(str(claims.get("email")), null, numericPin());
            u.sso = subject;
            newAccount(u);
        }
        u.udid = str(map(c.body.get("device")).get("udid"));
        return Json.obj("accountId", Long.parseLong(accountIds(u).get(0)), "userId", u.id, "token", startSession(u),
                "pin", Long.parseLong(u.pin), "gid", u.gid);
    }

    private Object deactivate(Call c) {
        Account a = c.account;
        a.deactivated = true;
        if (a.number != null) {
            numberOwner.remove(a.number);
        }
        if (truthy(c.body.get("removePiiData"))) {
            a.profile.replaceAll((k, v) -> "");
            a.contacts.clear();
        }
        User owner = users.get(a.owner);
        if (owner != null && accountIds(owner).isEmpty()) {
            owner.deactivated = true;
            owner.deleted = truthy(c.body.get("removePiiData"));
            owner.token = null;
        }
        return Json.obj("success", "Account deactivated");
    }

    // ------------------------------------------------------------------ phone numbers

    private Object listAvailable(Call c) {
        String area = c.p("areaCode");
        if (area == null) {
            String zip = c.p("zipCode");
            if (zip != null && zip.replaceAll("\\D", "").length() == 3) {
                area = zip;
            } else {
                throw new ApiError(123, "Unknown area for this zip code");
            }
        }
        area = area.replaceAll("\\D", "");
        if (area.length() != 3 || area.charAt(0) < '2') {
            throw new ApiError(5, "Invalid area code");
        }
        int want = Math.max(1, Math.min(50, intOf(c.p("count"), 10)));
        List<String> free = new ArrayList<>();
        for (int n = 100; n <= 9999 && free.size() < want; n++) {
            String number = "1" + area + "555" + String.format("%04d", n);
            if (!numberOwner.containsKey(number)) {
                free.add(number);
            }
        }
        if (free.isEmpty()) {
            throw new ApiError(122, "No numbers available");
        }
        return Json.obj("phoneNumbers", free);
    }

    /** Gives the account a number; a number held by another account is refused. */
    public synchronized void assignNumber(long accountId, String number) {
        Account a = accounts.get(accountId);
        if (a == null) {
            throw new IllegalArgumentException("no account " + accountId);
        }
        assign(a, number);
    }

    private void assign(Account a, String number) {
        String n = normalize(number);
        if (n == null || n.length() < 11) {
            throw new ApiError(5, "Invalid phone number");
        }
        Long holder = numberOwner.get(n);
        if (holder != null && holder != a.id) {
            throw new ApiError(122, "Number not available");
        }
        if (a.number != null && !a.number.equals(n)) {
            numberOwner.remove(a.number);
            a.numberChanges++;
        }
        a.number = n;
        numberOwner.put(n, a.id);
    }

    private Object postNumber(Call c) {
        assign(c.account, required(c, "phoneNumber"));
        c.account.numberPurchased = truthy(c.body.get("purchased"));
        return Json.obj("phoneNumber", c.account.number);
    }

    private Object getNumber(Call c) {
        Account a = c.account;
        return Json.obj("phoneNumber", a.number == null ? "" : a.number, "isExpired", "0",
                "isPurchased", a.numberPurchased ? "1" : "0", "hasVoice", intOf(a.features.get("wifiCalling"), 0) == 1 ? "1" : "0");
    }

    // ------------------------------------------------------------------ communications

    private Map<String, Object> participant(String number, Account viewer, String name) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("TN", number);
        p.put("own", viewer.number != null && viewer.number.equals(number));
        if (name != null) {
            p.put("attribution", Json.obj("registeredTN", number, "name", name));
        }
        return p;
    }

    private Map<String, Object> commJson(Account viewer, Comm m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("type", m.type);
        o.put("direction", m.direction);
        o.put("id", m.id);
        List<Object> to = new ArrayList<>();
        for (String t : m.to) {
            to.add(participant(t, viewer, null));
        }
        o.put("to", to);
        o.put("from", m.from == null ? null : participant(m.from, viewer, m.fromName));
        o.put("timeCreated", fmt(m.created));
        o.put("myStatus", m.status);
        o.put("autoreply", null);
        o.put("callId", m.callId);
        o.put("duration", m.duration);
        o.put("media", m.media);
        o.put("text", m.text);
        o.put("isSpamRisk", false);
        o.put("automatedMessage", m.automatedMessage);
        o.put("isContentMasked", false);
        o.put("quickText", null);
        o.put("messageAttribution", m.messageAttribution);
        o.put("broadcast", m.broadcastType == null ? null : Json.obj("type", m.broadcastType));
        return o;
    }

    private Comm addComm(Account owner, String type, String direction, String from, String fromName, List<String> to,
                         long created, String status) {
        Comm m = new Comm();
        m.id = newId("c");
        m.type = type;
        m.direction = direction;
        m.from = from;
        m.fromName = fromName;
        m.to = new ArrayList<>(to);
        m.created = created;
        m.changed = created;
        m.status = status;
        owner.comms.put(m.id, m);
        return m;
    }

    /**
     * Sends a message from the account to the numbers: the sender keeps an outgoing copy and every
     * recipient account that has not blocked the sender gets an unread incoming copy.
     */
    private Comm send(Account sender, List<String> to, String text, Object mediaObj, Object attribution, Object reaction,
                      String broadcastType) {
        if (sender.number == null) {
            throw new ApiError(129, "No phone number assigned to this account");
        }
        if (to.isEmpty()) {
            throw new ApiError(100, "Missing parameter: to");
        }
        boolean hasMedia = mediaObj instanceof Map && !((Map<?, ?>) mediaObj).isEmpty();
        if ((text == null || text.isEmpty()) && !hasMedia && reaction == null) {
            throw new ApiError(100, "Missing parameter: text or media");
        }
        long now = stamp();
        Comm out = addComm(sender, "message", "out", sender.number, null, to, now, "READ");
        out.text = text;
        out.media = mediaObj;
        out.messageAttribution = attribution;
        out.reaction = reaction;
        out.broadcastType = broadcastType;
        sender.sent++;
        String senderName = displayName(sender);
        for (String t : new LinkedHashSet<>(to)) {
            Account r = accountOf(t);
            if (r == null || r == sender || r.blocked.contains(sender.number)) {
                continue;
            }
            Comm in = addComm(r, "message", "in", sender.number, senderName, to, now, "UNREAD");
            in.text = text;
            in.media = mediaObj;
            in.messageAttribution = attribution;
            in.reaction = reaction;
            in.broadcastType = broadcastType;
            autoReply(r, sender.number);
        }
        return out;
    }

    /** Answers a text with the recipient's active text auto reply; an auto reply gets none. */
    private void autoReply(Account r, String to) {
        Map<String, Object> reply = activeAutoReply(r, "text");
        if (reply == null || autoReplying) {
            return;
        }
        autoReplying = true;
        try {
            Object mediaUrl = reply.get("mediaUrl");
            send(r, List.of(to), str(reply.get("message")), mediaUrl == null ? null : Json.obj("image", mediaUrl),
                    null, null, null);
        } finally {
            autoReplying = false;
        }
    }

    private Object sendMessage(Call c) {
        List<String> to = new ArrayList<>();
        for (Object o : list(c.body.get("to"))) {
            String tn = o instanceof Map ? str(((Map<?, ?>) o).get("TN")) : str(o);
            String n = normalize(tn);
            if (n == null || n.isEmpty()) {
                throw new ApiError(5, "Invalid recipient: " + tn);
            }
            to.add(n);
        }
        Object mediaObj = c.body.get("media");
        Comm m = send(c.account, to, str(c.body.get("text")), mediaObj, c.body.get("messageAttribution"),
                c.body.get("reaction"), null);
        return Json.obj("timeCreated", fmt(m.created), "id", m.id);
    }

    /** Delivers a text from a number outside this server (an SMS from the wider network). */
    public synchronized String receiveExternal(String fromNumber, String toNumber, String text) {
        Account r = accountOf(toNumber);
        if (r == null) {
            throw new IllegalArgumentException("no account holds " + toNumber);
        }
        String from = normalize(fromNumber);
        if (r.blocked.contains(from)) {
            return null;
        }
        Comm in = addComm(r, "message", "in", from, null, List.of(r.number), stamp(), "UNREAD");
        in.text = text;
        if (text != null && CODE.matcher(text).find()) {
            in.automatedMessage = "verificationCode";
        }
        return in.id;
    }

    /** Records a finished call (duration 0: missed) or, with a url, a voicemail between numbers. */
    public synchronized void recordCall(String fromNumber, String toNumber, int durationSeconds, String voicemailUrl,
                                        String transcript) {
        String from = normalize(fromNumber);
        String to = normalize(toNumber);
        long now = stamp();
        String callId = newId("call");
        Account caller = accountOf(from);
        if (caller != null) {
            Comm out = addComm(caller, "call", "out", from, null, List.of(to), now, "READ");
            out.duration = durationSeconds;
            out.callId = callId;
        }
        Account callee = accountOf(to);
        if (callee != null) {
            String name = caller == null ? null : displayName(caller);
            Comm in = addComm(callee, "call", "in", from, name, List.of(to), now, durationSeconds > 0 ? "READ" : "UNREAD");
            in.duration = durationSeconds;
            in.callId = callId;
            if (voicemailUrl != null) {
                // The recording ends after the missed call: the voicemail gets a later millisecond
                // (the app's unit), so it is the thread's latest item.
                lastMicros = Math.max(lastMicros, now + 999);
                Comm vm = addComm(callee, "voicemail", "in", from, name, List.of(to), stamp(), "UNREAD");
                vm.media = Json.obj("audio", voicemailUrl);
                vm.text = transcript;
                vm.callId = callId;
            }
        }
    }

    private List<Comm> visible(Account a) {
        List<Comm> l = new ArrayList<>();
        for (Comm m : a.comms.values()) {
            if (!"DELETED".equals(m.status)) {
                l.add(m);
            }
        }
        return l;
    }

    private long lastChange(Account a) {
        long max = 0;
        for (Comm m : a.comms.values()) {
            max = Math.max(max, m.changed);
        }
        return max;
    }

    private Object communicationsSince(Call c) {
        Account a = c.account;
        long since = parseTime(c.q("since"), 0);
        int limit = Math.max(1, intOf(c.q("count"), 100));
        List<Comm> changed = new ArrayList<>();
        for (Comm m : a.comms.values()) {
            if (m.changed > since) {
                changed.add(m);
            }
        }
        changed.sort(Comparator.comparingLong(m -> m.changed));
        List<Object> page = new ArrayList<>();
        long next = since == 0 ? Math.max(lastChange(a), 0) : since;
        for (int k = 0; k < changed.size() && k < limit; k++) {
            page.add(commJson(a, changed.get(k)));
            next = changed.get(k).changed;
        }
        return Json.obj("communications", page, "nextSince", next == 0 ? fmt(stamp()) : fmt(next),
                "moreCommunicationsAvailable", changed.size() > limit);
    }

    private Object latestCommunications(Call c) {
        Account a = c.account;
        int count = Math.max(1, intOf(c.q("count"), 50));
        long before = parseTime(c.q("before"), Long.MAX_VALUE);
        List<Comm> l = visible(a);
        l.removeIf(m -> m.created >= before);
        l.sort(Comparator.comparingLong((Comm m) -> m.created).reversed());
        List<Object> page = new ArrayList<>();
        String nextBefore = "";
        for (int k = 0; k < l.size() && k < count; k++) {
            page.add(commJson(a, l.get(k)));
            nextBefore = fmt(l.get(k).created);
        }
        long since = lastChange(a);
        return Json.obj("communications", page, "nextSince", fmt(since == 0 ? stamp() : since), "nextBefore", nextBefore,
                "moreCommunicationsAvailable", l.size() > count);
    }

    /** The conversation a communication belongs to: the other numbers in it, sorted. */
    private static String threadKey(Account a, Comm m) {
        TreeSet<String> others = new TreeSet<>(m.to);
        if (m.from != null) {
            others.add(m.from);
        }
        if (a.number != null && others.size() > 1) {
            others.remove(a.number);
        }
        return String.join(",", others);
    }

    private static String threadKey(Account a, Collection<String> numbers) {
        TreeSet<String> others = new TreeSet<>();
        for (String n : numbers) {
            others.add(normalize(n));
        }
        if (a.number != null && others.size() > 1) {
            others.remove(a.number);
        }
        return String.join(",", others);
    }

    private Object conversations(Call c) {
        Account a = c.account;
        boolean forward = "forward".equalsIgnoreCase(c.q("direction"));
        long start = parseTime(c.q("startTime"), forward ? 0 : Long.MAX_VALUE);
        int count = Math.max(1, intOf(c.q("count"), 50));
        Map<String, List<Comm>> threads = new LinkedHashMap<>();
        for (Comm m : visible(a)) {
            threads.computeIfAbsent(threadKey(a, m), k -> new ArrayList<>()).add(m);
        }
        List<List<Comm>> picked = new ArrayList<>();
        for (List<Comm> t : threads.values()) {
            t.sort(Comparator.comparingLong(m -> m.created));
            long last = t.get(t.size() - 1).created;
            if (forward ? last > start : last < start) {
                picked.add(t);
            }
        }
        Comparator<List<Comm>> byLast = Comparator.comparingLong(t -> t.get(t.size() - 1).created);
        picked.sort(forward ? byLast : byLast.reversed());
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < picked.size() && k < count; k++) {
            List<Comm> t = picked.get(k);
            Comm last = t.get(t.size() - 1);
            boolean unread = t.stream().anyMatch(m -> "in".equals(m.direction) && "UNREAD".equals(m.status));
            out.add(Json.obj("inboxPreviewableCommunication", commJson(a, last), "hasUnreadCommunications", unread,
                    "lastCommunicationCreationDate", fmt(last.created)));
        }
        return Json.obj("conversations", out);
    }

    private Object conversationCommunications(Call c) {
        Account a = c.account;
        List<String> recipients = c.query.getOrDefault("recipients[]", c.query.getOrDefault("recipients", List.of()));
        if (recipients.isEmpty()) {
            throw new ApiError(100, "Missing parameter: recipients");
        }
        String key = threadKey(a, recipients);
        boolean forward = "forward".equalsIgnoreCase(c.q("direction"));
        long start = parseTime(c.q("startTime"), forward ? 0 : Long.MAX_VALUE);
        int count = Math.max(1, intOf(c.q("count"), 50));
        List<Comm> l = new ArrayList<>();
        for (Comm m : visible(a)) {
            if (threadKey(a, m).equals(key) && (forward ? m.created > start : m.created < start)) {
                l.add(m);
            }
        }
        Comparator<Comm> byTime = Comparator.comparingLong(m -> m.created);
        l.sort(forward ? byTime : byTime.reversed());
        List<Object> page = new ArrayList<>();
        String next = null;
        for (int k = 0; k < l.size() && k < count; k++) {
            page.add(commJson(a, l.get(k)));
            next = fmt(l.get(k).created);
        }
        return Json.obj("communications", page, "nextStartTime", l.size() > count ? next : null);
    }

    private static String action(Object o) {
        String s = o instanceof Map ? str(((Map<?, ?>) o).get("action")) : str(o);
        if (s == null) {
            throw new ApiError(100, "Missing parameter: action");
        }
        s = s.toUpperCase(Locale.ROOT);
        if (s.endsWith("ACTION")) {
            s = s.substring(0, s.length() - "ACTION".length());
        }
        if (!s.equals("READ") && !s.equals("DELETE")) {
            throw new ApiError(5, "Invalid action: " + s);
        }
        return s;
    }

    private void apply(Comm m, String action) {
        String target = action.equals("READ") ? "READ" : "DELETED";
        if ("DELETED".equals(m.status) || target.equals(m.status)) {
            return;
        }
        m.status = target;
        m.changed = stamp();
        if (target.equals("DELETED")) {
            m.text = null;
            m.media = null;
        }
    }

    private Object communicationStatus(Call c) {
        String action = c.method.equals("DELETE") ? "DELETE" : action(c.body.get("action"));
        List<Object> ids = list(c.body.get("communicationIds"));
        for (Object id : ids) {
            Comm m = c.account.comms.get(str(id));
            if (m != null) {
                apply(m, action);
            }
        }
        return OK;
    }

    private Object conversationStatus(Call c) {
        String action = action(c.body.get("action"));
        List<String> recipients = new ArrayList<>();
        for (Object o : list(c.body.get("recipients"))) {
            recipients.add(str(o));
        }
        if (recipients.isEmpty()) {
            throw new ApiError(100, "Missing parameter: recipients");
        }
        long upTo = parseTime(str(c.body.get("lastCommunicationTimeCreated")), Long.MAX_VALUE);
        String key = threadKey(c.account, recipients);
        for (Comm m : new ArrayList<>(c.account.comms.values())) {
            if (m.created <= upTo && threadKey(c.account, m).equals(key)) {
                apply(m, action);
            }
        }
        return OK;
    }

    private Object markAllRead(Call c) {
        long before = parseTime(str(c.body.get("before")), Long.MAX_VALUE);
        for (Comm m : c.account.comms.values()) {
            if (m.created <= before && "UNREAD".equals(m.status)) {
                apply(m, "READ");
            }
        }
        return OK;
    }

    private Object verificationCodes(Call c) {
        String ids = c.p("communicationIds");
        List<Object> out = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split("\\s*,\\s*")) {
                Comm m = c.account.comms.get(id.trim());
                if (m != null && "verificationCode".equals(m.automatedMessage) && m.text != null) {
                    Matcher x = CODE.matcher(m.text);
                    if (x.find()) {
                        out.add(Json.obj("id", m.id, "text", x.group(1) != null ? x.group(1) : x.group(2)));
                    }
                }
            }
        }
        return Json.obj("communications", out);
    }

    private Object myInbox(Call c) {
        int messages = 0;
        int voicemails = 0;
        int calls = 0;
        for (Comm m : visible(c.account)) {
            if ("in".equals(m.direction) && "UNREAD".equals(m.status)) {
                switch (m.type) {
                    case "voicemail": voicemails++; break;
                    case "call": calls++; break;
                    default: messages++;
                }
            }
        }
        return Json.obj("unreadMessages", messages, "unreadVoicemails", voicemails, "missedCalls", calls,
                "lastCommunicationTime", fmt(Math.max(lastChange(c.account), 0)));
    }

    // ------------------------------------------------------------------ contacts, tags, blocking

    private static List<String> phones(Map<String, Object> contact) {
        List<String> l = new ArrayList<>();
        for (Object p : list(contact.get("phoneNumbers"))) {
            String n = normalize(str(map(p).get("phoneNumber")));
            if (n != null && !n.isEmpty()) {
                l.add(n);
            }
        }
        return l;
    }

    private Object getContacts(Call c) {
        Account a = c.account;
        long since = parseTime(c.q("since"), 0);
        int limit = Math.max(1, intOf(c.q("limit"), 500));
        List<Map<String, Object>> changed = new ArrayList<>();
        for (Map<String, Object> ct : a.contacts.values()) {
            if ((long) ct.get("_changed") > since) {
                changed.add(ct);
            }
        }
        changed.sort(Comparator.comparingLong(ct -> (long) ct.get("_changed")));
        List<Object> page = new ArrayList<>();
        long next = since;
        for (int k = 0; k < changed.size() && k < limit; k++) {
            Map<String, Object> copy = new LinkedHashMap<>(changed.get(k));
            next = (long) copy.remove("_changed");
            page.add(copy);
        }
        return Json.obj("contacts", page, "nextSince", fmt(next == 0 ? stamp() : next),
                "remainingContacts", Math.max(0, changed.size() - limit));
    }

    private Map<String, Object> storedContact(Map<String, Object> in, String id) {
        Map<String, Object> ct = new LinkedHashMap<>(in);
        ct.put("id", id);
        ct.putIfAbsent("name", Json.obj("first", "", "last", "", "firstPhonetic", "", "lastPhonetic", ""));
        ct.putIfAbsent("companyName", "");
        ct.putIfAbsent("phoneNumbers", new ArrayList<>());
        ct.putIfAbsent("addresses", new ArrayList<>());
        ct.putIfAbsent("emailAddresses", new ArrayList<>());
        ct.putIfAbsent("urls", new ArrayList<>());
        ct.putIfAbsent("reverseLookup", Json.obj("suggested", false));
        ct.putIfAbsent("note", "");
        ct.putIfAbsent("tags", new ArrayList<>());
        ct.put("isDeleted", false);
        List<Object> ph = new ArrayList<>();
        for (Object p : list(ct.get("phoneNumbers"))) {
            Map<String, Object> pm = new LinkedHashMap<>(map(p));
            String n = normalize(str(pm.get("phoneNumber")));
            pm.putIfAbsent("labels", new ArrayList<>());
            pm.putIfAbsent("favorites", new ArrayList<>());
            pm.put("e.164", n == null || n.isEmpty() ? null : "+" + n);
            pm.put("isSmsEnabled", n != null && n.length() >= 11);
            ph.add(pm);
        }
        ct.put("phoneNumbers", ph);
        ct.put("_changed", stamp());
        return ct;
    }

    private Object createContacts(Call c) {
        Account a = c.account;
        boolean noDupPhones = truthy(c.body.get("preventDuplicatePhones"));
        List<Object> created = new ArrayList<>();
        List<Object> duplicates = new ArrayList<>();
        for (Object o : list(c.body.get("contacts"))) {
            Map<String, Object> in = map(o);
            String givenId = str(in.get("id"));
            if (givenId != null && !givenId.isEmpty() && a.contacts.containsKey(givenId)
                    && !truthy(a.contacts.get(givenId).get("isDeleted"))) {
                duplicates.add(Json.obj("contactId", givenId, "phoneNumbers", phones(in), "rejectionReason", "Id"));
                continue;
            }
            if (noDupPhones) {
                List<String> mine = phones(in);
                Map<String, Object> holder = null;
                List<String> dup = new ArrayList<>();
                for (Map<String, Object> ex : a.contacts.values()) {
                    if (truthy(ex.get("isDeleted"))) {
                        continue;
                    }
                    for (String n : phones(ex)) {
                        if (mine.contains(n)) {
                            holder = ex;
                            dup.add(n);
                        }
                    }
                }
                if (holder != null) {
                    duplicates.add(Json.obj("contactId", holder.get("id"), "phoneNumbers", dup, "rejectionReason", "Phone"));
                    continue;
                }
            }
            String id = newId("k");
            Map<String, Object> ct = storedContact(in, id);
            a.contacts.put(id, ct);
            List<String> p = phones(ct);
            created.add(Json.obj("id", id, "primarySMSNumber", p.isEmpty() ? null : p.get(0)));
        }
        return Json.obj("contacts", created, "duplicates", duplicates);
    }

    private Object updateContacts(Call c) {
        Account a = c.account;
        for (Object o : list(c.body.get("contacts"))) {
            Map<String, Object> in = map(o);
            String id = str(in.get("id"));
            if (id == null || !a.contacts.containsKey(id) || truthy(a.contacts.get(id).get("isDeleted"))) {
                throw new ApiError(404, "No such contact: " + id);
            }
            a.contacts.put(id, storedContact(in, id));
        }
        return Json.obj("completionTime", fmt(stamp()));
    }

    private Object deleteContacts(Call c) {
        Account a = c.account;
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : c.query.entrySet()) {
            if (e.getKey().startsWith("contacts")) {
                ids.addAll(e.getValue());
            }
        }
        for (Object o : list(c.body.get("contacts"))) {
            ids.add(str(o));
        }
        for (String id : ids) {
            Map<String, Object> ct = a.contacts.get(id);
            if (ct != null) {
                Map<String, Object> tomb = new LinkedHashMap<>(ct);
                tomb.put("isDeleted", true);
                tomb.put("_changed", stamp());
                a.contacts.put(id, tomb);
            }
        }
        return OK;
    }

    private Object exportContacts(Call c) {
        String email = required(c, "email");
        long since = parseTime(c.q("since"), 0);
        StringBuilder vcard = new StringBuilder();
        int n = 0;
        for (Map<String, Object> ct : c.account.contacts.values()) {
            if (truthy(ct.get("isDeleted")) || (long) ct.get("_changed") <= since) {
                continue;
            }
            Map<String, Object> name = map(ct.get("name"));
            vcard.append("BEGIN:VCARD\r\nVERSION:3.0\r\nN:").append(str(name.get("last"))).append(';')
                    .append(str(name.get("first"))).append("\r\n");
            for (String p : phones(ct)) {
                vcard.append("TEL:+").append(p).append("\r\n");
            }
            vcard.append("END:VCARD\r\n");
            n++;
        }
        outbox.add(Json.obj("to", email, "subject", "Contacts export", "attachment", vcard.toString()));
        return Json.obj("message", n + " contacts will be emailed to " + email);
    }

    private Object initiateImport(Call c) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        c.account.docs.put("importCode", code);
        return Json.obj("verificationCode", code, "status", "pending",
                "url", c.scheme + "://" + c.host + "/import/" + c.account.id + "/" + code);
    }

    private Object getTags(Call c) {
        return Json.obj("tags", new ArrayList<>(c.account.tags.values()));
    }

    private Object postTags(Call c) {
        List<Object> created = new ArrayList<>();
        for (Object o : list(c.body.get("tags"))) {
            String name = str(o);
            if (name == null || name.isBlank()) {
                throw new ApiError(5, "Invalid tag name");
            }
            for (Map<String, Object> t : c.account.tags.values()) {
                if (name.equalsIgnoreCase(str(t.get("name")))) {
                    throw new ApiError(101, "Tag exists: " + name);
                }
            }
            String id = newId("t");
            Map<String, Object> t = Json.obj("id", id, "name", name);
            c.account.tags.put(id, t);
            created.add(t);
        }
        return Json.obj("tags", created);
    }

    private Object putTags(Call c) {
        List<Object> updated = new ArrayList<>();
        for (Object o : list(c.body.get("tags"))) {
            Map<String, Object> in = map(o);
            Map<String, Object> t = c.account.tags.get(str(in.get("id")));
            if (t == null) {
                throw new ApiError(404, "No such tag: " + in.get("id"));
            }
            t.put("name", str(in.get("name")));
            updated.add(t);
        }
        return Json.obj("tags", updated);
    }

    private Object deleteTags(Call c) {
        for (Object o : list(c.body.get("tags"))) {
            String id = str(o);
            if (c.account.tags.remove(id) != null) {
                for (Map<String, Object> ct : c.account.contacts.values()) {
                    List<Object> tags = new ArrayList<>(list(ct.get("tags")));
                    if (tags.remove(id)) {
                        ct.put("tags", tags);
                        ct.put("_changed", stamp());
                    }
                }
            }
        }
        return OK;
    }

    /** Recipient lists are the account's tags with the contacts that carry them. */
    private List<Object> recipientLists(Account a) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : a.tags.values()) {
            List<String> numbers = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> ct : a.contacts.values()) {
                if (!truthy(ct.get("isDeleted")) && list(ct.get("tags")).contains(t.get("id"))) {
                    ids.add(str(ct.get("id")));
                    List<String> p = phones(ct);
                    if (!p.isEmpty()) {
                        numbers.add(p.get(0));
                    }
                }
            }
            out.add(Json.obj("id", t.get("id"), "name", t.get("name"), "phoneNumbers", numbers, "contactIds", ids,
                    "tagIds", List.of(t.get("id"))));
        }
        return out;
    }

    private Object sendBroadcast(Call c) {
        String listId = required(c, "recipientListId");
        Map<String, Object> target = null;
        for (Object l : recipientLists(c.account)) {
            if (listId.equals(str(map(l).get("id")))) {
                target = map(l);
            }
        }
        if (target == null) {
            throw new ApiError(404, "No such recipient list");
        }
        List<Object> numbers = list(target.get("phoneNumbers"));
        if (numbers.isEmpty()) {
            throw new ApiError(5, "The recipient list has no phone numbers");
        }
        String text = str(c.body.get("text"));
        Object mediaObj = c.body.get("media");
        long created = 0;
        for (Object n : numbers) {
            created = send(c.account, List.of(str(n)), text, mediaObj, Json.obj("type", "broadcast", "edited", false), null,
                    "broadcast").created;
        }
        Map<String, Object> b = Json.obj("broadcastId", newId("b"), "recipientListId", listId, "text", text,
                "status", "READ", "dateCreated", fmt(created), "media", mediaObj);
        c.account.broadcasts.add(b);
        return Json.obj("broadcastMessage", b);
    }

    private Object getBroadcasts(Call c) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> b : c.account.broadcasts) {
            if (!"DELETED".equals(b.get("status"))) {
                l.add(b);
            }
        }
        return Json.obj("broadcastMessages", l);
    }

    private Object deleteBroadcasts(Call c) {
        List<Object> ids = list(c.body.get("broadcastIds"));
        for (Map<String, Object> b : c.account.broadcasts) {
            if (ids.contains(b.get("broadcastId"))) {
                b.put("status", "DELETED");
            }
        }
        return OK;
    }

    private Object block(Call c) {
        String address = normalize(required(c, "address"));
        c.account.blocked.add(address);
        return Json.obj("success", "Blocked " + address);
    }

    private Object unblock(Call c) {
        String address = normalize(required(c, "address"));
        if (!c.account.blocked.remove(address)) {
            throw new ApiError(404, "Address is not blocked");
        }
        return Json.obj("completionTime", fmt(stamp()));
    }

    private Object blockedList(Call c) {
        List<Object> l = new ArrayList<>();
        for (String b : c.account.blocked) {
            l.add(Json.obj("address", b, "addressType", "phone"));
        }
        return Json.obj("blockedAddresses", l);
    }

    private Object reverseLookup(Call c) {
        List<Object> out = new ArrayList<>();
        List<Object> numbers = list(c.body.get("phoneNumbers"));
        if (numbers.isEmpty() && c.q("phoneNumbers") != null) {
            numbers = new ArrayList<>(List.of((Object[]) c.q("phoneNumbers").split(",")));
        }
        for (Object n : numbers) {
            Account a = accountOf(str(n));
            String name = a == null ? null : displayName(a);
            if (name != null) {
                out.add(Json.obj("phone", normalize(str(n)), "name", name, "type", "registered"));
            }
        }
        return Json.obj("phones", out);
    }

    // ------------------------------------------------------------------ voice and greetings

    private Object getGreetings(Call c) {
        return Json.obj("greetings", c.account.greetings);
    }

    private Object postGreeting(Call c) {
        Map<String, Object> g = new LinkedHashMap<>(map(c.body.getOrDefault("greeting", c.body)));
        List<Map<String, Object>> gs = c.account.greetings;
        String id = str(g.get("greetingId"));
        Map<String, Object> existing = null;
        for (Map<String, Object> x : gs) {
            if (id != null && id.equals(x.get("greetingId"))) {
                existing = x;
            }
        }
        if (existing == null) {
            existing = new LinkedHashMap<>();
            existing.put("greetingId", newId("g"));
            int pos = Math.max(0, Math.min(gs.size(), intOf(c.body.get("position"), gs.size())));
            gs.add(pos, existing);
        }
        for (Map.Entry<String, Object> e : g.entrySet()) {
            if (!e.getKey().equals("greetingId")) {
                existing.put(e.getKey(), e.getValue());
            }
        }
        existing.putIfAbsent("greetingType", "D");
        existing.putIfAbsent("label", "");
        existing.putIfAbsent("greetingUrl", "");
        existing.put("dateUpdated", fmt(stamp()));
        if (intOf(existing.get("isActive"), 0) == 1) {
            for (Map<String, Object> x : gs) {
                if (x != existing) {
                    x.put("isActive", 0);
                }
            }
        }
        existing.putIfAbsent("isActive", 0);
        return Json.obj("greetingId", existing.get("greetingId"), "greetings", gs);
    }

    private Object deleteGreetings(Call c) {
        List<Object> ids = list(c.body.get("greetingIds"));
        c.account.greetings.removeIf(g -> ids.contains(g.get("greetingId")));
        return OK;
    }

    private Object balance(Call c) {
        return Json.obj("balance", c.account.balance, "callingCreditBalance", c.account.callingCredit);
    }

    /** Adds calling minutes or credit to an account (what a verified purchase would do). */
    public synchronized void addVoiceBalance(long accountId, int minutes, double credit) {
        Account a = accounts.get(accountId);
        a.balance += minutes;
        a.callingCredit += credit;
    }

    // ------------------------------------------------------------------ simple documents

    /** GET returns the stored document (or the empty form); PUT or POST replaces it. */
    private void document(String path, String name, boolean put, Handler empty) {
        on("GET", path, true, c -> {
            Object d = c.account.docs.get(name);
            return d != null ? d : empty.run(c);
        });
        on(put ? "PUT" : "POST", path, true, c -> {
            c.account.docs.put(name, new LinkedHashMap<>(c.body));
            return OK;
        });
    }

    private Object log(Call c, String kind) {
        Map<String, Object> e = new LinkedHashMap<>(c.body);
        e.put("_kind", kind);
        e.put("_account", c.account == null ? null : c.account.id);
        e.put("_time", fmt(stamp()));
        if (c.raw.length > 0 && c.body.isEmpty()) {
            e.put("_bytes", c.raw.length);
        }
        logs.add(e);
        return OK;
    }

    private Object upload(Call c) {
        if (c.raw.length == 0) {
            throw new ApiError(100, "Missing upload body");
        }
        if (c.raw.length > 50 * 1024 * 1024) {
            throw new ApiError(413, "Upload too large", 413);
        }
        return Json.obj("url", storeMedia(c, c.raw, c.contentType));
    }

    // ------------------------------------------------------------------ team

    private Map<String, Object> secondary(Account a) {
        Map<String, Object> p = a.profile;
        return Json.obj("accountId", String.valueOf(a.id), "userId", a.owner, "firstName", p.getOrDefault("fname", ""),
                "lastName", p.getOrDefault("lname", ""), "assignedPhone", a.number == null ? "" : a.number);
    }

    private Account accountForRegistered(String number) {
        String n = normalize(number);
        for (Account a : accounts.values()) {
            if (!a.deactivated && (n.equals(a.number) || n.equals(str(a.profile.get("registeredPhoneNumber"))))) {
                return a;
            }
        }
        return null;
    }

    private Object invite(Call c) {
        String phone = normalize(required(c, "phoneNumber"));
        if (c.account.sentOffers.containsKey(phone)) {
            throw new ApiError(101, "Already invited");
        }
        c.account.sentOffers.put(phone, Json.obj("secondaryAccount", secondary(c.account),
                "recipient", Json.obj("phoneNumber", phone, "firstName", c.body.getOrDefault("firstName", ""),
                        "lastName", c.body.getOrDefault("lastName", "")), "dateOffered", fmt(stamp())));
        return Json.obj("success", "Invitation sent");
    }

    private Object invitations(Call c) {
        List<Object> received = new ArrayList<>();
        for (Account other : accounts.values()) {
            for (Map.Entry<String, Map<String, Object>> e : other.sentOffers.entrySet()) {
                Account target = accountForRegistered(e.getKey());
                if (target == c.account) {
                    received.add(e.getValue());
                }
            }
        }
        return Json.obj("sentOffers", new ArrayList<>(c.account.sentOffers.values()), "receivedOffers", received,
                "sentOfferHistory", c.account.offerHistory);
    }

    private Object resolveOffer(Call c, boolean accept) {
        Long shared = parseLong(required(c, "sharedAccountId"));
        Account owner = shared == null ? null : accounts.get(shared);
        String phone = normalize(required(c, "phoneNumber"));
        Map<String, Object> offer = owner == null ? null : owner.sentOffers.get(phone);
        if (offer == null || accountForRegistered(phone) != c.account) {
            throw new ApiError(404, "No such invitation");
        }
        owner.sentOffers.remove(phone);
        Map<String, Object> h = new LinkedHashMap<>(offer);
        h.put("resolution", accept ? "accepted" : "declined");
        h.put("actingAccount", Json.obj("accountId", String.valueOf(c.account.id), "firstName",
                c.account.profile.getOrDefault("fname", ""), "lastName", c.account.profile.getOrDefault("lname", "")));
        h.put("dateResolved", fmt(stamp()));
        owner.offerHistory.add(h);
        if (accept) {
            owner.members.add(c.user.id);
            owner.memberGranted.put(c.user.id, fmt(stamp()));
            owner.type = "shared";
            c.user.accounts.add(owner.id);
        }
        return Json.obj("success", accept ? "Invitation accepted" : "Invitation declined");
    }

    private Object revokeInvite(Call c) {
        String phone = normalize(required(c, "phoneNumber"));
        if (c.account.sentOffers.remove(phone) == null) {
            throw new ApiError(404, "No such invitation");
        }
        return Json.obj("success", "Invitation revoked");
    }

    private Object teamMembers(Account a) {
        List<Object> l = new ArrayList<>();
        for (String uid : a.members) {
            User u = users.get(uid);
            Account home = null;
            for (Long id : u.accounts) {
                if (accounts.get(id).owner.equals(uid)) {
                    home = accounts.get(id);
                    break;
                }
            }
            Map<String, Object> p = home == null ? a.profile : home.profile;
            l.add(Json.obj("accountId", String.valueOf(home == null ? a.id : home.id), "userId", uid,
                    "firstName", p.getOrDefault("fname", ""), "lastName", p.getOrDefault("lname", ""),
                    "assignedPhone", home == null ? null : home.number,
                    "registeredPhone", p.get("registeredPhoneNumber"),
                    "dateGranted", a.memberGranted.getOrDefault(uid, ""), "loggedIn", u.token != null ? 1 : 0,
                    "isOwner", uid.equals(a.owner)));
        }
        return Json.obj("teamMembers", l);
    }

    private Object removeMembers(Call c) {
        requireOwner(c);
        for (Object n : list(c.body.get("membersPhoneNumbers"))) {
            Account home = accountForRegistered(str(n));
            if (home != null && !home.owner.equals(c.account.owner)) {
                c.account.members.remove(home.owner);
                User u = users.get(home.owner);
                u.accounts.remove(c.account.id);
            }
        }
        return OK;
    }

    private void requireOwner(Call c) {
        if (!c.account.owner.equals(c.user.id)) {
            throw new ApiError(403, "Only the owner may do this", 403);
        }
    }

    // ------------------------------------------------------------------ account settings

    private Map<String, Object> activeAutoReply(Account a, String type) {
        for (Map<String, Object> r : a.autoReplies.values()) {
            if (type.equals(r.get("type")) && intOf(r.get("isActive"), 0) == 1) {
                return r;
            }
        }
        return null;
    }

    /** Stores or updates one auto reply; an active one turns off the others of its type. */
    private Object postAutoReply(Call c) {
        String type = str(c.body.get("type"));
        if (!"text".equals(type) && !"call".equals(type)) {
            throw new ApiError(5, "Invalid parameter: type");
        }
        String id = str(c.body.get("autoreplyId"));
        Map<String, Object> r = id == null ? null : c.account.autoReplies.get(id);
        if (r == null) {
            id = newId("ar");
            r = Json.obj("autoreplyId", id, "autoreplyType", "C");
            c.account.autoReplies.put(id, r);
        }
        r.put("type", type);
        r.put("isActive", intOf(c.body.get("isActive"), 0));
        r.put("label", c.body.get("label"));
        r.put("message", c.body.get("message"));
        String mediaId = str(c.body.get("mediaId"));
        r.put("mediaId", mediaId);
        r.put("mediaUrl", mediaId == null ? null : c.account.docs.get("autoReplyMedia:" + mediaId));
        if (intOf(r.get("isActive"), 0) == 1) {
            for (Map<String, Object> o : c.account.autoReplies.values()) {
                if (o != r && type.equals(o.get("type"))) {
                    o.put("isActive", 0);
                }
            }
        }
        return Json.obj("autoreplyId", id);
    }

    private Object getAutoReplies(Call c) {
        List<Object> text = new ArrayList<>();
        List<Object> call = new ArrayList<>();
        for (Map<String, Object> r : c.account.autoReplies.values()) {
            ("text".equals(r.get("type")) ? text : call).add(r);
        }
        return Json.obj("text", text, "call", call);
    }

    /** Starts checking a number the user says is theirs: a code goes out by SMS, the status is pending. */
    private Object postRegisteredPhone(Call c) {
        String n = normalize(required(c, "phoneNumber"));
        if (n.length() < 11) {
            throw new ApiError(5, "Invalid phone number");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        c.account.docs.put("registeredPhone", n);
        c.account.docs.put("registeredPhoneStatus", "P");
        outbox.add(Json.obj("to", n, "type", str(c.body.getOrDefault("validationType", "SMS")), "code", code,
                "text", "Your verification code is " + code));
        return OK;
    }

    /** Completes the check of a pending registered number (its owner answered the SMS). */
    public synchronized boolean confirmRegisteredPhone(String number) {
        String n = normalize(number);
        for (Account a : accounts.values()) {
            if (n.equals(a.docs.get("registeredPhone")) && "P".equals(a.docs.get("registeredPhoneStatus"))) {
                a.docs.put("registeredPhoneStatus", "V");
                a.profile.put("registeredPhoneNumber", n);
                return true;
            }
        }
        return false;
    }

    private Object changeNumber(Call c) {
        Account a = c.account;
        if (a.number == null || intOf(a.features.get("phoneNumberChange"), 0) != 1 || a.numberChanges >= 1) {
            throw new ApiError(403, "Phone number change not allowed", 403);
        }
        assign(a, required(c, "phoneNumber"));
        a.docs.put("vanityPhoneNumber", c.body.get("vanityPhoneNumber"));
        return Json.obj("phoneNumber", a.number);
    }

    /** Free numbers of the area code, keeping only those whose digits hold "contains" (keypad letters allowed). */
    private Object listAvailableDnx(Call c) {
        String area = required(c, "areaCode").replaceAll("\\D", "");
        if (area.length() != 3 || area.charAt(0) < '2') {
            throw new ApiError(5, "Invalid area code");
        }
        String want = c.p("contains") == null ? "" : keypadDigits(c.p("contains"));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 8_000_000 && out.size() < 20; i++) {
            String number = "1" + area + (2_000_000 + (3_550_100 + i) % 8_000_000);
            if (number.substring(4).contains(want) && !numberOwner.containsKey(number)) {
                out.add(Json.obj("phoneNumber", number));
            }
        }
        return Json.obj("phoneNumbers", out);
    }

    static String keypadDigits(String s) {
        String keys = "22233344455566677778889999";
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toUpperCase(Locale.ROOT).toCharArray()) {
            if (ch >= '0' && ch <= '9') {
                sb.append(ch);
            } else if (ch >= 'A' && ch <= 'Z') {
                sb.append(keys.charAt(ch - 'A'));
            }
        }
        return sb.toString();
    }

    /** "M": a number on this server (takes picture messages); "O": another North American number; "I": abroad. */
    private Object carrierInfo(Call c) {
        String n = normalize(required(c, "phoneNumber"));
        return Json.obj("carrierInfo", accountOf(n) != null ? "M" : n.length() == 11 && n.startsWith("1") ? "O" : "I");
    }

    private Object contactInvite(Call c) {
        Account a = c.account;
        if (a.number == null) {
            throw new ApiError(129, "No phone number assigned to this account");
        }
        String n = a.number;
        String formatted = n.length() == 11 ? "(" + n.substring(1, 4) + ") " + n.substring(4, 7) + "-" + n.substring(7) : "+" + n;
        String name = displayName(a);
        logs.add(Json.obj("_kind", "invite", "_account", a.id, "contacts", c.body.get("contacts"),
                "source", c.body.get("source"), "_time", fmt(stamp())));
        return Json.obj("message", (name == null ? "" : name + ": ") + "text or call me at " + formatted);
    }

    private Object changePassword(Call c) {
        String newPassword = required(c, "newPassword");
        if (c.user.password != null && !c.user.password.equals(c.p("oldPassword"))) {
            throw new ApiError(119, "Invalid credentials");
        }
        if (newPassword.length() < 6) {
            throw new ApiError(165, "Invalid password: too short");
        }
        c.user.password = newPassword;
        return OK;
    }

    /**
     * Password recovery by login (username) or a reset link by identifier and identifierType: mails
     * a reset link to the account's email. No account matches: 119; its user closed it: 166
     * (deactivated) or 167 (deleted); no email on it: 120.
     */
    private Object forgotPassword(Call c) {
        String login = c.p("username") != null ? c.p("username") : required(c, "identifier");
        User u = userByLogin(login);
        if (u == null && "PHONE_NO".equals(c.p("identifierType"))) {
            Account a = accountOf(normalize(login));
            u = a == null ? null : users.get(a.owner);
        }
        if (u == null) {
            for (User closed : users.values()) {
                if (closed.deactivated && (login.equalsIgnoreCase(closed.email == null ? "" : closed.email)
                        || login.equalsIgnoreCase(closed.username == null ? "" : closed.username))) {
                    throw closed.deleted ? new ApiError(167, "Account deleted") : new ApiError(166, "Account deactivated");
                }
            }
        }
        if (u == null || u.deactivated) {
            throw new ApiError(119, "No account matches");
        }
        if (u.email == null) {
            throw new ApiError(120, "No email for this account");
        }
        outbox.add(Json.obj("to", u.email, "subject", "Reset your password", "resetToken", secret(16)));
        return OK;
    }

    private Object registerSimple(Call c) {
        String pin = required(c, "pin");
        String udid = required(c, "udid");
        if (!truthy(c.body.get("requireNewAccount"))) {
            for (User u : users.values()) {
                if (!u.deactivated && udid.equals(u.udid) && pin.equals(u.pin) && !accountIds(u).isEmpty()) {
                    return Json.obj("userId", u.id);
                }
            }
        }
        User u = newUser(null, null, pin);
        u.udid = udid;
        newAccount(u);
        return Json.obj("userId", u.id);
    }

    /** What the server knows of the last account made or signed in on this device. */
    private Object checkUdid(Call c) {
        String udid = required(c, "udid");
        User found = null;
        for (User u : users.values()) {
            if (!u.deactivated && udid.equals(u.udid) && !accountIds(u).isEmpty()) {
                found = u;
            }
        }
        if (found == null) {
            return Json.obj("usernameFound", 0);
        }
        Account a = accounts.get(Long.parseLong(accountIds(found).get(0)));
        return Json.obj("usernameFound", 1, "username", found.username != null ? found.username : found.email,
                "isPrimaryAvailable", 1, "registeredNumber", a.profile.get("registeredPhoneNumber"),
                "assignedNumber", a.number);
    }

    /** The accounts of every user last made or signed in on this device, for the login history. */
    private Object recentAccounts(Call c) {
        String udid = required(c, "udid");
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.deactivated && udid.equals(u.udid)) {
                for (String id : accountIds(u)) {
                    list.add(Json.obj("accountId", Long.parseLong(id), "username", u.username, "email", u.email,
                            "phoneNumber", accounts.get(Long.parseLong(id)).number));
                }
            }
        }
        return Json.obj("accounts", list);
    }

    private Object tone(Call c, String key) {
        if (c.method.equals("GET")) {
            return Json.obj(key, c.account.docs.get(key));
        }
        Map<String, Object> t = map(c.body.get(key));
        if (str(t.get("path")) == null) {
            throw new ApiError(100, "Missing parameter: " + key + ".path");
        }
        c.account.docs.put(key, Json.obj("name", t.get("name"), "path", t.get("path")));
        return OK;
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // Accounts, registration and sessions.
        on("POST", "/2.0/account/registerWithLang", false, this::register);
        legacy("POST", "/1.0/account/registerWithLang", false, this::register);
        on("POST", "/1.0/account/register/peach/android", false, this::indexRegister);
        on("POST", "/3.0/account/register/textfree/sso/android", false, this::ssoRegister);
        on("POST", "/3.0/account/login/textfree/sso", false, this::sso);
        on("POST", "/2.0/userAuth", false, this::userAuth);
        legacy("POST", "/1.0/userAuth", false, this::userAuth);
        on("POST", "/2.0/account/username/switchDeviceAndUserAuth", false, this::switchDeviceAndUserAuth);
        legacy("POST", "/1.0/account/username/switchDeviceAndUserAuth", false, this::switchDeviceAndUserAuth);
        legacy("POST", "/1.0/account/username/checkAvailability", false, c -> {
            String name = c.p("username") != null ? c.p("username") : required(c, "email");
            return Json.obj("available", userByLogin(name) == null ? 1 : 0);
        });
        on("POST", "/1.0/account/autoLogin", false, this::autoLogin);
        on("POST", "/1.0/tempLoginToken", true, c -> {
            String t = secret(12);
            c.user.tempTokens.add(t);
            return Json.obj("token", t);
        });
        on("POST", "/1.0/account/deactivate", true, this::deactivate);
        on("POST", "/1.0/account/registerSimple", false, this::registerSimple);
        legacy("POST", "/account/username/checkUdid", false, this::checkUdid);
        legacy("POST", "/1.0/account/recentAccounts", false, this::recentAccounts);
        legacy("GET", "/1.0/account/username", true, c -> Json.obj("username",
                c.user.username != null ? c.user.username : c.user.email));
        on("POST", "/1.0/account/changePassword", true, this::changePassword);
        on("POST", "/account/username/forgotPassword", false, this::forgotPassword);
        on("POST", "/1.0/account/logout", true, c -> {
            c.user.token = null;
            return OK;
        });
        on("GET", "/1.0/account/classOfServices", true, c -> new LinkedHashMap<>(c.account.features));
        legacy("POST", "/1.0/account/invite", true, this::contactInvite);
        legacy("GET", "/1.0/texttones/default", true, c -> tone(c, "textTone"));
        legacy("POST", "/1.0/texttones/default", true, c -> tone(c, "textTone"));
        legacy("GET", "/1.0/ringtones/default", true, c -> tone(c, "ringtone"));
        legacy("POST", "/1.0/ringtones/default", true, c -> tone(c, "ringtone"));
        on("GET", "/1.0/account/status", true, c -> Json.obj("blockStatus", c.account.blockStatus,
                "expiration", null, "link", null));
        on("GET", "/1.0/account/features", true, c -> new LinkedHashMap<>(c.account.features));
        on("GET", "/1.0/account/phone/verifyChange", true, c -> Json.obj("allowToChange",
                c.account.number != null && intOf(c.account.features.get("phoneNumberChange"), 0) == 1
                        && c.account.numberChanges < 1 ? 1 : 0));
        on("POST", "/1.0/account/businessRegistration", true, c -> {
            required(c, "businessType");
            c.account.docs.put("businessRegistration", new LinkedHashMap<>(c.body));
            c.account.docs.put("a2pRegistrationStatus", "pending");
            return OK;
        });
        legacy("GET", "/1.0/account/obritra", true, this::getAutoReplies);
        legacy("POST", "/1.0/account/obritra", true, this::postAutoReply);
        on("DELETE", "/1.0/account/obritra", true, c -> {
            for (Object id : list(c.body.get("autoreplyIds"))) {
                c.account.autoReplies.remove(str(id));
            }
            return OK;
        });
        on("GET", "/1.0/user", true, c -> Json.obj("userId", c.user.id, "notification",
                c.user.notification == null ? Json.obj("notificationToken", "", "notificationType", "G",
                        "notificationTokenType", "normal", "voipNotificationToken", null) : c.user.notification));
        on("POST", "/1.0/user", true, c -> {
            c.user.notification = new LinkedHashMap<>(map(c.body.get("notification")));
            return OK;
        });
        on("GET", "/1.0/user/accounts", true, c -> {
            List<Object> l = new ArrayList<>();
            for (Long id : c.user.accounts) {
                Account a = accounts.get(id);
                if (a != null && !a.deactivated) {
                    l.add(Json.obj("id", String.valueOf(a.id), "assignedPhoneNumber", a.number == null ? "" : a.number,
                            "type", a.type, "isUserOwner", a.owner.equals(c.user.id), "isLimited", false,
                            "a2pRegistrationStatus", a.docs.get("a2pRegistrationStatus")));
                }
            }
            return Json.obj("accounts", l, "accountsCanAdd", Math.max(0, 3 - l.size()));
        });
        legacy("GET", "/1.0/my", true, c -> {
            Map<String, Object> my = new LinkedHashMap<>(c.account.profile);
            if (c.user.email != null) {
                my.putIfAbsent("textfreeNotifEmail", c.user.email);
                my.putIfAbsent("forgotPasswordEmail", c.user.email);
            }
            return my;
        });
        legacy("POST", "/1.0/my", true, c -> {
            for (Map.Entry<String, Object> e : c.body.entrySet()) {
                c.account.profile.put(e.getKey(), e.getValue());
            }
            return OK;
        });
        legacy("POST", "/1.0/my/uploadProfileImage", true, c -> {
            Map<String, Object> r = map(upload(c));
            c.account.profile.put("profilePicUrl", r.get("url"));
            return r;
        });

        // Phone numbers.
        legacy("POST", "/1.0/account/phone/listAvailable", true, this::listAvailable);
        legacy("GET", "/1.0/account/phone/listAvailable", true, this::listAvailable);
        legacy("POST", "/1.0/account/phone", true, this::postNumber);
        legacy("GET", "/1.0/account/phone", true, this::getNumber);
        legacy("PUT", "/1.0/account/phone", true, this::changeNumber);
        legacy("GET", "/1.0/phone/listAvailableDnx", false, this::listAvailableDnx);
        legacy("GET", "/1.0/phone/carrierInfo", true, this::carrierInfo);
        legacy("POST", "/1.0/account/phone/register", true, this::postRegisteredPhone);
        legacy("GET", "/1.0/account/phone/register", true, c -> Json.obj("status",
                c.account.docs.getOrDefault("registeredPhoneStatus", ""), "phoneNumber",
                c.account.docs.get("registeredPhone"), "refreshNumber", 0));
        legacy("POST", "/1.1/phone/reverseLookup", true, this::reverseLookup);
        on("GET", "/1.1/phone/reverseLookup", true, this::reverseLookup);
        on("POST", "/1.0/phoneNumberName", true, c -> {
            String n = normalize(required(c, "phoneNumber"));
            c.account.docs.put(n.equals(c.account.number) ? "callerName" : "name:" + n, required(c, "name"));
            return OK;
        });

        // Messages and communications.
        on("POST", "/2.2/message", true, this::sendMessage);
        on("GET", "/2.1/communications", true, this::communicationsSince);
        on("GET", "/2.1/latestCommunications", true, this::latestCommunications);
        on("GET", "/2.2/conversations", true, this::conversations);
        on("GET", "/2.1/conversation/communications", true, this::conversationCommunications);
        on("PUT", "/2.0/conversation/communications/status", true, this::conversationStatus);
        on("PUT", "/2.1/conversation/communications/status", true, this::conversationStatus);
        on("PUT", "/2.0/communications/status", true, this::communicationStatus);
        on("DELETE", "/2.0/communications/status", true, this::communicationStatus);
        on("PUT", "/2.0/communications/status/markAllRead", true, this::markAllRead);
        on("GET", "/1.0/communications/automatedMessages/verificationCodes", true, this::verificationCodes);
        on("GET", "/2.0/my/inbox", true, this::myInbox);
        on("GET", "/2.0/bsms", true, c -> {
            long since = parseTime(c.q("since"), 0);
            List<Object> l = new ArrayList<>();
            long next = since;
            for (Map<String, Object> b : bsms) {
                long t = parseTime(str(b.get("time")), 0);
                if (t > since) {
                    l.add(b);
                    next = Math.max(next, t);
                }
            }
            return Json.obj("nextSince", fmt(next == 0 ? stamp() : next), "messages", l);
        });
        on("POST", "/1.0/messages/text/block", true, this::block);
        on("DELETE", "/1.0/messages/text/block", true, this::unblock);
        legacy("GET", "/1.0/messages/text/block", true, this::blockedList);
        on("GET", "/2.0/recipientList", true, c -> Json.obj("recipientLists", recipientLists(c.account)));
        on("POST", "/1.2/broadcast/message", true, this::sendBroadcast);
        on("GET", "/1.2/broadcast/messages", true, this::getBroadcasts);
        on("DELETE", "/1.2/broadcast/messages", true, this::deleteBroadcasts);
        on("POST", "/2.1/media", true, this::upload);
        legacy("POST", "/1.0/account/autoReply/uploadMedia", true, c -> {
            Object url = map(upload(c)).get("url");
            long id = nextId++;
            c.account.docs.put("autoReplyMedia:" + id, url);
            return Json.obj("mediaId", id, "mediaUrl", url);
        });

        // Contacts and tags.
        on("GET", "/1.3/contacts", true, this::getContacts);
        on("POST", "/1.3/contacts", true, this::createContacts);
        on("PUT", "/1.3/contacts", true, this::updateContacts);
        on("DELETE", "/1.3/contacts", true, this::deleteContacts);
        on("GET", "/1.1/contacts/vcard", true, this::exportContacts);
        on("GET", "/1.2/contacts/initiateImport", true, this::initiateImport);
        on("GET", "/1.0/tags", true, this::getTags);
        on("POST", "/1.0/tags", true, this::postTags);
        on("PUT", "/1.0/tags", true, this::putTags);
        on("DELETE", "/1.0/tags", true, this::deleteTags);

        // Quick texts.
        on("GET", "/1.0/dortaLia", true, c -> Json.obj("dortaLia", c.account.quickTexts));
        on("POST", "/1.0/dortaLia", true, c -> {
            for (Object o : list(c.body.get("dortaLia"))) {
                Map<String, Object> q = new LinkedHashMap<>(map(o));
                q.put("id", newId("q"));
                q.putIfAbsent("order", c.account.quickTexts.size());
                q.put("version", 1);
                c.account.quickTexts.add(q);
            }
            return OK;
        });
        on("PUT", "/1.0/dortaLia", true, c -> {
            for (Object o : list(c.body.get("dortaLia"))) {
                Map<String, Object> in = map(o);
                Map<String, Object> q = c.account.quickTexts.stream().filter(x -> x.get("id").equals(in.get("id")))
                        .findFirst().orElseThrow(() -> new ApiError(404, "No such quick text: " + in.get("id")));
                q.putAll(in);
                q.put("version", intOf(q.get("version"), 0) + 1);
            }
            c.account.quickTexts.sort(Comparator.comparingInt(q -> intOf(q.get("order"), 0)));
            return OK;
        });
        on("DELETE", "/1.0/dortaLia", true, c -> {
            List<Object> ids = list(c.body.get("quickTextIds"));
            c.account.quickTexts.removeIf(q -> ids.contains(q.get("id")));
            return OK;
        });

        // Voice, voicemail and calls.
        legacy("GET", "/1.0/voice/balance", true, this::balance);
        legacy("GET", "/1.0/voice/sipAccount", true, c -> {
            // Credentials of the account's SIP identity, made on first use and kept.
            c.account.docs.putIfAbsent("sipPassword", secret(12));
            return Json.obj("username", "sip" + c.account.id, "password", c.account.docs.get("sipPassword"));
        });
        legacy("POST", "/1.0/voice/sipConnectP2p", true, c -> {
            // How the account's SIP identity connects: its registrar is this machine, the host the request came to.
            String host = c.host.replaceFirst(":\\d+$", "");
            return Json.obj("username", "sip" + c.account.id, "udpDomain", host, "tcpDomain", host, "protocol", "UDP",
                    "ntestServer", host, "srvRecords", List.of(Json.obj("priority", 10, "weight", 100, "host", host, "port", 5060)),
                    "srvRecordsExtra", List.of(), "resetTraceCounter", false);
        });
        on("GET", "/1.0/voice/feedbackProbability", true, c -> Json.obj("proportion", feedbackProportion));
        legacy("GET", "/1.0/voice/voicemail/greetings", true, this::getGreetings);
        on("DELETE", "/1.0/voice/voicemail/greetings", true, this::deleteGreetings);
        legacy("POST", "/1.0/voice/voicemail/greeting2", true, this::postGreeting);
        legacy("POST", "/1.0/voice/voicemail/greeting2/uploadMedia", true, c -> {
            Map<String, Object> r = map(upload(c));
            // The recording is the audio of the greeting named by greetingId, else of a new custom one at position.
            Map<String, Object> g = Json.obj("greetingId", c.q("greetingId"), "greetingUrl", r.get("url"));
            if (c.q("label") != null) {
                g.put("label", c.q("label"));
            }
            if (c.q("greetingId") == null) {
                g.put("greetingType", "C");
            }
            c.body.put("greeting", g);
            c.body.put("position", c.q("position"));
            Object id = map(postGreeting(c)).get("greetingId");
            return Json.obj("url", r.get("url"), "greetingUrl", r.get("url"), "greetingId", id);
        });
        on("POST", "/1.0/pstn/callStateChange", true, c -> {
            required(c, "fromState");
            required(c, "toState");
            return log(c, "callStateChange");
        });
        legacy("GET", "/1.0/pstn/redirect", true, c -> Json.obj("state", intOf(c.account.docs.get("pstnRedirect"), 0)));
        legacy("POST", "/1.0/pstn/redirect", true, c -> {
            c.account.docs.put("pstnRedirect", intOf(c.body.get("state"), 0));
            return OK;
        });

        // Business tools.
        document("/1.0/reviews/links", "reviewLinks", true, c -> Json.obj("links", new ArrayList<>()));
        document("/1.0/payments/links", "paymentLinks", true, c -> Json.obj("paymentLinks", new ArrayList<>()));
        document("/1.0/dnd/settings", "dnd", true, c -> Json.obj("isEnabled", false, "scheduleType", null));
        document("/1.0/business/hours", "businessHours", true, c -> {
            Map<String, Object> week = new LinkedHashMap<>();
            for (String d : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
                week.put(d, Json.obj("status", "closed", "startTime", null, "endTime", null));
            }
            return Json.obj("timeZoneName", "UTC", "timeZoneDisplayName", "Coordinated Universal Time", "schedule", week);
        });
        on("DELETE", "/1.0/business/hours", true, c -> {
            c.account.docs.remove("businessHours");
            return OK;
        });
        on("GET", "/2.0/businessProfile", true, c -> Json.obj("businessProfile",
                c.account.docs.getOrDefault("businessProfile", Json.obj("businessMediaUrl", "", "suggestedInfo",
                        new ArrayList<>(), "customInfo", new ArrayList<>()))));
        on("POST", "/2.0/businessProfile", true, c -> {
            c.account.docs.put("businessProfile", map(c.body.get("businessProfile")));
            return OK;
        });

        // Scheduling.
        on("GET", "/1.0/scheduling/appointments", true, c -> {
            long start = longOf(c.p("start"), 0);
            long end = longOf(c.p("end"), Long.MAX_VALUE);
            int limit = intOf(c.p("limit"), 100);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : c.account.appointments) {
                long t = ((Number) a.get("StartTime")).longValue();
                if (t >= start && t <= end && l.size() < limit) {
                    l.add(a);
                }
            }
            return Json.obj("appointments", l);
        });
        on("GET", "/1.0/scheduling/appointmentTypes", true, c -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : c.account.appointmentTypes) {
                Map<String, Object> cfg = map(t.get("config"));
                Map<String, Object> ev = map(cfg.get("event"));
                l.add(Json.obj("name", t.get("name"), "duration", intOf(ev.get("duration"), 30), "identifier", t.get("id"),
                        "embedUrl", t.getOrDefault("embed_url", ""), "location", str(ev.getOrDefault("location", ""))));
            }
            Map<String, Object> bp = map(c.account.docs.get("businessProfile"));
            return Json.obj("appointmentTypes", l, "businessProfile", Json.obj("businessName",
                    str(c.account.docs.getOrDefault("businessName", "")), "businessMediaUrl", bp.getOrDefault("businessMediaUrl", "")));
        });
        on("GET", "/1.1/scheduling/appointmentTypes", true, c -> Json.obj("appointmentTypes", c.account.appointmentTypes));
        on("POST", "/1.0/scheduling/appointmentType", true, c -> {
            required(c, "name");
            Map<String, Object> t = new LinkedHashMap<>(c.body);
            String id = newId("at");
            t.put("id", id);
            t.put("slug", str(t.get("name")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + id);
            t.put("embed_url", c.scheme + "://" + c.host + "/book/" + c.account.id + "/" + id);
            c.account.appointmentTypes.add(t);
            return OK;
        });
        on("PUT", "/1.0/scheduling/appointmentType", true, c -> {
            String id = required(c, "id");
            Map<String, Object> t = c.account.appointmentTypes.stream().filter(x -> id.equals(x.get("id"))).findFirst()
                    .orElseThrow(() -> new ApiError(404, "No such appointment type"));
            for (Map.Entry<String, Object> e : c.body.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("embed_url")) {
                    t.put(e.getKey(), e.getValue());
                }
            }
            return OK;
        });
        on("DELETE", "/1.0/scheduling/appointmentType", true, c -> {
            String id = required(c, "appointmentTypeId");
            if (!c.account.appointmentTypes.removeIf(t -> id.equals(t.get("id")))) {
                throw new ApiError(404, "No such appointment type");
            }
            return OK;
        });
        on("POST", "/1.0/scheduling/appointmentTypes/refreshReminders", true, c -> log(c, "refreshReminders"));
        on("GET", "/1.0/scheduling/calendars", true, c -> Json.obj("calendars", c.account.calendars));
        on("POST", "/1.0/scheduling/externalCalendar", true, c -> {
            String link = required(c, "calendarLink");
            if (!link.matches("(?i)(https?|webcal)://\\S+")) {
                throw new ApiError(5, "Invalid calendar link");
            }
            c.account.calendars.add(Json.obj("provider", "external", "calendarLink", link));
            return OK;
        });
        on("GET", "/1.0/scheduling/accessTokens", true, c -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> cal : c.account.calendars) {
                if (cal.get("emailAddress") != null) {
                    l.add(Json.obj("accessToken", cal.get("accessToken"), "emailAddress", cal.get("emailAddress"),
                            "isValid", true, "calendarUrl", cal.get("calendarLink")));
                }
            }
            return Json.obj("accessTokens", l);
        });
        on("POST", "/1.0/scheduling/connectUrl", true, c -> {
            String email = required(c, "emailAddress");
            String state = secret(8);
            c.account.docs.put("calendarConnect:" + state, email);
            return Json.obj("authorizationUrl", c.scheme + "://" + c.host + "/calendar/authorize?state=" + state,
                    "provider", email.toLowerCase(Locale.ROOT).endsWith("@gmail.com") ? "google" : "other");
        });
        on("GET", "/1.0/scheduling/configuration", true, c -> Json.obj("editorConfig",
                c.account.docs.getOrDefault("editorConfig", Json.obj("timezone", "UTC", "locale", "en",
                        "calendars", c.account.calendars.size()))));
        on("GET", "/1.0/scheduling/bookingLinkMessage", true, c -> Json.obj("message",
                c.account.docs.getOrDefault("bookingLinkMessage", "")));
        on("PUT", "/1.0/scheduling/bookingLinkMessage", true, c -> {
            c.account.docs.put("bookingLinkMessage", required(c, "message"));
            return OK;
        });

        // Team accounts.
        on("POST", "/1.0/team/invitation", true, this::invite);
        on("DELETE", "/1.0/team/invitation", true, this::revokeInvite);
        on("GET", "/1.0/team/invitations", true, this::invitations);
        on("POST", "/1.0/team/invitation/accept", true, c -> resolveOffer(c, true));
        on("POST", "/1.0/team/invitation/decline", true, c -> resolveOffer(c, false));
        on("DELETE", "/1.0/team/declinedInvitation", true, c -> {
            String phone = normalize(required(c, "phoneNumber"));
            c.account.offerHistory.removeIf(h -> "declined".equals(h.get("resolution"))
                    && phone.equals(map(h.get("recipient")).get("phoneNumber")));
            return OK;
        });
        on("GET", "/1.0/team/members", true, c -> teamMembers(c.account));
        on("DELETE", "/1.0/team/members", true, this::removeMembers);
        on("POST", "/1.0/team/changeOwner", true, c -> {
            requireOwner(c);
            String uid = required(c, "userId");
            if (!c.account.members.contains(uid)) {
                throw new ApiError(404, "Not a member of this account");
            }
            c.account.owner = uid;
            return OK;
        });

        // Purchases: a store receipt can only be checked with the store, which is out of reach, so
        // none is accepted and nothing is granted.
        on("GET", "/2.0/inAppPurchase/subscriptions", true, c -> Json.obj("subscriptions", c.account.subscriptions));
        Handler unverifiable = c -> {
            throw new ApiError(403, "Purchase could not be verified with the store");
        };
        on("POST", "/2.0/inAppPurchase/subscriptions/google", true, unverifiable);
        on("POST", "/2.0/inAppPurchase/consumables/portout/google", true, unverifiable);
        legacy("POST", "/1.0/account/subscription", true, unverifiable);
        legacy("POST", "/1.0/account/enablePortout", true, unverifiable);
        legacy("POST", "/1.0/voice/balance", true, unverifiable);
        on("GET", "/1.0/isStoreProductValid", true, c -> Json.obj("isValid", productCatalog.contains(required(c, "productId"))));

        // Configuration, ads, logging and the rest.
        on("GET", "/2.0/configuration", false, c -> {
            Map<String, Object> cfg = new LinkedHashMap<>(configuration);
            cfg.putIfAbsent("apiVersion", intOf(c.q("apiVersion"), 0));
            return cfg;
        });
        Handler adConnect = c -> {
            Map<String, Object> r = new LinkedHashMap<>(adsConfig);
            r.put("clientIP", c.remote);
            r.put("hasCustomIABCategories", false);
            r.put("IABCategories", new ArrayList<>());
            if (c.account != null && intOf(c.account.features.get("hideAds"), 0) == 1) {
                r.put("supportedNetworks", "");
            }
            return r;
        };
        on("POST", "/1.0/adServer/connect", true, adConnect);
        legacy("GET", "/1.0/adServer/connect", false, adConnect);
        // The ad server on the ads host (the API host with "api" made "ads"; on loopback the same
        // host): one plain placeholder ad of the requested format, its image and its landing page.
        on("GET", "/getAd.php", false, this::getAd);
        on("GET", "/clickLocation.php", false, c -> log(c, "adClick"));
        on("GET", "/ads/placeholder.png", false, c -> {
            int[] size = AD_SIZES.getOrDefault(str(c.q("type")), AD_SIZES.get("banner"));
            return new Reply(200, "image/png", solidPng(size[0], size[1], size[2]));
        });
        // The IAB Open Measurement sample creatives that the iab-static and iab-vast networks
        // fetch: built for the last ad of that network served here, with this host's image,
        // landing page, video and tracking.
        on("GET", "/ad_samples/staticValidationInterstitialAd.txt", false, c -> new Reply(200, "text/plain; charset=utf-8",
                ("<html><body style=\"margin:0\"><a href=\"" + c.scheme + "://" + c.host + "/ads/landing?adId="
                        + lastIabAd.get("iab-static") + "\"><img src=\"" + c.scheme + "://" + c.host
                        + "/ads/placeholder.png?type=fullscreen\" width=\"320\" height=\"480\"></a></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
        on("GET", "/ad_samples/vastValidationAd.xml", false, c -> new Reply(200, "text/xml; charset=utf-8",
                vast(c.scheme + "://" + c.host, lastIabAd.get("iab-vast")).getBytes(StandardCharsets.UTF_8)));
        on("GET", "/ads/placeholder.mp4", false, c -> new Reply(200, "video/mp4", placeholderMp4()));
        on("GET", "/ads/track", false, c -> {
            logs.add(Json.obj("_kind", "adTracking", "event", c.q("event"), "adId", c.q("adId"), "_time", fmt(stamp())));
            return new Reply(200, "image/gif", new byte[0]);
        });
        on("GET", "/ads/landing", false, c -> new Reply(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><title>Ad " + esc(str(c.q("adId"))) + "</title></head>"
                        + "<body style=\"margin:0;background:#1e88e5\"></body></html>").getBytes(StandardCharsets.UTF_8)));
        on("GET", "/1.0/rateApplication", true, c -> Json.obj("canRate", c.account.sent >= 3));
        on("GET", "/1.0/echo", false, c -> Json.obj("echo", c.query.isEmpty() ? c.body : c.query, "time", fmt(stamp())));
        on("POST", "/1.0/log/eventJson", false, c -> log(c, "event"));
        on("POST", "/1.0/log/eventJsonList", false, c -> log(c, "eventList"));
        on("POST", "/1.0/log/uploadLogFile", true, c -> log(c, "logFile"));
        legacy("POST", "/1.0/log/errorReports", true, c -> {
            long latest = 0;
            for (Object r : list(c.body.get("errorReports"))) {
                latest = Math.max(latest, longOf(map(r).get("timestamp"), 0));
            }
            log(c, "errorReports");
            return Json.obj("timestamp", latest);
        });
        on("POST", "/1.0/bsm/tracking", true, c -> {
            if (!List.of("inbox", "message", "click").contains(str(c.body.get("type")))) {
                throw new ApiError(5, "Invalid parameter: type");
            }
            return log(c, "bsmTracking");
        });
        on("POST", "/1.0/emailDebugInfo", false, c -> {
            outbox.add(Json.obj("to", required(c, "email"), "subject", c.body.get("subject"), "body", c.body.get("debugInfo")));
            return OK;
        });
        on("POST", "/1.0/permissions", false, c -> {
            if (c.account == null) {
                return log(c, "permissions");
            }
            c.account.docs.put("permissions", new LinkedHashMap<>(c.body));
            return OK;
        });
        on("POST", "/1.0/test/pushNotification2", true, c -> {
            required(c, "notificationToken");
            String id = newId("push");
            logs.add(Json.obj("_kind", "testPush", "testId", id, "request", new LinkedHashMap<>(c.body)));
            return Json.obj("testId", id, "timeout", 30, "delayTime", 0);
        });
        legacy("GET", "/1.0/abTesting", false, c -> {
            List<Object> options = list(c.body.get("optionNames"));
            if (options.isEmpty()) {
                throw new ApiError(100, "Missing parameter: optionNames");
            }
            String who = str(c.body.getOrDefault("udid", c.account == null ? "" : String.valueOf(c.account.id)));
            int pick = Math.floorMod((who + "/" + c.body.get("featureName")).hashCode(), options.size());
            return Json.obj("optionName", str(options.get(pick)));
        });
        legacy("POST", "/1.0/abTesting/track", false, c -> log(c, "abTrack"));
        on("POST", "/1.0/batch", false, this::batch);
    }

    // ------------------------------------------------------------------ ad server

    /** Placeholder size and colour by ad type: width, height, RGB. */
    private static final Map<String, int[]> AD_SIZES = Map.of(
            "banner", new int[]{320, 50, 0x1E88E5},
            "lrec", new int[]{300, 250, 0x43A047},
            "inboxnative", new int[]{1200, 627, 0xFB8C00},
            "fullscreen", new int[]{320, 480, 0x8E24AA},
            "appopen", new int[]{320, 480, 0x00897B});

    /** The id of the last ad served per IAB network (iab-static, iab-vast), which its sample creative shows. */
    private final Map<String, String> lastIabAd = new HashMap<>();

    /**
     * Answers the app's ad request with one placeholder ad of its own network ("pinger") for the
     * requested type; an image or default request takes its type from screenName. Video formats get no ad.
     * A full-screen request that allows an IAB network (adn) gets an IAB static ad, else an IAB
     * VAST one; a banner or lrec request that allows the IAB VAST network gets a VAST ad.
     */
    private Object getAd(Call c) {
        String type = str(c.q("type"));
        if (type == null) {
            throw new ApiError(100, "Missing parameter: type");
        }
        String format = type;
        if ("default".equals(type)) {
            String screen = str(c.q("screenName"));
            format = "default_rec".equals(screen) ? "lrec" : "default_appopen".equals(screen) ? "appopen" : "banner";
        } else if ("image".equals(type)) {
            format = str(c.q("screenName"));
        }
        logs.add(Json.obj("_kind", "adRequest", "type", type, "screenName", c.q("screenName"), "_time", fmt(stamp())));
        if (format == null || !AD_SIZES.containsKey(format)) {
            return List.of(Json.obj("adId", "NoAd", "src", "pinger"));
        }
        String adId = String.valueOf(9000 + nextId++);
        String base = c.scheme + "://" + c.host;
        List<String> adn = List.of(String.valueOf(c.q("adn")).split(","));
        String src = "pinger";
        if ("fullscreen".equals(format) && adn.contains("iab-static")) {
            src = "iab-static";
        } else if (List.of("fullscreen", "banner", "lrec").contains(format) && adn.contains("iab-vast")) {
            src = "iab-vast";
        }
        if (!"pinger".equals(src)) {
            lastIabAd.put(src, adId);
        }
        Map<String, Object> ad = Json.obj(
                "adId", adId,
                "src", src,
                "trackid", "placeholder-" + format + "-" + adId,
                "linkurl", base + "/ads/landing?adId=" + adId,
                "imgurl", base + "/ads/placeholder.png?type=" + format,
                "tier", "1",
                "timeToLive", 3600,
                "timeout", 4,
                "minDisplayTime", 0,
                "inaSponsoredLabel", "Sponsored");
        if ("inboxnative".equals(format)) {
            ad.put("natType", "inboxBrand");
            ad.put("inaName", "Placeholder ad");
            ad.put("inaText", "A placeholder ad of the stand-in ad server.");
            ad.put("inaPictURL", base + "/ads/placeholder.png?type=inboxnative");
            ad.put("inaButtonLabel", "Open");
            ad.put("minDisplayTime", 30);
        }
        return List.of(ad);
    }

    /** A VAST 3.0 inline ad of the placeholder video, its click-through and tracking on this host. */
    private static String vast(String base, String adId) {
        String track = base + "/ads/track?adId=" + adId + "&event=";
        StringBuilder events = new StringBuilder();
        for (String e : List.of("start", "firstQuartile", "midpoint", "thirdQuartile", "complete")) {
            events.append("<Tracking event=\"").append(e).append("\"><![CDATA[").append(track).append(e).append("]]></Tracking>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + adId + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>Placeholder video</AdTitle>"
                + "<Impression><![CDATA[" + track + "impression]]></Impression><Creatives><Creative sequence=\"1\"><Linear>"
                + "<Duration>00:00:01</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[" + base + "/ads/landing?adId=" + adId + "]]></ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"320\" height=\"240\">"
                + "<![CDATA[" + base + "/ads/placeholder.mp4]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** An MP4 file of one second of silence: one track of 8 kHz mono 16-bit PCM. */
    static byte[] placeholderMp4() {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200), "isommp41".getBytes(StandardCharsets.US_ASCII));
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            int dataAt = pass == 0 ? 0 : ftyp.length + moov.length + 8;
            byte[] stbl = box("stbl",
                    box("stsd", ints(0, 1), box("sowt", ints(0, 1, 0, 0, 0x00010010, 0, 8000 << 16))),
                    box("stts", ints(0, 1, 8000, 1)), box("stsc", ints(0, 1, 1, 8000, 1)),
                    box("stsz", ints(0, 2, 8000)), box("stco", ints(0, 1, dataAt)));
            byte[] minf = box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 8000, 8000, 0x55c40000)),
                    box("hdlr", ints(0, 0), "soun".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), new byte[1]), minf);
            byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, 1000, 0, 0, 0, 0x01000000), ints(matrix), ints(0, 0));
            moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, 1000, 0x10000, 0x01000000, 0, 0), ints(matrix), new byte[24], ints(2)),
                    box("trak", tkhd, mdia));
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        out.writeBytes(box("mdat", new byte[16000]));
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.writeBytes(ints(8 + java.util.Arrays.stream(parts).mapToInt(b -> b.length).sum()));
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] b : parts) {
            out.writeBytes(b);
        }
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * values.length);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A PNG image of one colour (8-bit RGB, no alpha). */
    static byte[] solidPng(int width, int height, int rgb) {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        for (int y = 0; y < height; y++) {
            raw.write(row, 0, row.length);
        }
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", ihdr.array());
        pngChunk(png, "IDAT", zipped.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------ batch

    private Object batch(Call c) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(c.body.get("requests"))) {
            Map<String, Object> r = map(o);
            Map<String, List<String>> q = new LinkedHashMap<>();
            for (Object kv : list(r.get("queryParams"))) {
                for (Map.Entry<String, Object> e : map(kv).entrySet()) {
                    q.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(str(e.getValue()));
                }
            }
            String body = r.get("body") == null ? "" : r.get("body") instanceof String ? (String) r.get("body") : Json.write(r.get("body"));
            Reply reply;
            try {
                reply = handle(new Call(str(r.getOrDefault("method", "GET")), str(r.get("resource")), q,
                        body.getBytes(StandardCharsets.UTF_8), "application/json", c.authorization, c.scheme, c.host, c.remote));
            } catch (ApiError e) {
                reply = new Reply(e.http, Json.obj("errNo", e.errNo, "errMsg", e.getMessage()));
            }
            out.add(Json.obj("httpResponseCode", reply.status, "contentType", reply.contentType, "body", reply.text()));
        }
        return out;
    }

    // ------------------------------------------------------------------ server-side controls for tests

    /** The name the account gave another number through /1.0/phoneNumberName, or null. */
    public synchronized Object nameGiven(long accountId, String number) {
        return accounts.get(accountId).docs.get("name:" + normalize(number));
    }

    /** The id of the account that holds the number, or null. */
    public synchronized Long accountIdForNumber(String number) {
        Account a = accountOf(number);
        return a == null ? null : a.id;
    }

    /** The number's mailbox as the API shows it, newest first, deleted items left out. */
    public synchronized List<Map<String, Object>> inbox(String number) {
        Account a = accountOf(number);
        List<Map<String, Object>> l = new ArrayList<>();
        if (a != null) {
            List<Comm> v = visible(a);
            v.sort(Comparator.comparingLong((Comm m) -> m.created).reversed());
            for (Comm m : v) {
                l.add(commJson(a, m));
            }
        }
        return l;
    }

    /** Replaces the configuration document served at /2.0/configuration. */
    public synchronized void setConfiguration(Map<String, Object> config) {
        configuration.clear();
        configuration.putAll(config);
    }

    /** Sets an ads setting served by /1.0/adServer/connect (adRefreshTime, supportedNetworks, limits...). */
    public synchronized void setAdsSetting(String key, Object value) {
        adsConfig.put(key, value);
    }

    /** Products the store sells; /1.0/isStoreProductValid answers from this list. */
    public synchronized void addStoreProduct(String productId) {
        productCatalog.add(productId);
    }

    /** Adds a brand message thread served by /2.0/bsms. */
    public synchronized void addBrandMessage(String brandName, String text) {
        String id = newId("bsm");
        bsms.add(Json.obj("id", id, "name", brandName, "pictureURL", "", "time", fmt(stamp()),
                "messages", List.of(Json.obj("id", id + "m", "inboxPreviewText", text, "message", text,
                        "mediaURL", null, "mediaClickURL", null, "displayDuration", 0))));
    }

    public synchronized void setFeedbackProportion(double p) {
        feedbackProportion = p;
    }

    /** What the server logged (events, call state changes, test pushes), oldest first. */
    public synchronized List<Map<String, Object>> logs() {
        return new ArrayList<>(logs);
    }

    /** The requests it answered, as "METHOD path", oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Mail the server would have sent (exports, debug info). */
    public synchronized List<Map<String, Object>> outbox() {
        return new ArrayList<>(outbox);
    }
}
