// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

public class AdError {

    /**
     * The error a load with an empty slot key gets.
     */
    public static final AdError EMPTY_SLOT_KEY = new AdError(1001, "slot key is empty");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMessage;
    }
}
