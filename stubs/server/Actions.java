/*
 * The /api/<action> endpoints of the stand-in betting server (see Server.java). Each action reads
 * the url-decoded form parameters, works on the Server's public state and returns the reply as a
 * Map that Server writes as JSON. Refusals are {"error":"<code>"}. Called synchronized on the Server.
 */
package server;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import server.Server.DrawResult;
import server.Server.Receipt;
import server.Server.Row;
import server.Server.User;

final class Actions {
    private static final int[] BIG = {2500, 1000, 500, 180, 60}, SMALL = {3500, 2000, 1000, 0, 0};
    private static final String[] PRIZE = {"4A", "4B", "4C", "4D", "4E"};
    private static final List<String> KINDS = Arrays.asList("*#83", "*#810", "*#03");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy"),
            DMY_HMS = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private final Server s;

    Actions(Server s) {
        this.s = s;
    }

    /** A refusal with its code; ends the action. */
    private static final class No extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        No(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    Map<String, Object> handle(String action, Map<String, String> p, String bearer) {
        try {
            if (action.equals("token")) return token(p);
            if (action.equals("captcha")) return captcha();
            User me = bearer == null ? null : s.user(s.tokens.get(bearer));
            if (me == null) throw new No("E110");
            switch (action) {
                case "setting": return setting(me, p);
                case "bet": return bet(me, p);
                case "receipts": return receipts(me, p);
                case "void": return voidReceipt(me, p);
                case "remarks": {
                    Receipt r = receiptOf(me, arg(p, "id"));
                    r.remarks = arg(p, "phone");
                    return obj("message", r.output + "\nTel: " + r.remarks);
                }
                case "sms":
                    s.sms.add(new String[]{arg(p, "phone"), p.getOrDefault("content", "")});
                    return obj();
                case "results": return results(p);
                case "strike": return strike(me, p);
                case "winloss": return winloss(me, p);
                case "statistic": return statistic(me);
                case "profile": return obj("Type", me.type, "AccountBalance", me.balance, "CreditBalance", me.balance,
                        "Credit", me.balance + outstanding(me), "Outstanding", outstanding(me), "DownlineCredit", downlineCredit(me),
                        "IsOK", true, "message", money(me.balance) + " " + me.currency);
                case "status": {
                    User u = allowed(me, arg(p, "userId"), true);
                    return obj("UserId", u.id, "UserStatus", u.status);
                }
                case "status/update": return updateStatus(me, p);
                case "password": return password(me, p);
                case "downline": return downline(me);
                case "history": return obj("History", allowed(me, arg(p, "userId"), true).history);
                case "customization": return customization(allowed(me, arg(p, "userId"), true));
                case "customization/save": return saveCustomization(me, p);
                default: throw new No("E300");
            }
        } catch (No no) {
            return obj("error", no.code);
        } catch (RuntimeException e) {
            if (s.log) e.printStackTrace();
            return obj("error", "E300");
        }
    }

    // ---------------------------------------------------------------- login and setting

    private Map<String, Object> token(Map<String, String> p) {
        if (compareVersions(arg(p, "ver"), s.minVersion) < 0) throw new No("E142");
        String name = arg(p, "user").toLowerCase();
        int failed = s.failedLogins.getOrDefault(name, 0);
        if (failed >= 3) {
            String text = s.captchas.remove(arg(p, "captchaId"));
            if (text == null || !text.equals(arg(p, "captcha"))) throw new No("E100");
        }
        User u = s.user(name);
        if (u == null || !u.password.equals(p.getOrDefault("password", ""))) {
            s.failedLogins.put(name, failed + 1);
            throw new No("E101");
        }
        if (!u.pin.equals(arg(p, "pin")) || !u.platform.equalsIgnoreCase(arg(p, "platform"))) {
            s.failedLogins.put(name, failed + 1);
            throw new No("E102");
        }
        if (u.status != 0) throw new No("E103");
        s.failedLogins.remove(name);
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> r = obj("access_token", s.login(u.id), "token_type", "Bearer", "client_id", u.id,
                "issued", Server.stamp(now), "expires", Server.stamp(now.plusHours(1)), "expires_in", "3600", "refresh_token", s.randomHex(16));
        if (u.mustChangePassword) r.put("error", "S106");
        return r;
    }

    private Map<String, Object> captcha() {
        String id = s.randomHex(8);
        s.captchas.put(id, String.format("%04d", s.randomInt(10000)));
        return obj("id", id);
    }

    private Map<String, Object> setting(User me, Map<String, String> p) {
        if (compareVersions(arg(p, "ver"), s.minVersion) < 0) throw new No("E142");
        List<Object> players = new ArrayList<>(), agents = new ArrayList<>(), currencies = new ArrayList<>();
        for (User u : direct(me)) (u.type.equals("A") ? agents : players).add(obj("id", u.id, "name", u.id, "type", u.type));
        Set<String> names = new LinkedHashSet<>();
        names.add(me.currency);
        for (User u : s.users.values()) if (isDownline(u, me)) names.add(u.currency);
        for (String c : names) currencies.add(obj("id", currencies.size() + 1, "name", c));
        return obj("userType", me.type, "tickerMessage", s.ticker, "companyName", s.companyName, "downloadUrl", s.downloadUrl,
                "players", players, "agents", agents, "currencies", currencies);
    }

    // ---------------------------------------------------------------- bets and receipts

    private Map<String, Object> bet(User me, Map<String, String> p) {
        User player = allowed(me, arg(p, "player"), true);
        if (player.status != 0) throw new No("E103");
        String clientId = arg(p, "clientId");
        if (!clientId.isEmpty()) for (Receipt r : s.receipts) if (clientId.equals(r.clientId)) return betReply(r);

        String input = p.getOrDefault("betString", "");
        List<String> rows = new ArrayList<>();
        for (String row : input.split("\n")) if (!row.trim().isEmpty()) rows.add(row.trim());
        Receipt r = new Receipt();
        r.drawDate = drawDate(rows.isEmpty() ? "" : rows.get(0));
        r.drawTypes = drawTypes(rows.size() < 2 ? "" : rows.get(1));
        for (int i = 2; i < rows.size(); i++) {
            String row = rows.get(i);
            if (row.startsWith("*#")) {
                if (!KINDS.contains(row)) throw new No("E203");
                r.kind = row;
            } else if (row.indexOf('#') < 0) {
                if (i != rows.size() - 1 || !row.matches("\\+?\\d{8,13}")) throw new No("E203");
                r.phone = row;
            } else {
                r.rows.add(numberRow(row, !r.kind.isEmpty()));
            }
        }
        if (r.rows.isEmpty()) throw new No("E203");
        double total = 0;
        for (Row n : r.rows) total += (double) (n.big + n.small) * (n.box ? permutations(n.number) : 1) * r.drawTypes.length();
        if (total > player.balance) throw new No("E204");

        r.id = String.valueOf(s.nextReceiptId++);
        player.balance -= total;
        s.addHistory(player, "Bet", -total, r.id, r.id);
        r.owner = me.id;
        r.playerId = player.id;
        r.input = input;
        r.curr = arg(p, "currency").isEmpty() ? player.currency : arg(p, "currency");
        r.amount = total;
        r.betDate = LocalDate.now().toString();
        r.clientId = clientId;
        int before = 0;
        for (Receipt x : s.receipts) if (x.playerId.equalsIgnoreCase(player.id) && x.betDate.equals(r.betDate)) before++;
        r.pageno = before / 200 + 1;
        StringBuilder out = new StringBuilder();
        out.append(player.id).append(' ').append(LocalDateTime.now().format(DMY_HMS))
                .append("\n{#").append(r.id).append("} P").append(r.pageno)
                .append("\nD:").append(dmy(r.drawDate)).append(" #").append(letters(r.drawTypes));
        if (!r.kind.isEmpty()) out.append("\n*").append(r.kind.substring(2));
        for (Row n : r.rows) out.append('\n').append(number(n)).append(' ').append(amounts(n));
        out.append("\nT=").append(money(total)).append(' ').append(r.curr);
        if (!r.phone.isEmpty()) out.append('\n').append(r.phone);
        r.output = out.toString();
        s.receipts.add(r);
        return betReply(r);
    }

    private static Map<String, Object> betReply(Receipt r) {
        return obj("id", r.id, "input", r.input, "output", r.output, "pageno", r.pageno, "curr", r.curr,
                "playerId", r.playerId, "PhoneToSendSMS", !r.phone.isEmpty());
    }

    /** "D" (today), "Dddmm" (this year) or "Dddmmyyyy" -> yyyy-MM-dd, else E201. */
    private static String drawDate(String row) {
        String d = row.startsWith("D") ? row.substring(1) : "x";
        LocalDate today = LocalDate.now();
        try {
            if (d.isEmpty()) return today.toString();
            int day = d.length() >= 4 ? Integer.parseInt(d.substring(0, 2)) : 0;
            if (d.matches("\\d{4}")) return LocalDate.of(today.getYear(), Integer.parseInt(d.substring(2, 4)), day).toString();
            if (d.matches("\\d{8}")) return LocalDate.of(Integer.parseInt(d.substring(4)), Integer.parseInt(d.substring(2, 4)), day).toString();
        } catch (DateTimeException | NumberFormatException ignored) {
        }
        throw new No("E201");
    }

    /** "#123" -> the distinct known codes "123", else E202. */
    private String drawTypes(String row) {
        if (!row.matches("#\\d+")) throw new No("E202");
        StringBuilder codes = new StringBuilder();
        for (char c : row.substring(1).toCharArray()) {
            if (!s.drawTypes.containsKey(String.valueOf(c))) throw new No("E202");
            if (codes.indexOf(String.valueOf(c)) < 0) codes.append(c);
        }
        return codes.toString();
    }

    /** "[*]1234#big[#small]" (3 digits allowed after an L3 kind row), else E203. */
    private static Row numberRow(String row, boolean l3) {
        String[] f = row.split("#", -1);
        Row n = new Row();
        n.box = f[0].startsWith("*");
        n.number = n.box ? f[0].substring(1) : f[0];
        if (f.length > 3 || !n.number.matches(l3 ? "\\d{3,4}" : "\\d{4}")) throw new No("E203");
        for (int i = 1; i < f.length; i++) if (!f[i].matches("\\d{1,6}")) throw new No("E203");
        n.big = Integer.parseInt(f[1]);
        n.small = f.length > 2 ? Integer.parseInt(f[2]) : 0;
        if (n.big + n.small == 0) throw new No("E203");
        return n;
    }

    private Map<String, Object> receipts(User me, Map<String, String> p) {
        User player = allowed(me, arg(p, "player"), true);
        String curr = arg(p, "currency"), betDate = arg(p, "betDate"), drawDate = arg(p, "drawDate"),
                receiptNo = arg(p, "receiptNo"), betNumber = arg(p, "betNumber");
        int status = num(arg(p, "status")), skip = num(arg(p, "skip")), max = num(arg(p, "max")), pageNo = num(arg(p, "pageNo"));
        List<Receipt> list = new ArrayList<>();
        for (Receipt r : s.receipts) {
            if (!r.playerId.equalsIgnoreCase(player.id)) continue;
            if (!curr.isEmpty() && !curr.equalsIgnoreCase(r.curr) || !betDate.isEmpty() && !betDate.equals(r.betDate)) continue;
            if (!drawDate.isEmpty() && !drawDate.equals(r.drawDate) || !receiptNo.isEmpty() && !receiptNo.equals(r.id)) continue;
            if (!betNumber.isEmpty() && !r.input.contains(betNumber)) continue;
            if (status == 1 && r.status != 1 || status == 2 && r.status != 2) continue;
            list.add(r);
        }
        list.sort(Comparator.comparing((Receipt r) -> r.id.length()).thenComparing(r -> r.id));
        if (arg(p, "sort").equalsIgnoreCase("DESC")) Collections.reverse(list);
        List<Object> page = new ArrayList<>();
        for (int i = skip > 0 ? skip : Math.max(0, (pageNo - 1) * max); i < list.size() && (max <= 0 || page.size() < max); i++) {
            Receipt r = list.get(i);
            page.add(obj("id", r.id, "playerId", r.playerId, "input", r.input, "output", r.output, "ref", r.clientId,
                    "curr", r.curr, "amount", r.amount, "status", r.status, "usePhoneSMS", !r.phone.isEmpty()));
        }
        return obj("total", list.size(), "Receipts", page);
    }

    private Map<String, Object> voidReceipt(User me, Map<String, String> p) {
        Receipt r = receiptOf(me, arg(p, "id"));
        if (r.status == 2) throw new No("E211");
        User player = s.user(r.playerId);
        r.status = 2;
        player.balance += r.amount;
        s.addHistory(player, "Void", r.amount, r.id, r.id);
        r.output += "\n** VOID **";
        return obj("message", r.output, "input", r.input, "playerId", r.playerId, "curr", r.curr);
    }

    /** The receipt when its player is the user or a downline, else E210. */
    private Receipt receiptOf(User me, String id) {
        Receipt r = s.receipt(id);
        User player = r == null ? null : s.user(r.playerId);
        if (player == null || player != me && !isDownline(player, me)) throw new No("E210");
        return r;
    }

    // ---------------------------------------------------------------- results and reports

    private Map<String, Object> results(Map<String, String> p) {
        String date = arg(p, "drawDate"), types = arg(p, "drawTypes");
        List<String> codes = new ArrayList<>(s.drawTypes.keySet());
        List<DrawResult> list = new ArrayList<>(s.results);
        list.sort(Comparator.comparing((DrawResult d) -> d.date).thenComparing(d -> codes.indexOf(d.type)));
        StringBuilder sb = new StringBuilder();
        for (DrawResult d : list) {
            if (!date.isEmpty() && !date.equals(d.date) || !types.isEmpty() && !types.contains(d.type)) continue;
            sb.append(dmy(d.date)).append(' ').append(letters(d.type)).append("\n1st ").append(d.first)
                    .append("\n2nd ").append(d.second).append("\n3rd ").append(d.third)
                    .append("\nSpecial ").append(String.join(" ", d.special))
                    .append("\nConsolation ").append(String.join(" ", d.consolation)).append("\n\n");
        }
        if (sb.length() == 0) throw new No("E220");
        return obj("message", sb.toString());
    }

    private Map<String, Object> strike(User me, Map<String, String> p) {
        User player = allowed(me, arg(p, "player"), true);
        String date = arg(p, "drawDate"), curr = arg(p, "currency"), types = arg(p, "betType");
        List<String> lines = new ArrayList<>();
        for (Receipt r : s.receipts) {
            if (r.status == 2 || !r.playerId.equalsIgnoreCase(player.id)) continue;
            if (!date.isEmpty() && !date.equals(r.drawDate) || !curr.isEmpty() && !curr.equalsIgnoreCase(r.curr)) continue;
            for (Row n : r.rows)
                for (char t : r.drawTypes.toCharArray()) {
                    if (!types.isEmpty() && types.indexOf(t) < 0) continue;
                    for (int c : hits(n, result(r.drawDate, String.valueOf(t))))
                        lines.add(PRIZE[c] + " " + number(n) + " " + letters(String.valueOf(t)) + " " + amounts(n) + " #" + r.id);
                }
        }
        if (lines.isEmpty()) throw new No("E221");
        return obj("message", String.join("\n", lines));
    }

    private Map<String, Object> winloss(User me, Map<String, String> p) {
        String curr = arg(p, "currency"), from = arg(p, "dateFrom"), to = arg(p, "dateTo");
        int count = 0;
        double stake = 0, win = 0;
        for (Receipt r : s.receipts) {
            User player = s.user(r.playerId);
            if (r.status == 2 || player == null || player != me && !isDownline(player, me)) continue;
            if (!from.isEmpty() && r.drawDate.compareTo(from) < 0 || !to.isEmpty() && r.drawDate.compareTo(to) > 0) continue;
            if (!curr.isEmpty() && !curr.equalsIgnoreCase(r.curr)) continue;
            count++;
            stake += r.amount;
            for (Row n : r.rows)
                for (char t : r.drawTypes.toCharArray())
                    for (int c : hits(n, result(r.drawDate, String.valueOf(t))))
                        win += BIG[c] * (double) n.big + SMALL[c] * (double) n.small;
        }
        return obj("message", "Win/Loss " + (from.isEmpty() ? "*" : dmy(from)) + " - " + (to.isEmpty() ? "*" : dmy(to)) + " "
                + (curr.isEmpty() ? "ALL" : curr) + "\nReceipts: " + count + "\nStake: " + money(stake) + "\nWin: " + money(win)
                + "\nW/L: " + money(win - stake));
    }

    private Map<String, Object> statistic(User me) {
        int count = 0, voids = 0;
        double stake = 0;
        TreeMap<String, double[]> perDate = new TreeMap<>();
        for (Receipt r : s.receipts) {
            if (!r.playerId.equalsIgnoreCase(me.id)) continue;
            count++;
            if (r.status == 2) {
                voids++;
                continue;
            }
            stake += r.amount;
            double[] d = perDate.computeIfAbsent(r.drawDate, k -> new double[2]);
            d[0]++;
            d[1] += r.amount;
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, double[]> e : perDate.entrySet())
            lines.add(dmy(e.getKey()) + "  " + (int) e.getValue()[0] + "  " + money(e.getValue()[1]));
        return obj("message", me.id + "\nReceipts: " + count + "\nVoid: " + voids + "\nStake: " + money(stake) + "\n"
                + String.join("\n", lines));
    }

    /** Sum of the user's valid receipts whose draw date has no results yet. */
    private double outstanding(User u) {
        double sum = 0;
        for (Receipt r : s.receipts) {
            if (r.status == 2 || !r.playerId.equalsIgnoreCase(u.id)) continue;
            boolean drawn = false;
            for (DrawResult d : s.results) drawn |= d.date.equals(r.drawDate);
            if (!drawn) sum += r.amount;
        }
        return sum;
    }

    private double downlineCredit(User me) {
        double sum = 0;
        for (User u : s.users.values()) if (isDownline(u, me)) sum += u.balance;
        return sum;
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> updateStatus(User me, Map<String, String> p) {
        User u = allowed(me, arg(p, "userId"), false);
        String action = arg(p, "action");
        if (action.equalsIgnoreCase("Block")) u.status = 2;
        else if (action.equalsIgnoreCase("Unblock")) u.status = 0;
        else throw new No("E300");
        return obj();
    }

    private Map<String, Object> password(User me, Map<String, String> p) {
        String np = p.getOrDefault("newPassword", ""), current = p.getOrDefault("currentPassword", "");
        if (!np.equals(p.getOrDefault("confirmPassword", "")) || np.length() < 4 || np.length() > 15) throw new No("E131");
        if (arg(p, "isSelf").equalsIgnoreCase("true")) {
            if (s.user(arg(p, "userId")) != me) throw new No("E120");
            if (!(current.isEmpty() && me.mustChangePassword) && !current.equals(me.password)) throw new No("E130");
            me.password = np;
            me.mustChangePassword = false;
        } else {
            allowed(me, arg(p, "userId"), false).password = np;
        }
        return obj();
    }

    private Map<String, Object> downline(User me) {
        List<Object> list = new ArrayList<>();
        for (User u : direct(me))
            list.add(obj("UserId", u.id, "Balance", u.balance, "PendingProcessingTransfer", 0, "Outstanding", outstanding(u),
                    "UserType", u.type.equals("A") ? 1 : 0));
        return obj("UserAccountTransfers", list);
    }

    private Map<String, Object> customization(User u) {
        return obj("UserId", u.id, "FormatDrawTypeList", s.formatDrawTypes, "FormatBetSequenceList", s.formatBetSequences,
                "SelectedFormatDrawType", u.formatDrawType, "SelectedFormatBetSequence", u.formatBetSequence,
                "FormatBox", u.formatBox, "BetMethodIsMultiply", u.betMethodIsMultiply);
    }

    private Map<String, Object> saveCustomization(User me, Map<String, String> p) {
        User u = allowed(me, arg(p, "userId"), true);
        String drawType = arg(p, "drawType"), sequence = arg(p, "betSequence"), box = arg(p, "formatBox");
        if (!s.formatDrawTypes.contains(drawType) || !s.formatBetSequences.contains(sequence) || !box.matches("[SD]"))
            throw new No("E300");
        u.formatDrawType = drawType;
        u.formatBetSequence = sequence;
        u.formatBox = box;
        u.betMethodIsMultiply = arg(p, "isMultiply").equalsIgnoreCase("true");
        return obj();
    }

    /** The user with that id when it is me (selfOk) or below me at any depth, else E120. */
    private User allowed(User me, String id, boolean selfOk) {
        User u = s.user(id);
        if (u == null || !(selfOk && u == me || isDownline(u, me))) throw new No("E120");
        return u;
    }

    /** True when boss is above u at any depth (not u itself). */
    private boolean isDownline(User u, User boss) {
        User x = s.user(u.upline);
        for (int depth = 0; x != null && depth < 100; depth++, x = s.user(x.upline)) if (x == boss) return true;
        return false;
    }

    private List<User> direct(User me) {
        List<User> list = new ArrayList<>();
        for (User u : s.users.values()) if (u.upline.equalsIgnoreCase(me.id)) list.add(u);
        return list;
    }

    // ---------------------------------------------------------------- small helpers

    private DrawResult result(String date, String type) {
        for (DrawResult d : s.results) if (d.date.equals(date) && d.type.equals(type)) return d;
        return null;
    }

    /** Prize categories (0 = 1st ... 4 = consolation) that the row hits; a 3-digit number is matched against the last 3 digits. */
    private static List<Integer> hits(Row n, DrawResult d) {
        List<Integer> out = new ArrayList<>();
        if (d == null) return out;
        String[][] prizes = {{d.first}, {d.second}, {d.third}, d.special, d.consolation};
        for (int c = 0; c < prizes.length; c++)
            for (String prize : prizes[c]) {
                String tail = prize.substring(Math.max(0, prize.length() - n.number.length()));
                if (n.box ? sorted(tail).equals(sorted(n.number)) : tail.equals(n.number)) out.add(c);
            }
        return out;
    }

    private static String sorted(String digits) {
        char[] c = digits.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** Number of distinct orderings of the digits, e.g. 1234 -> 24, 1123 -> 12, 1111 -> 1. */
    static int permutations(String digits) {
        int[] count = new int[10];
        int result = 1;
        for (int i = 0; i < digits.length(); i++) {
            result *= i + 1;
            count[digits.charAt(i) - '0']++;
        }
        for (int c : count) for (int k = 2; k <= c; k++) result /= k;
        return result;
    }

    private String letters(String codes) {
        StringBuilder sb = new StringBuilder();
        for (char c : codes.toCharArray()) sb.append(s.drawTypes.getOrDefault(String.valueOf(c), String.valueOf(c)));
        return sb.toString();
    }

    private static String number(Row n) {
        return (n.box ? "*" : "") + n.number;
    }

    private static String amounts(Row n) {
        return "B" + n.big + (n.small > 0 ? " S" + n.small : "");
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String dmy(String iso) {
        try {
            return LocalDate.parse(iso).format(DMY);
        } catch (DateTimeException e) {
            return iso;
        }
    }

    /** Compares versions numerically part by part ("2.1.0" > "2.0.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }
}
