// Stand-in for the Vungle SDK: a load or init failure carrying a numeric code.
package com.vungle.warren.error;

public class VungleException extends Exception {

    private final int code;

    public VungleException(int code) {
        super("Vungle error code " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
