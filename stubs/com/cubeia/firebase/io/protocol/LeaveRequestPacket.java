// Replacement for the Cubeia Firebase client library: leave a table.
package com.cubeia.firebase.io.protocol;

public class LeaveRequestPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int tableid;

    @Override
    public int classId() { return 32; }
}
