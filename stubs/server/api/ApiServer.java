/*
 * Stand-in for the app's REST API server (net/APIService.kt; the real server can't be had): a small
 * HTTP server on 127.0.0.1 holding drivers, car types and cars, orders with their car items, dump
 * sites with a fence (centre and radius in metres), regions, waste types, notices, the newest app
 * version and a token per login. It is seeded from stubs/server/data/api-seed.json and changes as the
 * app calls. Every answer is the app's envelope {status, message, data} with HTTP 200; status 200 is
 * success, 400 a bad body, 401 a missing or expired token, 404 an unknown id, 500 a refused action.
 * Paged lists answer data {rows, total}.
 *
 * Tokens: every /api/building/app/staff/v2/ call except verifyCode and wxlogin needs the Authorization
 * header of a live login. The SMS code "sent" to a phone is printed ("[api] SMS code for <phone>:
 * <code>") and read in-process with sentCode(phone). A one-key login takes a known driver's phone as
 * its access token (there is no carrier service here).
 * Orders: 20 waits in the lobby (getWaitList type 1 open to the company, type 2 given to this driver),
 * accept makes it 21 with every car item the driver's, cancel and refuse send it back to the lobby,
 * finish (a photographed item, with a position) ends the item, records the weighing and whether the
 * position was inside the item's dump site fence; the last item ends the order at 22. 10, 25 and
 * 100 come only from the seed.
 * Object storage for manager/OBSManager: PUT /oss/<objectName> signed with an STS key from getSTS,
 * GET /oss/<objectName> serves it back. Seeded photos are plain grey placeholders.
 *
 * Start: java api.ApiServer [port], or the system property api.port (0 = any free port; the default
 * 18080 is the port of the app's api_base_url).
 */
package api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static final String DATA_FILE = "stubs/server/data/api-seed.json";
    private static final String STAFF = "/api/building/app/staff/v2/";
    private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000, CODE_LIFE = 5 * 60 * 1000, STS_LIFE = 3600 * 1000;
    private static final String[] REFUSE_REASONS = {"现场垃圾与订单不符", "联系不上客户", "车辆故障，无法前往"};
    private static final Gson GSON = new Gson();

    // ---- the data model: the seed file's shape; field names are the app's JSON names ----
    public static final class Driver {
        public int id, clearCompanyId;
        public String username, realName, phone, clearCompanyName, avatar = "";
        public Integer carId;
    }
    public static final class CarType { public int id; public String name; }
    public static final class Car { public int id, carType; public String carNo; public double weight, containerSize, tare; }
    public static final class Site { public int id; public String name, address, contactPhone; public double lat, lng, radius; }
    public static final class Region {
        public Long id;
        public String pcode, code, name;
        public int sort;
        public Integer grade, householdsNumber;
        public List<Region> children;
    }
    public static final class WasteType { public String skuCode, skuName; }
    public static final class Notice { public String name, content; }
    public static final class Version {
        public String id, versionName, updDesc, url;
        public int versionCode, openTimes;
        public boolean isForce;
    }
    public static final class Weighing {
        public long id;
        public String weighOrderNo, carNo, poundName, timeWeight, timeLeave, weighUser, crtTime, updTime;
        public double allWeight, weightLeave, weight;
    }
    public static final class Item {
        public long id, carId;
        public int driverId, status; // 1 waiting, 2 clearing, 3 finished, 4 cancelled, 10 refunding
        public String carNo = "", startTime = "", endTime, crtTime, updTime, alarmRemark = "";
        public double weight, containerSize;
        public Double price;
        public String photographPhotos, photographTime, photographWatermarkTime, photographDriverId = "";
        public Integer dumpingSiteId;
        public boolean alarm;
        public Weighing dumpingOrder;
        transient Order order;
    }
    public static final class Order {
        public long id, communityId;
        public String mainOrderNo, fieldPerson, fieldPhone, clearTime, clearEndTime, endTime = "";
        public String province, city, region, district, community = "", skuCode, address, customerRemark;
        public String payTime = "", cancelReason = "", crtTime, updTime;
        public int status, initiator, cleanFeeMode, clearCompanyId, customerId, carTypeId, payStatus, source;
        public double lat, lng, totalPrice, actualPrice;
        public List<String> fieldPics = new ArrayList<>();
        /** The driver a waiting order is given to (lobby type 2), and the driver who took it. */
        public Integer assignDriverId, driverId;
        public List<Item> items = new ArrayList<>();
    }
    public static final class Data {
        public String tenantId, companyName;
        public List<Driver> drivers;
        public List<CarType> carTypes;
        public List<Car> cars;
        public List<Site> sites;
        public List<Region> regions;
        public List<WasteType> wasteTypes;
        public List<Notice> notices;
        public Version version;
        public List<Order> orders;
        public List<String> placeholderObjects;
    }
    /** A login: whose it is and when it expires (ms). */
    public static final class Login {
        public final int driverId;
        public long expires;

        Login(int driverId, long expires) {
            this.driverId = driverId;
            this.expires = expires;
        }
    }

    /** The state; tests may read and change it between calls. */
    public final Data data;
    public final Map<String, Login> tokens = new HashMap<>();
    public final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> code, expiry
    private final Map<String, String[]> stsKeys = new HashMap<>(); // key id -> secret, security token, expiry
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;

    private interface Handler { Object handle(Call c) throws ApiError; }

    private static final class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its query and body fields in one object, and the caller when a token was needed. */
    private static final class Call {
        final JsonObject in;
        final String token;
        Driver me;

        Call(JsonObject in, String token) {
            this.in = in;
            this.token = token;
        }

        String opt(String key) {
            JsonElement e = in.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        String str(String key) throws ApiError {
            String s = opt(key);
            if (s.isEmpty()) throw new ApiError(400, "缺少参数：" + key);
            return s;
        }

        long num(String key) throws ApiError {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数有误：" + key);
            }
        }

        double coordinate(String key) throws ApiError {
            try {
                return Double.parseDouble(opt(key));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "缺少定位信息");
            }
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String seed = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8).replace("{base}", url());
        // Seed times are given relative to today: "+1 09:00:00" is tomorrow at nine.
        Matcher m = Pattern.compile("\"([+-]\\d+) (\\d\\d:\\d\\d:\\d\\d)\"").matcher(seed);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + Long.parseLong(m.group(1)) * 86_400_000L));
            m.appendReplacement(sb, "\"" + day + " " + m.group(2) + "\"");
        }
        data = GSON.fromJson(m.appendTail(sb).toString(), Data.class);
        for (Order o : data.orders) o.items.forEach(i -> i.order = o);
        for (String name : data.placeholderObjects) objects.put(name, placeholder());
        routes();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("api.port", "18080"));
        System.out.println("API stand-in on " + start(port).url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last "sent" to the phone and not yet used, or null. */
    public synchronized String sentCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    private void on(String method, String path, boolean needsToken, Handler h) {
        routes.put(method + " " + path, needsToken ? c -> {
            c.me = caller(c.token);
            return h.handle(c);
        } : h);
    }

    private void routes() {
        // ---- login ----
        on("POST", STAFF + "verifyCode/v2", false, c -> {
            String phone = c.str("phone");
            c.str("captchaVerifyParam");
            driverByPhone(phone);
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
            System.out.println("[api] SMS code for " + phone + ": " + code);
            return null;
        });
        on("POST", STAFF + "wxlogin/binding", false, c -> {
            String phone = c.str("phone");
            String[] sent = codes.get(phone);
            if (sent == null || !sent[0].equals(c.str("code")) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
                throw new ApiError(500, "验证码错误或已过期");
            }
            codes.remove(phone);
            return login(driverByPhone(phone));
        });
        on("POST", STAFF + "wxlogin/oneClickLogin", false, c -> login(driverByPhone(c.str("accessToken"))));
        on("POST", STAFF + "loginOut", true, c -> {
            tokens.remove(c.token);
            return null;
        });
        on("GET", STAFF + "order/driverPhoneIsChange", true, c -> {
            if (!c.me.phone.equals(c.opt("driverPhone"))) throw new ApiError(500, "司机手机号已变更，请重新登录");
            return null;
        });
        on("GET", STAFF + "operator/profile", true, c -> profile(c.me));
        on("GET", STAFF + "order/driverList", true, c -> {
            List<Driver> list = new ArrayList<>();
            for (Driver d : data.drivers) if (d.clearCompanyId == c.me.clearCompanyId) list.add(d);
            return list;
        });
        // ---- cars ----
        on("GET", STAFF + "car/typeList", true, c -> data.carTypes);
        on("GET", STAFF + "car/list", true, c -> {
            List<Car> list = new ArrayList<>();
            for (Car car : data.cars) if (c.opt("carType").isEmpty() || c.opt("carType").equals(String.valueOf(car.carType))) list.add(car);
            return page(list, c);
        });
        on("GET", STAFF + "car/bindCar", true, c -> c.me.carId == null ? null : car(c.me.carId));
        on("POST", STAFF + "car/bindCar", true, c -> {
            Car car = car((int) c.num("id"));
            for (Driver d : data.drivers) {
                if (d != c.me && Objects.equals(d.carId, car.id)) throw new ApiError(500, "该车辆已被其他司机绑定");
            }
            c.me.carId = car.id;
            return car;
        });
        // ---- common lists ----
        on("GET", "/api/building/common/v2/region/list", false, c -> data.regions);
        on("GET", "/api/building/customer/order/v2/sku/list", false, c -> data.wasteTypes);
        on("GET", STAFF + "order/dumpingSiteList", true, c -> data.sites);
        on("GET", "/api/building/customer/appConfig/type", false, c -> {
            String name = c.str("configName");
            if (!"2".equals(c.opt("appType"))) throw new ApiError(400, "参数有误：appType");
            for (Notice n : data.notices) if (n.name.equals(name)) return n;
            throw new ApiError(404, "未找到配置：" + name);
        });
        on("GET", "/api/building/buildAppVersionConfig/getNewVersion", false, c -> data.version);
        on("GET", STAFF + "pub/alioss/getSTS", true, c -> {
            JsonObject sts = new JsonObject();
            String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
            String[] key = {UUID.randomUUID().toString(), UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis() + STS_LIFE)};
            stsKeys.put(keyId, key);
            sts.addProperty("accessKeyId", keyId);
            sts.addProperty("accessKeySecret", key[0]);
            sts.addProperty("securityToken", key[1]);
            return sts;
        });
        // ---- order lists and details ----
        on("GET", STAFF + "order/getWaitList", true, c -> {
            boolean given = "2".equals(c.opt("type"));
            List<Order> list = new ArrayList<>();
            for (Order o : data.orders) {
                if (o.status == 20 && o.clearCompanyId == c.me.clearCompanyId && matches(o, c)
                        && (given ? Objects.equals(o.assignDriverId, c.me.id) : o.assignDriverId == null)) list.add(o);
            }
            return page(orders(list, c.me), c);
        });
        on("GET", STAFF + "order/getAllList", true, c -> mine(c, 0));
        on("GET", STAFF + "order/getCleanList", true, c -> mine(c, 21));
        on("GET", STAFF + "order/getFinishList", true, c -> mine(c, 22));
        on("GET", STAFF + "order/detail", true, c -> orderJson(visibleOrder(c), c.me));
        on("GET", STAFF + "order/wait/detail", true, c -> {
            Order o = visibleOrder(c);
            if (o.status != 20) throw new ApiError(500, "订单已不在待接单状态");
            return orderJson(o, c.me);
        });
        on("GET", STAFF + "order/childrenDetail", true, c -> {
            Item i = item(c.num("orderId"));
            if (!isMine(i.order, c.me)) throw new ApiError(404, "清运项不存在");
            return itemJson(i, c.me);
        });
        // ---- order actions ----
        on("POST", STAFF + "order/accept", true, c -> {
            Order o = order(c.num("orderId"));
            if (o.status != 20 || o.clearCompanyId != c.me.clearCompanyId) throw new ApiError(500, "订单已被接走或不可接");
            if (o.assignDriverId != null && o.assignDriverId != c.me.id) throw new ApiError(500, "该订单已分配给其他司机");
            Car bound = c.me.carId == null ? null : car(c.me.carId);
            o.status = 21;
            o.driverId = c.me.id;
            o.updTime = now();
            for (Item i : o.items) {
                i.status = 2;
                i.driverId = c.me.id;
                i.startTime = i.updTime = now();
                if (bound != null && bound.carType == o.carTypeId) {
                    i.carId = bound.id;
                    i.carNo = bound.carNo;
                }
            }
            return null;
        });
        on("POST", STAFF + "order/cancel", true, c -> giveBack(c, null));
        on("POST", STAFF + "order/refuse", true, c -> {
            long code = c.num("cancelDetailCode");
            if (code < 1 || code > REFUSE_REASONS.length) throw new ApiError(400, "参数有误：cancelDetailCode");
            return giveBack(c, REFUSE_REASONS[(int) code - 1]);
        });
        on("POST", STAFF + "order/assign", true, c -> {
            Item i = myItem(c);
            if (i.status != 2 || i.photographPhotos != null) throw new ApiError(500, "该车辆已开始装车，不能指派");
            Driver d = driver((int) c.num("driverId"));
            if (d.clearCompanyId != c.me.clearCompanyId) throw new ApiError(500, "只能指派本公司的司机");
            i.driverId = d.id;
            i.updTime = now();
            return null;
        });
        on("POST", STAFF + "order/photograph", true, c -> {
            Item i = myItem(c);
            if (i.status != 2) throw new ApiError(500, "该车辆不在清运中");
            Car car = car((int) c.num("carId"));
            i.dumpingSiteId = site((int) c.num("dumpingSiteId")).id;
            i.photographPhotos = c.str("photographPhotos");
            i.photographWatermarkTime = c.opt("photographWatermarkTime");
            i.photographTime = i.updTime = now();
            i.photographDriverId = String.valueOf(c.me.id);
            i.carId = car.id;
            i.carNo = car.carNo;
            return null;
        });
        on("POST", STAFF + "order/checkCleanGpsFence", true, c -> inFence(myItem(c), c));
        Handler finish = c -> {
            Item i = myItem(c);
            if (i.status != 2) throw new ApiError(500, "该车辆不在清运中");
            if (i.photographPhotos == null) throw new ApiError(500, "请先装车拍照");
            boolean inside = inFence(i, c);
            Car car = car((int) i.carId);
            Weighing w = new Weighing();
            w.id = i.id;
            w.weighOrderNo = "GB" + now().replaceAll("\\D", "") + i.id;
            w.carNo = i.carNo;
            w.poundName = site(i.dumpingSiteId).name;
            w.timeWeight = w.timeLeave = w.crtTime = w.updTime = now();
            w.weighUser = c.me.realName;
            w.weight = i.weight;
            w.weightLeave = car.tare;
            w.allWeight = car.tare + i.weight;
            i.dumpingOrder = w;
            i.alarm = !inside;
            i.alarmRemark = inside ? "" : "完成位置不在处置场地电子围栏内";
            i.status = 3;
            i.endTime = i.updTime = now();
            Order o = i.order;
            if (o.items.stream().allMatch(it -> it.status == 3 || it.status == 4)) {
                o.status = 22;
                o.endTime = o.updTime = now();
            }
            return null;
        };
        on("POST", STAFF + "order/finish", true, finish);
        on("POST", STAFF + "order/finish/v4", true, finish);
        Handler create = c -> {
            Car car = car((int) c.num("carId"));
            Site site = site((int) c.num("dumpingSiteId"));
            String sku = c.str("skuCode");
            if (data.wasteTypes.stream().noneMatch(w -> w.skuCode.equals(sku))) throw new ApiError(400, "参数有误：skuCode");
            if (!c.str("customerPhone").matches("1\\d{10}")) throw new ApiError(400, "参数有误：customerPhone");
            for (String key : new String[]{"province", "city", "region", "district"}) {
                if ((key.equals("province") || !c.opt(key).isEmpty()) && regionName(c.str(key)).isEmpty()) {
                    throw new ApiError(400, "参数有误：" + key);
                }
            }
            Order o = new Order();
            o.id = data.orders.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
            o.mainOrderNo = "QY" + now().replaceAll("\\D", "").substring(0, 8) + o.id;
            o.status = 21;
            o.initiator = 2;
            o.source = 2;
            o.payStatus = 0;
            o.clearCompanyId = c.me.clearCompanyId;
            o.driverId = c.me.id;
            o.fieldPerson = c.str("customerName");
            o.fieldPhone = c.str("customerPhone");
            o.address = c.str("customerAddress");
            o.province = c.opt("province");
            o.city = c.opt("city");
            o.region = c.opt("region");
            o.district = c.opt("district");
            o.skuCode = sku;
            o.carTypeId = car.carType;
            o.clearTime = c.str("clearTime");
            o.clearEndTime = c.opt("clearEndTime");
            o.customerRemark = c.opt("customerRemark");
            if (c.in.has("fieldPics")) c.in.getAsJsonArray("fieldPics").forEach(p -> o.fieldPics.add(p.getAsString()));
            o.crtTime = o.updTime = now();
            Item i = new Item();
            i.id = data.orders.stream().flatMap(x -> x.items.stream()).mapToLong(x -> x.id).max().orElse(0) + 1;
            i.order = o;
            i.status = 2;
            i.driverId = c.me.id;
            i.carId = car.id;
            i.carNo = car.carNo;
            i.weight = car.weight;
            i.containerSize = car.containerSize;
            i.dumpingSiteId = site.id;
            i.photographPhotos = c.str("photographPhotos");
            i.photographTime = c.opt("photographTime").isEmpty() ? now() : c.opt("photographTime");
            i.photographWatermarkTime = c.opt("photographWatermarkTime");
            i.photographDriverId = String.valueOf(c.me.id);
            i.startTime = i.crtTime = i.updTime = now();
            o.items.add(i);
            data.orders.add(o);
            return String.valueOf(o.id);
        };
        on("POST", STAFF + "order/add/clean", true, create);
        on("POST", STAFF + "order/add/clean/v4", true, create);
    }

    // ---- rules ----

    private Driver caller(String token) throws ApiError {
        if (token == null || token.isEmpty()) throw new ApiError(401, "请先登录");
        Login login = tokens.get(token);
        if (login == null || login.expires < System.currentTimeMillis()) throw new ApiError(401, "登录已过期，请重新登录");
        return driver(login.driverId);
    }

    private JsonObject login(Driver d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(token, new Login(d.id, expires));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("token", token);
        rsp.addProperty("expire", time(expires));
        return rsp;
    }

    private Driver driverByPhone(String phone) throws ApiError {
        for (Driver d : data.drivers) if (d.phone.equals(phone)) return d;
        throw new ApiError(500, "该手机号未登记为司机");
    }

    private Driver driver(int id) throws ApiError {
        for (Driver d : data.drivers) if (d.id == id) return d;
        throw new ApiError(404, "司机不存在");
    }

    private Car car(int id) throws ApiError {
        for (Car car : data.cars) if (car.id == id) return car;
        throw new ApiError(404, "车辆不存在");
    }

    private Site site(Integer id) throws ApiError {
        for (Site s : data.sites) if (id != null && s.id == id) return s;
        throw new ApiError(404, "倾倒点不存在");
    }

    private Order order(long id) throws ApiError {
        for (Order o : data.orders) if (o.id == id) return o;
        throw new ApiError(404, "订单不存在");
    }

    private Item item(long id) throws ApiError {
        for (Order o : data.orders) for (Item i : o.items) if (i.id == id) return i;
        throw new ApiError(404, "清运项不存在");
    }

    /** The car item named by orderId, which must be the caller's. */
    private Item myItem(Call c) throws ApiError {
        Item i = item(c.num("orderId"));
        if (i.driverId != c.me.id) throw new ApiError(500, "该清运项不属于当前司机");
        return i;
    }

    private static boolean isMine(Order o, Driver me) {
        return Objects.equals(o.driverId, me.id) || o.items.stream().anyMatch(i -> i.driverId == me.id);
    }

    /** The caller's own orders, or one waiting in the caller's lobby. */
    private Order visibleOrder(Call c) throws ApiError {
        Order o = order(c.num("orderId"));
        boolean waiting = o.status == 20 && o.clearCompanyId == c.me.clearCompanyId
                && (o.assignDriverId == null || o.assignDriverId == c.me.id);
        if (!waiting && !isMine(o, c.me)) throw new ApiError(404, "订单不存在");
        return o;
    }

    /** Cancel or refuse: a taken order nobody has loaded yet goes back to the lobby. */
    private Object giveBack(Call c, String reason) throws ApiError {
        Order o = order(c.num("orderId"));
        if (o.status != 21 || !Objects.equals(o.driverId, c.me.id)) throw new ApiError(500, "只能退回自己清运中的订单");
        if (o.items.stream().anyMatch(i -> i.photographPhotos != null)) throw new ApiError(500, "已装车拍照，不能退回订单");
        o.status = 20;
        o.driverId = o.assignDriverId = null;
        o.updTime = now();
        if (reason != null) o.cancelReason = reason;
        for (Item i : o.items) {
            i.status = 1;
            i.driverId = 0;
            i.carId = 0;
            i.carNo = i.startTime = "";
        }
        return null;
    }

    /** Whether the request's cleanLat/cleanLng lie inside the fence of the item's dump site. */
    private boolean inFence(Item i, Call c) throws ApiError {
        double lat = c.coordinate("cleanLat"), lng = c.coordinate("cleanLng");
        if (i.dumpingSiteId == null) throw new ApiError(500, "请先选择倾倒点");
        Site s = site(i.dumpingSiteId);
        double dLat = Math.toRadians(lat - s.lat), dLng = Math.toRadians(lng - s.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(s.lat)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h)) <= s.radius;
    }

    private boolean matches(Order o, Call c) {
        String k = c.opt("keyword");
        return k.isEmpty() || (o.address + o.mainOrderNo + o.fieldPerson + o.fieldPhone + skuName(o.skuCode)).contains(k);
    }

    /** The caller's orders of one status (0: all), by keyword and by the startTime..endTime window of clearTime. */
    private List<JsonObject> mine(Call c, int status) {
        String from = c.opt("startTime"), to = c.opt("endTime");
        List<Order> list = new ArrayList<>();
        for (Order o : data.orders) {
            if (isMine(o, c.me) && (status == 0 || o.status == status) && matches(o, c)
                    && (from.isEmpty() || o.clearTime.compareTo(from) >= 0) && (to.isEmpty() || o.clearTime.compareTo(to) < 0)) list.add(o);
        }
        return orders(list, c.me);
    }

    private List<JsonObject> orders(List<Order> list, Driver me) {
        List<JsonObject> rows = new ArrayList<>();
        list.sort(Comparator.comparing((Order o) -> o.clearTime).reversed());
        for (Order o : list) rows.add(orderJson(o, me));
        return rows;
    }

    private static Map<String, Object> page(List<?> list, Call c) throws ApiError {
        int page = c.opt("page").isEmpty() ? 1 : (int) c.num("page"), limit = c.opt("limit").isEmpty() ? 30 : (int) c.num("limit");
        Map<String, Object> rows = new LinkedHashMap<>();
        int from = Math.min(list.size(), Math.max(0, (page - 1) * limit));
        rows.put("rows", list.subList(from, Math.max(from, Math.min(list.size(), page * limit))));
        rows.put("total", list.size());
        return rows;
    }

    private JsonObject profile(Driver me) {
        String today = now().substring(0, 10);
        int complete = 0, ordersToday = 0, completeToday = 0;
        double size = 0, carried = 0, weighed = 0, turnover = 0;
        for (Order o : data.orders) {
            if (!isMine(o, me)) continue;
            if (o.status == 22) complete++;
            boolean takenToday = false, doneToday = false;
            for (Item i : o.items) {
                if (i.driverId != me.id) continue;
                takenToday |= i.startTime.startsWith(today);
                if (i.status != 3) continue;
                size += i.containerSize;
                carried += i.weight;
                weighed += i.dumpingOrder == null ? 0 : i.dumpingOrder.weight;
                if (i.endTime != null && i.endTime.startsWith(today)) {
                    doneToday = true;
                    turnover += i.price == null ? 0 : i.price;
                }
            }
            if (takenToday) ordersToday++;
            if (doneToday) completeToday++;
        }
        JsonObject p = new JsonObject();
        p.addProperty("phone", me.phone);
        p.addProperty("name", me.realName);
        p.addProperty("companyName", me.clearCompanyName);
        p.addProperty("avatar", me.avatar);
        p.addProperty("clearOrderSize", size);
        p.addProperty("clearOrderWeigh", carried);
        p.addProperty("weightOrderTotal", weighed);
        p.addProperty("completeOrderNum", complete);
        p.addProperty("orderNumDay", ordersToday);
        p.addProperty("completeOrderNumDay", completeToday);
        p.addProperty("turnoverDay", turnover);
        return p;
    }

    // ---- answers in the app's shapes: CleanOrderDetail and OrderListRsp in one, and CleanItem ----

    private JsonObject orderJson(Order o, Driver me) {
        JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
        j.remove("items");
        List<JsonObject> detail = new ArrayList<>();
        Map<String, JsonObject> perCar = new LinkedHashMap<>();
        double weight = 0, volume = 0;
        List<String> carNos = new ArrayList<>();
        String myItem = null, siteAddress = "";
        boolean myItemClearing = false;
        for (Item i : o.items) {
            detail.add(itemJson(i, me));
            weight += i.weight;
            volume += i.containerSize;
            if (!i.carNo.isEmpty()) carNos.add(i.carNo);
            if (i.driverId == me.id && (myItem == null || i.status == 2 && !myItemClearing)) {
                myItem = String.valueOf(i.id);
                myItemClearing = i.status == 2;
            }
            if (i.dumpingSiteId != null && siteAddress.isEmpty()) {
                for (Site s : data.sites) if (s.id == i.dumpingSiteId) siteAddress = s.address;
            }
            JsonObject car = perCar.computeIfAbsent(i.weight + "/" + i.containerSize, k -> {
                JsonObject d = new JsonObject();
                d.addProperty("weight", i.weight);
                d.addProperty("volume", i.containerSize);
                d.addProperty("total", 0);
                return d;
            });
            car.addProperty("total", car.get("total").getAsInt() + 1);
        }
        j.add("detail", GSON.toJsonTree(detail));
        j.add("details", GSON.toJsonTree(perCar.values()));
        j.addProperty("totalWeight", weight);
        j.addProperty("totalVolume", volume);
        j.addProperty("carNo", String.join(",", carNos));
        j.addProperty("carTypeName", carTypeName(o.carTypeId));
        j.addProperty("skuCodeName", skuName(o.skuCode));
        for (String key : new String[]{"province", "city", "region", "district"}) {
            j.addProperty(key + "Name", regionName(j.has(key) ? j.get(key).getAsString() : ""));
        }
        j.addProperty("disposeCenterAddress", siteAddress);
        j.addProperty("tenantId", data.tenantId);
        if (myItem != null) j.addProperty("driverOrderId", myItem);
        j.addProperty("ifCancel", o.status == 21 && Objects.equals(o.driverId, me.id)
                && o.items.stream().allMatch(i -> i.photographPhotos == null));
        return j;
    }

    private JsonObject itemJson(Item i, Driver me) {
        JsonObject j = GSON.toJsonTree(i).getAsJsonObject();
        Order o = i.order;
        Driver d = data.drivers.stream().filter(x -> x.id == i.driverId).findFirst().orElse(null);
        j.addProperty("clearOrderId", o.id);
        j.addProperty("clearOrderNo", o.mainOrderNo);
        j.addProperty("driverName", d == null ? "" : d.realName);
        j.addProperty("driverPhone", d == null ? "" : d.phone);
        j.addProperty("canAssign", i.status == 2 && i.driverId == me.id);
        j.addProperty("carTypeId", o.carTypeId);
        j.addProperty("carTypeSkuId", o.carTypeId);
        j.addProperty("carTypeName", carTypeName(o.carTypeId));
        j.addProperty("cleanFeeMode", o.cleanFeeMode);
        j.addProperty("customerId", o.customerId);
        j.addProperty("thirdPoundOrderId", 0);
        j.addProperty("companyName", data.companyName);
        j.addProperty("tenantId", data.tenantId);
        for (String key : new String[]{"crtUserId", "crtUserName", "updUserId", "updUserName"}) j.addProperty(key, "");
        for (Site s : data.sites) if (i.dumpingSiteId != null && s.id == i.dumpingSiteId) j.addProperty("dumpingSiteName", s.name);
        return j;
    }

    private String carTypeName(int id) {
        for (CarType t : data.carTypes) if (t.id == id) return t.name;
        return "";
    }

    private String skuName(String code) {
        for (WasteType w : data.wasteTypes) if (w.skuCode.equals(code)) return w.skuName;
        return "";
    }

    private String regionName(String code) {
        List<Region> level = data.regions;
        while (level != null && !code.isEmpty()) {
            List<Region> next = null;
            for (Region r : level) {
                if (r.code.equals(code)) return r.name;
                if (code.startsWith(r.code.replaceAll("0+$", ""))) next = r.children;
            }
            level = next;
        }
        return "";
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/oss/")) {
            objectStore(ex, path.substring(5), body);
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            try {
                Handler h = routes.get(ex.getRequestMethod() + " " + path);
                if (h == null) throw new ApiError(404, "接口不存在：" + path);
                JsonObject in = body.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    in.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                Object result = h.handle(new Call(in, ex.getRequestHeaders().getFirst("Authorization")));
                out.addProperty("status", 200);
                out.addProperty("message", "操作成功");
                out.add("data", GSON.toJsonTree(result));
            } catch (ApiError e) {
                out.addProperty("status", e.status);
                out.addProperty("message", e.getMessage());
            } catch (RuntimeException e) {
                out.addProperty("status", 400);
                out.addProperty("message", "请求有误：" + e.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** PUT needs the signature OBSManager makes with a live STS key; GET serves what was put. */
    private void objectStore(HttpExchange ex, String name, byte[] body) throws IOException {
        byte[] answer;
        int code;
        synchronized (this) {
            if ("PUT".equals(ex.getRequestMethod())) {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.lastIndexOf(':')) : "";
                String[] key = stsKeys.get(keyId);
                boolean signed = key != null && Long.parseLong(key[2]) > System.currentTimeMillis()
                        && key[1].equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))
                        && auth.equals("OSS " + keyId + ":" + sign(key[0], "PUT\n" + name));
                if (signed) objects.put(name, body);
                code = signed ? 200 : 403;
                answer = new byte[0];
            } else {
                answer = objects.get(name);
                code = answer == null ? 404 : 200;
            }
        }
        send(ex, code, "image/jpeg", answer == null ? new byte[0] : answer);
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain grey picture standing for a seeded photo. */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, Color.GRAY.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
