/*
 * Builds and reads the bank exchange for the "CBE014" receipt request. pack reads the request
 * parameters and the current login's config, builds a GBK XML message, has SignUtil sign it, and
 * returns the code joined to the signed text. parse checks the status code at the head of the
 * reply, takes the XML part and returns its downloadURL text as a success response. configFactory
 * sets the servlet path that both directions go through.
 */
package kd.ebg.receipt.banks.qlb.dc.service.api;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.qlb.dc.service.QLBDCCommConfig;
import kd.ebg.receipt.banks.qlb.dc.service.SignUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;

import org.jdom2.Element;

public class TodayBankReceiptImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        String accNo = bankReceiptRequest.getAccNo();
        String bankLoginID = EBContext.getContext().getBankLoginID();
        // The cstNo written below comes from the config built for the bank login ID held in the
        // current EBContext.
        QLBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(QLBDCCommConfig.class, bankLoginID);

        Map<String, Object> paramsMap = bankReceiptRequest.getParamsMap();
        // Each value is cast to String, so a parameter of another type fails here; a missing key
        // gives null.
        String tftprtmhd = (String) paramsMap.get("tftprtmhd");
        String tranDate = (String) paramsMap.get("tranDate");  // 业务日期
        String transferFlowNo = (String) paramsMap.get("transferFlowNo"); // 流水号
        String cmchannelType = (String) paramsMap.get("cmchannelType"); // 渠道
        String busnType = (String) paramsMap.get("busnType");

        Element root = JDomExtUtils.createRoot("QLBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "bsnCode", "CBE014");
        JDomUtils.addChild(opReq, "cstNo", config.getCstNo());
        // A fresh serial from Sequence for every call, so each request is sent with its own serial
        // number.
        JDomUtils.addChild(opReq, "serialNo", Sequence.gen18Sequence());
        // Local clock time in 14-digit yyyyMMddHHmmss form.
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", accNo);
        JDomUtils.addChild(ReqParam, "tftprtmhd", tftprtmhd);
        JDomUtils.addChild(ReqParam, "tranDate", tranDate);
        JDomUtils.addChild(ReqParam, "transferFlowNo", transferFlowNo);
        JDomUtils.addChild(ReqParam, "cmchannelType", cmchannelType);
        JDomUtils.addChild(ReqParam, "busnType", busnType);

        SignUtil signUtil = new SignUtil();
        String reqStr = JDomUtils.root2String(root, "GBK");
        // The request string must be stored on the request before doBiz, since the signer is
        // handed the request object, not the string.
        bankReceiptRequest.setRequestStr(reqStr);
        BankReceiptResponseEB signResp = signUtil.doBiz(bankReceiptRequest);
        String signStr = (String) signResp.getData();
        // For a signed text "S" this returns "CBE014|#S"; the reply read by parse uses the same
        // "|#" split.
        return "CBE014" + "|#" + signStr;
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        // A reply such as "0000|ok|#<xml>" splits into "0000", "ok" and "#<xml>", giving the code
        // and message.
        String[] head = responseStr.split("\\|");
        String retCode = head[0];
        String retMsg = head[1];
        // Any code other than "0000" stops here with a service exception carrying the bank's code
        // and message.
        if (!"0000".equalsIgnoreCase(retCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易失败，银行返回错误码：%1$s 错误信息：%2$s", "TodayBankReceiptImpl_1", "ebg-receipt-banks-qlb-dc"), retCode, retMsg));
        }

        // Only the part after "|#" is XML; QlbUtil throws if the reply has no such part.
        responseStr = QlbUtil.parseMessage(responseStr);
        Element root = JDomUtils.string2Root(responseStr, "GBK");

        // The opRep, opResult and downloadURL nodes are read in that nested order.
        Element opRep = JDomUtils.getUnNullChildElement(root, "opRep");
        Element opResult = JDomUtils.getUnNullChildElement(opRep,"opResult");
        String downloadURL = JDomUtils.getUnNullChildText(opResult,"downloadURL");
        return BankReceiptResponseEB.success(downloadURL);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return  "CBE014";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Request path used by the connection for both signing and sending.
        factory.setUri("/yqbank/APIQLReqServlet");
    }
}
