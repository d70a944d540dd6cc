/*
 * Receives every packet from the connector opened in CubeiaClient.login and dispatches it by type.
 * Each packet first refreshes the client's lastTimeConnected. A login response either stores the
 * player id and selects a game, or shows an error and logs out. Service and game payloads are
 * decoded and passed to GameDataNetwork, and join, create-table and game packets update
 * User.tableId. A table snapshot list is turned into TableGame entries that are filtered, padded
 * with generated tables from PreTables, sorted and stored in User's tableGame array before the
 * screen is refreshed; all screen work goes through runOnUiThread.
 */
package com.selnovel.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selnovel.interfaces.IForcedLogout;
import com.selnovel.interfaces.IShowInfoDialog;
import com.selnovel.interfaces.IUpdateListGame;
import com.selnovel.logic.LQ;
import com.selnovel.logic.PreTables;
import com.selnovel.logic.TableGame;
import com.selnovel.logic.User;
import com.selnovel.util.Log;
import com.selnovel.util.UserList;
import com.selnovel.util.UtilGame;
import com.crashlytics.android.Crashlytics;
import com.cubeia.firebase.clients.java.connector.PacketListener;
import com.cubeia.firebase.io.ProtocolObject;
import com.cubeia.firebase.io.protocol.CreateTableResponsePacket;
import com.cubeia.firebase.io.protocol.ForcedLogoutPacket;
import com.cubeia.firebase.io.protocol.GameTransportPacket;
import com.cubeia.firebase.io.protocol.JoinResponsePacket;
import com.cubeia.firebase.io.protocol.KickPlayerPacket;
import com.cubeia.firebase.io.protocol.LeaveResponsePacket;
import com.cubeia.firebase.io.protocol.LoginResponsePacket;
import com.cubeia.firebase.io.protocol.Param;
import com.cubeia.firebase.io.protocol.PingPacket;
import com.cubeia.firebase.io.protocol.ServiceTransportPacket;
import com.cubeia.firebase.io.protocol.TableSnapshotListPacket;
import com.cubeia.firebase.io.protocol.TableSnapshotPacket;
import com.welvivio.ui.langquat.SActivity;

import gamebai.dangian.vn.R;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketHandler implements PacketListener {

    /**
     * The client this handler reports to: it refreshes the client's watchdog timestamp, answers
     * pings through it and leaves lobbies through it.
     */
    CubeiaClient client;

    public PacketHandler(CubeiaClient client) {
        this.client = client;
    }

    @SuppressWarnings("unused")
    @Override
    public void packetRecieved(ProtocolObject protocolObject) {
        System.out.println("GET PACKET : " + protocolObject.classId());
        Log.d("<-- receive", protocolObject.toString());
        // Runs for every packet type, so any incoming traffic, not only pings, keeps the login
        // watchdog from reporting a lost connection.
        client.setLastTimeConnected();
        if (protocolObject instanceof PingPacket) {
            int id = ((PingPacket) protocolObject).id;
            client.replyPing(id);
        } else if (protocolObject instanceof LoginResponsePacket) {
            // Cleared whether the login succeeded or failed, which re-enables the watchdog's
            // lost-connection checks.
            CubeiaClient.onLogingIn = false;
            final LoginResponsePacket loginPacket = (LoginResponsePacket) protocolObject;
            // Success needs both a zero code and a positive player id; anything else takes the
            // failure branch.
            if (loginPacket.code == 0 && loginPacket.pid > 0) {
                User.pId = loginPacket.pid;
                Crashlytics.setUserIdentifier(String.valueOf(User.pId));
                Crashlytics.setUserName(User.getInstance().getLoginname());
                // A stored game id of 9006 selects game 8006 instead; any other id is selected as
                // it is.
                if (User.gameId == 9006)
                    client.sendSelectGame(8006);
                else
                    client.sendSelectGame();
                // The host is saved to preferences only after a successful login.
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(SActivity.getCurrentScreen());
                p.edit().putString("host", CubeiaClient.HOST).commit();
            } else {
                // login failed
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(User.getSActivity());
                // A failed login stores 8011 as the saved game id before the error is shown.
                p.edit().putInt("gameid", 8011).commit();
                User.getSActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String sMsg;
                        // Codes -1, -2 and -4 map to string resources; any other code shows the
                        // server's own message and logs the packet.
                        if (loginPacket.code == -1) {
                            sMsg = User.getSActivity().getResources().getString(R.string.login_error1);
                        } else if (loginPacket.code == -2) {
                            sMsg = User.getSActivity().getResources().getString(R.string.login_error2);
                        } else if (loginPacket.code == -4) {
                            sMsg = User.getSActivity().getResources().getString(R.string.login_error4);
                        } else {
                            sMsg = loginPacket.message;
                            Log.d("PacketHandler", "Handle Login:login failed:" + String.valueOf(loginPacket));
                        }
                        SActivity atc = User.getSActivity();
                        // The message is shown only when the active screen implements
                        // IShowInfoDialog, but the logout below runs either way.
                        if (atc instanceof IShowInfoDialog) {
                            System.out.println("showInfoDialog");
                            atc.showInfoDialog(sMsg);
                        }
                        client.sendLogout();
                    }
                });

            }
        } else if (protocolObject instanceof ServiceTransportPacket) {
            ServiceTransportPacket serviceTransportPacket = (ServiceTransportPacket) protocolObject;
            String json = fromUTF8Data(serviceTransportPacket.servicedata);
            Log.d("PacketHandler", "Handle ServiceTransportPacket:" + json);
            // The service payload is only decoded here; parsing and any reaction are left to
            // GameDataNetwork.
            GameDataNetwork.updateDataService(json);
        } else if (protocolObject instanceof GameTransportPacket) {
            GameTransportPacket gameTransportPacket = (GameTransportPacket) protocolObject;
            // Each game packet overwrites User.tableId with the table it came from, so later
            // sendDataGame calls go to that table.
            User.tableId = gameTransportPacket.tableid;
            String json = fromUTF8Data(gameTransportPacket.gamedata);
            Log.d("PacketHandler", "Handle GameTransportPacket:" + json);
            try {
                // If parsing fails, the stack trace is printed and the packet has no further
                // effect.
                GameDataNetwork.updateDataGame(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (protocolObject instanceof ForcedLogoutPacket) {
            final ForcedLogoutPacket packet = (ForcedLogoutPacket) protocolObject;
            Log.d("langquat", "forced to logout code: " + packet.code);
            SActivity.getCurrentScreen().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SActivity.getCurrentScreen().dismissWaitingDialog();
                    // The waiting dialog is dismissed on any screen, but the logout prompt appears
                    // only when the current screen implements IForcedLogout.
                    if (SActivity.getCurrentScreen() instanceof IForcedLogout) {
                        User.getSActivity().forcedLogoutPromt();// alert about
                        // exit
                    }
                }
            });
        } else if (protocolObject instanceof JoinResponsePacket) {
            final JoinResponsePacket joinPacket = (JoinResponsePacket) protocolObject;
            SActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.getSActivity().dismissWaitingDialog();
                }
            });

            // Code 0 means the join succeeded; the stored table id then addresses later game and
            // leave packets.
            if (joinPacket.code == 0) {
                User.tableId = joinPacket.tableid;
            } else {
                User.getSActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String sMsg = "";
                        if (joinPacket.code == -1) {
                            sMsg = User.getSActivity().getResources().getString(R.string.join_error1);
                        } else if (joinPacket.code == -2) {
                            sMsg = User.getSActivity().getResources().getString(R.string.join_error2);
                        }
                        // Codes other than -1 and -2 leave sMsg empty, and this length check then
                        // keeps the dialog from showing.
                        if (sMsg.length() > 5) {
                            User.getSActivity().showInfoDialog(sMsg);
                        }
                    }
                });

            }
        } else if (protocolObject instanceof LeaveResponsePacket) {
        } else if (protocolObject instanceof CreateTableResponsePacket) {
            CreateTableResponsePacket createTablePacket = (CreateTableResponsePacket) protocolObject;
            int code = createTablePacket.code;
            // Code 0 is success, as in JoinResponse: the new table's id is taken.
            if (code == 0) {
                User.tableId = createTablePacket.tableid;
            }
        } else if (protocolObject instanceof KickPlayerPacket) {
            // Kicks are only logged; no state or screen changes follow.
            KickPlayerPacket packet = (KickPlayerPacket) protocolObject;
            Log.d("PacketHandler", "BI KICK: " + packet.toString());
        } else if (protocolObject instanceof TableSnapshotListPacket) {
            TableSnapshotListPacket snapshotList = (TableSnapshotListPacket) protocolObject;
            // The current lobby is left as soon as a snapshot list arrives.
            client.unRegistryCurLobby();
            List<TableSnapshotPacket> list = snapshotList.snapshots;
            Log.d("PacketHandler", "handleTableSnapshotList:" + list.size());
            List<TableGame> tblist = new ArrayList<TableGame>();
            for (int i = 0; i < list.size(); i++) {
                // handleTableSnapshot returns null for a table with no seated players, and such
                // tables are skipped.
                TableGame tb = handleTableSnapshot(list.get(i));
                // In the dautruong app, every real table's name is replaced with the same fixed
                // label.
                if (LQ.gameApp == LQ.Game.dautruong) {
                    if (tb != null) {
                        tb.setName("Không đối thủ");
                    }
                }
                // Only tables whose mark is in User.tableVisibleList are kept; when TST_anbanday
                // is set, tables whose player count has reached capacity are dropped as well.
                if (tb != null && User.tableVisibleList.contains(tb.getMark())) {

                    if (SActivity.TST_anbanday) {
                        if (tb.getPlayers().size() < tb.getCapacity()) {
                            tblist.add(tb);
                        }
                    } else {
                        tblist.add(tb);
                    }

                }

            }

            System.out.println("handleTableSnapshotList: " + tblist.size());

            // PreTables maps a game id to a JSON array holding one object per room; with no entry
            // for this game, no generated tables are added.
            JSONArray parr = PreTables.pretables.get(User.gameId);
            if (parr != null) {


                try {
                    Random random = new Random();
                    // roomId is 1-based, so room 1 reads index 0; a room past the array's end
                    // throws JSONException before any generated table is added, and the catch
                    // below skips the rest.
                    JSONObject obj = parr.getJSONObject(User.roomId - 1);
                    Iterator<?> iterator = obj.keys();
                    short capa = 1;
                    // capa is the table size for the game: 4, 9 or 5 for the listed ids and 1
                    // otherwise. It is used as both capacity and seated count, so every generated
                    // table shows as fully seated.
                    if (User.gameId == 8004 || User.gameId == 8005 || User.gameId == 8006 || User.gameId == 8007) {
                        capa = 4;
                    } else if (User.gameId == 8002 || User.gameId == 8010) {
                        capa = 9;
                    } else if (User.gameId == 8003 || User.gameId == 8012) {
                        capa = 5;
                    }
                    short seated = capa;
                    // Each key is a mark and its value the number of tables to generate at that
                    // mark; for example, an entry "1000": 2 in a 4-seat game adds two tables of
                    // mark 1000, each with 4 names.
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        int autoGameSize = obj.getInt(key);
                        for (int i = 0; i < autoGameSize; i++) {
                            int mark = Integer.valueOf(key);
                            // Generated ids are random in the range 0 to 19999.
                            int id = random.nextInt(20000);
                            int type = 1;
                            String address = "";
                            String arrN = "[";
                            // Names are drawn with replacement from UserList, so the same name can
                            // appear more than once at one table.
                            int ulistlength = UserList.getList().size();
                            // Builds a JSON-style array string, for example ["a","b"] when capa is
                            // 2, in the same form as the ArrN value read from real snapshots.
                            for (int j = 0; j < capa; j++) {
                                int ri = random.nextInt(ulistlength);
                                arrN += "\"" + UserList.getList().get(ri) + "\"";
                                if (j < capa - 1)
                                    arrN += ",";
                            }
                            arrN += "]";

                            int minag = 1;

                            // The name embeds the mark formatted by UtilGame.formatAG.
                            String name = "V0 - " + UtilGame.formatAG(mark) + " - X10";
                            if (LQ.gameApp == LQ.Game.dautruong) {
                                name = "Không đối thủ";
                            }
                            tblist.add(new TableGame(name, mark, id, type, capa, seated, address, arrN, minag));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new array sized to the final list replaces the previous one and is filled in
            // sorted order below.
            User.getInstance().tableGame = new TableGame[tblist.size()];
            // Sorts by mark, then by player count. With TST_giamdan set, both go descending: marks
            // 500 and 1000 put 1000 first, and for equal marks the table with more players comes
            // first. Otherwise both go ascending.
            Collections.sort(tblist, new Comparator<TableGame>() {
                @Override
                public int compare(TableGame lhs, TableGame rhs) {
                    int l = lhs.getPlayers().size(), r = rhs.getPlayers().size();
                    int lm = lhs.getMark(), rm = rhs.getMark();

                    if (SActivity.TST_giamdan) {
                        return (lm <= rm) ? ((lm == rm) ? ((l <= r) ? (l == r) ? 0 : 1 : -1) : 1)
                                : -1;
                    } else {
                        return (lm <= rm) ? ((lm == rm) ? ((l <= r) ? (l == r) ? 0 : -1 : 1) : -1)
                                : 1;
                    }
                }
            });
            for (int i = 0; i < tblist.size(); i++) {
                User.getInstance().tableGame[i] = tblist.get(i);
            }
            // The waiting dialog is dismissed on the current screen either way, but the list is
            // refreshed only when the active screen implements IUpdateListGame.
            SActivity.getCurrentScreen().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SActivity.getCurrentScreen().dismissWaitingDialog();
                    if (User.getSActivity() instanceof IUpdateListGame) {
                        Log.d("PacketHandler", "updateListGame");
                        ((IUpdateListGame) User.getSActivity()).updateListGame();
                    } else {
                        Log.d("PacketHandler", "updateListGame");
                    }
                }
            });
        }

    }

    /**
     * Builds a TableGame from one snapshot, returning null when nobody is seated.
     */
    @SuppressWarnings("unused")
    private TableGame handleTableSnapshot(TableSnapshotPacket tableSnapshot) {
        int id = tableSnapshot.tableid;
        short capa = tableSnapshot.capacity;
        short seated = tableSnapshot.seated;
        String name = "", arrN = "";
        String address = tableSnapshot.address;
        int minag = 0;
        int mark = 0;
        int type = 0;
        // Known params override the snapshot fields: N and ArrN are trimmed UTF-8 strings; T, M
        // and AG are read as 4-byte big-endian ints; SEATED is a 2-byte short that replaces the
        // snapshot's own seated count. Other keys are ignored.
        List<Param> param = tableSnapshot.params;
        for (int i = 0; i < param.size(); i++) {
            if (param.get(i).key.equals("N")) {
                name = fromUTF8Data(param.get(i).value).trim();
            } else if (param.get(i).key.equals("ArrN")) {
                arrN = fromUTF8Data(param.get(i).value).trim();
            } else if (param.get(i).key.equals("T")) {
                type = ByteBuffer.wrap(param.get(i).value).getInt();
            } else if (param.get(i).key.equals("M")) {
                mark = ByteBuffer.wrap(param.get(i).value).getInt();
            } else if (param.get(i).key.equals("SEATED")) {
                seated = ByteBuffer.wrap(param.get(i).value).getShort();
            } else if (param.get(i).key.equals("AG")) {
                minag = ByteBuffer.wrap(param.get(i).value).getInt();
            }
        }
        // The test uses the seated value after params are applied, so a SEATED param of 0 gives
        // null even when the snapshot's own seated field was positive.
        return seated > 0 ? new TableGame(name, mark, id, type, capa, seated, address, arrN, minag)
                : null;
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

}
