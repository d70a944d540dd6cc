// Replacement for the Cubeia Firebase client library: the type of every packet on the wire.
package com.cubeia.firebase.io;

import java.io.Serializable;

public interface ProtocolObject extends Serializable {

    /** A number per packet type. */
    int classId();
}
