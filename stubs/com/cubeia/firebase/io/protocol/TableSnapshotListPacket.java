// Replacement for the Cubeia Firebase client library: table list of a lobby.
package com.cubeia.firebase.io.protocol;

import java.util.ArrayList;
import java.util.List;

public class TableSnapshotListPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public List<TableSnapshotPacket> snapshots = new ArrayList<TableSnapshotPacket>();

    @Override
    public int classId() { return 143; }
}
