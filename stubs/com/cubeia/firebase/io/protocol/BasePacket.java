// Replacement for the Cubeia Firebase client library: common base of the packets (readable toString).
package com.cubeia.firebase.io.protocol;

import com.cubeia.firebase.io.ProtocolObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public abstract class BasePacket implements ProtocolObject {

    private static final long serialVersionUID = 1L;

    /** e.g. JoinRequestPacket{tableid=5, seat=-1}; byte arrays show their length, passwords are hidden. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        String sep = "";
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            Object v;
            try {
                v = f.get(this);
            } catch (IllegalAccessException e) {
                v = "?";
            }
            if (v instanceof byte[]) v = "byte[" + ((byte[]) v).length + "]";
            else if (v instanceof int[]) v = Arrays.toString((int[]) v);
            if (f.getName().equals("password") && v != null) v = "***";
            sb.append(sep).append(f.getName()).append('=').append(v);
            sep = ", ";
        }
        return sb.append('}').toString();
    }
}
