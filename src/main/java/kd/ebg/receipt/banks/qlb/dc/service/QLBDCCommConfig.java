/*
 * Per-login business settings for QLB_DC: a customer number and the signing service port, both
 * required text fields with empty defaults. SignUtil builds an instance for the current bank login
 * id and uses signPort as the connection port.
 */
package kd.ebg.receipt.banks.qlb.dc.service;

import kd.ebg.receipt.common.framework.receipt.constant.ConfigDataType;
import kd.ebg.receipt.common.framework.receipt.constant.ConfigType;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMarkType;

@EBConfigMarkType(configType = ConfigType.BANKBUSINESS, bankVersionID = "QLB_DC")
public class QLBDCCommConfig {
    @EBConfigMark(name = "CST_NO", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "", desc = "", required = true)
    public String cstNo;

    /**
     * Read by SignUtil.configFactory as the port of the signing service connection.
     */
    @EBConfigMark(name = "signPort", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "", desc = "", required = true)
    public String signPort;

    public String getCstNo() {
        return cstNo;
    }

    public void setCstNo(String cstNo) {
        this.cstNo = cstNo;
    }

    public String getSignPort() {
        return signPort;
    }

    public void setSignPort(String signPort) {
        this.signPort = signPort;
    }
}
