package com.lannevel.union.sdk.model;

/**
 * How a retried task ended: finished (its ad loaded) or not, with the error when it failed.
 */
public class RetryTaskStatus {
    public final String taskId;
    public final boolean finished;
    public final String message;

    /**
     * All three fields are final, so a status never changes once built.
     */
    public RetryTaskStatus(String taskId, boolean finished, String message) {
        this.taskId = taskId;
        this.finished = finished;
        this.message = message;
    }
}
