// Stand-in for the dealer portal's server, written from the app's client code (the requests it
// sends and the replies it reads). It is not the real server: state lives in memory, loaded from
// stubs/server/seed.json (system property pio.seed points elsewhere).
//
// Batch status rules applied by /api/srvScan/addBatchScan to each footer seen for the first time
// under its invoice (BshUnqId), checked in this order; the dealer is the header's ToDlrCode:
//   1 Invalid          the BatchNo does not have the form the app builds:
//                      <HP|PN|NE>-<E|L|P|A|X|S|T>-X<yy>-<MM>-<number>
//   IsDupl true        this dealer already holds the BatchNo under another BshUnqId (not stored)
//   4 Already scanned  another dealer holds the BatchNo
//   5 PIO not inward   no "Inwarded" range of the seed covers it (same prefix, serial between
//                      the From and To serials)
//   3 Out of region    the covering range is for a State other than the dealer's DlrState
//   2 Valid            otherwise
// A footer re-sent under the same BshUnqId keeps its BsfId and status (Volley may re-send).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {

    static final Pattern BATCH_FORMAT = Pattern.compile("^(HP|PN|NE)-[ELPAXST]-X\\d{2}-\\d{2}-\\d+$");
    static final String[] STATUS_MSG = {"Added", "Invalid batch number", "Valid batch", "Out of region",
            "Already scanned", "PIO not inwarded"};
    static final String STATIC_DIR = "stubs/server/static";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService executor;

    private JsonObject seed;
    private final List<JsonObject> dealers = new ArrayList<>();
    private final List<JsonObject> schemes = new ArrayList<>();
    private final List<JsonObject> cards = new ArrayList<>();
    private final List<JsonObject> inwarded = new ArrayList<>();
    // BshUnqId -> header as listBatchScan returns it, footers in its "footer" array
    private final Map<String, JsonObject> headers = new LinkedHashMap<>();
    // BshUnqId -> invoice photos (they may arrive before their header)
    private final Map<String, JsonArray> photos = new HashMap<>();
    // "Invoices/<name>" -> uploaded bytes
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, Integer> feedbackIds = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextBshId = 1, nextBsfId = 1, nextPhId = 1, nextOrder = 1, nextFbId = 1;
    // Test hooks: redeemRequest answers this many ms late and counts the requests it received.
    public volatile int redeemDelay, redeemRequests;

    public static PortalServer start(int port) throws IOException {
        PortalServer s = new PortalServer();
        s.loadSeed(new File(System.getProperty("pio.seed", "stubs/server/seed.json")));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    private void loadSeed(File file) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("Dealers")) dealers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("Schemes")) schemes.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("Inwarded")) inwarded.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("ScratchCards")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("IsScratch", String.valueOf("true".equalsIgnoreCase(str(c, "IsScratch"))));
            cards.add(c);
        }
        // Seeded scans go through the same rules as the app's uploads.
        if (seed.has("Scans")) addBatchScan(seed.getAsJsonObject("Scans"));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/static/")) {
                serveStatic(ex, path.substring("/static/".length()));
                return;
            }
            JsonObject reply;
            synchronized (lock) {
                reply = route(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail("Unknown path " + path)));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(reply));
            }
        } catch (RuntimeException e) {
            JsonObject r = ex.getRequestURI().getPath().contains("/Issues/")
                    ? feedbackReply("False", "Server error: " + e, new JsonArray()) : fail("Server error: " + e);
            send(ex, 200, "application/json; charset=utf-8", json(r));
        }
    }

    private JsonObject route(String path, String contentType, byte[] body) {
        if (path.equals("/api/srvScan/uploadInvoicePhoto")) return uploadInvoicePhoto(contentType, body);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        switch (path) {
            case "/api/srvAuth/login": return login(req);
            case "/api/srvAuth/forgotPassword": return forgotPassword(req);
            case "/api/srvScan/listScheme": return listScheme(req);
            case "/api/srvScan/addBatchScan": return addBatchScan(req);
            case "/api/srvScan/listBatchScan": return listBatchScan(req);
            case "/api/srvScan/removeBatchScan": return removeBatchScan(req);
            case "/api/srvReward/list": return rewardList(req);
            case "/api/srvReward/scratch": return scratch(req);
            case "/api/srvReward/redeemRequest": return redeemRequest(req);
            case "/api/srvReward/redeemList": return redeemList(req);
            case "/FFAPPTOSERV/api/Issues/SendIssueSuggestion": return sendIssueSuggestion(req);
            default: return null;
        }
    }

    private void serveStatic(HttpExchange ex, String rel) throws IOException {
        // "~/Schemes/s1.png" reaches here as "/Schemes/s1.png" after the app strips the "~".
        rel = rel.replaceAll("/+", "/").replaceAll("^/", "");
        byte[] data;
        synchronized (lock) {
            data = uploads.get(rel);
        }
        File f = new File(STATIC_DIR, rel);
        if (data == null && !rel.contains("..") && f.isFile()) data = Files.readAllBytes(f.toPath());
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = rel.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject ok(String message, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", true);
        r.addProperty("Message", message);
        if (data != null) r.addProperty("Data", data);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", false);
        r.addProperty("Message", message);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : Integer.parseInt(e.getAsString().trim());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject dealer(String userName) {
        for (JsonObject d : dealers) {
            if (str(d, "UserName").equalsIgnoreCase(userName)) return d;
        }
        return null;
    }

    // ---------------------------------------------------------------- srvAuth

    private JsonObject login(JsonObject req) {
        JsonObject d = dealer(str(req, "UserName"));
        if (d == null || !str(d, "Password").equals(str(req, "Password"))) {
            return fail("Invalid dealer code or password");
        }
        JsonObject profile = d.deepCopy();
        profile.remove("Password");
        return ok("Login successful", gson.toJson(profile));
    }

    private JsonObject forgotPassword(JsonObject req) {
        String userName = str(req, "UserName"), mobile = str(req, "Mobile"), email = str(req, "Email");
        for (JsonObject d : dealers) {
            if ((!userName.isEmpty() && str(d, "UserName").equalsIgnoreCase(userName))
                    || (!mobile.isEmpty() && str(d, "UserMobile").equals(mobile))
                    || (!email.isEmpty() && str(d, "UserEmail").equalsIgnoreCase(email))) {
                return ok("Password has been sent to your registered mobile number and email", null);
            }
        }
        return fail("No dealer found with the given details");
    }

    // ---------------------------------------------------------------- srvScan

    private JsonObject listScheme(JsonObject req) {
        String dlrCode = str(req, "ToDlrCode");
        String[] keys = {"SchDlrCode", "SchUnqId", "SchName", "SchDesc", "SchState", "SchDist", "SchFrDate",
                "SchToDate", "SchInDate", "SchImgPath"};
        JsonArray list = new JsonArray();
        for (JsonObject s : schemes) {
            if (!str(s, "SchDlrCode").equals(dlrCode)) continue;
            JsonObject o = new JsonObject();
            for (String k : keys) o.addProperty(k, str(s, k));
            list.add(o);
        }
        return ok(list.size() == 0 ? "No scheme found" : "Scheme list", gson.toJson(list));
    }

    private JsonObject addBatchScan(JsonObject req) {
        if (!req.has("Batch_Scan_Header")) return fail("No batch data received");
        JsonArray reply = new JsonArray();
        for (JsonElement he : req.getAsJsonArray("Batch_Scan_Header")) {
            JsonObject in = he.getAsJsonObject();
            String unqId = str(in, "BshUnqId");
            JsonObject h = headers.get(unqId);
            if (h == null) {
                h = new JsonObject();
                h.addProperty("BshId", nextBshId++);
                h.addProperty("BshUnqId", unqId);
                for (String k : new String[]{"Comment", "SchUnqId", "SchName"}) h.addProperty(k, "");
                h.addProperty("Qty", 0);
                h.add("footer", new JsonArray());
                headers.put(unqId, h);
            }
            for (String k : new String[]{"FrDlrCode", "ToDlrCode", "InvNo", "InvDate", "Edn", "Comment", "SchUnqId",
                    "SchName", "InDate", "SuppDlrCompany", "SuppDlrCity"}) {
                if (in.has(k) && !in.get(k).isJsonNull()) h.addProperty(k, str(in, k));
            }
            if (in.has("Qty")) h.addProperty("Qty", num(in, "Qty"));
            String dlrCode = str(h, "ToDlrCode");
            int bshId = h.get("BshId").getAsInt();

            JsonArray footersOut = new JsonArray();
            JsonArray footersIn = in.has("Batch_Scan_Footer") ? in.getAsJsonArray("Batch_Scan_Footer") : new JsonArray();
            for (JsonElement fe : footersIn) {
                JsonObject fin = fe.getAsJsonObject();
                String batchNo = str(fin, "BatchNo");
                JsonObject f = footer(h, batchNo);
                boolean dupl = false;
                if (f == null) {
                    int status = 0;
                    if (!BATCH_FORMAT.matcher(batchNo).matches()) {
                        status = 1;
                    } else if (heldBy(dlrCode, true, unqId, batchNo)) {
                        dupl = true;
                    } else if (heldBy(dlrCode, false, unqId, batchNo)) {
                        status = 4;
                    } else {
                        JsonObject range = inwardRange(batchNo);
                        JsonObject d = dealer(dlrCode);
                        if (range == null) status = 5;
                        else if (d == null || !str(range, "State").equalsIgnoreCase(str(d, "DlrState"))) status = 3;
                        else status = 2;
                    }
                    if (!dupl) {
                        f = new JsonObject();
                        f.addProperty("BsfId", nextBsfId++);
                        f.addProperty("BshId", bshId);
                        f.addProperty("BshUnqId", unqId);
                        JsonElement mode = fin.get("BshAddMode");
                        f.addProperty("BshAddMode", mode != null && !mode.isJsonNull() && mode.getAsBoolean());
                        f.addProperty("FrDlrCode", fin.has("FrDlrCode") ? str(fin, "FrDlrCode") : str(h, "FrDlrCode"));
                        f.addProperty("ToDlrCode", dlrCode);
                        f.addProperty("BatchNo", batchNo);
                        f.addProperty("InDate", str(fin, "InDate"));
                        f.addProperty("IsStatus", status);
                        f.addProperty("IsStatusMsg", STATUS_MSG[status]);
                        f.addProperty("IsStatusDate", now());
                        h.getAsJsonArray("footer").add(f);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("BsfId", dupl ? 0 : f.get("BsfId").getAsInt());
                o.addProperty("BshId", bshId);
                o.addProperty("BshUnqId", unqId);
                o.addProperty("BatchNo", batchNo);
                o.addProperty("IsStatus", dupl ? 0 : f.get("IsStatus").getAsInt());
                o.addProperty("IsStatusMsg", dupl ? "Duplicate batch" : str(f, "IsStatusMsg"));
                o.addProperty("IsStatusDate", dupl ? now() : str(f, "IsStatusDate"));
                o.addProperty("IsDupl", dupl);
                footersOut.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("BshId", bshId);
            r.addProperty("BshUnqId", unqId);
            r.add("Batch_Scan_Footer", footersOut);
            reply.add(r);
        }
        return ok("Batch data saved", gson.toJson(reply));
    }

    private static JsonObject footer(JsonObject header, String batchNo) {
        for (JsonElement e : header.getAsJsonArray("footer")) {
            if (str(e.getAsJsonObject(), "BatchNo").equals(batchNo)) return e.getAsJsonObject();
        }
        return null;
    }

    // Whether the BatchNo is held under another invoice of this dealer (sameDealer) or by another dealer.
    private boolean heldBy(String dlrCode, boolean sameDealer, String unqId, String batchNo) {
        for (JsonObject h : headers.values()) {
            if (str(h, "BshUnqId").equals(unqId) || str(h, "ToDlrCode").equals(dlrCode) != sameDealer) continue;
            if (footer(h, batchNo) != null) return true;
        }
        return false;
    }

    private JsonObject inwardRange(String batchNo) {
        int cut = batchNo.lastIndexOf('-');
        String prefix = batchNo.substring(0, cut);
        long serial = Long.parseLong(batchNo.substring(cut + 1));
        for (JsonObject r : inwarded) {
            String from = str(r, "From"), to = str(r, "To");
            if (!from.substring(0, from.lastIndexOf('-')).equals(prefix)) continue;
            if (serial >= Long.parseLong(from.substring(from.lastIndexOf('-') + 1))
                    && serial <= Long.parseLong(to.substring(to.lastIndexOf('-') + 1))) return r;
        }
        return null;
    }

    private JsonObject listBatchScan(JsonObject req) {
        String dlrCode = str(req, "ToDlrCode");
        JsonArray list = new JsonArray();
        for (JsonObject h : headers.values()) {
            if (!str(h, "ToDlrCode").equals(dlrCode)) continue;
            JsonObject o = h.deepCopy();
            JsonArray ph = photos.get(str(h, "BshUnqId"));
            o.add("invoice", ph == null ? new JsonArray() : ph.deepCopy());
            list.add(o);
        }
        return ok(list.size() == 0 ? "No previous data" : "Previous data", gson.toJson(list));
    }

    private JsonObject removeBatchScan(JsonObject req) {
        String unqId = str(req, "BshUnqId"), batchNo = str(req, "BatchNo");
        JsonObject data = new JsonObject();
        data.addProperty("BshUnqId", unqId);
        if (batchNo.isEmpty()) {
            if (headers.remove(unqId) == null) return fail("Invoice not found");
            JsonArray ph = photos.remove(unqId);
            if (ph != null) {
                for (JsonElement e : ph) uploads.remove("Invoices/" + str(e.getAsJsonObject(), "BshPhFileName"));
            }
            return ok("Invoice removed", gson.toJson(data));
        }
        JsonObject h = headers.get(unqId);
        if (h != null) {
            Iterator<JsonElement> it = h.getAsJsonArray("footer").iterator();
            while (it.hasNext()) {
                if (str(it.next().getAsJsonObject(), "BatchNo").equals(batchNo)) it.remove();
            }
        }
        return ok("Batch removed", gson.toJson(data));
    }

    private JsonObject uploadInvoicePhoto(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return fail("Expected multipart/form-data");
        Map<String, String> fields = new HashMap<>();
        byte[] image = null;
        String imageName = "";
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the delimiter closes the body; otherwise CRLF, the part's headers, a blank line
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, nextDelim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (name.group(1).equals("image")) {
                    image = content;
                    if (file.find()) imageName = file.group(1);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
        if (image == null) return fail("No image received");
        String unqId = fields.getOrDefault("BshUnqId", "");
        String fileName = fields.getOrDefault("BshPhFileName", "");
        if (fileName.isEmpty()) fileName = imageName;
        String size = fields.getOrDefault("BshPhPathSize", "");
        if (size.isEmpty()) size = String.valueOf(image.length / 1024);

        JsonArray list = photos.get(unqId);
        if (list == null) {
            list = new JsonArray();
            photos.put(unqId, list);
        }
        JsonObject p = null;
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "BshPhFileName").equals(fileName)) p = e.getAsJsonObject();
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("BshPhId", nextPhId++);
            list.add(p);
        }
        String path = "~/Invoices/" + fileName;
        p.addProperty("BshDlrCode", fields.getOrDefault("BshDlrCode", ""));
        p.addProperty("BshUnqId", unqId);
        p.addProperty("BshPhFileName", fileName);
        p.addProperty("BshPhPath", path);
        p.addProperty("BshPhThumbName", fileName);
        p.addProperty("BshPhPathThumb", path);
        p.addProperty("BshPhSync", 2);
        p.addProperty("BshPhInDate", fields.getOrDefault("BshPhInDate", now()));
        p.addProperty("BshPhPathSize", size);
        uploads.put("Invoices/" + fileName, image);

        JsonObject data = new JsonObject();
        data.addProperty("BshPhId", p.get("BshPhId").getAsInt());
        data.addProperty("BshPhPath", path);
        return ok("Invoice photo uploaded", gson.toJson(data));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- srvReward

    private static JsonObject rewardReply(boolean status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Status", status ? "True" : "False");
        r.addProperty("Message", message);
        return r;
    }

    private int balance(String dlrCode) {
        int total = 0;
        for (JsonObject c : cards) {
            if (str(c, "DlrCode").equals(dlrCode) && str(c, "IsScratch").equals("true")) total += num(c, "NewScore");
        }
        for (JsonObject o : orders) {
            if (str(o, "DlrCode").equals(dlrCode)) total -= num(o, "RedScore");
        }
        return total;
    }

    private JsonObject rewardList(JsonObject req) {
        String dlrCode = str(req, "DlrCode");
        JsonArray rewards = new JsonArray();
        for (JsonObject c : cards) {
            if (str(c, "DlrCode").equals(dlrCode)) rewards.add(c.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotScore", String.valueOf(balance(dlrCode)));
        data.addProperty("RedeemRatio", num(seed, "RedeemRatio"));
        data.addProperty("RedeemMin", num(seed, "RedeemMin"));
        data.addProperty("RedeemMax", num(seed, "RedeemMax"));
        data.addProperty("Rewards", gson.toJson(rewards));
        JsonObject r = rewardReply(true, rewards.size() == 0 ? "No rewards yet" : "Reward list");
        r.add("Data", data);
        return r;
    }

    private JsonObject scratch(JsonObject req) {
        for (JsonObject c : cards) {
            if (str(c, "DlrCode").equals(str(req, "DlrCode")) && str(c, "ScratchId").equals(str(req, "ScratchId"))) {
                if (!str(c, "IsScratch").equals("true")) {
                    c.addProperty("IsScratch", "true");
                    c.addProperty("IsScratchDate", now());
                }
                return rewardReply(true, "You won " + num(c, "NewScore") + " points");
            }
        }
        return rewardReply(false, "Scratch card not found");
    }

    private JsonObject redeemRequest(JsonObject req) {
        redeemRequests++;
        try {
            Thread.sleep(redeemDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String dlrCode = str(req, "DlrCode");
        int redScore = num(req, "RedScore");
        // A re-sent request (same dealer, time and points) does not make a second order.
        for (JsonObject o : orders) {
            if (str(o, "DlrCode").equals(dlrCode) && str(o, "InDate").equals(str(req, "InDate"))
                    && num(o, "RedScore") == redScore) {
                return rewardReply(true, "Redeem request " + str(o, "OrderNo") + " placed");
            }
        }
        int balance = balance(dlrCode);
        if (redScore > balance) return rewardReply(false, "Not enough points: balance is " + balance);
        JsonObject o = new JsonObject();
        o.addProperty("OrderNo", String.format("RD%05d", nextOrder++));
        o.addProperty("DlrCode", dlrCode);
        o.addProperty("DlrName", str(req, "DlrName"));
        o.addProperty("DlrMob", str(req, "DlrMob"));
        o.addProperty("InDate", str(req, "InDate").isEmpty() ? now() : str(req, "InDate"));
        o.addProperty("StatusDate", now());
        o.addProperty("PayType", num(req, "PayType"));
        for (String k : new String[]{"AcNo", "AcBank", "AcIfsc", "UpiId"}) o.addProperty(k, str(req, k));
        o.addProperty("RedScore", redScore);
        o.addProperty("RemScore", balance - redScore);
        o.addProperty("RedAmt", num(req, "RedAmt"));
        o.addProperty("Status", 0);
        orders.add(o);
        return rewardReply(true, "Redeem request " + str(o, "OrderNo") + " placed");
    }

    private JsonObject redeemList(JsonObject req) {
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (str(orders.get(i), "DlrCode").equals(str(req, "DlrCode"))) list.add(orders.get(i).deepCopy());
        }
        JsonObject r = rewardReply(true, list.size() == 0 ? "No redeem history" : "Redeem history");
        r.addProperty("Data", gson.toJson(list));
        return r;
    }

    // ---------------------------------------------------------------- feedback

    private static JsonObject feedbackReply(String status, String message, JsonArray details) {
        JsonObject st = new JsonObject();
        st.addProperty("Status", status);
        st.addProperty("Message", message);
        JsonObject r = new JsonObject();
        r.add("ResposeStatus", st);
        r.addProperty("IssueSuggestionDetails", details.toString());
        return r;
    }

    private JsonObject sendIssueSuggestion(JsonObject req) {
        JsonArray details = new JsonArray();
        JsonArray in = req.has("IssueDetails") ? req.getAsJsonArray("IssueDetails") : new JsonArray();
        for (JsonElement e : in) {
            JsonObject f = e.getAsJsonObject();
            String unqId = str(f, "FbUnqId");
            Integer id = feedbackIds.get(unqId);
            if (id == null) {
                id = nextFbId++;
                feedbackIds.put(unqId, id);
                JsonObject stored = f.deepCopy();
                stored.addProperty("FbId", id);
                feedbacks.add(stored);
            }
            JsonObject o = new JsonObject();
            o.addProperty("Id", String.valueOf(id));
            o.addProperty("FbUnqId", unqId);
            details.add(o);
        }
        return feedbackReply("True", "Thank you, your feedback has been sent", details);
    }

    // The redeem orders held so far, oldest first (the stored objects themselves).
    public List<JsonObject> orders() {
        synchronized (lock) {
            return new ArrayList<>(orders);
        }
    }

    // The feedback records received so far, one per FbUnqId.
    public List<JsonObject> feedbacks() {
        synchronized (lock) {
            return new ArrayList<>(feedbacks);
        }
    }
}
