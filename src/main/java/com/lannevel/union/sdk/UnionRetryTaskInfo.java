package com.lannevel.union.sdk;

/**
 * A load to try again: its id, the platform ("kuaishou" is the one retried), and the slot and
 * unit it loads.
 */
public class UnionRetryTaskInfo {
    /**
     * All fields are final: a retry keeps the slot and unit of the load it repeats.
     */
    private final String taskId;
    private final String platform;
    private final long slotId;
    private final String unitId;

    public UnionRetryTaskInfo(String taskId, String platform, long slotId, String unitId) {
        this.taskId = taskId;
        this.platform = platform;
        this.slotId = slotId;
        this.unitId = unitId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPlatform() {
        return platform;
    }

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }
}
