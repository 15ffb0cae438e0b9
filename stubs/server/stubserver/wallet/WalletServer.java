// Stand-in for the wallet's backend server (accounts, OTPs, KYC, banks, transfers): not the real service.
package stubserver.wallet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wallet backend on 127.0.0.1: paths under /api/backend/ and /api/payment/, JSON in and out,
 * session token in the "token" header. OTPs go to standard output instead of SMS or email; tests
 * read them with {@link #lastOtp}. Every reply is computed from the state below.
 */
public class WalletServer {

    /** How long an OTP stays valid; the app's resend countdown is five minutes. */
    public long otpTtlMillis = 5 * 60 * 1000;

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);
    private static final String[] KYC_FIELDS = {"address1", "city", "state", "postalCode", "dateOfBirth", "ssn"};

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private int seq;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Source> sources = new ArrayList<>();
    private final List<Txn> txns = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();

    static class User {
        String id, phone, phoneCode, password, firstName, lastName, email, linkToken;
        boolean emailVerified, smsVerified, resetAllowed;
        Otp emailOtp, smsOtp;
        JsonObject kyc;
        BigDecimal balance = BigDecimal.ZERO;
    }

    static class Otp {
        int code;
        long expires;
    }

    static class Source {
        String id, userId, accountId, type, name, publicToken;
        long created;
        boolean removed;
    }

    static class Txn {
        String id, fromId, toId, fromName, toName, txnType, status, appId;
        BigDecimal amount;
        long time;
    }

    /** An error reply: HTTP code plus JSON body. */
    static class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, JsonObject body) {
            super(body.toString(), null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    public WalletServer(int port) {
        this.requestedPort = port;
    }

    public WalletServer() {
        this(0);
    }

    public WalletServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/api/", the value of the app's setting cylenex.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The last OTP issued to the user with this email (email OTP) or phone (SMS OTP), or null. */
    public synchronized String lastOtp(String phoneOrEmail) {
        boolean email = phoneOrEmail.contains("@");
        User u = email ? byEmail(phoneOrEmail) : byPhone(phoneOrEmail);
        Otp otp = u == null ? null : email ? u.emailOtp : u.smsOtp;
        return otp == null ? null : String.valueOf(otp.code);
    }

    /** Every record posted to backend/logger so far, in order. */
    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("WALLET_PORT", "0");
        WalletServer s = new WalletServer(Integer.parseInt(port)).start();
        System.out.println("Wallet server on " + s.baseUrl());
        System.out.println("Setting for the app: -Dcylenex.baseUrl=" + s.baseUrl());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), body,
                        ex.getRequestHeaders().getFirst("token"));
            }
        } catch (Fail f) {
            code = f.code;
            reply = f.body;
        } catch (RuntimeException e) {
            code = 400;
            reply = message("Bad request: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(String call, JsonObject b, String token) {
        Matcher m;
        switch (call) {
            case "POST /api/backend/login": return login(b);
            case "POST /api/backend/verify": return verify(b);
            case "POST /api/backend/login/resend": return resend(b);
            case "POST /api/backend/email/verify": return emailVerify(b);
            case "POST /api/backend/register": return register(b);
            case "POST /api/backend/users/forgot-password": return forgotPassword(b);
            case "POST /api/backend/users/verify/otp": return resetOtp(b);
            case "POST /api/backend/users/reset-password": return resetPassword(b);
            case "POST /api/backend/logger": logs.add(b); return status(true, "Logged");
            case "POST /api/backend/users/dwolla": return kyc(auth(token, null), b);
            case "POST /api/payment/processor_token": return processorToken(auth(token, str(b, "userId")), b);
            case "POST /api/payment/selftransfer": return selfTransfer(auth(token, str(b, "userId")), b);
            case "POST /api/backend/transfer": return transfer(auth(token, null), b);
            case "POST /api/backend/request/payment": return requestPayment(auth(token, null), b);
            default:
        }
        if ((m = match(call, "GET /api/backend/users/([^/]+)")) != null) return userInfo(auth(token, m.group(1)));
        if ((m = match(call, "GET /api/backend/users/([^/]+)/balance")) != null) return balance(auth(token, m.group(1)));
        if ((m = match(call, "GET /api/payment/users/([^/]+)/plaid")) != null) return linkToken(auth(token, m.group(1)));
        if ((m = match(call, "GET /api/payment/customers/([^/]+)/fundingsource")) != null) return fundingSources(auth(token, m.group(1)));
        if ((m = match(call, "DELETE /api/payment/users/([^/]+)/fundingsource/([^/]+)")) != null) return deleteSource(auth(token, m.group(1)), m.group(2));
        if ((m = match(call, "GET /api/backend/request/payment/([^/]+)")) != null) return getRequest(auth(token, null), m.group(1));
        if ((m = match(call, "GET /api/backend/users/([^/]+)/transactions/latest")) != null) return partners(auth(token, m.group(1)));
        if ((m = match(call, "GET /api/payment/users/([^/]+)/transactions")) != null) return history(auth(token, m.group(1)));
        throw new Fail(404, message("No such endpoint: " + call));
    }

    private static Matcher match(String call, String regex) {
        Matcher m = Pattern.compile(regex).matcher(call);
        return m.matches() ? m : null;
    }

    /** The session's user; when the call names a user id, it must be that user. */
    private User auth(String token, String userId) {
        User u = token == null ? null : sessions.get(token);
        if (u == null) throw new Fail(401, message("Invalid or missing token"));
        if (userId != null && !userId.equals(u.id)) throw new Fail(403, message("Token does not belong to this user"));
        return u;
    }

    // ---- sign-up, login, OTPs, password reset

    private JsonObject login(JsonObject b) {
        User u = byPhone(str(b, "phone"), str(b, "phoneCode"));
        if (u == null) return status(false, "User details not found");
        if (!u.password.equals(str(b, "password"))) throw fail("Incorrect password");
        if (!u.emailVerified) {
            issueEmailOtp(u);
            JsonObject r = status(false, "Email otp verification pending");
            r.addProperty("email", u.email);
            return r;
        }
        issueSmsOtp(u);
        return u.smsVerified ? status(true, "OTP sent to your mobile number") : status(false, "SMS otp verification pending");
    }

    private JsonObject verify(JsonObject b) {
        User u = userByPhone(b);
        if (!u.emailVerified) throw fail("Email otp verification pending");
        checkOtp(u.smsOtp, b);
        u.smsOtp = null;
        u.smsVerified = true;
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        JsonObject r = status(true, "OTP verified");
        r.addProperty("token", token);
        r.addProperty("userId", u.id);
        return r;
    }

    private JsonObject resend(JsonObject b) {
        String type = str(b, "type"), value = str(b, "value");
        User u = type.equals("email") ? byEmail(value) : type.equals("phone") ? byPhone(value) : null;
        if (u == null) throw fail("User details not found");
        if (type.equals("email")) issueEmailOtp(u);
        else issueSmsOtp(u);
        return status(true, "OTP sent again");
    }

    private JsonObject emailVerify(JsonObject b) {
        User u = byEmail(str(b, "email"));
        if (u == null) throw fail("User details not found");
        checkOtp(u.emailOtp, b);
        u.emailOtp = null;
        u.emailVerified = true;
        issueSmsOtp(u);
        return status(true, "Email verified, OTP sent to your mobile number");
    }

    private JsonObject register(JsonObject b) {
        for (String key : new String[]{"phone", "phoneCode", "firstName", "email", "password"}) {
            if (str(b, key).trim().isEmpty()) throw fail(key + " is required");
        }
        if (byPhone(str(b, "phone"), str(b, "phoneCode")) != null) throw fail("Phone number already registered");
        if (byEmail(str(b, "email")) != null) throw fail("Email already registered");
        User u = new User();
        u.id = "user" + (++seq);
        u.phone = digits(str(b, "phone"));
        u.phoneCode = digits(str(b, "phoneCode"));
        u.firstName = str(b, "firstName").trim();
        u.lastName = str(b, "lastName").trim();
        u.email = str(b, "email").trim();
        u.password = str(b, "password");
        users.add(u);
        issueEmailOtp(u);
        return status(true, "Registered, OTP sent to your email");
    }

    private JsonObject forgotPassword(JsonObject b) {
        User u = byPhone(str(b, "phone"), str(b, "phoneCode"));
        if (u == null) throw fail("User details not found");
        u.resetAllowed = false;
        issueSmsOtp(u);
        return status(true, "OTP sent to your mobile number");
    }

    private JsonObject resetOtp(JsonObject b) {
        User u = userByPhone(b);
        checkOtp(u.smsOtp, b);
        u.smsOtp = null;
        u.resetAllowed = true;
        return status(true, "OTP verified");
    }

    private JsonObject resetPassword(JsonObject b) {
        User u = userByPhone(b);
        if (!u.resetAllowed) throw fail("Verify the OTP before resetting the password");
        if (str(b, "password").isEmpty()) throw fail("password is required");
        u.password = str(b, "password");
        u.resetAllowed = false;
        sessions.values().removeIf(s -> s == u);
        return status(true, "Password reset successfully");
    }

    private void issueEmailOtp(User u) {
        u.emailOtp = newOtp();
        System.out.println("[wallet-server] email OTP for " + u.email + ": " + u.emailOtp.code);
    }

    private void issueSmsOtp(User u) {
        u.smsOtp = newOtp();
        System.out.println("[wallet-server] SMS OTP for +" + u.phoneCode + u.phone + ": " + u.smsOtp.code);
    }

    private Otp newOtp() {
        Otp o = new Otp();
        o.code = 100000 + random.nextInt(900000);
        o.expires = System.currentTimeMillis() + otpTtlMillis;
        return o;
    }

    private void checkOtp(Otp o, JsonObject b) {
        if (o == null || !String.valueOf(o.code).equals(str(b, "otp"))) throw fail("Invalid OTP");
        if (System.currentTimeMillis() > o.expires) throw fail("OTP expired, please resend");
    }

    // ---- account, KYC, banks, self transfers

    private JsonObject userInfo(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("id", u.id);
        d.addProperty("firstName", u.firstName);
        d.addProperty("lastName", u.lastName);
        d.addProperty("email", u.email);
        d.addProperty("phone", u.phone);
        d.addProperty("phoneCode", u.phoneCode);
        d.addProperty("dwollaAccount", String.valueOf(u.kyc != null));
        JsonObject r = status(true, "User details");
        r.add("data", d);
        return r;
    }

    private JsonObject kyc(User u, JsonObject b) {
        if (u.kyc != null) throw fail("Customer already verified");
        JsonObject d = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : null;
        if (d == null) throw fail("data is required");
        for (String key : KYC_FIELDS) {
            if (str(d, key).trim().isEmpty()) throw fail(key + " is required");
        }
        try {
            LocalDate.parse(str(d, "dateOfBirth"));
        } catch (RuntimeException e) {
            throw fail("dateOfBirth must be yyyy-MM-dd");
        }
        u.kyc = d.deepCopy();
        return status(true, "Customer verified");
    }

    private JsonObject balance(User u) {
        JsonObject v = new JsonObject();
        v.addProperty("value", money(u.balance));
        v.addProperty("currency", "USD");
        JsonObject r = status(true, "Balance");
        r.add("balance", v);
        return r;
    }

    private JsonObject linkToken(User u) {
        u.linkToken = "link-local-" + UUID.randomUUID();
        JsonObject d = new JsonObject();
        d.addProperty("link_token", u.linkToken);
        d.addProperty("expiration", TIME.format(Instant.now().plusSeconds(4 * 3600)));
        JsonObject r = status(true, "Link token");
        r.add("data", d);
        return r;
    }

    private JsonObject fundingSources(User u) {
        JsonArray list = new JsonArray();
        for (Source s : sources) {
            if (!s.userId.equals(u.id) || s.removed) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("status", "verified");
            o.addProperty("type", "bank");
            o.addProperty("bankAccountType", s.type);
            String id = s.accountId;
            o.addProperty("name", s.name + " ..." + id.substring(Math.max(0, id.length() - 4)));
            o.addProperty("created", TIME.format(Instant.ofEpochMilli(s.created)));
            o.addProperty("removed", "false");
            o.addProperty("bankName", s.name);
            o.addProperty("default", "false");
            list.add(o);
        }
        JsonObject r = status(true, list.size() + " funding sources");
        r.add("data", list);
        return r;
    }

    private JsonObject deleteSource(User u, String id) {
        Source s = source(u, id);
        s.removed = true;
        return status(true, "Bank account removed");
    }

    private JsonObject processorToken(User u, JsonObject b) {
        if (u.kyc == null) throw fail("from user details not found");
        String publicToken = str(b, "public_token"), accountId = str(b, "accountId");
        if (publicToken.isEmpty() || accountId.isEmpty()) throw fail("public_token and accountId are required");
        // The link service issues each account as "<institution>-<type>-<n>".
        String[] issued = accountId.split("-");
        if (issued.length != 3) throw fail("accountId " + accountId + " was not issued by the link service");
        for (Source s : sources) {
            if (s.userId.equals(u.id) && !s.removed && s.accountId.equals(accountId)) throw fail("Bank account already linked");
        }
        Source s = new Source();
        s.id = "fs" + (++seq);
        s.userId = u.id;
        s.accountId = accountId;
        s.type = issued[1];
        s.publicToken = publicToken;
        s.name = str(b, "name").isEmpty() ? "Bank" : str(b, "name");
        s.created = System.currentTimeMillis();
        sources.add(s);
        JsonObject r = status(true, "Bank account linked");
        r.addProperty("fundingSourceId", s.id);
        return r;
    }

    private JsonObject selfTransfer(User u, JsonObject b) {
        if (u.kyc == null) return status(false, "from user details not found");
        BigDecimal amount = amount(str(b, "value"), false);
        Source s = source(u, str(b, "fundingSourceId"));
        String type = str(b, "type");
        if (type.equals("bank")) {
            u.balance = u.balance.add(amount);
            record(s.id, s.name, u.id, name(u), "Add Money", amount, "processed");
            return status(true, "$" + money(amount) + " added to your wallet");
        }
        if (!type.equals("default")) throw fail("Unknown transfer type " + type);
        if (amount.compareTo(u.balance) > 0) throw fail("Insufficient balance: $" + money(u.balance) + " in your wallet");
        u.balance = u.balance.subtract(amount);
        record(u.id, name(u), s.id, s.name, "Withdraw", amount, "processed");
        return status(true, "$" + money(amount) + " sent to " + s.name);
    }

    private Source source(User u, String id) {
        for (Source s : sources) {
            if (s.id.equals(id) && s.userId.equals(u.id) && !s.removed) return s;
        }
        throw fail("Funding source not found");
    }

    // ---- P2P transfers, requests, history

    private JsonObject transfer(User u, JsonObject b) {
        User from = byPhone(str(b, "from"));
        if (from == null) throw nested("from user details not found");
        if (from != u) throw new Fail(403, nestedBody("The sender is not the signed-in user"));
        if (u.kyc == null) throw nested("non verified customer");
        User to = byPhone(str(b, "to"));
        if (to == null) throw nested("User details not found");
        if (to == u) throw nested("You cannot pay yourself");
        BigDecimal amount = amount(str(b, "value"), true);
        if (amount.compareTo(u.balance) > 0) throw nested("Insufficient balance: $" + money(u.balance) + " in your wallet");
        String requestId = str(b, "transactionId");
        Txn t;
        if (!requestId.isEmpty()) {
            t = txn(requestId);
            if (t == null || !t.status.equals("pending") || !t.fromId.equals(u.id) || !t.toId.equals(to.id)) {
                throw nested("Payment request not found");
            }
            t.amount = amount;
            t.status = "processed";
            t.time = System.currentTimeMillis();
        } else {
            t = record(u.id, name(u), to.id, name(to), "P2P", amount, "processed");
        }
        t.appId = str(b, "appId");
        u.balance = u.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        return keyword("Payment Successful", to, name(u) + " sent you $" + money(amount), "Payment from " + name(u), t.id);
    }

    private JsonObject requestPayment(User u, JsonObject b) {
        User from = byPhone(str(b, "from"));
        if (from != u) throw fail("from user details not found");
        User payer = byPhone(str(b, "to"));
        if (payer == null) throw fail("User details not found");
        if (payer == u) throw fail("You cannot request money from yourself");
        BigDecimal amount = amount(str(b, "value"), false);
        Txn t = record(payer.id, name(payer), u.id, name(u), "Request", amount, "pending");
        t.appId = str(b, "appId");
        return keyword("Request sent", payer,
                name(u) + " requests $" + money(amount) + ": cylenex://pay/payment/" + t.id,
                "Payment request from " + name(u), t.id);
    }

    private JsonObject getRequest(User u, String id) {
        Txn t = txn(id);
        if (t == null || !t.txnType.equals("Request")) throw fail("Payment request not found");
        if (!t.fromId.equals(u.id) && !t.toId.equals(u.id)) throw new Fail(403, message("Not your payment request"));
        if (!t.status.equals("pending")) return status(false, "This request is already " + t.status);
        JsonObject d = new JsonObject();
        d.addProperty("transactionId", t.id);
        d.addProperty("from", fullPhone(user(t.toId)));
        d.addProperty("to", fullPhone(user(t.fromId)));
        d.addProperty("value", money(t.amount));
        d.addProperty("appId", t.appId);
        JsonObject r = status(true, "Payment request");
        r.add("data", d);
        return r;
    }

    private JsonObject partners(User u) {
        Set<User> seen = new LinkedHashSet<>();
        for (Txn t : newestFirst()) {
            if (!t.txnType.equals("P2P") && !t.txnType.equals("Request")) continue;
            if (t.fromId.equals(u.id)) seen.add(user(t.toId));
            else if (t.toId.equals(u.id)) seen.add(user(t.fromId));
        }
        JsonArray list = new JsonArray();
        for (User p : seen) {
            JsonObject o = new JsonObject();
            o.addProperty("phone", fullPhone(p));
            o.addProperty("firstName", p.firstName);
            o.addProperty("lastName", p.lastName);
            list.add(o);
        }
        JsonObject r = status(true, list.size() + " recent partners");
        r.add("data", list);
        return r;
    }

    /** Both directions go into "sender" (the only array the app reads), newest first, marked by type. */
    private JsonObject history(User u) {
        JsonArray list = new JsonArray();
        for (Txn t : newestFirst()) {
            boolean sent = t.fromId.equals(u.id);
            if (!sent && !t.toId.equals(u.id)) continue;
            JsonObject amount = new JsonObject();
            amount.addProperty("currencyType", "USD");
            amount.addProperty("value", money(t.amount));
            JsonObject o = new JsonObject();
            o.addProperty("_id", t.id);
            o.addProperty("txnStatus", t.status);
            o.addProperty("timestamp", TIME.format(Instant.ofEpochMilli(t.time)));
            o.addProperty("transactionId", t.id);
            o.addProperty("fromUserId", t.fromId);
            o.addProperty("toUserId", t.toId);
            o.addProperty("fromUserName", t.fromName);
            o.addProperty("toUserName", t.toName);
            o.add("amount", amount);
            o.addProperty("type", sent ? "sender" : "receiver");
            o.addProperty("txnType", t.txnType);
            list.add(o);
        }
        JsonObject r = status(true, list.size() + " transactions");
        r.add("sender", list);
        return r;
    }

    private Txn record(String fromId, String fromName, String toId, String toName, String type, BigDecimal amount, String status) {
        Txn t = new Txn();
        t.id = (type.equals("Request") ? "req" : "txn") + (++seq);
        t.fromId = fromId;
        t.fromName = fromName;
        t.toId = toId;
        t.toName = toName;
        t.txnType = type;
        t.amount = amount;
        t.status = status;
        t.time = System.currentTimeMillis();
        txns.add(t);
        return t;
    }

    /** Latest activity first: a paid request moves up to its payment time. */
    private List<Txn> newestFirst() {
        List<Txn> list = new ArrayList<>(txns);
        Collections.reverse(list);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private Txn txn(String id) {
        for (Txn t : txns) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    // ---- lookups and helpers

    private User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    private User userByPhone(JsonObject b) {
        User u = byPhone(str(b, "phone"));
        if (u == null) throw fail("User details not found");
        return u;
    }

    private User byEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private User byPhone(String phone) {
        return byPhone(phone, "");
    }

    /**
     * Matches on digits: with a country code, code plus number; without, the number alone or with
     * its code; and for numbers of ten digits or more, the last ten digits. So "5550100",
     * "+1 555-0100" and "15550100" are one user.
     */
    private User byPhone(String phone, String code) {
        String alone = digits(phone), withCode = digits(code) + alone;
        if (alone.isEmpty()) return null;
        for (User u : users) {
            String full = u.phoneCode + u.phone;
            boolean same = code.isEmpty() ? alone.equals(u.phone) || alone.equals(full) : withCode.equals(full);
            if (same || (alone.length() >= 10 && u.phone.length() >= 10 && last10(alone).equals(last10(u.phone)))) {
                return u;
            }
        }
        return null;
    }

    private static String last10(String d) {
        return d.substring(d.length() - 10);
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String fullPhone(User u) {
        return "+" + u.phoneCode + u.phone;
    }

    private static String name(User u) {
        String n = (u.firstName + " " + u.lastName).trim();
        return n.isEmpty() ? fullPhone(u) : n;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount with at most two decimals, else a 400 (nested for P2P transfers). */
    private static BigDecimal amount(String text, boolean nested) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            if (v.signum() > 0 && v.stripTrailingZeros().scale() <= 2) return v;
        } catch (NumberFormatException ignored) {
            // falls through to the error reply
        }
        String m = "Enter a valid amount";
        throw nested ? nested(m) : fail(m);
    }

    private static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o;
    }

    private static JsonObject status(boolean ok, String m) {
        JsonObject o = message(m);
        o.addProperty("status", String.valueOf(ok));
        return o;
    }

    /** Transfer and request replies: keyword, message and the hand-off data for the other party. */
    private static JsonObject keyword(String m, User other, String text, String subject, String id) {
        JsonObject d = new JsonObject();
        d.addProperty("toUser", other.phoneCode + other.phone);
        d.addProperty("message", text);
        d.addProperty("emailId", other.email);
        d.addProperty("subject", subject);
        JsonObject r = status(true, m);
        r.addProperty("keyword", "Success");
        r.addProperty("transactionId", id);
        r.add("data", d);
        return r;
    }

    private static Fail fail(String m) {
        return new Fail(400, message(m));
    }

    /** The transfer endpoint's error body: {"message":{"message":...}}. */
    private static JsonObject nestedBody(String m) {
        JsonObject o = new JsonObject();
        o.add("message", message(m));
        return o;
    }

    private static Fail nested(String m) {
        return new Fail(400, nestedBody(m));
    }
}
