/*
 * Sends an already prepared request string to the signing service and returns the signature text
 * from its reply. pack passes the string through unchanged. parse reads the reply as GBK XML and
 * accepts it only when head/result is "0". configFactory points the connection at the signing
 * servlet, using the port from the current login's QLBDCCommConfig.
 */
package kd.ebg.receipt.banks.qlb.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

import org.jdom2.Element;

public class SignUtil extends AbstractBankReceiptImpl implements IBankReceipt {
    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        // The caller must put the full text to be signed in requestStr; no wrapping or encoding is
        // added here.
        return bankReceiptRequest.getRequestStr();
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        // The reply is decoded as GBK, the same charset set in QlbMetaDataImpl.
        Element root = JDomUtils.str2DocGBK(responseStr).getRootElement();
        Element head = JDomUtils.getUnNullChildElement(root, "head");
        String result = JDomUtils.getUnNullChildText(head, "result");
        // Any result other than "0", including an empty one, ends the call with a service
        // exception, so a signature is never returned alongside a failure code.
        if(!"0".equals(result)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("齐鲁银行请求报文签名失败","SignUtil_0","ebg-receipt-banks-qlb-dc"));
        }
        Element body = JDomUtils.getUnNullChildElement(root, "body");
        // The sign element's text is returned as the response data.
        String sign = JDomUtils.getUnNullChildText(body, "sign");
        return BankReceiptResponseEB.success(sign);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {

        // The settings are looked up per bank login, so different logins can use different signing
        // ports.
        String bankLoginID = EBContext.getContext().getBankLoginID();
        QLBDCCommConfig qlbdcCommConfig = EBConfigBuilder.getInstance().buildConfig(QLBDCCommConfig.class, bankLoginID);

        // Only the path and port are set here; host and protocol come from elsewhere in the
        // connection setup.
        factory.setUri("/yqbank/APIQLReqServlet");
        factory.setPort(qlbdcCommConfig.getSignPort());
    }
}
