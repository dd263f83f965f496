// Stand-in for the host receipt platform.
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Gives the text itself, formatted with the arguments where there are some.
     */
    public static String loadKDString(String text, String resId, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
