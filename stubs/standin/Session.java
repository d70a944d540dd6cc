// Stand-in game server for runs and tests: one client connection (reader thread and synchronized writes).
package standin;

import com.cubeia.firebase.io.ProtocolObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

final class Session implements Runnable {

    final StandInServers server;
    final Socket socket;
    private ObjectOutputStream out;
    // Guarded by the server's lock:
    StandInServers.Account account; // null until logged in (and after a forced logout)
    StandInServers.Table table;
    int gameid;

    Session(StandInServers server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    public void run() {
        try {
            synchronized (this) {
                // Output header first, as the client does, so neither side waits on the other.
                out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
            }
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true) {
                Object o = in.readObject();
                if (o instanceof ProtocolObject) server.handle(this, (ProtocolObject) o);
            }
        } catch (EOFException | SocketException e) {
            // closed by either side
        } catch (Exception e) {
            StandInServers.log("session error: " + e);
        } finally {
            close();
            server.closed(this);
        }
    }

    synchronized void send(ProtocolObject p) {
        if (out == null || socket.isClosed() || socket.isOutputShutdown()) return;
        try {
            out.writeObject(p);
            out.flush();
            out.reset();
        } catch (IOException e) {
            close();
        }
    }

    /** Ends our side: the client reads what was sent, then the end of the stream. */
    synchronized void shutdownOutput() {
        try {
            socket.shutdownOutput();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
