// Replacement for the Cubeia Firebase client library: builds table parameters.
package com.cubeia.firebase.api.util;

import com.cubeia.firebase.io.protocol.Param;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ParameterUtil {

    private ParameterUtil() {
    }

    /** Integer: 4 bytes big-endian; Short: 2 bytes; anything else: its String form in UTF-8. */
    public static Param createParam(String key, Object value) {
        byte[] bytes;
        if (value instanceof Integer) {
            bytes = ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Short) {
            bytes = ByteBuffer.allocate(2).putShort((Short) value).array();
        } else {
            bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        }
        return new Param(key, bytes);
    }
}
