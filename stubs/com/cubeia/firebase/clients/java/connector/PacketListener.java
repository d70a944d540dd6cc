// Replacement for the Cubeia Firebase client library: receives each packet a Connector reads.
package com.cubeia.firebase.clients.java.connector;

import com.cubeia.firebase.io.ProtocolObject;

public interface PacketListener {

    /** Called on the connector's reader thread. */
    void packetRecieved(ProtocolObject packet);
}
