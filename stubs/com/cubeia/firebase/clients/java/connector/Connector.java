// Replacement for the Cubeia Firebase client library: a connection to the game server.
package com.cubeia.firebase.clients.java.connector;

import com.cubeia.firebase.io.ProtocolObject;

import java.io.IOException;

public interface Connector {

    void addListener(PacketListener listener);

    /** Opens the connection and starts reading packets. */
    void connect() throws IOException;

    /** Writes one packet; on failure the connection is closed. */
    void send(ProtocolObject packet);

    void disconnect();

    /** False before connect, after disconnect, and once the server side closed. */
    boolean isConnected();
}
