// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.time.LocalDate;
import java.util.regex.Pattern;

/**
 * Reads a saved receipt's fields from its file name.
 */
public abstract class AbstractFileParser {
    private String fileName;

    public abstract String getAccNo();

    public abstract LocalDate getDate();

    public abstract String getReceiptNo();

    public abstract String getAmount();

    public abstract String getFileSplit();

    public abstract String getBankVersion();

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The i-th field of the file name without its extension, or null when there is none.
     */
    protected String getParsedString(int i) {
        int dot = fileName.lastIndexOf('.');
        String[] fields = (dot < 0 ? fileName : fileName.substring(0, dot)).split(Pattern.quote(getFileSplit()));
        return i < fields.length ? fields[i] : null;
    }
}
