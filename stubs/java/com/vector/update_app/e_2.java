// Stand-in for UpdateAppManager's UpdateAppBean (com.vector.update_app.UpdateAppBean), called here
// by its obfuscated name com.vector.update_app.e_2: t = setConstraint, D = setUpdate ("Yes" when
// there is a new version), F = setUpdateLog, s = setApkFileUrl, y = setNewVersion.
package com.vector.update_app;

public class e_2 {

    boolean constraint;
    String update;
    String updateLog;
    String apkFileUrl;
    String newVersion;

    public e_2 t(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public e_2 D(String update) {
        this.update = update;
        return this;
    }

    public e_2 F(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public e_2 s(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public e_2 y(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    boolean hasNewVersion() {
        return "Yes".equalsIgnoreCase(update);
    }
}
