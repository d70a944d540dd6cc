// Replacement for the Cubeia Firebase client library: a player was removed from a table.
package com.cubeia.firebase.io.protocol;

public class KickPlayerPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int pid;

    @Override
    public int classId() { return 64; }
}
