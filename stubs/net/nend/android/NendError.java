// Stand-in for the nend SDK: the reason a load failed.
package net.nend.android;

public enum NendError {

    FAILED_AD_REQUEST("Failed to receive ad.");

    private final String message;

    NendError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
