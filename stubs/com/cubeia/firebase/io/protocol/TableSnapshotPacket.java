// Replacement for the Cubeia Firebase client library: one table of a lobby list.
package com.cubeia.firebase.io.protocol;

import java.util.ArrayList;
import java.util.List;

public class TableSnapshotPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int tableid;
    public short capacity;
    public short seated;
    public String address;
    public List<Param> params = new ArrayList<Param>();

    @Override
    public int classId() { return 142; }
}
