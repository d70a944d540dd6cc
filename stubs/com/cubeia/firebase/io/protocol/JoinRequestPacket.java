// Replacement for the Cubeia Firebase client library: sit down at a table (seat -1 = any).
package com.cubeia.firebase.io.protocol;

public class JoinRequestPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int tableid;
    public int seat;

    @Override
    public int classId() { return 30; }
}
