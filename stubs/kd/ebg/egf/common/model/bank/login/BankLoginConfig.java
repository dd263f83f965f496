// Stand-in for the host receipt platform.
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * One option of a bank login, shown by the host as a choice of names that map to values.
 */
public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private final List<MultiLangEnumBridge> optionNames;
    private final List<String> optionValues;
    private final String defaultValue;

    public BankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> optionNames,
            List<String> optionValues, String defaultValue) {
        this.key = key;
        this.name = name;
        this.optionNames = optionNames;
        this.optionValues = optionValues;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public List<MultiLangEnumBridge> getOptionNames() {
        return optionNames;
    }

    public List<String> getOptionValues() {
        return optionValues;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
