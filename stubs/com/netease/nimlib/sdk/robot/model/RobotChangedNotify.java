// Stand-in for the NetEase IM SDK (NIM): robots added/changed and removed (RobotChangedNotify)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;
import java.util.List;

public class RobotChangedNotify implements Serializable {
    private final List<?> addedOrUpdated;
    private final List<String> deleted;

    public RobotChangedNotify(List<?> addedOrUpdated, List<String> deleted) {
        this.addedOrUpdated = addedOrUpdated;
        this.deleted = deleted;
    }

    public List<?> getAddedOrUpdatedRobots() {
        return addedOrUpdated;
    }

    public List<String> getDeletedRobots() {
        return deleted;
    }
}
