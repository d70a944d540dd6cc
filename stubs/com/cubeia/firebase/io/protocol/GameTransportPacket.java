// Replacement for the Cubeia Firebase client library: game data (UTF-8 JSON) for one table.
package com.cubeia.firebase.io.protocol;

public class GameTransportPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int pid;
    public int tableid;
    public byte[] gamedata;

    @Override
    public int classId() { return 100; }
}
