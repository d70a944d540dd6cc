// Replacement for the Cubeia Firebase client library: stop the table list of a lobby address.
package com.cubeia.firebase.io.protocol;

public class LobbyUnsubscribePacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public Enums.LobbyType type;
    public int gameid;
    public String address;

    @Override
    public int classId() { return 147; }
}
