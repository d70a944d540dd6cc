// Stand-in game server (port 4123) and web services (port 80) for runs and tests.
package standin;

import com.cubeia.firebase.io.ProtocolObject;
import com.cubeia.firebase.io.protocol.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage: {@code StandInServers s = StandInServers.start(); ... s.broadcast(json); s.stop();}
 * Ports: system properties standin.gamePort (4123) and standin.webPort (80); both bind to loopback.
 * Each instance starts with fresh seeded state. All state is guarded by this object's lock.
 */
public class StandInServers {

    static final String SERVICE = "com.selnovel.services.api.ServiceContract";
    static final int[] BONUS = {1000, 2000, 3000, 4000, 5000};
    static final int[] GAMES = {8002, 8003, 8004, 8005, 8006, 8007, 8010, 8012};
    static final String[] CARRIERS = {"VIETTEL", "VINAPHONE", "MOBIFONE"};
    static final int[] CARD_VALUES = {10000, 20000, 50000};
    static final int[] ITEM_COLOURS = {0x1E88E5, 0x43A047, 0x8E24AA}; // /img/item1.png .. item3.png

    static final class Account {
        String login, password, name, user; // login name, password, display name N, user name U
        int pid, gold, vip, avatar = 1, exp, mail, od = 1;
        boolean bonusClaimed;
    }

    static final class Table {
        int id, gameid, mark, capacity, minAg;
        boolean seeded; // seeded tables stay when empty
        final List<String> bots = new ArrayList<>();
        final List<Session> players = new ArrayList<>();

        int seated() {
            return bots.size() + players.size();
        }

        JSONArray names() {
            JSONArray a = new JSONArray();
            for (String b : bots) a.put(b);
            for (Session s : players) a.put(s.account.name);
            return a;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by login name
    private final Map<Integer, Table> tables = new LinkedHashMap<>();
    private final Set<Session> sessions = new LinkedHashSet<>();
    private int nextPid = 1, nextTable = 1, nextPing = 1;
    private final ServerSocket gameSocket;
    private final HttpServer web;
    private final Timer pinger = new Timer("standin-ping", true);
    private volatile boolean stopped;

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static StandInServers start() throws IOException {
        return start(Integer.getInteger("standin.gamePort", 4123), Integer.getInteger("standin.webPort", 80));
    }

    /** Port 0 picks a free port (see gamePort()/webPort()). */
    public static StandInServers start(int gamePort, int webPort) throws IOException {
        return new StandInServers(gamePort, webPort);
    }

    private StandInServers(int gamePort, int webPort) throws IOException {
        seed();
        InetAddress lo = InetAddress.getLoopbackAddress();
        gameSocket = new ServerSocket();
        gameSocket.setReuseAddress(true);
        gameSocket.bind(new InetSocketAddress(lo, gamePort));
        try {
            web = HttpServer.create(new InetSocketAddress(lo, webPort), 0);
        } catch (IOException e) {
            gameSocket.close();
            throw e;
        }
        web.createContext("/", this::web);
        web.start();
        Thread acceptor = new Thread(this::accept, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        pinger.schedule(new TimerTask() {
            public void run() {
                pingAll();
            }
        }, 10000, 10000);
        log("game server on " + lo.getHostAddress() + ":" + gamePort() + ", web on port " + webPort());
    }

    public int gamePort() {
        return gameSocket.getLocalPort();
    }

    public int webPort() {
        return web.getAddress().getPort();
    }

    /** Closes the listening sockets and every client connection. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        pinger.cancel();
        try {
            gameSocket.close();
        } catch (IOException ignored) {
        }
        web.stop(0); // not under the lock: a web handler may be waiting for it
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(sessions);
        }
        for (Session s : all) s.close();
        log("stopped");
    }

    /** Sends a service JSON (e.g. {"evt":"msg","Data":"..."}) to every logged-in client; returns how many. */
    public synchronized int broadcast(String json) {
        int n = 0;
        for (Session s : sessions) {
            if (s.account != null) {
                s.send(servicePacket(s, json));
                n++;
            }
        }
        log("broadcast to " + n + ": " + json);
        return n;
    }

    // ---- state ----

    private void seed() {
        Account a = newAccount("player1", "123456", "Người chơi 1", 50000);
        a.vip = 2;
        a.mail = 1;
        a.exp = 40;
        a = newAccount("player2", "123456", "Người chơi 2", 20000);
        a.avatar = 2;
        a.exp = 10;
        // an account signed in through Facebook: the app's login name "1", a user name "fb.<id>"
        a = newAccount("1", "fb100001", "fb.100001", 5000);
        a.user = "fb.100001";
        for (int g : GAMES) newTable(g, 100, 4, 1000, true).bots.add("Bot");
        newTable(8005, 500, 4, 1000, true).bots.addAll(List.of("Bot1", "Bot2", "Bot3", "Bot4"));
    }

    private Account newAccount(String login, String password, String name, int gold) {
        Account a = new Account();
        a.login = login;
        a.pid = nextPid++;
        a.password = password;
        a.name = name;
        a.user = login;
        a.gold = gold;
        accounts.put(login, a);
        return a;
    }

    private Table newTable(int gameid, int mark, int capacity, int minAg, boolean seeded) {
        Table t = new Table();
        t.id = nextTable++;
        t.gameid = gameid;
        t.mark = mark;
        t.capacity = capacity;
        t.minAg = minAg;
        t.seeded = seeded;
        tables.put(t.id, t);
        return t;
    }

    synchronized boolean checkLogin(String login, String password) {
        Account a = login == null ? null : accounts.get(login);
        return a != null && a.password != null && a.password.equals(password);
    }

    static int cardCost(int value) {
        return value * 6 / 5;
    }

    // ---- game server ----

    private void accept() {
        while (!stopped) {
            try {
                Socket socket = gameSocket.accept();
                Session s = new Session(this, socket);
                synchronized (this) {
                    sessions.add(s);
                }
                log("connection from " + socket.getRemoteSocketAddress());
                Thread t = new Thread(s, "standin-session-" + socket.getPort());
                t.setDaemon(true);
                t.start();
                if (stopped) s.close();
            } catch (IOException e) {
                if (!stopped) log("accept failed: " + e);
            }
        }
    }

    synchronized void closed(Session s) {
        if (!sessions.remove(s)) return;
        unseat(s);
        log("closed " + who(s));
    }

    private synchronized void pingAll() {
        int id = nextPing++;
        for (Session s : sessions) {
            if (s.account != null) s.send(new PingPacket(id));
        }
    }

    synchronized void handle(Session s, ProtocolObject p) {
        try {
            if (p instanceof PingPacket) return; // ping replies are just accepted
            if (p instanceof LoginRequestPacket) {
                login(s, (LoginRequestPacket) p);
            } else if (s.account == null) {
                log("ignored before login: " + p);
            } else if (p instanceof ServiceTransportPacket) {
                service(s, new JSONObject(utf8(((ServiceTransportPacket) p).servicedata)));
            } else if (p instanceof GameTransportPacket) {
                gameData(s, (GameTransportPacket) p);
            } else if (p instanceof LobbySubscribePacket) {
                lobby(s, (LobbySubscribePacket) p);
            } else if (p instanceof LobbyUnsubscribePacket) {
                // nothing is pushed after the one list, so nothing to do
            } else if (p instanceof JoinRequestPacket) {
                join(s, ((JoinRequestPacket) p).tableid);
            } else if (p instanceof CreateTableRequestPacket) {
                createTable(s, (CreateTableRequestPacket) p);
            } else if (p instanceof LeaveRequestPacket) {
                log(who(s) + " leaves table " + (s.table == null ? 0 : s.table.id));
                unseat(s);
                LeaveResponsePacket r = new LeaveResponsePacket();
                r.tableid = ((LeaveRequestPacket) p).tableid;
                s.send(r);
            } else {
                log(who(s) + ": unhandled " + p);
            }
        } catch (JSONException | RuntimeException e) {
            log(who(s) + ": bad packet " + p + ": " + e);
        }
    }

    private void login(Session s, LoginRequestPacket p) throws JSONException {
        JSONObject u = new JSONObject(p.user == null ? "{}" : p.user);
        String name = u.optString("Username", "");
        Account a;
        if ("3".equals(name)) {
            String key = "guest_" + u.optString("deviceId", "");
            a = accounts.get(key);
            if (a == null) {
                a = newAccount(key, null, null, 10000);
                a.name = "Khách" + (1000 + a.pid);
            }
        } else if (u.optBoolean("reg", false) && !name.isEmpty()) {
            if (accounts.containsKey(name)) {
                loginReply(s, -4, 0, "Tên đăng nhập đã có người dùng", name);
                return;
            }
            a = newAccount(name, p.password, name, 10000);
            log("registered " + name);
        } else if (name.isEmpty()) {
            loginReply(s, -2, 0, "Có lỗi xảy ra, xin thử lại", name);
            return;
        } else if (checkLogin(name, p.password)) {
            a = accounts.get(name);
        } else {
            loginReply(s, -1, 0, "Sai tên đăng nhập hoặc mật khẩu", name);
            return;
        }
        for (Session o : sessions) {
            if (o != s && o.account == a) {
                ForcedLogoutPacket f = new ForcedLogoutPacket();
                f.code = 1;
                o.send(f);
                unseat(o);
                o.account = null;
                o.shutdownOutput(); // the old client reads the packet, then the end of the stream
                log("forced logout of the earlier session of " + a.login);
            }
        }
        unseat(s);
        s.account = a;
        s.gameid = u.optInt("gameid", 0);
        loginReply(s, 0, a.pid, "OK", a.login);
    }

    private void loginReply(Session s, int code, int pid, String message, String name) {
        LoginResponsePacket r = new LoginResponsePacket();
        r.code = code;
        r.pid = pid;
        r.message = message;
        s.send(r);
        log("login " + name + " -> code " + code);
    }

    private void service(Session s, JSONObject in) {
        Account a = s.account;
        String evt = in.optString("evt");
        log(who(s) + " -> " + in);
        switch (evt) {
            case "selectG": {
                s.gameid = in.optInt("gameid", s.gameid);
                // pretables: per room, how many generated tables the app adds at each mark
                send(s, userInfo(a, "selectG", "gameid", s.gameid, "rooms", array(1, 2, 3),
                        "marks", array(100, 500, 1000, 5000), "pretables",
                        new JSONArray().put(json("1000", 2)).put(json("5000", 1)).put(json())));
                break;
            }
            case "srlucky":
                if (!a.bonusClaimed) send(s, json("evt", "dbonus", "pd", 1, "od", a.od, "list", array(BONUS)));
                if (a.mail > 0) send(s, json("evt", "mail", "mt", 1)); // 1: mail from the administrators
                break;
            case "dbonus": {
                int d = in.optInt("D");
                if (!a.bonusClaimed && d >= 1 && d <= BONUS.length) {
                    a.gold += BONUS[d - 1];
                    a.bonusClaimed = true;
                }
                send(s, userInfo(a, "uinfo"));
                break;
            }
            case "pctable":
                send(s, json("evt", "pctable"));
                break;
            case "searchT": {
                int gid = in.optInt("gameid", s.gameid), tid = 0;
                for (Table t : tables.values()) {
                    if (t.gameid == gid && t.seated() < t.capacity && !t.players.contains(s)) {
                        tid = t.id;
                        break;
                    }
                }
                send(s, json("evt", "searchT", "tid", tid));
                break;
            }
            case "cashout":
                cashout(s, String.valueOf(in.opt("M")), in.optString("T"));
                break;
            case "RUF": {
                String nu = in.optString("U").trim();
                boolean taken = false;
                for (Account b : accounts.values()) taken |= b != a && nu.equals(b.user);
                if (nu.isEmpty() || taken) {
                    send(s, json("evt", "RUF", "code", 1,
                            "Data", taken ? "Tên nhân vật đã có người dùng" : "Tên nhân vật không hợp lệ"));
                } else {
                    a.user = nu;
                    a.name = nu;
                    send(s, json("evt", "RUF", "code", 0, "Data", "Đổi tên thành công"));
                    send(s, userInfo(a, "uinfo"));
                }
                break;
            }
            case "inviteF": {
                int tid = s.table == null ? 0 : s.table.id, mark = s.table == null ? 0 : s.table.mark;
                JSONObject inv = json("evt", "invite", "N", a.name, "AG", a.gold, "tid", tid, "M", mark);
                for (String n : in.optString("data").split(",")) {
                    for (Session o : sessions) {
                        if (o.account != null && o.account.login.equals(n.trim())) send(o, inv);
                    }
                }
                break;
            }
            default:
                log("unknown service event " + evt);
        }
    }

    private void cashout(Session s, String m, String carrier) {
        Account a = s.account;
        int cost = -1;
        for (String c : CARRIERS) {
            for (int v : CARD_VALUES) {
                if (c.equals(carrier) && String.valueOf(v).equals(m)) cost = cardCost(v);
            }
        }
        if (cost < 0) {
            send(s, json("evt", "cashout", "Data", "Không có loại thẻ này"));
        } else if (a.gold >= cost) {
            a.gold -= cost;
            send(s, json("evt", "cashout", "Data", "Đổi thưởng thành công thẻ " + carrier + " " + m + " VNĐ"));
            send(s, userInfo(a, "uinfo"));
        } else {
            send(s, json("evt", "cashout", "Data", "Bạn không đủ vàng để đổi thẻ này"));
        }
    }

    private void lobby(Session s, LobbySubscribePacket p) {
        TableSnapshotListPacket list = new TableSnapshotListPacket();
        for (Table t : tables.values()) {
            if (t.gameid == p.gameid) list.snapshots.add(Wire.snapshot(t, p.address));
        }
        s.send(list);
        log(who(s) + " lobby " + p.gameid + " " + p.address + " -> " + list.snapshots.size() + " tables");
    }

    private void join(Session s, int tableid) {
        Table t = tables.get(tableid);
        int code = t == null ? -2 : !t.players.contains(s) && t.seated() >= t.capacity ? -1 : 0;
        log(who(s) + " joins table " + tableid + " -> code " + code);
        if (code == 0) seat(s, t);
        else joinResponse(s, code, tableid);
    }

    private static void joinResponse(Session s, int code, int tableid) {
        JoinResponsePacket r = new JoinResponsePacket();
        r.code = code;
        r.tableid = tableid;
        s.send(r);
    }

    private void createTable(Session s, CreateTableRequestPacket p) {
        int mark = Wire.intParam(p.params, "Mark", 100);
        int cap = Wire.intParam(p.params, "Player", p.seats > 0 ? p.seats : 4);
        int minAg = Wire.intParam(p.params, "gaAGmeId", mark * 10);
        Table t = newTable(p.gameid != 0 ? p.gameid : s.gameid, mark, cap > 0 ? cap : 4, minAg, false);
        log(who(s) + " creates table " + t.id + " (game " + t.gameid + ", mark " + mark + ", " + t.capacity + " seats)");
        CreateTableResponsePacket r = new CreateTableResponsePacket();
        r.code = 0;
        r.tableid = t.id;
        s.send(r);
        seat(s, t);
    }

    private void seat(Session s, Table t) {
        if (s.table != t) {
            unseat(s);
            t.players.add(s);
            s.table = t;
        }
        joinResponse(s, 0, t.id);
        sendGame(s, t.id, json("evt", "tinfo", "M", t.mark, "N", t.names()));
    }

    private void unseat(Session s) {
        Table t = s.table;
        if (t == null) return;
        t.players.remove(s);
        s.table = null;
        if (!t.seeded && t.players.isEmpty()) tables.remove(t.id);
    }

    private void gameData(Session s, GameTransportPacket p) throws JSONException {
        JSONObject in = new JSONObject(utf8(p.gamedata));
        log(who(s) + " -> table " + p.tableid + ": " + in);
        if (!"chat".equals(in.optString("evt")) || s.table == null) return;
        JSONObject out = json("evt", "chat", "N", s.account.name, "Data", in.optString("Data"));
        for (Session o : s.table.players) sendGame(o, s.table.id, out);
    }

    // ---- packets and JSON ----

    private void send(Session s, JSONObject o) {
        s.send(servicePacket(s, o.toString()));
    }

    private static ServiceTransportPacket servicePacket(Session s, String json) {
        ServiceTransportPacket p = new ServiceTransportPacket();
        p.service = SERVICE;
        p.servicedata = json.getBytes(StandardCharsets.UTF_8);
        p.pid = s.account == null ? 0 : s.account.pid;
        return p;
    }

    private static void sendGame(Session s, int tableid, JSONObject o) {
        GameTransportPacket p = new GameTransportPacket();
        p.pid = s.account.pid;
        p.tableid = tableid;
        p.gamedata = o.toString().getBytes(StandardCharsets.UTF_8);
        s.send(p);
    }

    /** {evt, N, U, AG, VIP, Av, Exp, CMsg} plus the extra key/value pairs. */
    private static JSONObject userInfo(Account a, String evt, Object... extra) {
        Object[] kv = {"evt", evt, "N", a.name, "U", a.user, "AG", a.gold, "VIP", a.vip,
                "Av", a.avatar, "Exp", a.exp, "CMsg", a.mail};
        Object[] all = Arrays.copyOf(kv, kv.length + extra.length);
        System.arraycopy(extra, 0, all, kv.length, extra.length);
        return json(all);
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray array(int... values) {
        JSONArray a = new JSONArray();
        for (int v : values) a.put(v);
        return a;
    }

    static String utf8(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    static String who(Session s) {
        return s.account != null ? s.account.login : String.valueOf(s.socket.getRemoteSocketAddress());
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    // ---- web server ----

    private void web(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=UTF-8", body = null;
        byte[] b = null;
        int status = 200;
        switch (path) {
            case "/ServiceGame/RegisterLogin.aspx": {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                body = checkLogin(q.get("u"), q.get("p")) ? "1" : "0";
                type = "text/plain; charset=UTF-8";
                break;
            }
            case "/ServiceGame/CashoutTheNap.aspx":
                body = Wire.cardList().toString();
                break;
            case "/ServiceGame/CashoutVatPham.aspx":
                body = Wire.itemList(webPort()).toString();
                break;
            case "/img/item1.png":
            case "/img/item2.png":
            case "/img/item3.png":
                b = itemPicture(ITEM_COLOURS[path.charAt(9) - '1']);
                type = "image/png";
                break;
            default:
                status = 404;
                body = "Not found";
                type = "text/plain; charset=UTF-8";
        }
        log("web " + ex.getRequestMethod() + " " + path + " -> " + status);
        if (b == null) b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** An item's placeholder picture: a square of one colour. */
    static byte[] itemPicture(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
