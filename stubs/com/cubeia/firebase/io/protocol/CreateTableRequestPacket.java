// Replacement for the Cubeia Firebase client library: create a table from params (Mark, Player, ...).
package com.cubeia.firebase.io.protocol;

import java.util.ArrayList;
import java.util.List;

public class CreateTableRequestPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int gameid;
    public byte seats;
    public int seq;
    public int[] invitees;
    public List<Param> params = new ArrayList<Param>();

    @Override
    public int classId() { return 40; }
}
