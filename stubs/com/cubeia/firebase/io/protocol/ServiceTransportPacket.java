// Replacement for the Cubeia Firebase client library: service data (UTF-8 JSON) between a player and the services.
package com.cubeia.firebase.io.protocol;

public class ServiceTransportPacket extends BasePacket {

    private static final long serialVersionUID = 1L;

    public String service;
    public byte[] servicedata;
    public int pid;
    public int seq;
    public int idtype;

    @Override
    public int classId() { return 36; }
}
