// Replacement for the Cubeia Firebase client library: answer to a create-table request.
package com.cubeia.firebase.io.protocol;

public class CreateTableResponsePacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public int code;
    public int tableid;

    @Override
    public int classId() { return 41; }
}
