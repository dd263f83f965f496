// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Running parameters of the task on the current thread.
 */
public class RequestContextUtils {
    private static final ThreadLocal<Map<String, Object>> RUNNING_PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static void setRunningParam(String key, Object value) {
        RUNNING_PARAMS.get().put(key, value);
    }
}
