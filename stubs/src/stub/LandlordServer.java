/*
 * Stand-in for the landlord app's server, which can't be had here: a small HTTP server that
 * answers every address the app calls (tools/Urls.java, /download/version.xml, the APK it names
 * and the room photos) with the JSON that the app's beans parse. Its state lives in memory, seeded
 * at start; every answer is computed from it. It listens on 127.0.0.1.
 */
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LandlordServer {

    /** Demo accounts: landlord has rooms and orders, newhost has none, tenant may not log in. */
    public static final String LANDLORD = "landlord", NEWHOST = "newhost", TENANT = "tenant", PASSWORD = "123456";
    public static final int ROOM_PAGE = 10, ORDER_PAGE = 5, VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1", UPDATE_LOG = "1.修复已知问题A2.优化房态日历";

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, String[]> accounts = new LinkedHashMap<>();
    private final List<Map<String, Object>> rooms = new ArrayList<>();
    private final List<Map<String, Object>> packages = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    /** Prices set per package and day, counts of free rooms per room and day (yyyy-MM-dd). */
    private final Map<String, Map<String, String>> prices = new HashMap<>(), roomNums = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final byte[] apk = zip("AndroidManifest.xml", "landlord " + VERSION_NAME);
    private final byte[] photo = png(0x90A4AE);
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        LandlordServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.url());
    }

    public static LandlordServer start(int port) throws IOException {
        return new LandlordServer(port);
    }

    private LandlordServer(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public byte[] apk() {
        return apk.clone();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        for (java.util.Collection<?> table : Arrays.asList(rooms, packages, orders, feedback)) {
            table.clear();
        }
        accounts.clear();
        prices.clear();
        roomNums.clear();
        nextId = 1;
        seed();
    }

    private void seed() {
        accounts.put(LANDLORD, new String[]{PASSWORD, "1"});
        accounts.put(NEWHOST, new String[]{PASSWORD, "1"});
        accounts.put(TENANT, new String[]{PASSWORD, "2"});
        int[] statuses = {1, -1, 0, 2, 3};
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> room = map("sriId", "R" + i, "username", LANDLORD, "title", "西湖畔民宿" + i + "号",
                    "photoSrc", "/photos/room" + i + ".png", "price", String.valueOf(100 + 10 * i),
                    "rentalType", 1 + (i - 1) % 6, "status", statuses[(i - 1) % statuses.length]);
            rooms.add(room);
        }
        addPackage("R1", "标准套餐", "188", "1", "1", "含早餐");
        addPackage("R1", "连住优惠", "158", "3", "0", "");
        String[][] orderSeed = {{"3", "7"}, {"4", "2"}, {"5", "2"}, {"6", "1"}, {"0", "1"}, {"7", "1"}, {"9", "1"}};
        for (String[] seed : orderSeed) {
            for (int i = 0; i < Integer.parseInt(seed[1]); i++) {
                int n = nextId++;
                LocalDate start = LocalDate.of(2026, 12, 1).plusDays(n);
                orders.add(map("soId", "SO" + (10000 + n), "username", LANDLORD, "status", Integer.parseInt(seed[0]),
                        "title", "西湖畔民宿" + (1 + n % 3) + "号", "photoSrc", "/photos/order" + n + ".png",
                        "packageName", "标准套餐", "depositPrice", "100", "total", String.valueOf(188 * (1 + n % 2)),
                        "nums", String.valueOf(1 + n % 2), "startTime", start.toString(), "endTime", start.plusDays(1).toString(),
                        "address", "杭州市西湖区" + n + "号", "guest", "客人" + n, "phone", "1380000" + (1000 + n),
                        "createTime", start.minusDays(3) + " 10:00:00", "sriId", "R" + (1 + n % 3)));
            }
        }
    }

    private Map<String, Object> addPackage(String sriRid, String name, String price, String nights, String isAdd, String addContent) {
        Map<String, Object> pkg = map("srpId", "P" + nextId++, "sriRid", sriRid, "packageName", name, "miniPrice", price,
                "openNums", nights, "resType", "1", "settlementType", "1", "isAdd", isAdd, "addContent", addContent);
        packages.add(pkg);
        return pkg;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/photos/")) {
            send(exchange, "image/png", photo);
        } else if (path.equals("/download/landlord.apk")) {
            send(exchange, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/download/version.xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <versionCode>" + VERSION_CODE
                    + "</versionCode>\n  <versionName>" + VERSION_NAME + "</versionName>\n  <updateLog>" + UPDATE_LOG
                    + "</updateLog>\n  <apkUrl>" + host + "/download/landlord.apk</apkUrl>\n</update>\n";
            send(exchange, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/landlord/")) {
            Object answer = answer(path.substring("/landlord/".length()), q, host);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String action, Map<String, String> q, String host) {
        switch (action) {
            case "login": return login(q.get("username"), q.get("password"));
            case "queryRooList": return roomList(q.get("roomListDto.username"), number(q.get("indexPage"), 1), host);
            case "changeRoomInfo": {
                Map<String, Object> room = find(rooms, "sriId", q.get("sriId"));
                boolean ok = room != null && room.get("username").equals(q.get("username"));
                if (ok) room.put("status", number(q.get("status"), 1));
                return map("resMessage", message(ok ? "0010" : "0011"));
            }
            case "removeRoomInfo": {
                Map<String, Object> room = find(rooms, "sriId", q.get("sriId"));
                boolean ok = room != null && room.get("username").equals(q.get("username"));
                if (ok) rooms.remove(room);
                return map("resMessage", message(ok ? "0010" : "0011"));
            }
            case "findRoomPackage": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> pkg : packages) {
                    if (pkg.get("sriRid").equals(q.get("sriRid"))) list.add(pkg);
                }
                return map("roomPackageDtos", list);
            }
            case "delRoomPackage": return status(packages.remove(find(packages, "srpId", q.get("srpId"))));
            case "addRoomPackage": {
                boolean ok = find(rooms, "sriId", q.get("sriRid")) != null && filled(q, "packageName", "miniPrice", "openNums");
                if (ok) addPackage(q.get("sriRid"), q.get("packageName"), q.get("miniPrice"), q.get("openNums"), q.get("isAdd"), q.get("addContent"));
                return status(ok);
            }
            case "upRoomPackage": {
                Map<String, Object> pkg = find(packages, "srpId", q.get("srpId"));
                boolean ok = pkg != null && filled(q, "packageName", "miniPrice", "openNums");
                if (ok) {
                    for (String key : Arrays.asList("packageName", "miniPrice", "openNums", "isAdd", "addContent")) {
                        pkg.put(key, q.get(key));
                    }
                }
                return status(ok);
            }
            case "findRoomPackagePrice": {
                Map<String, Object> pkg = find(packages, "srpId", q.get("srpId"));
                List<Map<String, Object>> list = new ArrayList<>();
                YearMonth month = month(q.get("pagDate"));
                if (pkg != null && month != null) {
                    Map<String, String> set = prices.getOrDefault(pkg.get("srpId"), new HashMap<>());
                    for (int day = 1; day <= month.lengthOfMonth(); day++) {
                        String date = month.atDay(day).toString();
                        list.add(map("srppId", pkg.get("srpId") + "-" + date, "pagDate", date, "srpRid", pkg.get("srpId"),
                                "pagPrice", set.getOrDefault(date, (String) pkg.get("miniPrice")), "agreementPrice", pkg.get("miniPrice")));
                    }
                }
                return map("roomPackagePrices", list);
            }
            case "upPackagePrice": {
                Map<String, Object> pkg = find(packages, "srpId", q.get("srpRid"));
                return status(pkg != null && filled(q, "pagPrice")
                        && setDays(prices, (String) pkg.get("srpId"), q.get("startDate"), q.get("endDate"), q.get("pagPrice")));
            }
            case "findRoomNum": {
                List<Map<String, Object>> list = new ArrayList<>();
                YearMonth month = month(q.get("surDate"));
                if (find(rooms, "sriId", q.get("sriRid")) != null && month != null) {
                    Map<String, String> set = roomNums.getOrDefault(q.get("sriRid"), new HashMap<>());
                    for (int day = 1; day <= month.lengthOfMonth(); day++) {
                        list.add(map("surNums", set.getOrDefault(month.atDay(day).toString(), "5")));
                    }
                }
                return map("roomNumsDtos", list);
            }
            case "upRoomNums": return setNums(q, q.get("surNums"));
            case "upRoomNumsNo": return setNums(q, "0");
            case "upRoomNumsYes": return setNums(q, "5");
            case "addRoomFeedBack": {
                boolean ok = accounts.containsKey(q.get("username")) && filled(q, "phone", "content");
                if (ok) feedback.add(new LinkedHashMap<>(q));
                return map("res", message(ok ? "0012" : "0011"));
            }
            case "queryRoomOrder": return orderList(q.get("username"), q.get("status"), number(q.get("beginPage"), 1), host);
            case "roomOrderDetails": {
                Map<String, Object> order = find(orders, "soId", q.get("stoId"));
                if (order == null) return map("resMessage", message("0011"));
                Map<String, Object> details = new LinkedHashMap<>(order);
                details.put("username", order.get("guest"));
                return map("resMessage", message("0010"), "roomOrderDetailsDtos", details);
            }
            case "deleteroomOrderDetails": return map("message", orders.remove(find(orders, "soId", q.get("stoId"))) ? 1 : 0);
            default: return null;
        }
    }

    private Object login(String username, String password) {
        String[] account = accounts.get(username);
        String code = account == null ? "0012" : !account[0].equals(password) ? "0013" : "1".equals(account[1]) ? "0014" : "0015";
        Map<String, Object> info = map("resMessage", message(code));
        if ("0014".equals(code)) {
            info.put("username", username);
            info.put("userType", account[1]);
            info.put("userid", String.valueOf(new ArrayList<>(accounts.keySet()).indexOf(username) + 1));
        }
        return map("loginInfo", info);
    }

    private Object roomList(String username, int page, String host) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if (room.get("username").equals(username)) own.add(withHost(room, host));
        }
        return map("resMessage", message("0010"), "roomListDtos", page(own, page, ROOM_PAGE),
                "totalPage", (own.size() + ROOM_PAGE - 1) / ROOM_PAGE);
    }

    /** roomSize is the page count, as the order screens read it. */
    private Object orderList(String username, String statuses, int page, String host) {
        List<String> wanted = Arrays.asList(String.valueOf(statuses).split(","));
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (order.get("username").equals(username) && wanted.contains(String.valueOf(order.get("status")))) {
                own.add(withHost(order, host));
            }
        }
        return map("resMessage", message("0010"), "listr", page(own, page, ORDER_PAGE), "beginPage", String.valueOf(page),
                "roomSize", (own.size() + ORDER_PAGE - 1) / ORDER_PAGE);
    }

    private Object setNums(Map<String, String> q, String nums) {
        return status(find(rooms, "sriId", q.get("sriRid")) != null && nums != null && nums.trim().matches("\\d+")
                && setDays(roomNums, q.get("sriRid"), q.get("startDate"), q.get("endDate"), nums.trim()));
    }

    /** Sets the value for each day from start to end; false for a bad or reversed range. */
    private static boolean setDays(Map<String, Map<String, String>> table, String key, String start, String end, String value) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(start);
            to = LocalDate.parse(end);
        } catch (RuntimeException e) {
            return false;
        }
        if (from.isAfter(to)) return false;
        Map<String, String> days = table.computeIfAbsent(key, k -> new HashMap<>());
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            days.put(day.toString(), value.trim());
        }
        return true;
    }

    private static Map<String, Object> withHost(Map<String, Object> item, String host) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.put("photoSrc", host + item.get("photoSrc"));
        return copy;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(value)) return item;
        }
        return null;
    }

    private static boolean filled(Map<String, String> q, String... keys) {
        for (String key : keys) {
            if (q.get(key) == null || q.get(key).trim().isEmpty()) return false;
        }
        return true;
    }

    private static YearMonth month(String value) {
        try {
            String[] parts = value.split("-");
            return YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, Object> status(boolean ok) {
        return map("status", ok ? 1 : 0);
    }

    private static Map<String, Object> message(String code) {
        return map("messageCode", code, "message", code);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain placeholder archive for the APK. */
    private static byte[] zip(String name, String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain placeholder photo: a 100x80 PNG of one colour. */
    private static byte[] png(int rgb) {
        int w = 100, h = 80;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes, 0, typeBytes.length);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
