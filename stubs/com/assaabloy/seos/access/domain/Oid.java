/*
 * Stand-in for the outside Seos access API (com.assaabloy.seos.access), which is not available
 * here: an object identifier of the Seos vault.
 */
package com.assaabloy.seos.access.domain;

public final class Oid {
    private final byte[] data;

    public Oid(byte[] data) {
        this.data = data;
    }

    public String dataAsHex() {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
