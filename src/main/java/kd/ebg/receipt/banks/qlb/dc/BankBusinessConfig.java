/*
 * Supplies the property configuration for bank version QLB_DC; the full item list is just the
 * additional items from the base class, with no items of its own.
 */
package kd.ebg.receipt.banks.qlb.dc;

import java.util.List;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig  {



    @Override
    public String getBankVersionID() {
        return "QLB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems();
    }
}
