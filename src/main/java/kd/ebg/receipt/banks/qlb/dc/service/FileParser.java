/*
 * Reads receipt metadata back out of the PDF file names written by BankReceiptFetchListImpl,
 * splitting on "_" into account number, date, receipt (flow) number and amount at positions 0 to
 * 3.
 */
package kd.ebg.receipt.banks.qlb.dc.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class FileParser extends AbstractFileParser {

    @Override
    public String getAccNo() {
        return getParsedString(0);
    }

    @Override
    public LocalDate getDate() {
        return LocalDateUtil.parserDate(getParsedString(1));
    }

    @Override
    public String getReceiptNo() {
        return getParsedString(2);
    }

    @Override
    public String getAmount() {
        // Null or the literal "null" is returned as is. Otherwise the text is normalised through
        // BigDecimal, so "1E+2" becomes "100" and "10.50" stays "10.50"; non-numeric text throws
        // NumberFormatException.
        if("null".equalsIgnoreCase(getParsedString(3)) || Objects.isNull(getParsedString(3))){
            return getParsedString(3);
        }
        return new BigDecimal(getParsedString(3)).toPlainString();
    }

    public String getFileSplit() {
        return "_";
    }

    @Override
    public String getBankVersion() {
        return "QLB_DC";
    }
}
