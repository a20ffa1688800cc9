/*
 * Stand-in for the 4D betting server that the dralenix MIDlet talks to, for development and tests.
 * Plain JDK, no libraries. All state lives in memory in the public fields below, seeded from a
 * small text file (stubs/server/data.txt); nothing is written back.
 *
 * Start from the command line (after compiling into target/classes):
 *     java -cp target/classes server.Server [port] [dataFile]      (defaults 18090, stubs/server/data.txt)
 * Start in-process, e.g. from a JUnit test:
 *     Server s = new Server(18090, "stubs/server/data.txt"); s.start(); ... s.stop();
 *
 * Protocol: POST /api/<action> with a url-encoded form body and "Authorization: Bearer <token>"
 * (from /api/token); every reply is one JSON object, a refusal is {"error":"<code>"}. The actions
 * are in Actions.java. GET /captcha?id=<id> replies the captcha as a PNG. Each reply is sent in a
 * single write and the connection is closed.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;

public class Server {

    public static class User {
        public String id, password, pin, platform;
        public String type;          // "A" agent, "M" member
        public String upline = "";   // upline user id, "" for the top
        public int status;           // 0 active, 1 inactive, 2 blocked
        public String currency;
        public double balance;
        public boolean mustChangePassword;
        public String formatDrawType, formatBetSequence, formatBox = "S";
        public boolean betMethodIsMultiply = true;
        /** Balance history, each entry with the reply's keys: ActionType, CreationDate, AddedBalance, Balance, Remarks, UserId, GameId. */
        public final List<Map<String, Object>> history = new ArrayList<>();
    }

    /** One number row of a bet: "*1234#1#2" is number "1234", box, big 1, small 2. */
    public static class Row {
        public String number;
        public boolean box;
        public int big, small;
    }

    public static class Receipt {
        public String id, owner, playerId, input, output, curr;
        public double amount;
        public int status = 1;            // 1 valid, 2 void
        public String betDate, drawDate;  // yyyy-MM-dd
        public String drawTypes;          // draw type codes, e.g. "12"
        public final List<Row> rows = new ArrayList<>();
        public String kind = "";          // "*#83", "*#810", "*#03" or ""
        public String clientId = "", phone = "", remarks = "";
        public int pageno = 1;
    }

    public static class DrawResult {
        public String date, type;          // yyyy-MM-dd, draw type code
        public String first, second, third;
        public String[] special, consolation;
    }

    /** Users keyed by lower-case id, in data-file order. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Draw type code -> letter, e.g. "1" -> "M". */
    public final Map<String, String> drawTypes = new LinkedHashMap<>();
    public final List<DrawResult> results = new ArrayList<>();
    public final List<Receipt> receipts = new ArrayList<>();
    /** Messages handed to the "sms" action: {phone, content}. */
    public final List<String[]> sms = new ArrayList<>();
    /** Captcha id -> its 4-digit text. */
    public final Map<String, String> captchas = new HashMap<>();
    /** Access token -> lower-case user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Failed logins per lower-case user name; from 3 on a captcha is needed. */
    public final Map<String, Integer> failedLogins = new HashMap<>();
    public final List<String> formatDrawTypes = new ArrayList<>(), formatBetSequences = new ArrayList<>();
    public String minVersion = "2.0.0", ticker = "", companyName = "", downloadUrl = "";
    public int nextReceiptId = 100001;
    /** The port; after start() the one actually bound (so 0 picks a free port). */
    public int port;
    public boolean log;

    private final SecureRandom random = new SecureRandom();
    private final Actions actions = new Actions(this);
    private ServerSocket serverSocket;
    private Thread acceptor;

    public Server(int port, String dataFile) {
        this.port = port;
        try {
            load(dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Server s = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 18090,
                args.length > 1 ? args[1] : "stubs/server/data.txt");
        s.log = true;
        s.start();
        System.out.println("Stand-in server listening on http://127.0.0.1:" + s.port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- data file

    private void load(String dataFile) throws IOException {
        for (String raw : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] kv = line.split("\\s+", 2);
            String rest = kv.length > 1 ? kv[1].trim() : "";
            String[] f = rest.split("\\s+");
            switch (kv[0]) {
                case "minVersion": minVersion = rest; break;
                case "ticker": ticker = rest; break;
                case "company": companyName = rest; break;
                case "download": downloadUrl = rest; break;
                case "drawType": drawTypes.put(f[0], f[1]); break;
                case "formatDrawType": formatDrawTypes.add(rest); break;
                case "formatBetSequence": formatBetSequences.add(rest); break;
                case "user": {
                    User u = new User();
                    u.id = f[0]; u.password = f[1]; u.pin = f[2]; u.platform = f[3]; u.type = f[4];
                    u.upline = f[5].equals("-") ? "" : f[5];
                    u.status = Integer.parseInt(f[6]);
                    u.currency = f[7];
                    u.balance = Double.parseDouble(f[8]);
                    u.mustChangePassword = f[9].equals("1");
                    addHistory(u, "Deposit", u.balance, "Opening balance", "");
                    users.put(u.id.toLowerCase(), u);
                    break;
                }
                case "result": {
                    DrawResult d = new DrawResult();
                    d.date = f[0]; d.type = f[1]; d.first = f[2]; d.second = f[3]; d.third = f[4];
                    d.special = f[5].split(",");
                    d.consolation = f[6].split(",");
                    results.add(d);
                    break;
                }
                default: throw new IOException("data file " + dataFile + ": unknown line: " + raw);
            }
        }
        for (User u : users.values()) {
            u.formatDrawType = formatDrawTypes.isEmpty() ? "" : formatDrawTypes.get(0);
            u.formatBetSequence = formatBetSequences.isEmpty() ? "" : formatBetSequences.get(0);
        }
    }

    // ---------------------------------------------------------------- helpers for Actions and tests

    public User user(String id) {
        return id == null ? null : users.get(id.toLowerCase());
    }

    public Receipt receipt(String id) {
        for (Receipt r : receipts) if (r.id.equals(id)) return r;
        return null;
    }

    /** Logs a user in without the token action (for tests); returns the access token. */
    public synchronized String login(String userId) {
        String token = randomHex(16);
        tokens.put(token, userId.toLowerCase());
        return token;
    }

    public void addHistory(User u, String action, double added, String remarks, String gameId) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("ActionType", action);
        h.put("CreationDate", stamp(LocalDateTime.now()));
        h.put("AddedBalance", added);
        h.put("Balance", u.balance);
        h.put("Remarks", remarks);
        h.put("UserId", u.id);
        h.put("GameId", gameId);
        u.history.add(h);
    }

    /** A time as "yyyy-MM-ddTHH:mm:ss". */
    public static String stamp(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    // ---------------------------------------------------------------- HTTP

    public void start() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = serverSocket.getLocalPort();
        acceptor = new Thread(this::acceptLoop, "server-accept-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening; returns once the port is free again. */
    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
            if (acceptor != null) acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket c = serverSocket.accept();
                Thread t = new Thread(() -> serve(c), "server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (serverSocket.isClosed()) return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r?\n");
            String[] req = lines[0].split(" ");
            if (req.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
            }
            int length = 0;
            try {
                length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            } catch (NumberFormatException ignored) {
            }
            byte[] body = new byte[Math.max(0, Math.min(length, 1 << 20))];
            new DataInputStream(in).readFully(body);

            String path = req[1], query = "";
            int q = path.indexOf('?');
            if (q >= 0) { query = path.substring(q + 1); path = path.substring(0, q); }
            Map<String, String> params = new HashMap<>();
            parseForm(query, params);
            parseForm(new String(body, StandardCharsets.UTF_8), params);

            if (path.startsWith("/api/")) {
                String auth = headers.getOrDefault("authorization", "");
                String bearer = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
                String action = path.substring(5);
                Map<String, Object> reply;
                String text;
                synchronized (this) {  // the reply may hold live lists (history), so it is written here too
                    reply = actions.handle(action, params, bearer);
                    text = json(reply);
                }
                String cookie = action.equals("token") && reply.containsKey("access_token")
                        ? "Set-Cookie: SESSIONID=" + randomHex(12) + "; Path=/\r\n" : "";
                if (log) System.out.println(req[0] + " " + path + " " + params + " -> " + reply.getOrDefault("error", "ok"));
                send(s, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), cookie);
            } else if (path.equals("/captcha")) {
                String text;
                synchronized (this) {
                    text = captchas.get(params.getOrDefault("id", ""));
                }
                if (text == null) send(s, 404, "text/plain", new byte[0], "");
                else send(s, 200, "image/png", captchaPng(text), "");
            } else {
                send(s, 404, "text/plain", new byte[0], "");
            }
        } catch (Exception e) {
            if (log) System.out.println("connection error: " + e);
        }
    }

    /** Reads up to the empty line after the headers; null when the peer sent nothing. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, last = 0, prev = 0;
        while ((c = in.read()) != -1 && b.size() < 65536) {
            b.write(c);
            if (c == '\n' && (last == '\n' || (last == '\r' && prev == '\n'))) break;
            prev = last;
            last = c;
        }
        return b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1).trim();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Status line, headers and body in one array, one write; then the connection closes. */
    private static void send(Socket s, int code, String type, byte[] body, String extraHeaders) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n" + extraHeaders + "\r\n";
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = Arrays.copyOf(h, h.length + body.length);
        System.arraycopy(body, 0, all, h.length, body.length);
        OutputStream out = s.getOutputStream();
        out.write(all);
        out.flush();
        s.shutdownOutput();
    }

    // ---------------------------------------------------------------- JSON

    /** Writes Map (object), Collection (array), String, Boolean, whole numbers, and Double (2 decimals). */
    public static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Double || v instanceof Float) {
            sb.append(BigDecimal.valueOf(((Number) v).doubleValue()).setScale(2, RoundingMode.HALF_UP).toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map || v instanceof Collection) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            boolean first = true;
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                if (map) {
                    writeJson(sb, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                writeJson(sb, o);
            }
            sb.append(map ? '}' : ']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    // ---------------------------------------------------------------- captcha image

    /** 5x7 digit glyphs, one int per row, bit 4 = leftmost column. */
    private static final int[][] DIGITS = {
        {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
        {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
        {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
        {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
        {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};

    byte[] captchaPng(String text) throws IOException {
        int scale = 5, w = 20 + text.length() * 7 * scale, h = 7 * scale + 20;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(200, 200, 220));
        for (int i = 0; i < 6; i++) g.drawLine(randomInt(w), randomInt(h), randomInt(w), randomInt(h));
        g.setColor(new Color(20, 30, 90));
        for (int d = 0; d < text.length(); d++) {
            int[] glyph = DIGITS[text.charAt(d) - '0'];
            int x0 = 10 + d * 7 * scale + randomInt(4), y0 = 6 + randomInt(8);
            for (int row = 0; row < 7; row++)
                for (int col = 0; col < 5; col++)
                    if ((glyph[row] & (0x10 >> col)) != 0) g.fillRect(x0 + col * scale, y0 + row * scale, scale, scale);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
