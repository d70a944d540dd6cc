// Replacement for the Cubeia Firebase client library: keep-alive ping, answered with the same id.
package com.cubeia.firebase.io.protocol;

public class PingPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int id;

    public PingPacket() {
    }

    public PingPacket(int id) {
        this.id = id;
    }

    @Override
    public int classId() { return 7; }
}
