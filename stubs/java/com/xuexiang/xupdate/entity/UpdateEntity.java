// Stand-in for XUpdate's UpdateEntity (com.xuexiang.xupdate, not served): a new version's details.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private String versionName;
    private String updateContent;
    private boolean force;
    private boolean ignorable;

    public String getVersionName() {
        return versionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public UpdateEntity setForce(boolean force) {
        this.force = force;
        return this;
    }

    public boolean isIgnorable() {
        return ignorable;
    }

    public UpdateEntity setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
        return this;
    }
}
