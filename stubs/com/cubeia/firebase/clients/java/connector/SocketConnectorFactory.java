// Replacement for the Cubeia Firebase client library: TCP connector, one Java-serialized ProtocolObject per packet.
package com.cubeia.firebase.clients.java.connector;

import com.cubeia.firebase.io.ProtocolObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketConnectorFactory {

    private final String host;
    private final int port;

    public SocketConnectorFactory(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public Connector createConnector() throws IOException, GeneralSecurityException {
        return new SocketConnector();
    }

    private class SocketConnector implements Connector {
        private final List<PacketListener> listeners = new CopyOnWriteArrayList<PacketListener>();
        private Socket socket;
        private ObjectOutputStream out;
        private volatile boolean connected;

        public void addListener(PacketListener listener) {
            listeners.add(listener);
        }

        public synchronized void connect() throws IOException {
            socket = new Socket(host, port);
            socket.setTcpNoDelay(true);
            final ObjectInputStream in;
            try {
                // Output stream (and its header) first, on both sides, or both ends wait for a header.
                out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                in = new ObjectInputStream(socket.getInputStream());
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            connected = true;
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    read(in);
                }
            }, "connector-reader-" + host + ":" + port);
            reader.setDaemon(true);
            reader.start();
        }

        private void read(ObjectInputStream in) {
            try {
                while (connected) {
                    ProtocolObject packet = (ProtocolObject) in.readObject();
                    for (PacketListener l : listeners) {
                        try {
                            l.packetRecieved(packet);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                if (connected) System.out.println("connector: connection closed: " + e);
            } finally {
                disconnect();
            }
        }

        public synchronized void send(ProtocolObject packet) {
            if (!connected) return;
            try {
                out.writeObject(packet);
                out.flush();
                out.reset(); // no back-references between packets
            } catch (IOException e) {
                System.out.println("connector: send failed: " + e);
                disconnect();
            }
        }

        public void disconnect() {
            connected = false;
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
