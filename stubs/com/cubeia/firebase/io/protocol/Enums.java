// Replacement for the Cubeia Firebase client library: protocol enums.
package com.cubeia.firebase.io.protocol;

public final class Enums {

    private Enums() {
    }

    public enum LobbyType {
        REGULAR
    }
}
