// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad;

public class WindAdError {

    /**
     * The error a load with an empty placement id gets.
     */
    public static final WindAdError ERROR_AD_PLACEMENT_ID_EMPTY = new WindAdError(600100, "placement id is empty");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
