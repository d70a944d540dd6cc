/*
 * A second game client that logs in over its own Connector, collects every packet the connector's
 * reader thread delivers, and lets a test wait for a packet type or a game or service event by
 * name. It can also send join, service and game packets. The constructor blocks until a
 * LoginResponsePacket arrives. Packets skipped while waiting are removed from the queue and lost.
 */
package gamebai.dangian.vn;

import static org.junit.Assert.assertNotNull;

import com.cubeia.firebase.clients.java.connector.Connector;
import com.cubeia.firebase.clients.java.connector.PacketListener;
import com.cubeia.firebase.clients.java.connector.SocketConnectorFactory;
import com.cubeia.firebase.io.ProtocolObject;
import com.cubeia.firebase.io.protocol.GameTransportPacket;
import com.cubeia.firebase.io.protocol.JoinRequestPacket;
import com.cubeia.firebase.io.protocol.LoginRequestPacket;
import com.cubeia.firebase.io.protocol.LoginResponsePacket;
import com.cubeia.firebase.io.protocol.ServiceTransportPacket;
import com.selnovel.network.CubeiaClient;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** A second player at the stand-in game server, on a plain connection of its own. */
class Player implements PacketListener {

	/**
	 * Filled on the connector's reader thread and drained by the test thread through next.
	 */
	final LinkedBlockingQueue<ProtocolObject> received = new LinkedBlockingQueue<>();
	final Connector connector;

	Player(String name) throws Exception {
		connector = new SocketConnectorFactory("127.0.0.1", CubeiaClient.PORT).createConnector();
		// Registered before connect, so no packet read after connecting is missed.
		connector.addListener(this);
		connector.connect();
		LoginRequestPacket login = new LoginRequestPacket();
		// user is a JSON object, e.g. {"Username":"player2"}.
		login.user = new JSONObject().put("Username", name).toString();
		login.password = "123456";
		connector.send(login);
		// Returns once any login response arrives; its code is not checked.
		next(LoginResponsePacket.class);
	}

	@Override
	public void packetRecieved(ProtocolObject packet) {
		received.add(packet);
	}

	/** The next packet of that type; others before it are passed over. */
	<T> T next(Class<T> type) throws InterruptedException {
		// One deadline for the whole call, so skipped packets do not extend the wait: after 9.5 s,
		// poll waits at most 500 ms more.
		long deadline = System.currentTimeMillis() + 10000;
		for (ProtocolObject p; (p = received.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (type.isInstance(p)) return type.cast(p);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The next game event named evt. */
	JSONObject gameEvent(String evt) throws Exception {
		while (true) {
			// gamedata is read as UTF-8 JSON. Events with another "evt" are consumed, and each
			// next call has its own 10 s limit.
			JSONObject o = new JSONObject(new String(next(GameTransportPacket.class).gamedata, StandardCharsets.UTF_8));
			if (o.getString("evt").equals(evt)) return o;
		}
	}

	/** The next service event named evt. */
	JSONObject serviceEvent(String evt) throws Exception {
		while (true) {
			JSONObject o = new JSONObject(new String(next(ServiceTransportPacket.class).servicedata, StandardCharsets.UTF_8));
			if (o.getString("evt").equals(evt)) return o;
		}
	}

	void join(int table) throws Exception {
		JoinRequestPacket join = new JoinRequestPacket();
		join.tableid = table;
		connector.send(join);
		// Waits for the "tinfo" game event; any join response before it is skipped.
		assertNotNull(gameEvent("tinfo"));
	}

	void sendService(JSONObject data) {
		ServiceTransportPacket p = new ServiceTransportPacket();
		p.servicedata = data.toString().getBytes(StandardCharsets.UTF_8);
		connector.send(p);
	}

	void sendGame(int table, JSONObject data) {
		GameTransportPacket p = new GameTransportPacket();
		p.tableid = table;
		// Encoded as UTF-8 JSON, the same form gameEvent decodes.
		p.gamedata = data.toString().getBytes(StandardCharsets.UTF_8);
		connector.send(p);
	}
}
