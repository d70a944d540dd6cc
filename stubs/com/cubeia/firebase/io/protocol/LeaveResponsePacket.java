// Replacement for the Cubeia Firebase client library: answer to a leave.
package com.cubeia.firebase.io.protocol;

public class LeaveResponsePacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int tableid;

    @Override
    public int classId() { return 33; }
}
