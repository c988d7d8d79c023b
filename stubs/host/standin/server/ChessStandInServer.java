/*
 * Stand-in for the game's server, which is not rebuilt. It serves the protocol the client uses
 * (com.obvorio.game.net.ChessNetManager, see ../shared/PROTOCOL.md): POST
 * /chess/gameRank/<endpoint> with the signed, Base64 envelope. Everything is kept in memory and
 * every answer is computed from what was sent; nothing survives stop().
 *
 * Settings (system properties, read by start):
 *   standin.server.minVersionCode  init answers errorCode1 100011 (upgrade) below this; default 0
 *   standin.server.sensitiveWords  comma list; names containing one get 100007; default none
 *   standin.server.port            port for main when no argument is given; default 8080
 *
 * Names arrive as plain text (UploadMapDialog and SetUserNameDialog send the label text) and are
 * answered Base64 of UTF-8, which is what LeadBoardBean and Record decode.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

public class ChessStandInServer {
    public static final String PREFIX = "/chess/gameRank/";
    static final String SECRET = "CHESS_APP_SECRET";
    static final String BAD_REQUEST = "100001", NO_LEVEL = "100002", REPEAT_LEVEL = "100006",
            SENSITIVE = "100007", NAME_TAKEN = "100008", MAP_TAKEN = "100009", BAD_LEVEL = "100010",
            UPGRADE = "100011";

    /** One uploaded level and what players did with it. */
    static final class Level {
        int id, gameMode;
        String author, mapName, levelData; // levelData: Base64 of the level JSON text, as sent
        final Set<String> players = new HashSet<>();            // clientIds that entered it
        final Map<String, Integer> scores = new HashMap<>();    // clientId -> rating 1..5
        final Map<String, Integer> results = new HashMap<>();   // clientId -> best playerResult (passed)

        double score() {
            double sum = 0;
            for (int s : scores.values()) sum += s;
            return scores.isEmpty() ? 0 : sum / scores.size();
        }
    }

    private final HttpServer http;
    private final int minVersionCode;
    private final List<String> sensitiveWords = new ArrayList<>();
    private final List<Level> levels = new ArrayList<>();
    private final Map<String, String> names = new HashMap<>();                 // clientId -> plain name
    private final Map<String, Map<String, Integer>> sysResults = new HashMap<>(); // levelMode -> client|sysMapId -> result

    private ChessStandInServer(int port) throws IOException {
        minVersionCode = Integer.getInteger("standin.server.minVersionCode", 0);
        for (String w : System.getProperty("standin.server.sensitiveWords", "").split(","))
            if (!w.trim().isEmpty()) sensitiveWords.add(w.trim());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PREFIX, this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see port()). */
    public static ChessStandInServer start(int port) {
        try {
            return new ChessStandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.server.port", 8080);
        ChessStandInServer s = start(port);
        System.out.println("Chess stand-in server on http://127.0.0.1:" + s.port() + PREFIX);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String endpoint = ex.getRequestURI().getPath().substring(PREFIX.length());
            JSONObject answer;
            synchronized (this) {
                answer = dispatch(endpoint, readBody(ex.getRequestBody()));
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject ok(JSONObject data) {
        return new JSONObject().put("errorCode", "0").put("data", data).put("errorCode1", "");
    }

    static JSONObject fail(String code) {
        return new JSONObject().put("errorCode", "1").put("data", new JSONObject()).put("errorCode1", code);
    }

    /** Unwraps the envelope and runs the endpoint; null for an unknown endpoint. */
    private JSONObject dispatch(String endpoint, String body) {
        JSONObject env, req;
        try {
            env = new JSONObject(body);
            String data = env.getString("data");
            if (!md5(SECRET + data).equals(env.optString("sign"))) return fail(BAD_REQUEST);
            req = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException e) { // JSONException, IllegalArgumentException (Base64)
            return fail(BAD_REQUEST);
        }
        String client = env.optString("clientId");
        switch (endpoint) {
            case "init": return init(client, env.optInt("versionCode"), req);
            case "getCustomLevelList": return levelList(client, req.optInt("type", 3));
            case "getCustomLevelData": return levelData(req.optString("mapId"));
            case "enterChallengeLevel": return enter(client, req.optString("levelId"));
            case "submitLevelScore": return submitScore(client, req);
            case "uploadGameRank": return upload(client, req);
            case "updateUserName": return updateName(client, req.optString("userName"));
            case "getCustomUserList": return userList(client, req.optInt("type", 1));
            case "getCustomLevelWinrate": return winrate(req.optString("levelMode"));
            case "submitLevelSys": return submitSys(client, req.optString("sysMapId"),
                    req.optString("levelMode"), req.optInt("playerResult"));
            case "getUpdateMapData": return ok(new JSONObject());
            default: return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject init(String client, int versionCode, JSONObject req) {
        if (versionCode < minVersionCode) return fail(UPGRADE); // Menu raises needUpgrade, keeps its list
        // Wins whose submitLevelSys failed come back here, without a result: counted as results of 1.
        JSONArray done = req.optJSONArray("levelCompleted");
        for (int i = 0; done != null && i < done.length(); i++) {
            JSONObject o = done.optJSONObject(i);
            if (o != null && !o.optString("sysMapId").isEmpty())
                sysResults.computeIfAbsent(o.optString("levelMode"), k -> new HashMap<>())
                        .putIfAbsent(client + "|" + o.optString("sysMapId"), 1);
        }
        String name = names.get(client);
        JSONObject data = new JSONObject().put("status", name == null ? "0" : "1");
        if (name != null) data.put("userName", b64(name));
        return ok(data);
    }

    private Level level(String id) {
        for (Level l : levels) if (String.valueOf(l.id).equals(id)) return l;
        return null;
    }

    private String nameOf(Level l) {
        String n = names.get(l.author);
        return n != null ? n : "";
    }

    private JSONObject levelList(String client, int type) {
        List<Level> sorted = new ArrayList<>(levels);
        Comparator<Level> newest = (a, b) -> b.id - a.id;
        if (type == 1) sorted.sort(Comparator.comparingDouble(Level::score).reversed().thenComparing(newest));
        else if (type == 2) sorted.sort(Comparator.comparingInt((Level l) -> l.results.size())
                .thenComparingInt(l -> l.players.size()).reversed().thenComparing(newest));
        else sorted.sort(newest);
        JSONArray rows = new JSONArray();
        for (Level l : sorted) {
            Integer mine = l.results.get(client);
            rows.put(new JSONObject().put("id", String.valueOf(l.id)).put("userName", b64(nameOf(l)))
                    .put("mapName", b64(l.mapName)).put("score", String.format(Locale.ROOT, "%.2f", l.score()))
                    .put("playNum", l.players.size()).put("passNum", l.results.size())
                    .put("passStatus", mine == null ? 0 : 1).put("gameMode", l.gameMode)
                    .put("playerResult", mine == null ? 0 : mine));
        }
        return ok(new JSONObject().put("array", rows));
    }

    private JSONObject levelData(String mapId) {
        Level l = level(mapId);
        return l == null ? fail(NO_LEVEL) : ok(new JSONObject().put("mapData", l.levelData));
    }

    private JSONObject enter(String client, String levelId) {
        Level l = level(levelId);
        if (l == null) return fail(NO_LEVEL);
        l.players.add(client);
        return ok(new JSONObject());
    }

    /** Sent only from the dialog after a challenge win, so every call is a pass; 0 = no rating. */
    private JSONObject submitScore(String client, JSONObject req) {
        Level l = level(req.optString("mapId"));
        if (l == null) return fail(NO_LEVEL);
        int score = Math.max(0, Math.min(5, req.optInt("score"))), result = Math.max(0, Math.min(3, req.optInt("playerResult")));
        if (score > 0) l.scores.put(client, score);
        Integer best = l.results.get(client);
        l.results.put(client, best == null ? result : Math.max(best, result));
        return ok(new JSONObject());
    }

    private boolean sensitive(String text) {
        for (String w : sensitiveWords) if (text.contains(w)) return true;
        return false;
    }

    /** Null when the name is free for this client, else the error code. */
    private String checkName(String client, String name) {
        if (sensitive(name)) return SENSITIVE;
        for (Map.Entry<String, String> e : names.entrySet())
            if (e.getValue().equals(name) && !e.getKey().equals(client)) return NAME_TAKEN;
        return null;
    }

    private JSONObject upload(String client, JSONObject req) {
        String name = req.optString("clientName"), mapName = req.optString("mapName"), data = req.optString("levelData");
        try {
            new JSONArray(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return fail(BAD_LEVEL); // LeadBoardBean.setMapData needs Base64 of a JSON array
        }
        if (name.isEmpty() || mapName.isEmpty()) return fail(BAD_REQUEST);
        if (sensitive(mapName)) return fail(SENSITIVE);
        String nameErr = checkName(client, name);
        if (nameErr != null) return fail(nameErr);
        for (Level l : levels) {
            if (l.levelData.equals(data)) return fail(REPEAT_LEVEL);
            if (l.mapName.equals(mapName)) return fail(MAP_TAKEN);
        }
        Level l = new Level();
        l.id = levels.size() + 1;
        l.author = client;
        l.mapName = mapName;
        l.levelData = data;
        l.gameMode = req.optInt("gameMode");
        levels.add(l);
        names.put(client, name);
        return ok(new JSONObject().put("id", String.valueOf(l.id)));
    }

    private JSONObject updateName(String client, String name) {
        if (name.isEmpty()) return fail(BAD_REQUEST);
        String err = checkName(client, name);
        if (err != null) return fail(err);
        names.put(client, name);
        return ok(new JSONObject());
    }

    /** Type 1: challenge levels passed. Type 2: passes of the user's uploads by other players. */
    private JSONObject userList(String client, int type) {
        final Map<String, Integer> number = new HashMap<>();
        for (Level l : levels) {
            if (type == 1) {
                for (String c : l.results.keySet()) number.merge(c, 1, Integer::sum);
            } else {
                int n = 0;
                for (String c : l.results.keySet()) if (!c.equals(l.author)) n++;
                number.merge(l.author, n, Integer::sum);
            }
        }
        List<String> users = new ArrayList<>();
        for (String c : number.keySet()) if (names.containsKey(c)) users.add(c); // nameless users are not listed
        users.sort((a, b) -> number.get(b) - number.get(a) != 0 ? number.get(b) - number.get(a) : names.get(a).compareTo(names.get(b)));
        JSONArray rows = new JSONArray();
        for (String c : users) rows.put(new JSONObject().put("userName", b64(names.get(c))).put("number", number.get(c)));
        JSONObject data = new JSONObject().put("array", rows);
        if (users.contains(client)) data.put("selfNumer", number.get(client)); // the player's own figure, read by PlayerRankScene
        return ok(data);
    }

    private JSONObject submitSys(String client, String sysMapId, String levelMode, int result) {
        if (sysMapId.isEmpty() || levelMode.isEmpty()) return fail(BAD_REQUEST);
        sysResults.computeIfAbsent(levelMode, k -> new HashMap<>()).put(client + "|" + sysMapId, result);
        return ok(new JSONObject());
    }

    /** Share of submitLevelSys results for levelMode with playerResult > 0; "0" when none. */
    private JSONObject winrate(String levelMode) {
        Map<String, Integer> all = sysResults.get(levelMode);
        int passed = 0;
        if (all != null) for (int r : all.values()) if (r > 0) passed++;
        double rate = all == null || all.isEmpty() ? 0 : (double) passed / all.size();
        return ok(new JSONObject().put("winrate", String.format(Locale.ROOT, "%.4f", rate)));
    }
}
