// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

public class FileStorageUtil {

    /**
     * The backup folder root/version/accNo/date, root being the host setting bakRoot.
     */
    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        return Paths.get(EBConfigBuilder.getInstance().getSetting("bakRoot"), bankVersionId, accNo, date).toString();
    }
}
