// Replacement for the Cubeia Firebase client library: a named table parameter (value bytes made by ParameterUtil).
package com.cubeia.firebase.io.protocol;

public class Param extends BasePacket {

    private static final long serialVersionUID = 1L;

    public String key;
    public byte[] value;

    public Param() {
    }

    public Param(String key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int classId() { return 5; }
}
