// Replacement for the Cubeia Firebase client library: the session was ended by the server (e.g. a login elsewhere).
package com.cubeia.firebase.io.protocol;

public class ForcedLogoutPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int code;

    @Override
    public int classId() { return 14; }
}
