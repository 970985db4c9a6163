package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the app reads and that can't be had here: the cricket feeds at
 * http://mapps.cricbuzz.com and https://m.cricbuzz.com, the app's own API at R.string.base_url
 * (http://localhost/api/) and the face-image server https://faceImages/. Every answer is worked out
 * for the request from the CSV files in stubs/data (or the folder that -Dstubs.data names), read
 * anew for each request. JDK only; as root, from the project's folder:
 * <pre>java stubs/StubServer.java</pre>
 * It listens on 127.0.0.1:80 and :443. The app's host names reach it through
 * -Djdk.net.hosts.file=stubs/hosts, and its self-signed certificate (stubs/stubs.p12, password
 * changeit) is trusted through -Djavax.net.ssl.trustStore.
 */
public class StubServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);

    record Json(String text) {
        @Override
        public String toString() {
            return text;
        }
    }

    record Match(String id, String series, String team1, String team2, LocalDate date, String venue,
                 String state, int[] runs, int[] wickets, int[] balls) {
        String dataPath() {
            return series + "/" + id + "/";
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:80 and :443, data in " + data());
    }

    /**
     * Starts the server once in this JVM; later calls do nothing.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.started") != null) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stubs.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.start();
        }
        System.setProperty("stubs.started", "true");
    }

    static Path data() {
        return Paths.get(System.getProperty("stubs.data", "stubs/data"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            Object answer = answer(path, query, exchange instanceof HttpsExchange);
            if (answer instanceof Integer) {
                status = (Integer) answer;
                body = new byte[0];
            } else if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The body for a request (a JSON text or PNG bytes), or the status code of a refusal.
     */
    static Object answer(String path, String query, boolean secure) throws IOException {
        if (secure && path.startsWith("/cricbuzz-android/pointstable/series/")) {
            return pointsTable(path.substring("/cricbuzz-android/pointstable/series/".length()));
        }
        if (secure) {
            return path.length() > 1 ? face(path.substring(1)) : 404;
        }
        if (path.equals("/cbzandroid/2.0/currentmatches.json")) {
            List<Json> list = new ArrayList<>();
            Map<String, String> names = teamNames();
            List<Match> newestFirst = matches();
            Collections.reverse(newestFirst);
            for (Match match : newestFirst) {
                if (!match.state().equals("upcoming")) {
                    list.add(liveMatch(match, names));
                }
            }
            return obj("matches", list);
        }
        if (path.equals("/cbzandroid/2.0/sch_calendar.json")) {
            Map<String, List<Json>> months = new LinkedHashMap<>();
            Map<String, String> names = teamNames();
            for (Match match : matches()) {
                months.computeIfAbsent(MONTH.format(match.date()), k -> new ArrayList<>()).add(fixture(match, names));
            }
            List<Json> list = new ArrayList<>();
            months.forEach((name, matches) -> list.add(obj("name", name, "matches", matches)));
            return obj("months", list);
        }
        if (path.startsWith("/cbzandroid/3.0/match/") && path.endsWith("/scorecard.json")) {
            return scorecard(path.substring("/cbzandroid/3.0/match/".length(), path.length() - "scorecard.json".length()));
        }
        if (path.startsWith("/cricbuzz-android/series/")) {
            List<Json> teams = new ArrayList<>();
            for (String[] team : rows("teams.csv", 3)) {
                if (team[1].equals(path.substring("/cricbuzz-android/series/".length()))) {
                    teams.add(obj("id", team[0], "name", team[2]));
                }
            }
            return teams.isEmpty() ? 404 : obj("teams", teams);
        }
        if (path.startsWith("/api/")) {
            if (query == null || !query.matches("(.*&)?api_token=[^&]+.*")) {
                return 401;
            }
            return api(path.substring("/api/".length()));
        }
        return 404;
    }

    private static Object api(String name) throws IOException {
        List<Json> list = new ArrayList<>();
        if (name.equals("news")) {
            List<String[]> news = rows("news.csv", 4);
            news.sort(Comparator.comparing((String[] item) -> item[1]).reversed());
            for (String[] item : news) {
                list.add(obj("title", item[2], "date", DAY.format(LocalDate.parse(item[1])), "summary", item[3]));
            }
            return obj("data", list);
        }
        String state = name.equals("fixture") ? "upcoming" : name.equals("live_score") ? "live" : null;
        if (state == null) {
            return 404;
        }
        Map<String, String> names = teamNames();
        for (Match match : matches()) {
            if (match.state().equals(state)) {
                list.add(state.equals("live") ? liveMatch(match, names) : fixture(match, names));
            }
        }
        return obj("data", list);
    }

    private static Object scorecard(String dataPath) throws IOException {
        for (Match match : matches()) {
            if (match.dataPath().equals(dataPath)) {
                Map<String, List<String>> ids = new LinkedHashMap<>();
                List<Json> players = new ArrayList<>();
                for (String[] player : rows("players.csv", 3)) {
                    if (player[1].equals(match.team1()) || player[1].equals(match.team2())) {
                        ids.computeIfAbsent(player[1], k -> new ArrayList<>()).add(player[0]);
                        players.add(obj("id", player[0], "name", player[2]));
                    }
                }
                Map<String, String> names = teamNames();
                return obj("team1", obj("name", names.get(match.team1()), "players", ids.getOrDefault(match.team1(), List.of())),
                        "team2", obj("name", names.get(match.team2()), "players", ids.getOrDefault(match.team2(), List.of())),
                        "players", players);
            }
        }
        return 404;
    }

    /**
     * Played, won, lost, tied, no result, points (2 a win, 1 a tie or no result) and net run rate
     * (runs scored per over less runs conceded per over) of each team, from the series' finished
     * matches; best first.
     */
    private static Object pointsTable(String seriesId) throws IOException {
        Map<String, int[]> table = new LinkedHashMap<>(); // played, won, lost, tied, nr, points, runs for, balls faced, runs against, balls bowled
        Map<String, String> names = teamNames();
        for (String[] team : rows("teams.csv", 3)) {
            if (team[1].equals(seriesId)) {
                table.put(team[0], new int[10]);
            }
        }
        if (table.isEmpty()) {
            return 404;
        }
        for (Match match : matches()) {
            if (!match.series().equals(seriesId) || !(match.state().equals("complete") || match.state().equals("abandoned"))) {
                continue;
            }
            String[] sides = {match.team1(), match.team2()};
            for (int side = 0; side < 2; side++) {
                int[] row = table.get(sides[side]);
                int other = 1 - side;
                row[0]++;
                if (match.state().equals("abandoned")) {
                    row[4]++;
                    row[5]++;
                    continue;
                }
                int result = Integer.compare(match.runs()[side], match.runs()[other]);
                row[result > 0 ? 1 : result < 0 ? 2 : 3]++;
                row[5] += result > 0 ? 2 : result == 0 ? 1 : 0;
                row[6] += match.runs()[side];
                row[7] += match.balls()[side];
                row[8] += match.runs()[other];
                row[9] += match.balls()[other];
            }
        }
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(table.entrySet());
        rows.sort(Comparator.comparingInt((Map.Entry<String, int[]> e) -> e.getValue()[5])
                .thenComparingDouble(e -> netRunRate(e.getValue())).reversed());
        List<Json> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : rows) {
            int[] r = e.getValue();
            list.add(obj("team", names.get(e.getKey()), "played", r[0], "won", r[1], "lost", r[2], "tied", r[3],
                    "no_result", r[4], "points", r[5], "nrr", String.format(Locale.ROOT, "%+.3f", netRunRate(r))));
        }
        return obj("table", list);
    }

    private static double netRunRate(int[] row) {
        return (row[7] == 0 ? 0 : row[6] * 6.0 / row[7]) - (row[9] == 0 ? 0 : row[8] * 6.0 / row[9]);
    }

    /**
     * A solid disc, its colour taken from the name, as a PNG.
     */
    private static byte[] face(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
        g.fillOval(0, 0, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Json liveMatch(Match match, Map<String, String> names) {
        String score = innings(names.get(match.team1()), match, 0) + " v " + innings(names.get(match.team2()), match, 1);
        return obj("id", match.id(), "datapath", match.dataPath(), "team1", names.get(match.team1()),
                "team2", names.get(match.team2()), "score", score, "status", status(match, names));
    }

    private static String innings(String team, Match match, int side) {
        if (match.balls()[side] == 0) {
            return team + " yet to bat";
        }
        return team + " " + match.runs()[side] + "/" + match.wickets()[side]
                + " (" + match.balls()[side] / 6 + "." + match.balls()[side] % 6 + ")";
    }

    private static String status(Match match, Map<String, String> names) {
        switch (match.state()) {
            case "live":
                return "Live";
            case "abandoned":
                return "No result";
            default:
                int margin = match.runs()[0] - match.runs()[1];
                if (margin > 0) {
                    return names.get(match.team1()) + " won by " + margin + " runs";
                }
                return margin < 0 ? names.get(match.team2()) + " won by " + (10 - match.wickets()[1]) + " wickets" : "Match tied";
        }
    }

    private static Json fixture(Match match, Map<String, String> names) {
        return obj("id", match.id(), "series_id", match.series(), "team1", names.get(match.team1()),
                "team2", names.get(match.team2()), "date", DAY.format(match.date()), "venue", match.venue());
    }

    private static List<Match> matches() throws IOException {
        List<Match> matches = new ArrayList<>();
        for (String[] r : rows("matches.csv", 13)) {
            matches.add(new Match(r[0], r[1], r[2], r[3], LocalDate.parse(r[4]), r[5], r[6],
                    new int[]{Integer.parseInt(r[7]), Integer.parseInt(r[10])},
                    new int[]{Integer.parseInt(r[8]), Integer.parseInt(r[11])},
                    new int[]{balls(r[9]), balls(r[12])}));
        }
        matches.sort(Comparator.comparing(Match::date));
        return matches;
    }

    /**
     * Overs as cricket writes them ("18.3" is 18 overs and 3 balls) in balls.
     */
    private static int balls(String overs) {
        String[] parts = overs.split("\\.");
        return Integer.parseInt(parts[0]) * 6 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    private static Map<String, String> teamNames() throws IOException {
        return rows("teams.csv", 3).stream().collect(Collectors.toMap(r -> r[0], r -> r[2]));
    }

    /**
     * The rows of a CSV file below its header; the last of the columns keeps any commas.
     */
    private static List<String[]> rows(String file, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(data().resolve(file));
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                rows.add(line.split(",", columns));
            }
        }
        return rows;
    }

    static Json obj(Object... keysAndValues) {
        StringJoiner joiner = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            joiner.add(value(keysAndValues[i]) + ":" + value(keysAndValues[i + 1]));
        }
        return new Json(joiner.toString());
    }

    private static String value(Object value) {
        if (value instanceof List) {
            return ((List<?>) value).stream().map(StubServer::value).collect(Collectors.joining(",", "[", "]"));
        }
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }
}
