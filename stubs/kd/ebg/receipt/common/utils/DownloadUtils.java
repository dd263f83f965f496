// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class DownloadUtils {

    /**
     * Saves what the URL serves as folder/fileName, making the folders as needed.
     */
    public static void download(String url, String fileName, String folder) {
        try (InputStream in = new URL(url).openStream()) {
            Path dir = Files.createDirectories(Paths.get(folder));
            Files.copy(in, dir.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
