// Replacement for the Cubeia Firebase client library: login request (user JSON, password).
package com.cubeia.firebase.io.protocol;

public class LoginRequestPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public String user;
    public String password;
    public int operatorid;

    @Override
    public int classId() { return 10; }
}
