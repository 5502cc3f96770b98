/*
 * Stands in for the app's backend: the web cloud service at SERVER_URL that answers the
 * /xly/webcloud/... paths of HbCommonApiService, and the push service's message queue that the
 * push stand-in (JpushManager) polls at /push/fetch. It is a JDK HttpServer bound to 127.0.0.1
 * that keeps everything in memory and does the real work: users and passwords, tokens, SMS codes
 * (printed to stdout instead of sent), friend requests and friendships, remarks, follows,
 * locations with their times, tracks by day, sharing flags, location asks and replies, configs,
 * free cities, products, orders (pending until setOrderPaid) and the features paid orders grant.
 * It only serves the endpoints the app calls (not file upload/download, register_login,
 * change_password, newuser or delete_friend).
 *
 * Every reply is HTTP 200 with {code, message, data}: 0 success, 1 a refused request (message
 * says why), 900 token missing or unknown, 101 the other number is not registered, 102 already
 * friends. A malformed body gets HTTP 400, a path it does not serve 404.
 */
package webcloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Every handler runs while serve holds this object's monitor, the same lock the synchronized Java
 * API methods take, so an HTTP request and a test call never change the maps below at the same
 * time.
 */
public class WebCloudServer {

    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int NOT_REGISTERED = 101;
    public static final int ALREADY_FRIENDS = 102;
    public static final int TOKEN_INVALID = 900;

    private static final String PREFIX = "/xly/webcloud";
    /**
     * Rows per page of the friend list and the request list.
     */
    private static final int PAGE_SIZE = 20;
    /** A day's track comes in one page unless it has more points than this. */
    private static final int HISTORY_PAGE_SIZE = 1000;
    /**
     * Config key whose value decides whether plain /user/register is refused in favour of SMS
     * registration.
     */
    private static final String NEED_SMS = "need_sms_verification_code";

    /**
     * The records' Timestamp fields go out in this pattern, while long fields such as
     * UserFeature.expireTime stay plain epoch numbers.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * One generator serves SMS codes, tokens and the WeChat nonce.
     */
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;

    /**
     * Keyed by user name; SMS registration looks the phone number up here as a user name.
     */
    private final Map<String, User> users = new HashMap<>();
    /**
     * A user may hold many tokens: every login and addUser adds one, and they are only dropped
     * when the user deletes the account.
     */
    private final Map<String, String> tokens = new HashMap<>();              // token -> user name
    /**
     * Each send replaces the previous code, and a successful registration removes it.
     */
    private final Map<String, String> smsCodes = new HashMap<>();            // phone -> last code sent
    /**
     * Keyed by request id; insertion order is creation order, which is what makes requestList
     * oldest first.
     */
    private final Map<Long, FriendRequest> requests = new LinkedHashMap<>();
    /**
     * A friendship is two entries, one under each user, so each side keeps its own remark and
     * follow flag.
     */
    private final Map<String, Map<String, Friend>> friends = new HashMap<>(); // owner -> friend name -> entry
    /**
     * Kept in arrival order, not time order; history sorts a day's points and last() scans for the
     * newest.
     */
    private final Map<String, List<Location>> locations = new HashMap<>();
    /**
     * A LinkedHashMap, so the configs reply lists keys in the order they were put.
     */
    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Set<String> freeCities = new HashSet<>();
    private final Map<Long, Product> products = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * Messages are stored as finished JSON text, so a later change to the object pushed does not
     * alter what is fetched.
     */
    private final Map<String, List<String>> pushQueue = new HashMap<>();     // alias -> message JSON
    /**
     * One counter for request ids, location ids and the order number suffix; pre-incremented, so
     * the first id after reset is 1.
     */
    private long nextId;

    private WebCloudServer(int port) throws IOException {
        // Bound to loopback only; backlog 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Each concurrent exchange may get its own thread; daemon threads keep a server that was
        // never stopped from holding the JVM open.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "webcloud-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        // Default configs and the product catalogue are in place before any route exists.
        reset();

        // open() routes need no token; user() routes resolve the token to the caller first.
        open("/user/register", this::register);
        open("/user/send_register_sms_code", this::sendSmsCode);
        open("/user/register_by_sms_code", this::registerBySmsCode);
        open("/user/login", this::login);
        user("/user/delete_user_by_self", this::deleteUserBySelf);
        // The same feature list login embeds, computed from the caller's paid orders.
        user("/user/user_features", (me, body) -> ok(userFeatures(me)));

        user("/location/set_sharing_my_location", this::setSharing);
        user("/location/add_location", this::addLocation);
        user("/location/ask_for_friend_location", this::askForFriendLocation);
        user("/location/reply_ask_for_friend_location", this::replyAskForFriendLocation);
        user("/location/history", this::history);
        user("/location/last_location", this::lastLocation);
        user("/location/update_location_time", this::updateLocationTime);
        user("/location/is_user_location_shared", this::isUserLocationShared);

        user("/friend/request_friend", this::requestFriend);
        user("/friend/request_list", this::requestList);
        user("/friend/is_not_friend", this::isNotFriend);
        user("/friend/friend_list", this::friendList);
        // A body without friendRemark sets the remark to null, clearing it.
        user("/friend/update_remark", (me, body) -> changeFriend(me, body, f -> f.remark = str(body, "friendRemark")));
        user("/friend/process_request", this::processRequest);
        user("/friend/add_follow", (me, body) -> changeFriend(me, body, f -> f.followed = true));
        user("/friend/cancel_follow", (me, body) -> changeFriend(me, body, f -> f.followed = false));
        user("/friend/follow_list", this::followList);

        user("/order/confirm_order", this::confirmOrder);
        user("/order/order_status", this::orderStatus);
        // A copy, because the reply is turned into JSON after serve has released the lock.
        open("/config/configs", body -> ok(new LinkedHashMap<>(configs)));
        open("/config/is_city_free", this::isCityFree);
        open("/product/list", this::productList);

        // Not under PREFIX and not wrapped by user(): any caller naming an alias receives that
        // alias's messages.
        route("/push/fetch", this::fetchPush);
    }

    // ---------------------------------------------------------------- Java API (tests, the start)

    public static WebCloudServer start(int port) throws IOException {
        // The constructor binds the port, but nothing is answered until the HttpServer is started
        // here.
        WebCloudServer server = new WebCloudServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        // Stops at once without waiting for open exchanges; shutdownNow then interrupts the
        // handler threads.
        http.stop(0);
        executor.shutdownNow();
    }

    /** Forgets everything and restores the default configs and the product catalogue. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        requests.clear();
        friends.clear();
        locations.clear();
        freeCities.clear();
        orders.clear();
        pushQueue.clear();
        // Ids restart at 1 after a reset.
        nextId = 0;
        configs.clear();
        // With "false", plain registration works until a test switches SMS on.
        configs.put(NEED_SMS, "false");
        configs.put("wxappId", "wx0000000000000000");
        products.clear();
        // Cleared first, so addProduct gives these ids 1, 2 and 3 in this order.
        addProduct("月度会员", "18", "30", timed(1, "MONTH"));
        addProduct("年度会员", "68", "198", timed(1, "YEAR"));
        // limitExpireTime false: userFeatures leaves its expireTime 0 and records no period end
        // for it.
        addProduct("永久会员", "98", "298", new ProductFeature("LOCATION", false, null, false, 0, null));
    }

    /** The last code "sent" to phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        // Null when no code was sent to the phone or the last one was used by a successful
        // registration.
        return smsCodes.get(phone);
    }

    /** A null value removes the key. */
    public synchronized void setConfig(String key, String value) {
        // Removing NEED_SMS behaves like "false", since Boolean.parseBoolean(null) is false.
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
    }

    /** city as the app sends it: province and city names joined, e.g. "北京市北京市". */
    public synchronized void setCityFree(String city, boolean free) {
        if (free) {
            // Matched as an exact string by isCityFree.
            freeCities.add(city);
        } else {
            freeCities.remove(city);
        }
    }

    /** Registers the user (or sets the password of an existing one) and returns a new token. */
    public synchronized String addUser(String userName, String password) {
        User user = users.get(userName);
        if (user == null) {
            // A new user starts with sharing on and lastLoginTime set to now.
            users.put(userName, new User(userName, password));
        } else {
            user.password = password;
        }
        // Gives a token without a login call; tokens issued earlier stay valid.
        return newToken(userName);
    }

    public synchronized void makeFriends(String a, String b) {
        // Asking for a user to befriend itself throws the same exception as an unknown name.
        if (!users.containsKey(a) || !users.containsKey(b) || a.equals(b)) {
            throw new IllegalArgumentException("no such users: " + a + ", " + b);
        }
        // Already friends: putIfAbsent leaves both entries as they were; a pending request between
        // them is still marked accepted.
        addFriendship(a, b, null, System.currentTimeMillis());
    }

    public synchronized void addLocation(String user, double lat, double lng, String address, long timeMillis) {
        if (!users.containsKey(user)) {
            throw new IllegalArgumentException("no such user: " + user);
        }
        // Locations added this way have no netName.
        storeLocation(user, lat, lng, null, address, timeMillis);
    }

    /** What the pay service's notification does: the order becomes PAID and grants its features. */
    public synchronized void setOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderNo);
        }
        // Calling this again moves paidTime, which can change the order in which userFeatures
        // chains periods.
        order.payStatus = "PAID";
        order.paidTime = System.currentTimeMillis();
    }

    /** What the pay service's later notices do: the order becomes REFUNDED or CLOSED. */
    public synchronized void setOrderStatus(String orderNo, String payStatus) {
        Order order = orders.get(orderNo);
        // Only REFUNDED and CLOSED are accepted; PENDING or PAID cannot be set back through this
        // method.
        if (order == null || !"REFUNDED".equals(payStatus) && !"CLOSED".equals(payStatus)) {
            throw new IllegalArgumentException("no such order or status: " + orderNo + ", " + payStatus);
        }
        // Once no longer PAID the order drops out of userFeatures, so a later order of the same
        // feature then starts from its own payment.
        order.payStatus = payStatus;
    }

    // ---------------------------------------------------------------- user

    private Reply register(JsonObject body) {
        // Only a value of "true" (any case) turns SMS registration on.
        if (Boolean.parseBoolean(configs.get(NEED_SMS))) {
            return refuse("请使用短信验证码注册");
        }
        return createUser(str(body, "userName"), str(body, "password"));
    }

    private Reply sendSmsCode(JsonObject body) {
        String phone = str(body, "phoneNumber");
        // The phone number is checked against user names.
        if (users.containsKey(phone)) {
            return refuse("该手机号已注册");
        }
        // nextInt gives 0 to 999999 and %06d pads it, so 4821 is sent as "004821".
        String code = String.format("%06d", random.nextInt(1_000_000));
        // Replaces any earlier code: only the latest one sent is accepted.
        smsCodes.put(phone, code);
        System.out.println("[WebCloudServer] SMS to " + phone + ": 您的验证码是 " + code);
        return ok(null);
    }

    private Reply registerBySmsCode(JsonObject body) {
        String phone = str(body, "phoneNumber");
        // With no code sent for the phone the stored value is null and the request is refused; a
        // body without smsCode throws here and is answered 400.
        if (!str(body, "smsCode").equals(smsCodes.get(phone))) {
            return refuse("验证码错误");
        }
        // The account takes the body's userName, which need not be the phone number.
        Reply reply = createUser(str(body, "userName"), str(body, "password"));
        if (reply.code == OK) {
            // Kept after a refusal, so a retry with another user name can reuse the same code.
            smsCodes.remove(phone);
        }
        return reply;
    }

    private Reply createUser(String userName, String password) {
        if (users.containsKey(userName)) {
            return refuse("该账号已注册");
        }
        users.put(userName, new User(userName, password));
        return ok(null);
    }

    private Reply login(JsonObject body) {
        User user = users.get(str(body, "userName"));
        // An unknown user and a wrong password get the same refusal; a missing password never
        // matches.
        if (user == null || !user.password.equals(str(body, "password"))) {
            return refuse("用户名或密码错误");
        }
        // Stored before the reply is built; friends see it as lastLoginTime in their friend rows.
        user.lastLoginTime = System.currentTimeMillis();
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("userName", user.userName);
        // Every login issues a fresh token; older ones keep working.
        login.put("token", newToken(user.userName));
        login.put("configs", new LinkedHashMap<>(configs));
        login.put("userFeatures", userFeatures(user.userName));
        return ok(login);
    }

    private Reply deleteUserBySelf(String me, JsonObject body) {
        // The user is present: deleting it also removes every token that names it, so no token can
        // reach here afterwards.
        if (!users.get(me).password.equals(str(body, "password"))) {
            return refuse("密码错误");
        }
        users.remove(me);
        // Drops all of the user's tokens, not only the one used for this call.
        tokens.values().removeIf(me::equals);
        // The map is keyed by phone number, so this only clears a code when the user name is that
        // number.
        smsCodes.remove(me);
        friends.remove(me);
        // The other half of each friendship lives under the friend, so it is removed from every
        // owner's map.
        friends.values().forEach(entries -> entries.remove(me));
        requests.values().removeIf(r -> r.userName.equals(me) || r.otherUserName.equals(me));
        locations.remove(me);
        orders.values().removeIf(o -> o.userName.equals(me));
        pushQueue.remove(me);
        return ok(null);
    }

    /**
     * One entry per feature of each PAID order, oldest payment first. A period starts at the
     * payment, or at the end of the previous period of the same feature if that is later.
     */
    private List<UserFeature> userFeatures(String userName) {
        List<Order> paid = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userName.equals(userName) && "PAID".equals(order.payStatus)) {
                paid.add(order);
            }
        }
        // Sorted by payment time so periods chain in payment order, not in order-number order.
        paid.sort(Comparator.comparingLong(o -> o.paidTime));
        Map<String, Long> periodEnds = new HashMap<>();
        List<UserFeature> result = new ArrayList<>();
        for (Order order : paid) {
            // The product is present: the catalogue only changes in reset, which clears the orders
            // too.
            for (ProductFeature pf : products.get(order.productId).productFeatures) {
                UserFeature feature = new UserFeature();
                feature.feature = pf.feature;
                feature.limitAmount = pf.limitAmount;
                // No default product limits the amount, so amount is 0 here; amountDesc is parsed
                // only for a limited feature.
                feature.amount = pf.limitAmount ? Integer.parseInt(pf.amountDesc) : 0;
                feature.limitExpireTime = pf.limitExpireTime;
                if (pf.limitExpireTime) {
                    Calendar end = Calendar.getInstance();
                    // Two monthly orders paid ten days apart: the first ends one month after its
                    // payment, the second starts at that end, not at its own payment, so together
                    // they run two months from the first payment.
                    end.setTimeInMillis(Math.max(order.paidTime, periodEnds.getOrDefault(pf.feature, 0L)));
                    end.add(calendarField(pf.expireUnit), pf.expireLength);
                    feature.expireTime = end.getTimeInMillis();
                    periodEnds.put(pf.feature, feature.expireTime);
                }
                result.add(feature);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- location

    private Reply setSharing(String me, JsonObject body) {
        // A body without share turns sharing off.
        users.get(me).sharing = bool(body, "share", false);
        return ok(null);
    }

    /** locationTime 0 (not set by the app) means now. */
    private Reply addLocation(String me, JsonObject body) {
        // Missing locationTime reads as 0 through lng().
        long time = lng(body, "locationTime");
        // The field names are spelled as the app sends them; missing coordinates read as 0.
        storeLocation(me, dbl(body, "latituide"), dbl(body, "logituide"), str(body, "netName"),
                str(body, "address"), time > 0 ? time : System.currentTimeMillis());
        return ok(null);
    }

    private Reply askForFriendLocation(String me, JsonObject body) {
        String other = str(body, "otherUserName");
        // Echoed back in the pushed message so the app can match the answer to its ask; missing
        // reads as 0.
        int requestCode = (int) lng(body, "requestCode");
        Reply refused = friendOnly(me, other);
        if (refused != null) {
            return refused;
        }
        // The remark is what the receiver calls the asker; agreement is null for an ask, and Gson
        // leaves null fields out of the JSON.
        push(other, "ask_location", new AskMessage(me, remark(other, me), null, requestCode));
        return ok(null);
    }

    /** otherUserName is the asker, who is told the answer by push. */
    private Reply replyAskForFriendLocation(String me, JsonObject body) {
        String asker = str(body, "otherUserName");
        // remark(asker, me) is the asker's own name for the one replying.
        push(asker, "reply_location", new AskMessage(me, remark(asker, me), bool(body, "agreement", false),
                (int) lng(body, "requestCode")));
        return ok(null);
    }

    /** The target's points of one day ("yyyy-MM-dd"), oldest first. */
    private Reply history(String me, JsonObject body) {
        String target = str(body, "otherUserName");
        // Checked before the day is parsed, so 101 or a refusal comes ahead of a date error.
        Reply refused = canSeeLocation(me, target);
        if (refused != null) {
            return refused;
        }
        Calendar start = Calendar.getInstance();
        try {
            // Midnight in the server's default time zone; a body without day throws in parse and
            // is answered 400.
            start.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str(body, "day")));
        } catch (ParseException e) {
            return refuse("日期格式不正确");
        }
        Calendar end = (Calendar) start.clone();
        // Calendar.add rolls over month and year ends, so the last day of a month still gets a
        // one-day range.
        end.add(Calendar.DAY_OF_MONTH, 1);
        List<Location> day = new ArrayList<>();
        for (Location location : locations.getOrDefault(target, new ArrayList<>())) {
            long time = location.locationTime.getTime();
            // Half-open: a point at 23:59:59 is in the day, one at the next midnight belongs to
            // the next day.
            if (time >= start.getTimeInMillis() && time < end.getTimeInMillis()) {
                // A copy carrying the viewer's remark; for one's own points remark(me, me) is
                // null.
                day.add(location.seenBy(remark(me, target)));
            }
        }
        day.sort(Comparator.comparingLong(l -> l.locationTime.getTime()));
        // pageIndex counts from 0; only a day with more than 1000 points needs a second page.
        return ok(page(day, (int) lng(body, "pageIndex"), HISTORY_PAGE_SIZE));
    }

    /** Without otherUserName (as the tests ask), the caller's own. */
    private Reply lastLocation(String me, JsonObject body) {
        // A present key is used as given, so only a body lacking the key falls back to the caller.
        String target = body.has("otherUserName") ? str(body, "otherUserName") : me;
        Reply refused = canSeeLocation(me, target);
        if (refused != null) {
            return refused;
        }
        Location last = last(target);
        // The newest by locationTime, not the last one added.
        return last == null ? refuse("暂无该用户的位置信息") : ok(last.seenBy(remark(me, target)));
    }

    /** Marks the caller's last location as current (the app's periodic "still here"). */
    private Reply updateLocationTime(String me, JsonObject body) {
        Location last = last(me);
        if (last == null) {
            return refuse("暂无位置信息");
        }
        // The point becomes "now": if it was from an earlier day it now shows in today's history
        // instead.
        last.locationTime = new Timestamp(System.currentTimeMillis());
        return ok(null);
    }

    private Reply isUserLocationShared(String me, JsonObject body) {
        User user = users.get(str(body, "queryUserName"));
        // Any logged-in user may ask about any registered user; data is the plain boolean.
        return user == null ? notRegistered() : ok(user.sharing);
    }

    // ---------------------------------------------------------------- friend

    /** A repeated request to the same user while one is pending renews it and notifies again. */
    private Reply requestFriend(String me, JsonObject body) {
        String other = str(body, "otherUserName");
        // Self, unregistered and already-friend cases are answered before any pending request is
        // looked for.
        Reply refused = checkNewFriend(me, other);
        if (refused != null) {
            return refused;
        }
        FriendRequest request = null;
        // No break: if several pending requests matched, the last one would be reused.
        for (FriendRequest r : requests.values()) {
            if (r.userName.equals(me) && r.otherUserName.equals(other) && "PENDING".equals(r.requestStatus)) {
                request = r;
            }
        }
        if (request == null) {
            // Ids come from the shared counter, so consecutive requests need not get consecutive
            // ids.
            request = new FriendRequest(++nextId, me, other);
            requests.put(request.id, request);
        }
        // Replaced on every renewal; missing reads as null.
        request.friendRemark = str(body, "friendRemark");
        // The remark is transient in FriendRequest, so the pushed JSON never carries it.
        push(other, "friend_request", request);
        return ok(null);
    }

    /** Pending requests made to the caller, oldest first. */
    private Reply requestList(String me, JsonObject body) {
        List<FriendRequest> pending = new ArrayList<>();
        for (FriendRequest r : requests.values()) {
            // Only requests made to the caller; a renewed request keeps its original place in the
            // order.
            if (r.otherUserName.equals(me) && "PENDING".equals(r.requestStatus)) {
                pending.add(r);
            }
        }
        // A body without pageIndex gets the first page.
        return ok(page(pending, (int) lng(body, "pageIndex"), PAGE_SIZE));
    }

    /** 0 when the number could be added as a friend, 101 not registered, 102 already a friend. */
    private Reply isNotFriend(String me, JsonObject body) {
        // A body without otherUserName throws in checkNewFriend and is answered 400.
        Reply refused = checkNewFriend(me, str(body, "otherUserName"));
        return refused != null ? refused : ok(null);
    }

    private Reply friendList(String me, JsonObject body) {
        return ok(page(friendRows(me, false), (int) lng(body, "pageIndex"), PAGE_SIZE));
    }

    /** The followed friends, all in one page. The body's position fields are not used. */
    private Reply followList(String me, JsonObject body) {
        List<UserRow> rows = friendRows(me, true);
        // The size is at least 1 so page() never divides by zero; with no followed friends it
        // reports 0 pages and empty content.
        return ok(page(rows, 0, Math.max(rows.size(), 1)));
    }

    /** Changes what the caller keeps about the friend otherUserName (remark, follow). */
    private Reply changeFriend(String me, JsonObject body, Consumer<Friend> change) {
        // Only the caller's own entry about the friend changes; the friend's entry about the
        // caller is untouched.
        Friend friend = friend(me, str(body, "otherUserName"));
        if (friend == null) {
            return refuse("对方不是您的好友");
        }
        change.accept(friend);
        return ok(null);
    }

    /** Only the user asked may answer; the requester is told the result by push. */
    private Reply processRequest(String me, JsonObject body) {
        // Ids start at 1, so a body without requestId (read as 0) finds nothing and is refused.
        FriendRequest request = requests.get(lng(body, "requestId"));
        // A request can be answered once; after ACCEPT or DENIED it is refused here.
        if (request == null || !request.otherUserName.equals(me) || !"PENDING".equals(request.requestStatus)) {
            return refuse("该好友请求不存在或已处理");
        }
        // A missing accept field counts as a refusal.
        if (bool(body, "accept", false)) {
            // The requester's entry for the caller gets the remark the requester gave; the
            // caller's entry for the requester gets none. A pending request the other way is
            // settled too.
            addFriendship(request.userName, me, request.friendRemark, System.currentTimeMillis());
            request.requestStatus = "ACCEPT";
        } else {
            request.requestStatus = "DENIED";
        }
        // Pushed after the status is set, so the requester's message carries ACCEPT or DENIED.
        push(request.userName, "request_result", request);
        return ok(null);
    }

    private Reply checkNewFriend(String me, String other) {
        // A null other throws here, which serve answers with 400.
        if (other.equals(me)) {
            return refuse("不能添加自己为好友");
        }
        if (!users.containsKey(other)) {
            return notRegistered();
        }
        // Only the caller's side is consulted; addFriendship always creates both sides together.
        if (friend(me, other) != null) {
            return new Reply(ALREADY_FRIENDS, "对方已经是您的好友", null);
        }
        return null;
    }

    /**
     * Both become friends of each other; remarkForB is the name a gives b. A pending request
     * between them in either direction is settled as accepted.
     */
    private void addFriendship(String a, String b, String remarkForB, long time) {
        // putIfAbsent keeps an existing entry, with its remark and follow flag, when the two are
        // already friends.
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).putIfAbsent(b, new Friend(b, remarkForB, time));
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).putIfAbsent(a, new Friend(a, null, time));
        // Settled in both directions so a crossed request does not stay pending after the
        // friendship exists.
        for (FriendRequest r : requests.values()) {
            boolean between = (r.userName.equals(a) && r.otherUserName.equals(b))
                    || (r.userName.equals(b) && r.otherUserName.equals(a));
            if (between && "PENDING".equals(r.requestStatus)) {
                r.requestStatus = "ACCEPT";
            }
        }
    }

    private List<UserRow> friendRows(String me, boolean followedOnly) {
        // Copied so sorting does not touch the stored map; a user without friends gets an empty
        // list.
        List<Friend> entries = new ArrayList<>(friends.getOrDefault(me, new HashMap<>()).values());
        // Both sides of a friendship share one createTime, so ties are broken by user name.
        entries.sort(Comparator.comparingLong((Friend f) -> f.createTime).thenComparing(f -> f.userName));
        List<UserRow> rows = new ArrayList<>();
        for (Friend f : entries) {
            if (!followedOnly || f.followed) {
                // The user is present: deleting a user removes it from every friend map.
                rows.add(new UserRow(f, users.get(f.userName)));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- order, config, product, push

    private Reply confirmOrder(String me, JsonObject body) {
        // Product ids start at 1, so a missing productId (read as 0) is refused.
        Product product = products.get(lng(body, "productId"));
        if (product == null) {
            return refuse("商品不存在");
        }
        Order order = new Order();
        // Fourteen digits of the current local time followed by the counter padded to six, so
        // counter 7 ends the number in 000007.
        order.orderNo = String.format("%tY%<tm%<td%<tH%<tM%<tS%06d", new Date(), ++nextId);
        order.userName = me;
        order.productId = product.id;
        // Any payType other than WXPAY_APP, including none, gets the Alipay string.
        order.payType = str(body, "payType");
        // No endpoint changes this; only setOrderPaid and setOrderStatus do.
        order.payStatus = "PENDING";
        orders.put(order.orderNo, order);
        Map<String, String> confirmed = new LinkedHashMap<>();
        confirmed.put("orderNo", order.orderNo);
        confirmed.put("payInfo", payInfo(order, product));
        return ok(confirmed);
    }

    /**
     * What the pay service of the order's type is handed: WeChat's app-pay parameters as JSON (the
     * sign is a digest standing in for the merchant signature), else Alipay's order string.
     */
    private String payInfo(Order order, Product product) {
        if ("WXPAY_APP".equals(order.payType)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("partnerid", "webcloud");
            // Derived from the order number, so each order gets its own prepay id.
            params.put("prepayid", "wx" + order.orderNo);
            params.put("package", "Sign=WXPay");
            params.put("noncestr", Long.toHexString(random.nextLong()));
            // Seconds, not milliseconds.
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Hashed over the five values in insertion order, joined with "&", before sign itself
            // is added to the map.
            params.put("sign", sha256(String.join("&", params.values())));
            return gson.toJson(params);
        }
        // BigDecimal prints the price as given to addProduct, e.g. "18"; the product name is put
        // in as is.
        return "out_trade_no=" + order.orderNo + "&subject=" + product.name + "&total_amount=" + product.price;
    }

    private Reply orderStatus(String me, JsonObject body) {
        Order order = orders.get(str(body, "orderNo"));
        // Someone else's order is answered exactly like one that does not exist.
        if (order == null || !order.userName.equals(me)) {
            return refuse("订单不存在");
        }
        Map<String, String> status = new LinkedHashMap<>();
        status.put("orderNo", order.orderNo);
        status.put("payStatus", order.payStatus);
        return ok(status);
    }

    /** A city that is not free is refused (code 1) with data false. */
    private Reply isCityFree(JsonObject body) {
        // Exact string match against what setCityFree stored; unlike refuse(), the refusal carries
        // data false.
        return freeCities.contains(str(body, "city")) ? ok(true)
                : new Reply(REFUSED, "当前城市暂未开放免费使用", false);
    }

    /** The products granting the body's feature. */
    private Reply productList(JsonObject body) {
        String feature = str(body, "feature");
        List<Product> list = new ArrayList<>();
        for (Product product : products.values()) {
            // Every default product grants LOCATION; any other feature, or none, gives an empty
            // list.
            if (product.productFeatures.stream().anyMatch(pf -> pf.feature.equals(feature))) {
                list.add(product);
            }
        }
        return ok(list);
    }

    /** Hands over and forgets the messages queued for the alias. */
    private Reply fetchPush(JsonObject body) {
        // remove() makes each message delivered once: a second fetch right after gets an empty
        // list.
        List<String> messages = pushQueue.remove(str(body, "alias"));
        // An empty list rather than a reply without data.
        return ok(messages == null ? new ArrayList<String>() : messages);
    }

    private void push(String alias, String type, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("data", data);
        // Serialized now, so fields that are null at this moment are left out of the message.
        pushQueue.computeIfAbsent(alias, k -> new ArrayList<>()).add(gson.toJson(message));
    }

    // ---------------------------------------------------------------- helpers

    private String newToken(String userName) {
        // 16 random bytes give a 32-character hex token.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, userName);
        return token;
    }

    private Friend friend(String owner, String other) {
        Map<String, Friend> entries = friends.get(owner);
        // Null also when owner has no friends at all.
        return entries == null ? null : entries.get(other);
    }

    /** The name owner gave other, or null. */
    private String remark(String owner, String other) {
        Friend friend = friend(owner, other);
        return friend == null ? null : friend.remark;
    }

    private Reply friendOnly(String me, String other) {
        if (!users.containsKey(other)) {
            return notRegistered();
        }
        // An unregistered other gets 101 before the not-a-friend refusal.
        return friend(me, other) == null ? refuse("对方不是您的好友") : null;
    }

    /** Everyone sees their own locations; a friend's only while the friend shares them. */
    private Reply canSeeLocation(String me, String target) {
        // Own locations are visible even with sharing off.
        if (target.equals(me)) {
            return null;
        }
        Reply refused = friendOnly(me, target);
        if (refused != null) {
            return refused;
        }
        // The target's own flag decides; a friendship alone is not enough.
        return users.get(target).sharing ? null : refuse("对方已关闭定位和运动轨迹分享");
    }

    private void storeLocation(String user, double lat, double lng, String netName, String address, long time) {
        Location location = new Location();
        // The shared counter, so location ids interleave with request ids and order numbers.
        location.id = ++nextId;
        location.userName = user;
        location.latituide = lat;
        location.logituide = lng;
        location.netName = netName;
        location.address = address;
        location.locationTime = new Timestamp(time);
        locations.computeIfAbsent(user, k -> new ArrayList<>()).add(location);
    }

    private Location last(String user) {
        Location last = null;
        for (Location location : locations.getOrDefault(user, new ArrayList<>())) {
            // !before also accepts equal times, so of two points at the same time the one added
            // later wins.
            if (last == null || !location.locationTime.before(last.locationTime)) {
                last = location;
            }
        }
        return last;
    }

    private static <T> PagedList<T> page(List<T> all, int pageIndex, int size) {
        PagedList<T> page = new PagedList<>();
        // Ceiling division: 45 items with size 20 give (45 + 19) / 20 = 3 pages; an empty list
        // gives 0.
        page.totalPages = (all.size() + size - 1) / size;
        // A negative index reads as 0; an index past the end yields empty content but still
        // reports totalPages.
        int from = Math.max(pageIndex, 0) * size;
        if (from < all.size()) {
            page.content.addAll(all.subList(from, Math.min(from + size, all.size())));
        }
        return page;
    }

    private void addProduct(String name, String price, String oldPrice, ProductFeature feature) {
        Product product = new Product();
        // Unique because products are only added right after the map is cleared.
        product.id = products.size() + 1;
        product.name = name;
        product.price = new BigDecimal(price);
        product.oldPrice = new BigDecimal(oldPrice);
        product.productFeatures.add(feature);
        products.put(product.id, product);
    }

    private static ProductFeature timed(int length, String unit) {
        return new ProductFeature("LOCATION", false, null, true, length, unit);
    }

    private static int calendarField(String unit) {
        switch (unit) {
            case "DAY":
                return Calendar.DAY_OF_MONTH;
            case "MONTH":
                return Calendar.MONTH;
            // Any unit other than DAY or MONTH is treated as years.
            default:
                return Calendar.YEAR;
        }
    }

    private static String sha256(String text) {
        try {
            // The digest's 32 bytes give 64 hex characters.
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is one of the digests every Java platform must provide, so this is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Formatter adds 2^8 to a negative byte, so -1 prints as "ff" and every byte takes two
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String str(JsonObject body, String name) {
        JsonElement value = body.get(name);
        // A JSON number comes back as its text; a JSON null throws, which serve answers with 400.
        return value == null ? null : value.getAsString();
    }

    private static long lng(JsonObject body, String name) {
        JsonElement value = body.get(name);
        // A numeric string such as "12" also parses; anything non-numeric throws and gets 400.
        return value == null ? 0 : value.getAsLong();
    }

    private static double dbl(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null ? 0 : value.getAsDouble();
    }

    private static boolean bool(JsonObject body, String name, boolean def) {
        JsonElement value = body.get(name);
        // A string is parsed as Boolean.parseBoolean would, so anything but "true" (any case) is
        // false.
        return value == null ? def : value.getAsBoolean();
    }

    private static Reply ok(Object data) {
        // Gson omits null fields, so a reply with no data has no data key at all.
        return new Reply(OK, "", data);
    }

    private static Reply refuse(String message) {
        return new Reply(REFUSED, message, null);
    }

    private static Reply notRegistered() {
        return new Reply(NOT_REGISTERED, "对方还未安装或注册本软件", null);
    }

    // ---------------------------------------------------------------- HTTP

    private interface Handler {
        Reply handle(JsonObject body);
    }

    private interface UserHandler {
        Reply handle(String me, JsonObject body);
    }

    /** An endpoint anyone may call. */
    private void open(String path, Handler handler) {
        // Exposed under PREFIX; no token is looked at.
        route(PREFIX + path, handler);
    }

    /** An endpoint for a logged-in user: the body's token names the caller, else 900. */
    private void user(String path, UserHandler handler) {
        route(PREFIX + path, body -> {
            // A body without token looks up null, finds nothing and gets 900; this runs inside
            // serve's lock like the handler itself.
            String me = tokens.get(str(body, "token"));
            if (me == null) {
                return new Reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
            }
            return handler.handle(me, body);
        });
    }

    private void route(String path, Handler handler) {
        // The context matches by prefix, so serve must compare the full path.
        http.createContext(path, exchange -> serve(exchange, path, handler));
    }

    private void serve(HttpExchange exchange, String path, Handler handler) throws IOException {
        int status = 200;
        Reply reply;
        // Query strings are not part of getPath, so they do not cause a 404.
        if (!exchange.getRequestURI().getPath().equals(path)) {
            // A context also gets the paths it prefixes: register_login would reach register.
            status = 404;
            reply = refuse("not found");
        } else {
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body is read before parsing; no size limit is applied.
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // An empty body or one that is not a JSON object throws here and is answered 400.
                JsonObject body = JsonParser.parseString(text).getAsJsonObject();
                // The lock covers only the handler; reading the body and writing the reply happen
                // outside it.
                synchronized (this) {
                    reply = handler.handle(body);
                }
            } catch (RuntimeException e) {
                status = 400;
                reply = refuse("请求参数错误: " + e.getMessage());
            }
        }
        // Serialized after the lock is released, which is why handlers copy what later requests
        // could change.
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The exact length is sent, so the body needs no chunking.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- records (their JSON is what the app reads)

    private static final class Reply {
        /**
         * Field names are the JSON keys the app reads: code, message, data.
         */
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static final class User {
        final String userName;
        String password;
        /**
         * Set at creation and updated by login; friends see it in their friend rows.
         */
        long lastLoginTime = System.currentTimeMillis();
        /**
         * New users share their location until they turn it off.
         */
        boolean sharing = true;

        User(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
    }

    /** One side of a friendship: what owner keeps about the friend userName. */
    private static final class Friend {
        final String userName;
        String remark;
        /**
         * Set by add_follow and cleared by cancel_follow, per side of the friendship.
         */
        boolean followed;
        /**
         * Both sides get the same time from addFriendship.
         */
        final long createTime;

        Friend(String userName, String remark, long createTime) {
            this.userName = userName;
            this.remark = remark;
            this.createTime = createTime;
        }
    }

    /** HbUserVO: createTime is when the friendship began. */
    private static final class UserRow {
        final String userName;
        final String friendRemark;
        final boolean followed;
        final Timestamp lastLoginTime;
        final Timestamp createTime;

        UserRow(Friend friend, User user) {
            this.userName = friend.userName;
            this.friendRemark = friend.remark;
            this.followed = friend.followed;
            this.lastLoginTime = new Timestamp(user.lastLoginTime);
            this.createTime = new Timestamp(friend.createTime);
        }
    }

    /** HbJPushBean; the requester's remark for the other is kept here only. */
    private static final class FriendRequest {
        final long id;
        final String userName;
        final String otherUserName;
        String requestStatus = "PENDING";
        /**
         * transient, so Gson leaves it out of pushed messages and the request list.
         */
        transient String friendRemark;

        FriendRequest(long id, String userName, String otherUserName) {
            this.id = id;
            this.userName = userName;
            this.otherUserName = otherUserName;
        }
    }

    /** HbLocationHistory; friendRemark is the viewer's name for the user. */
    private static final class Location {
        long id;
        String userName;
        double logituide;
        double latituide;
        String netName;
        String address;
        Timestamp locationTime;
        /**
         * Set only on the copies made by seenBy, never on the stored points.
         */
        String friendRemark;

        /**
         * Works on a copy so the viewer's remark is not written to the stored point and the
         * Timestamp sent out cannot be changed by a later request.
         */
        Location seenBy(String remark) {
            Location copy = new Location();
            copy.id = id;
            copy.userName = userName;
            copy.logituide = logituide;
            copy.latituide = latituide;
            copy.netName = netName;
            copy.address = address;
            copy.locationTime = new Timestamp(locationTime.getTime());
            copy.friendRemark = remark;
            return copy;
        }
    }

    /** ReplyAskForFriendLocationMsg: friendUserName is the sender, friendRemark the receiver's name for them. */
    private static final class AskMessage {
        final String friendUserName;
        final String friendRemark;
        /**
         * A Boolean rather than a boolean so an ask, which has no answer yet, leaves agreement out
         * of its JSON.
         */
        final Boolean agreement;
        final int requestCode;

        AskMessage(String friendUserName, String friendRemark, Boolean agreement, int requestCode) {
            this.friendUserName = friendUserName;
            this.friendRemark = friendRemark;
            this.agreement = agreement;
            this.requestCode = requestCode;
        }
    }

    private static final class PagedList<T> {
        final List<T> content = new ArrayList<>();
        /**
         * Counted over the whole list, not only the page returned.
         */
        int totalPages;
    }

    private static final class Product {
        long id;
        String name;
        BigDecimal price;
        BigDecimal oldPrice;
        /**
         * Each default product has exactly one feature.
         */
        final List<ProductFeature> productFeatures = new ArrayList<>();
    }

    /** HbProductFeatureVO; feature and expireUnit are the app's enum names. */
    private static final class ProductFeature {
        final String feature;
        final boolean limitAmount;
        final String amountDesc;
        final boolean limitExpireTime;
        final int expireLength;
        final String expireUnit;

        ProductFeature(String feature, boolean limitAmount, String amountDesc, boolean limitExpireTime,
                       int expireLength, String expireUnit) {
            this.feature = feature;
            this.limitAmount = limitAmount;
            this.amountDesc = amountDesc;
            this.limitExpireTime = limitExpireTime;
            this.expireLength = expireLength;
            this.expireUnit = expireUnit;
        }
    }

    /** HbUserFeatureVO; expireTime in epoch millis. */
    private static final class UserFeature {
        String feature;
        boolean limitAmount;
        /**
         * 0 unless the product feature limits the amount.
         */
        int amount;
        boolean limitExpireTime;
        long expireTime;
    }

    private static final class Order {
        String orderNo;
        String userName;
        long productId;
        String payType;
        /**
         * One of PENDING, PAID, REFUNDED or CLOSED.
         */
        String payStatus;
        /**
         * 0 until setOrderPaid; only PAID orders are read by userFeatures.
         */
        long paidTime;
    }
}
