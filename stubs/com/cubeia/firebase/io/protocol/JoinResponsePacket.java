// Replacement for the Cubeia Firebase client library: answer to a join (code 0 = seated).
package com.cubeia.firebase.io.protocol;

public class JoinResponsePacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int code;
    public int tableid;

    @Override
    public int classId() { return 31; }
}
