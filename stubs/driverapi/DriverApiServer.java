// Stand-in for the driver API server behind Constant.MAIN_URL: answers the app's form posts from state kept in
// memory, seeded from data.json. Run: java driverapi.DriverApiServer PORT [DATA_FILE]
package driverapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class DriverApiServer {

    public static final String DEFAULT_DATA = "stubs/driverapi/data.json";
    private static final String PREFIX = "/index.php/";
    private static final Set<String> SIGNED_IN = new HashSet<>(Arrays.asList("User/updateProfileOne", "User/changePassword",
            "User/accountSetting", "user/changeDriverStatus", "user/updateDriverLocation", "Watertank/requestHistory",
            "Watertank/requestHistoryDriver", "Watertank/getRequestDetail", "Watertank/acceptRequest",
            "Watertank/completeRequest", "Watertank/getNotification", "Watertank/sendFeedback"));
    private static final List<String> DAYS = Arrays.asList("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday");

    /** A registered driver. driver_status: "1" online, "2" on an order, "3" offered one, "4" tank to refill, "5" offline. */
    static class Driver {
        String user_id, name, email_id, mobile, country_code, password, time_zone = "", language = "0", device_token = "",
                security_code = "", driver_status = "5", push_notification = "1", email_notification = "1", is_active = "1",
                latitude = "", longitude = "";
        boolean verified, resetAllowed;
    }

    private final HttpServer http;
    private final JsonObject data;
    private final TimeZone zone;
    private final Random random = new Random();
    private final List<Driver> drivers = new ArrayList<>();
    private final List<JsonObject> requests = new ArrayList<>(); // oldest offer first
    private final Map<JsonObject, Long> offeredAt = new IdentityHashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, String[]> otps = new HashMap<>(); // otp_id -> {mobile, otp}
    private final Set<String> verifiedMobiles = new HashSet<>();
    private int nextUserId = 1, nextRequestId = 1, nextOtpId = 1, nextNotificationId = 1;

    private DriverApiServer(int port, String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        zone = TimeZone.getTimeZone(data.get("timezone").getAsString());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the given data file, or DEFAULT_DATA when null. */
    public static DriverApiServer start(int port, String dataFile) throws IOException {
        return new DriverApiServer(port, dataFile == null ? DEFAULT_DATA : dataFile);
    }

    public static void main(String[] args) throws IOException {
        DriverApiServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Driver API stand-in at " + server.baseUrl());
    }

    /** The value for the driver.api.url setting, e.g. http://127.0.0.1:8765/index.php/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * A customer asks for water and the server offers it to the online driver with this mobile: the first request
     * left unanswered by another driver, else a new one from the next entry of data.json "requests".
     * Returns its request_id, or null when that driver is not online and free.
     */
    public synchronized String offerRequest(String mobile) {
        expireOffers();
        Driver d = byMobile(mobile);
        if (d == null || !"1".equals(d.driver_status)) return null;
        JsonObject q = null;
        for (JsonObject r : requests) {
            if (q == null && r.get("driver_id").getAsString().isEmpty()) q = r;
        }
        if (q == null) {
            JsonArray templates = data.getAsJsonArray("requests");
            q = templates.get((nextRequestId - 1) % templates.size()).getAsJsonObject().deepCopy();
            String id = String.valueOf(nextRequestId++);
            q.addProperty("request_id", id);
            q.addProperty("order_id", String.valueOf(1000 + Integer.parseInt(id)));
            q.addProperty("request_status", "0");
            q.addProperty("paid_admin", "0");
            q.addProperty("created", now());
        }
        requests.remove(q);
        requests.add(q);
        String now = now();
        q.addProperty("driver_id", d.user_id);
        q.addProperty("local_date", now.substring(0, 10));
        q.addProperty("local_time", now);
        q.addProperty("server_date", now.substring(0, 10));
        q.addProperty("server_time", now);
        q.addProperty("updated", now);
        offeredAt.put(q, System.currentTimeMillis());
        d.driver_status = "3";
        notify(d.user_id, "New request", "A customer at " + q.get("req_address").getAsString() + " asks for water.", q);
        return q.get("request_id").getAsString();
    }

    /** The code of the last OTP sent to this mobile, as the SMS brings it to the driver's phone; null when none. */
    public synchronized String sentOtp(String mobile) {
        String otp = null;
        for (int id = 1; id < nextOtpId; id++) {
            String[] o = otps.get(String.valueOf(id));
            if (o != null && o[0].equals(mobile)) otp = o[1];
        }
        return otp;
    }

    /** An administrator (de)activates a driver; calls of an inactive driver answer status "3". */
    public synchronized void setActive(String mobile, boolean active) {
        byMobile(mobile).is_active = active ? "1" : "0";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/flags/")) {
                out = flag(path.substring(7).replace(".png", ""));
                type = "image/png";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                Map<String, String> p = params(ex);
                JsonObject reply;
                synchronized (this) {
                    reply = path.startsWith(PREFIX) ? answer(path.substring(PREFIX.length()), p) : null;
                }
                if (reply == null) {
                    code = 404;
                    reply = result("0", "Unknown endpoint " + path);
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = result("0", "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        expireOffers();
        switch (endpoint) {
            case "User/userRegisterOne": return register(p);
            case "User/sendOtpOne": return sendOtp(p.get("mobile_number"));
            case "User/sendOtpForgotOne":
                return byMobile(p.get("mobile_number")) == null ? result("0", "This mobile number is not registered") : sendOtp(p.get("mobile_number"));
            case "User/otpVerificationOne": return verifyOtp(p);
            case "User/forgotPasswordOne": return newPassword(p);
            case "User/userLoginOne": return login(p);
            case "User/userLogout": return logout(p);
            case "Watertank/getCityList": return countries(true);
            case "Watertank/getCountryList": return countries(false);
            case "Setting/supportSetting": return copyInto(result("1", "Support setting"), data.getAsJsonObject("support"));
            case "Setting/socialSetting": return copyInto(result("1", "Social setting"), data.getAsJsonObject("social"));
            case "Setting/sendArrivedNotification": return arrived(p);
        }
        if (!SIGNED_IN.contains(endpoint)) return null;
        Driver d = byId(p.get("user_id"));
        if (d == null || d.security_code.isEmpty() || !d.security_code.equals(p.get("security_code"))) {
            return result("2", "You are signed in on another device. Please sign in again.");
        }
        if (!"1".equals(d.is_active)) return result("3", "Your account has been deactivated.");
        switch (endpoint) {
            case "User/updateProfileOne": return updateProfile(d, p);
            case "User/changePassword": return changePassword(d, p);
            case "User/accountSetting": return accountSetting(d, p);
            case "user/changeDriverStatus": return changeStatus(d, p.get("status"));
            case "user/updateDriverLocation":
                d.latitude = value(p, "latitude", d.latitude);
                d.longitude = value(p, "longitude", d.longitude);
                return result("1", "Location updated");
            case "Watertank/requestHistory": return history(d, p);
            case "Watertank/requestHistoryDriver": return history(d, p);
            case "Watertank/getRequestDetail": {
                JsonObject q = driversRequest(d, p.get("request_id"));
                if (q == null) return result("0", "Request not found");
                JsonObject r = result("1", "Request detail");
                r.add("request", requestJson(q));
                return r;
            }
            case "Watertank/acceptRequest": return accept(d, p);
            case "Watertank/completeRequest": return complete(d, p);
            case "Watertank/getNotification": return notificationList(d, p);
            default: { // Watertank/sendFeedback
                String text = value(p, "feedback", p.get("message"));
                if (text == null || text.trim().isEmpty()) return result("0", "Please write your feedback");
                JsonObject f = new JsonObject();
                f.addProperty("user_id", d.user_id);
                f.addProperty("feedback", text.trim());
                f.addProperty("created", now());
                feedback.add(f);
                return result("1", "Thank you for your feedback");
            }
        }
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = p.get("mobile_number"), email = value(p, "email_id", "");
        if (blank(p.get("name")) || blank(mobile) || blank(p.get("password"))) return result("0", "Please fill in every field");
        Driver d = byMobile(mobile);
        if (d != null && d.verified) return result("9", "This mobile number is already registered");
        for (Driver o : drivers) {
            if (o != d && o.email_id.equalsIgnoreCase(email)) return result("10", "This e-mail is already registered");
        }
        if (d == null) {
            d = new Driver();
            d.user_id = String.valueOf(nextUserId++);
            drivers.add(d);
        }
        d.name = p.get("name");
        d.email_id = email;
        d.mobile = mobile;
        d.password = p.get("password");
        d.country_code = value(p, "country_code", "");
        d.time_zone = value(p, "time_zone", "");
        d.language = value(p, "language", "0");
        d.device_token = value(p, "device_token", "");
        return result("1", "Registered. Please verify your mobile number.");
    }

    private JsonObject sendOtp(String mobile) {
        if (blank(mobile)) return result("0", "Please enter your mobile number");
        String id = String.valueOf(nextOtpId++), otp = String.format("%04d", random.nextInt(10000));
        otps.put(id, new String[]{mobile, otp});
        System.out.println("SMS to " + mobile + ": " + otp);
        JsonObject r = result("1", "An OTP was sent to " + mobile);
        r.addProperty("otp_id", id);
        return r;
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        String[] o = otps.get(p.get("otp_id"));
        if (o == null || !o[0].equals(p.get("mobile_number")) || !o[1].equals(p.get("otp"))) return result("0", "Invalid OTP");
        otps.remove(p.get("otp_id"));
        verifiedMobiles.add(o[0]);
        Driver d = byMobile(o[0]);
        if (d != null) {
            d.verified = true;
            d.resetAllowed = true;
        }
        return result("1", "Mobile number verified");
    }

    private JsonObject newPassword(Map<String, String> p) {
        Driver d = byMobile(p.get("mobile_number"));
        if (d == null) return result("0", "This mobile number is not registered");
        if (!d.resetAllowed) return result("0", "Please verify the OTP first");
        if (value(p, "new_password", "").length() < 6) return result("0", "The password needs at least 6 characters");
        d.password = p.get("new_password");
        d.resetAllowed = false;
        return result("1", "Password changed");
    }

    private JsonObject login(Map<String, String> p) {
        Driver d = byMobile(p.get("user"));
        if (d == null || !d.password.equals(p.get("password"))) return result("0", "Invalid mobile number or password");
        if (!d.verified) return result("5", "Please verify your mobile number");
        if (!"1".equals(d.is_active)) return result("3", "Your account has been deactivated.");
        d.security_code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        d.resetAllowed = false;
        d.device_token = value(p, "device_token", d.device_token);
        d.language = value(p, "language", d.language);
        d.time_zone = value(p, "timezone", d.time_zone);
        JsonObject r = result("1", "Signed in");
        r.add("app_setting", appSetting());
        r.add("user", user(d));
        r.addProperty("current_time", now());
        return r;
    }

    private JsonObject logout(Map<String, String> p) {
        Driver d = byId(p.get("user_id"));
        if (d != null) {
            d.security_code = "";
            if (!"2".equals(d.driver_status) && !"4".equals(d.driver_status)) changeStatus(d, "5");
        }
        return result("1", "Signed out");
    }

    private JsonObject updateProfile(Driver d, Map<String, String> p) {
        String name = value(p, "name", d.name), email = value(p, "email_id", d.email_id), mobile = value(p, "mobile", d.mobile);
        if (blank(name)) return result("0", "Please enter your name");
        for (Driver o : drivers) {
            if (o != d && o.email_id.equalsIgnoreCase(email)) return result("0", "This e-mail is already registered");
        }
        if (!mobile.equals(d.mobile)) {
            if (byMobile(mobile) != null) return result("0", "This mobile number is already registered");
            if (!verifiedMobiles.contains(mobile)) return result("0", "Please verify the new mobile number");
        }
        d.name = name;
        d.email_id = email;
        d.mobile = mobile;
        d.country_code = value(p, "country_code", d.country_code);
        d.time_zone = value(p, "timezone", d.time_zone);
        JsonObject r = result("1", "Profile updated");
        r.add("user", user(d));
        return r;
    }

    private JsonObject changePassword(Driver d, Map<String, String> p) {
        if (!d.password.equals(p.get("old_password"))) return result("0", "The old password is wrong");
        if (value(p, "new_password", "").length() < 6) return result("0", "The password needs at least 6 characters");
        d.password = p.get("new_password");
        return result("1", "Password changed");
    }

    private JsonObject accountSetting(Driver d, Map<String, String> p) {
        d.email_notification = value(p, "email_notification", d.email_notification);
        d.push_notification = value(p, "push_notification", d.push_notification);
        d.language = value(p, "language", d.language);
        JsonObject r = result("1", "Settings saved");
        r.add("user", user(d));
        return r;
    }

    /** "1" online (also the way back from the filling station), "5" offline; an offer still open is declined. */
    private JsonObject changeStatus(Driver d, String status) {
        if (!"1".equals(status) && !"5".equals(status)) return result("0", "Unknown status");
        if ("2".equals(d.driver_status)) return result("0", "Please complete the current order first");
        if ("4".equals(d.driver_status) && "5".equals(status)) return result("0", "Please refill the tank first");
        if ("3".equals(d.driver_status)) {
            if ("1".equals(status)) return result("1", "You are online");
            for (JsonObject q : requests) {
                if (isOfferTo(q, d)) q.addProperty("driver_id", "");
            }
        }
        d.driver_status = status;
        JsonObject r = result("1", "1".equals(status) ? "You are online" : "You are offline");
        r.addProperty("driver_status", status);
        return r;
    }

    /** The driver's requests, newest offer first, paged by page_no and limit; request_type keeps one status only. */
    private JsonObject history(Driver d, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject q : requests) {
            if (q.get("driver_id").getAsString().equals(d.user_id)
                    && (blank(p.get("request_type")) || q.get("request_status").getAsString().equals(p.get("request_type")))) {
                mine.add(q);
            }
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (JsonObject q : page(mine, p)) {
            JsonObject item = new JsonObject();
            item.add("request_id", q.get("request_id"));
            item.add("request_status", q.get("request_status"));
            item.add("server_time", q.get("server_time"));
            item.add("request_detail", requestJson(q));
            list.add(item);
        }
        JsonObject r = result("1", list.size() == 0 ? "No requests" : "Requests");
        r.add("app_setting", appSetting());
        r.addProperty("driver_status", d.driver_status);
        r.addProperty("current_time", now());
        copyInto(r, data.getAsJsonObject("tanker_setting"));
        r.add("request", list);
        return r;
    }

    private JsonObject accept(Driver d, Map<String, String> p) {
        JsonObject q = driversRequest(d, p.get("request_id"));
        if (q == null) return result("11", "This request is no longer available");
        if (!isOfferTo(q, d)) return result("12", "This request was already answered");
        q.addProperty("request_status", "1");
        q.addProperty("updated", now());
        d.driver_status = "2";
        return result("1", "Request accepted");
    }

    private JsonObject arrived(Map<String, String> p) {
        JsonObject q = byRequestId(p.get("request_id"));
        if (q == null || !q.get("driver_id").getAsString().equals(p.get("driver_id")) || !q.get("user_id").getAsString().equals(p.get("customer_id"))) {
            return result("0", "Request not found");
        }
        String status = q.get("request_status").getAsString();
        if (!"1".equals(status) && !"7".equals(status)) return result("0", "This order is not on its way");
        q.addProperty("request_status", "7");
        q.addProperty("updated", now());
        notify(p.get("customer_id"), "Driver arrived", "Your water tanker has arrived.", q);
        return result("1", "The customer was told you arrived");
    }

    private JsonObject complete(Driver d, Map<String, String> p) {
        JsonObject q = driversRequest(d, p.get("request_id"));
        if (q == null) return result("0", "Request not found");
        String status = q.get("request_status").getAsString();
        if (!"1".equals(status) && !"7".equals(status)) return result("0", "This order cannot be completed");
        q.addProperty("request_status", "5");
        q.addProperty("payment_status", "1");
        q.addProperty("updated", now());
        d.driver_status = "4";
        return result("1", "Order delivered. Please refill the tank.");
    }

    private JsonObject notificationList(Driver d, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (n.get("user_id").getAsString().equals(d.user_id)) mine.add(n);
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (JsonObject n : page(mine, p)) {
            JsonObject item = n.deepCopy();
            JsonArray request = new JsonArray();
            JsonObject q = byRequestId(n.get("request_id").getAsString());
            if (q != null) request.add(requestJson(q));
            item.add("request", request);
            list.add(item);
        }
        JsonObject r = result("1", list.size() == 0 ? "No notifications" : "Notifications");
        r.add("notification", list);
        return r;
    }

    private JsonObject countries(boolean withStates) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("flag_color");
            if (!withStates) c.remove("state");
            c.addProperty("flag", baseUrl().replace(PREFIX, "/flags/") + c.get("sortname").getAsString().toLowerCase() + ".png");
            list.add(c);
        }
        JsonObject r = result("1", "Countries");
        r.add("countrie", list);
        return r;
    }

    /** A plain PNG in the country's flag_color, or null for an unknown country. */
    private byte[] flag(String iso) throws IOException {
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("sortname").getAsString().equalsIgnoreCase(iso)) continue;
            BufferedImage img = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(c.get("flag_color").getAsString()).getRGB();
            for (int x = 0; x < 24; x++) {
                for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        }
        return null;
    }

    /** data.json app_setting plus whether the service works now (days and hours in the data file's time zone). */
    private JsonObject appSetting() {
        JsonObject s = data.getAsJsonObject("app_setting").deepCopy();
        Calendar cal = Calendar.getInstance(zone);
        int today = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int from = DAYS.indexOf(s.get("day_from").getAsString().toLowerCase()), to = DAYS.indexOf(s.get("day_to").getAsString().toLowerCase());
        String time = now().substring(11), tFrom = s.get("time_from").getAsString(), tTo = s.get("time_to").getAsString();
        boolean open = (from <= to ? today >= from && today <= to : today >= from || today <= to)
                && (tFrom.compareTo(tTo) <= 0 ? time.compareTo(tFrom) >= 0 && time.compareTo(tTo) <= 0
                : time.compareTo(tFrom) >= 0 || time.compareTo(tTo) <= 0);
        s.addProperty("current_status", open ? "Open" : "Closed");
        s.addProperty("current_status_code", open ? "1" : "0");
        s.addProperty("current_time", now());
        return s;
    }

    /** A request with its customer's name, e-mail and mobile and its product. */
    private JsonObject requestJson(JsonObject q) {
        JsonObject o = q.deepCopy();
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").equals(q.get("user_id"))) {
                o.add("name", c.get("name"));
                o.add("email_id", c.get("email_id"));
                o.add("mobile", c.get("mobile"));
            }
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_detail_id").equals(q.get("product_detail_id"))) o.add("product", e.deepCopy());
        }
        return o;
    }

    private JsonObject user(Driver d) {
        JsonObject u = new Gson().toJsonTree(d).getAsJsonObject();
        u.remove("password");
        u.remove("verified");
        u.remove("resetAllowed");
        u.addProperty("user_type", "1");
        return u;
    }

    /** An offer not accepted within driver_waiting_time seconds goes back to the customers' queue. */
    private void expireOffers() {
        long wait = data.getAsJsonObject("tanker_setting").get("driver_waiting_time").getAsLong() * 1000;
        for (JsonObject q : requests) {
            Driver d = byId(q.get("driver_id").getAsString());
            if (d != null && isOfferTo(q, d) && System.currentTimeMillis() - offeredAt.get(q) > wait) {
                q.addProperty("driver_id", "");
                if ("3".equals(d.driver_status)) d.driver_status = "1";
            }
        }
    }

    private boolean isOfferTo(JsonObject q, Driver d) {
        return "0".equals(q.get("request_status").getAsString()) && d.user_id.equals(q.get("driver_id").getAsString());
    }

    private void notify(String userId, String title, String message, JsonObject q) {
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", String.valueOf(nextNotificationId++));
        n.addProperty("user_id", userId);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("request_id", q.get("request_id").getAsString());
        n.addProperty("created", now());
        notifications.add(n);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, number(p.get("page_no"), 1)), limit = Math.max(1, number(p.get("limit"), 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private JsonObject driversRequest(Driver d, String requestId) {
        JsonObject q = byRequestId(requestId);
        return q != null && q.get("driver_id").getAsString().equals(d.user_id) ? q : null;
    }

    private JsonObject byRequestId(String id) {
        for (JsonObject q : requests) {
            if (q.get("request_id").getAsString().equals(id)) return q;
        }
        return null;
    }

    private Driver byMobile(String mobile) {
        for (Driver d : drivers) {
            if (d.mobile.equals(mobile)) return d;
        }
        return null;
    }

    private Driver byId(String id) {
        for (Driver d : drivers) {
            if (d.user_id.equals(id)) return d;
        }
        return null;
    }

    /** Server time as the app parses it ("yyyy-MM-dd HH:mm:ss") in the data file's time zone. */
    private String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(zone);
        return f.format(new Date());
    }

    private static JsonObject result(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject copyInto(JsonObject r, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private static String value(Map<String, String> p, String key, String fallback) {
        return p.get(key) != null ? p.get(key) : fallback;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
