// Stand-in for the host receipt platform.
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Splits on the whole separator, not on each of its characters.
     */
    public static String[] split(String s, String separator) {
        return s == null ? null : s.split(Pattern.quote(separator));
    }
}
