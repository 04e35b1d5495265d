// Stand-in for the rank server (http://rank.studio.example/index.php/User/...) and the book feed
// (http://www.books.example/baby/other.php); any other GET answers a placeholder picture. Tests only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private static final String KEY = "YOUR_SECURITY_KEY";
    private static final String DATA = "stubs/server/data/";
    private static final Pattern SESSION = Pattern.compile("PHPSESSID=([^;\\s]+)");
    private static final SecureRandom random = new SecureRandom();
    /** Session id -> the security code handed to it. */
    private static final Map<String, String> codes = new HashMap<>();
    /** fbId + "/" + gameMode -> best posted score. */
    private static final Map<String, Integer> scores = new HashMap<>();
    /** fbId -> the friends it posted last. */
    private static final Map<String, List<String>> friends = new HashMap<>();
    private static boolean started;
    /** The users of the Facebook stand-in's graph, read once. */
    private static JSONArray users;

    /** Serves port 80 once per class loader; a port already taken is left as it is. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (BindException e) {
            // Already served, e.g. by another class loader's copy.
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    private static synchronized void handle(HttpExchange ex) {
        try {
            serve(ex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            boolean feed = path.equals("/baby/other.php");
            Path file = Paths.get(DATA + (feed ? "other.xml" : "placeholder.png"));
            if (Files.exists(file)) {
                send(ex, 200, feed ? "text/xml; charset=utf-8" : "image/png", Files.readAllBytes(file));
            } else {
                send(ex, 404, null, new byte[0]);
            }
            return;
        }
        Map<String, String> p = form(ex);
        String fbId = p.get("fbId");
        String mode = p.get("gameMode");
        JSONObject out = new JSONObject();
        if (path.equals("/index.php/User/askSecurityCode")) {
            String session = new BigInteger(130, random).toString(32);
            String code = Integer.toString(100000 + random.nextInt(900000));
            codes.put(session, code);
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
            out.put("cmd", "getSecurityCode").put("code", code);
        } else if (path.equals("/index.php/User/postScore")) {
            String code = codes.get(session(ex));
            String score = p.get("score");
            boolean ok = code != null && md5(KEY + code).equals(p.get("securityCode"))
                    && fbId != null && mode != null && score != null && score.matches("-?\\d{1,9}");
            if (ok) {
                scores.merge(fbId + "/" + mode, Integer.valueOf(score), Math::max);
                String list = p.get("strFriends");
                friends.put(fbId, list == null || list.trim().isEmpty()
                        ? new ArrayList<>() : Arrays.asList(list.trim().split("\\s*,\\s*")));
            }
            out.put("cmd", "postScore").put("ok", ok);
        } else if (path.equals("/index.php/User/getCurrentMedal")) {
            JSONArray users = new JSONArray();
            for (String id : ranked(fbId, mode)) {
                users.put(new JSONObject().put("fbId", id).put("friendInfo", friendInfo(id))
                        .put("score", (int) scores.get(id + "/" + mode)));
            }
            out.put("cmd", "getCurrentMedal").put("users", users);
        } else if (path.equals("/index.php/User/getLeftTime")) {
            ZonedDateTime now = ZonedDateTime.now();
            ZonedDateTime end = now.toLocalDate().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
                    .atStartOfDay(now.getZone());
            out.put("cmd", "getLeftTime").put("sec", Duration.between(now, end).getSeconds());
        } else if (path.equals("/index.php/User/getLastReward")) {
            if (fbId == null || mode == null) {
                send(ex, 400, null, new byte[0]);
                return;
            }
            JSONArray rewards = new JSONArray();
            JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get(DATA + "rewards.json")),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < seed.length(); i++) {
                JSONObject r = seed.getJSONObject(i);
                if (r.optString("fbId").equals(fbId) && r.optString("gameMode").equals(mode)) {
                    rewards.put(new JSONObject().put("rw_no", r.getInt("rw_no"))
                            .put("highestScore", r.getString("highestScore")));
                }
            }
            Integer mine = scores.get(fbId + "/" + mode);
            if (mine != null) {
                int rank = 0;
                for (String id : ranked(fbId, mode)) {
                    if (scores.get(id + "/" + mode) > mine) {
                        rank++;
                    }
                }
                rewards.put(new JSONObject().put("rw_no", Math.min(rank, 3)).put("highestScore", mine.toString()));
            }
            out.put("rw_no", rewards);
        } else {
            send(ex, 404, null, new byte[0]);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** fbId and its posted friends that have a score for the mode, best first. */
    private static List<String> ranked(String fbId, String mode) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(fbId);
        if (friends.containsKey(fbId)) {
            ids.addAll(friends.get(fbId));
        }
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            if (scores.containsKey(id + "/" + mode)) {
                list.add(id);
            }
        }
        list.sort((a, b) -> Integer.compare(scores.get(b + "/" + mode), scores.get(a + "/" + mode)));
        return list;
    }

    /** Name and picture of a user of the Facebook stand-in's graph. */
    private static JSONObject friendInfo(String uid) throws Exception {
        if (users == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/facebook-graph.json")) {
                users = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("users");
            }
        }
        JSONObject u = new JSONObject();
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("uid").equals(uid)) {
                u = users.getJSONObject(i);
            }
        }
        return new JSONObject().put("name", u.optString("name")).put("pic_square", u.optString("pic_square"));
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = SESSION.matcher(cookie == null ? "" : cookie);
        return m.find() ? m.group(1) : null;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
