// Replacement for the Cubeia Firebase client library: login answer (code 0 = success).
package com.cubeia.firebase.io.protocol;

public class LoginResponsePacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int code;
    public int pid;
    public String message;

    @Override
    public int classId() { return 11; }
}
