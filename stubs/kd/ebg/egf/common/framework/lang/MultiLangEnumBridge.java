// Stand-in for the host receipt platform.
package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String description;
    private final String resId;
    private final String project;

    public MultiLangEnumBridge(String description, String resId, String project) {
        this.description = description;
        this.resId = resId;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resId, project);
    }
}
