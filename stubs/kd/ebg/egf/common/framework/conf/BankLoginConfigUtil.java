// Stand-in for the host receipt platform.
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    /**
     * A login option with a choice of names mapped to values; the description and the trailing
     * flags are not used by this stand-in.
     */
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            List<MultiLangEnumBridge> optionNames, List<String> optionValues, String defaultValue,
            boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name, optionNames, optionValues, defaultValue);
    }
}
