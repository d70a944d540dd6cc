/*
 * Owns the client's single socket connection to the game server and turns app requests into
 * protocol packets. login closes any previous link, opens a new connector with a PacketHandler
 * listening on it, sends the credentials and starts a watchdog thread. Most other methods build a
 * packet from static User fields (player id, game id, table id, room id) and hand it to send,
 * which queues it on one background thread. Incoming traffic returns through PacketHandler, which
 * refreshes lastTimeConnected and calls back into replyPing, sendSelectGame and
 * unRegistryCurLobby. Packets sent before login has connected are dropped.
 */
package com.selnovel.network;

import com.selnovel.logic.SPlayingTable;
import com.selnovel.logic.User;
import com.selnovel.util.Log;
import com.cubeia.firebase.api.util.ParameterUtil;
import com.cubeia.firebase.clients.java.connector.Connector;
import com.cubeia.firebase.clients.java.connector.SocketConnectorFactory;
import com.cubeia.firebase.io.ProtocolObject;
import com.cubeia.firebase.io.protocol.CreateTableRequestPacket;
import com.cubeia.firebase.io.protocol.Enums;
import com.cubeia.firebase.io.protocol.GameTransportPacket;
import com.cubeia.firebase.io.protocol.JoinRequestPacket;
import com.cubeia.firebase.io.protocol.LeaveRequestPacket;
import com.cubeia.firebase.io.protocol.LobbySubscribePacket;
import com.cubeia.firebase.io.protocol.LobbyUnsubscribePacket;
import com.cubeia.firebase.io.protocol.LoginRequestPacket;
import com.cubeia.firebase.io.protocol.Param;
import com.cubeia.firebase.io.protocol.PingPacket;
import com.cubeia.firebase.io.protocol.ServiceTransportPacket;
import com.welvivio.game.GameActivity;
import com.welvivio.ui.dautruong.LobbyDT;
import com.welvivio.ui.fun52.Lobby52Fun;
import com.welvivio.ui.langquat.GameOption;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.WaitingRoom;
import com.welvivio.ui.threeC.WaitingRoom3C;
import com.welvivio.ui.threeCgold.WaittingRoomGold;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a socket connection to the Cubeia node. The Connector is
 * created using the SocketConnectorFactory class.
 */
public class CubeiaClient {

    /**
     * Shared instance, created by getInstance on its first call and returned unchanged on every
     * later call.
     */
    private static CubeiaClient client;

    public static CubeiaClient getInstance() {
        if (client == null) {
            client = new CubeiaClient();
        }
        return client;
    }

    /**
     * Set by PacketHandler through setLastTimeConnected on each received packet; the watchdog
     * started in login compares it with the clock.
     */
    public long lastTimeConnected;

    /**
     * Not final, so a new value set here takes effect at the next login.
     */
    public static String HOST = "203.0.113.10";

    /**
     * login copies HOST here just before connecting, so this holds the address of the most recent
     * login attempt.
     */
    public static String HOST_LOGGED_IN = HOST;
    public static final int PORT = 4123;
    /**
     * True from the start of login until PacketHandler receives a LoginResponsePacket; while it is
     * true, neither watchdog check reports a lost connection.
     */
    public static boolean onLogingIn = false;
    /**
     * Replaced on each login and null until the first one creates it, which is why send,
     * isConnected and sendLogout all test for null.
     */
    private Connector connector;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * LOBBY_NEW holds the address given to the last lobby subscribe, and the unsubscribe methods
     * reuse it; LOBBY_OLD receives its previous value in registryLobby.
     */
    private String LOBBY_NEW = "", LOBBY_OLD = "";


    /**
     * Logs the payload on the caller's thread, then writes from the sender thread so callers on the
     * UI thread never block on the socket. The one sender thread writes packets in the order they
     * were sent. If the connector is null or disconnected when the thread runs, the packet is
     * dropped without error.
     */
    private void send(final ProtocolObject packet) {
        // Transport packets carry raw bytes, so they are decoded as UTF-8 to log readable JSON;
        // every other packet type is logged through toString.
        if (packet instanceof ServiceTransportPacket) {
            ServiceTransportPacket serviceTransportPacket = (ServiceTransportPacket) packet;
            String data = fromUTF8Data(serviceTransportPacket.servicedata);
            Log.d("--> send", data);
        } else if (packet instanceof GameTransportPacket) {
            GameTransportPacket gameTransportPacket = (GameTransportPacket) packet;
            String data = fromUTF8Data(gameTransportPacket.gamedata);
            Log.d("--> send", data);
        } else {
            Log.d("--> send", packet.toString());
        }
        sender.execute(new Runnable() {
            public void run() {
                if (connector != null && connector.isConnected()) {
                    // Locking on the connector keeps writes of different packets from interleaving.
                    synchronized (connector) {
                        connector.send(packet);
                    }
                }
            }
        });
    }

    /**
     * Returns false before any login has created a connector.
     */
    public boolean isConnected() {
        return connector == null ? false : connector.isConnected();
    }

    /**
     * Wraps a JSON string in a service transport packet addressed to the fixed service contract
     * name, with the same fixed pid, seq and idtype on every call.
     */
    public void sendServicePacket(String data) {
        ServiceTransportPacket packet = new ServiceTransportPacket();
        packet.service = "com.selnovel.services.api.ServiceContract";
        try {
            packet.servicedata = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        packet.pid = 11111;
        packet.seq = 1;
        packet.idtype = 1;
        send(packet);
    }

    /**
     * Sends to the player and table held in User, so the player must be logged in and User.tableId
     * must name the current table; PacketHandler updates it from join, create-table and game
     * packets.
     */
    public void sendDataGame(JSONObject object) {
        GameTransportPacket gameTransportPacket = new GameTransportPacket();
        gameTransportPacket.pid = User.pId;
        gameTransportPacket.tableid = User.tableId;
        // UTF-8, as on the service path: the receiver decodes game data as UTF-8.
        gameTransportPacket.gamedata = object.toString().getBytes(StandardCharsets.UTF_8);
        send(gameTransportPacket);
    }

    /**
     * Logs in with fixed built-in account values over whatever connector is already open. Unlike
     * login, it opens no connection, sets no onLogingIn flag and starts no watchdog, so with a
     * null or closed connector the packet is dropped.
     */
    public void loginToGame() {
        JSONObject user = new JSONObject();
        try {
            user.put("Userid", 1);
            user.put("Username", "demo_user");
            user.put("Signid", "YOUR_SIGN_ID");
            user.put("From", "mbacay");
            user.put("gameid", 8006);
            user.put("deviceId", "YOUR_DEVICE_ID");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginRequestPacket packet = new LoginRequestPacket();
        packet.user = user.toString();
        packet.password = "YOUR_PASSWORD";
        packet.operatorid = 110;
        send(packet);
        System.out.println("-->  Login Packet sent: " + packet.toString());
    }

    /**
     * Reconnects from scratch: closes any open link, waits one second on the calling thread, opens
     * a new connector to HOST and PORT, sends the credentials, then starts a watchdog thread.
     */
    public void login(String user, String pass, int operid) {

        // onLogingIn is set right after the disconnect so that the previous login's watchdog,
        // which will see this connector closed, does not show a lost-connection screen for it.
        sendLogout();
        onLogingIn = true;
        try {
            // Pauses one second between closing the old link and opening the new one.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        Log.d("RC_", "-->login: " + HOST);
        HOST_LOGGED_IN = HOST;
        SocketConnectorFactory socketConnectorFactory = new SocketConnectorFactory(HOST_LOGGED_IN, PORT);
        try {
            connector = socketConnectorFactory.createConnector();
            // The listener is attached before connect so that packets arriving straight after
            // connecting, including the login response, reach PacketHandler.
            connector.addListener(new PacketHandler(this));
            connector.connect();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // If createConnector threw, connector may still be the previous instance or null.
        if (connector != null && connector.isConnected()) {
            try {
                LoginRequestPacket packet = new LoginRequestPacket();
                packet.user = user;
                packet.password = pass;
                packet.operatorid = operid;
                send(packet);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        //check connection auto
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The first check comes two seconds after login; after that the loop checks
                    // about once a second until the connector is found closed.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (true) {
                    // lastTimeConnected is refreshed by every received packet, so 30 seconds of
                    // silence after login counts as a lost link. It is reset right after reporting
                    // so the warning fires at most once per 30 seconds instead of every loop.
                    if (!onLogingIn && System.currentTimeMillis() - lastTimeConnected > 30000) {
                        // This runs on the watchdog thread, so the screen callback is posted to
                        // the current screen's UI thread.
                        SActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SActivity.getCurrentScreen().lostConnection();
                            }
                        });
                        lastTimeConnected = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Once the connector is null or closed, the loss is shown only on the listed
                    // table and lobby screens and only outside a login; the thread then ends, and
                    // the next login starts a new watchdog.
                    if (connector == null || !connector.isConnected()) {
                        User.getSActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SActivity atc = User.getSActivity();
                                if (!onLogingIn
                                        && (atc instanceof SPlayingTable || atc instanceof GameOption
                                        || atc instanceof WaitingRoom
                                        || atc instanceof GameActivity || atc instanceof WaitingRoom3C || atc instanceof LobbyDT
                                        || atc instanceof Lobby52Fun || atc instanceof WaittingRoomGold))
                                    atc.lostConnection();
                            }
                        });
                        System.out.println("not connected");
                        return;
                    }
                }
            }
        }).start();

    }

    /**
     * Selects the game whose id is currently stored in User.gameId.
     */
    public void sendSelectGame() {
        sendSelectGame(User.gameId);
    }


    /**
     * Sends a select-game service event and shows the waiting dialog on the current screen.
     * PacketHandler dismisses that dialog when a table snapshot list, join response or forced
     * logout arrives.
     */
    public void sendSelectGame(int gameid) {

        try {
            JSONObject data = new JSONObject();
            data.put("evt", "selectG");
            data.put("gameid", gameid);
            sendServicePacket(data.toString());
            System.out.println("sendSelectGame" + data.toString());
            SActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SActivity.getCurrentScreen().showWaitingDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Echoes the server's ping id back; PacketHandler calls this for every PingPacket it receives.
     */
    void replyPing(int id) {
        send(new PingPacket(id));
    }

    /**
     * Unsubscribes the lobby subscribed last, then subscribes to lobby "0/<roomId>", e.g. roomId 3
     * gives "0/3".
     */
    public void registryLobby() {
        unRegistryLobby();
        LOBBY_OLD = LOBBY_NEW;
        LOBBY_NEW = "0/" + User.roomId;
        LobbySubscribePacket packet = new LobbySubscribePacket();
        packet.type = Enums.LobbyType.REGULAR;
        packet.gameid = User.gameId;
        packet.address = LOBBY_NEW;
        send(packet);
    }

    /**
     * Unsubscribes from LOBBY_NEW, the lobby last subscribed; creating or joining a table calls
     * this first.
     */
    public void unRegistryLobby() {
        LobbyUnsubscribePacket packet = new LobbyUnsubscribePacket();
        packet.type = Enums.LobbyType.REGULAR;
        packet.gameid = User.gameId;
        packet.address = LOBBY_NEW;
        send(packet);
    }

    /**
     * PacketHandler calls this each time it receives a table snapshot list.
     */
    public void unRegistryCurLobby() {
        LobbyUnsubscribePacket packet = new LobbyUnsubscribePacket();
        packet.type = Enums.LobbyType.REGULAR;
        packet.gameid = User.gameId;
        packet.address = LOBBY_NEW;
        send(packet);
    }

    /**
     * Builds a create-table request and leaves the lobby first. seats is maxPlayer cast to a byte.
     * A null jobj is replaced by an empty object, the fixed keys are put into it, and each key
     * becomes one packet parameter through ParameterUtil. A caller key with the same name as a
     * fixed key is overwritten.
     */
    public void sendCreateTableRequest(int stake, int agMin, int maxPlayer, int vipMin, JSONObject jobj) {
        unRegistryLobby();
        CreateTableRequestPacket packet = new CreateTableRequestPacket();
        packet.gameid = User.gameId;// int
        packet.seats = (byte) maxPlayer;// byte
        packet.seq = 1;// int
        packet.invitees = new int[]{};// int

        packet.params = new ArrayList<Param>();
        try {
            if (jobj == null) {
                jobj = new JSONObject();
            }
            jobj.put("gameId", User.gameId);// int
            jobj.put("Name", "nhao` zo^ !");// string

            jobj.put("Mark", stake); // int
            jobj.put("gaAGmeId", agMin);// int
            jobj.put("Vip", vipMin); // int
            jobj.put("Player", maxPlayer); // int

            // Parameter order follows the JSONObject key iterator, which org.json does not promise
            // to match insertion order.
            Iterator<String> i = jobj.keys();
            while (i.hasNext()) {
                String nparam = i.next();
                Object oparam = jobj.get(nparam);
                Param param = ParameterUtil.createParam(nparam, oparam);
                packet.params.add(param);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(packet);

    }

    /**
     * Requests the table with seat -1 and leaves the lobby first; PacketHandler stores the table
     * id when a JoinResponsePacket with code 0 comes back.
     */
    public void sendJoinTable(int id) {
        unRegistryLobby();
        JoinRequestPacket packet = new JoinRequestPacket();
        packet.tableid = id;
        packet.seat = -1;
        send(packet);
    }

    /**
     * Asks the service to search for a table in the current game; unlike sendSelectGame, it shows
     * no waiting dialog.
     */
    public void sendQuickJoinGame() {
        try {
            JSONObject data = new JSONObject();
            data.put("gameid", User.gameId);
            data.put("evt", "searchT");
            sendServicePacket(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the table recorded in User.tableId; PacketHandler takes no action on the
     * LeaveResponsePacket reply.
     */
    public void sendLeaveTable() {
        LeaveRequestPacket packet = new LeaveRequestPacket();
        packet.tableid = User.tableId;
        send(packet);
    }

    /**
     * Disconnects directly rather than through the sender queue, so packets still queued when it
     * runs find the connector closed and are skipped.
     */
    public void sendLogout() {
        Log.d("cubeia", "disconnect");
        if (connector != null && connector.isConnected())
            connector.disconnect();
    }

    /**
     * UTF-8 is always present on the Java platform, so the catch only turns the checked exception
     * into an unchecked one.
     */
    private String fromUTF8Data(byte[] arr) {
        try {
            return new String(arr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Missing UTF-8?!");
        }
    }

    public void setLastTimeConnected() {
        lastTimeConnected = System.currentTimeMillis();
    }

}
