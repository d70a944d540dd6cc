// Stand-in game server for runs and tests: lobby snapshots, table params and the cashout lists it serves.
package standin;

import com.cubeia.firebase.api.util.ParameterUtil;
import com.cubeia.firebase.io.protocol.Param;
import com.cubeia.firebase.io.protocol.TableSnapshotPacket;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class Wire {

    private Wire() {
    }

    static TableSnapshotPacket snapshot(StandInServers.Table t, String address) {
        TableSnapshotPacket p = new TableSnapshotPacket();
        p.tableid = t.id;
        p.capacity = (short) t.capacity;
        p.seated = (short) t.seated();
        p.address = address;
        p.params.add(ParameterUtil.createParam("N", "Bàn " + t.id));
        p.params.add(ParameterUtil.createParam("ArrN", t.names().toString()));
        p.params.add(ParameterUtil.createParam("T", 1));
        p.params.add(ParameterUtil.createParam("M", t.mark));
        p.params.add(ParameterUtil.createParam("SEATED", (short) t.seated()));
        p.params.add(ParameterUtil.createParam("AG", t.minAg));
        return p;
    }

    /** A 4-byte value is an Integer param; anything else is read as text. */
    static int intParam(List<Param> params, String key, int def) {
        if (params == null) return def;
        for (Param p : params) {
            if (!key.equals(p.key) || p.value == null) continue;
            if (p.value.length == 4) return ByteBuffer.wrap(p.value).getInt();
            try {
                return Integer.parseInt(new String(p.value, StandardCharsets.UTF_8).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** [{cost, type (carrier), name (face value), unit}] */
    static JSONArray cardList() {
        JSONArray a = new JSONArray();
        for (String c : StandInServers.CARRIERS) {
            for (int v : StandInServers.CARD_VALUES) {
                a.put(StandInServers.json("cost", StandInServers.cardCost(v), "type", c,
                        "name", String.valueOf(v), "unit", "VNĐ"));
            }
        }
        return a;
    }

    /** [{cost, type (image URL), name, false, false2, minag, minvip}]; the false texts are string resource names. */
    static JSONArray itemList(int webPort) {
        String img = "http://api.login.example" + (webPort == 80 ? "" : ":" + webPort) + "/img/";
        JSONArray a = new JSONArray();
        a.put(StandInServers.json("cost", 10000, "type", img + "item1.png", "name", "Áo thun",
                "false", "cashout_false", "false2", "cashout_false2", "minag", 1000, "minvip", 0));
        a.put(StandInServers.json("cost", 45000, "type", img + "item3.png", "name", "Tai nghe",
                "false", "cashout_false", "false2", "cashout_false2", "minag", 10000, "minvip", 0));
        a.put(StandInServers.json("cost", 500000, "type", img + "item2.png", "name", "Điện thoại",
                "false", "cashout_false", "false2", "cashout_false2", "minag", 100000, "minvip", 5));
        return a;
    }
}
