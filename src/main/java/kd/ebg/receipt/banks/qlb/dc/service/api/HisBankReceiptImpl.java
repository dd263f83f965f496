/*
 * Requests one past receipt for an account and returns where it can be downloaded. pack copies the
 * receipt's identifying fields from the request's params map, under the same keys
 * FetchHisBankReceiptListImpl gives each row, into a signed GBK XML request. parse checks the
 * return code and returns the downloadURL text as the response data, not the receipt itself.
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

public class HisBankReceiptImpl extends AbstractBankReceiptImpl implements IBankReceipt {


    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        String accNo = bankReceiptRequest.getAccNo();
        // The same yyyyMMdd date is used as both start and end, which limits the lookup to the
        // request's transaction date.
        String transDate = bankReceiptRequest.getTransDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        //参数取值
        String bankLoginID = EBContext.getContext().getBankLoginID();
        QLBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(QLBDCCommConfig.class, bankLoginID);


        // Each value is read by its exact key, including the capitalised PrintNum; a key absent
        // from the map gives null here.
        Map<String,Object> paramsMap = bankReceiptRequest.getParamsMap();

        String transferFlowNo = (String)paramsMap.get("transferFlowNo");
        String dbusLogNum = (String)paramsMap.get("dbusLogNum");
        String tranDate = (String)paramsMap.get("tranDate");
        String cmchannelType = (String)paramsMap.get("cmchannelType");
        String printNum = (String)paramsMap.get("PrintNum");
        String receiptType = (String)paramsMap.get("receiptType");
        String templetNo = (String)paramsMap.get("templetNo");
        String diskPartition = (String)paramsMap.get("diskPartition");


        Element root = JDomExtUtils.createRoot("QLBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "bsnCode", "CBE016");
        JDomUtils.addChild(opReq, "cstNo", config.getCstNo());
        JDomUtils.addChild(opReq, "serialNo", Sequence.gen18Sequence());
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", accNo);
        JDomUtils.addChild(ReqParam, "startIntcDate", transDate);
        JDomUtils.addChild(ReqParam, "endIntcDate", transDate);
        JDomUtils.addChild(ReqParam, "transferFlowNo", transferFlowNo);
        JDomUtils.addChild(ReqParam, "dbusLogNum", dbusLogNum);
        JDomUtils.addChild(ReqParam, "tranDate", tranDate);
        JDomUtils.addChild(ReqParam, "cmchannelType", cmchannelType);
        JDomUtils.addChild(ReqParam, "PrintNum", printNum);
        JDomUtils.addChild(ReqParam, "receiptType", receiptType);
        JDomUtils.addChild(ReqParam, "templetNo", templetNo);
        JDomUtils.addChild(ReqParam,"diskPartition",diskPartition);
        SignUtil signUtil = new SignUtil();
        // 报文内容体
        String reqStr = JDomUtils.root2String(root, "GBK");
        // As in the list calls, the XML is stored on the request before signing, and the message
        // sent is the business code, then "|#", then SignUtil's result.
        bankReceiptRequest.setRequestStr(reqStr);
        BankReceiptResponseEB signResp = signUtil.doBiz(bankReceiptRequest);
        String signStr = (String) signResp.getData();
        return "CBE016|#" + signStr;
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String respMsg) {
        // The header is split on "|": the first piece is the return code, and the second is its
        // message, which is used only in the error raised when the code is not "0000".
        String head[] = respMsg.split("\\|");
        String retCode = head[0];
        String retMsg = head[1];
        if (!"0000".equalsIgnoreCase(retCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易失败，银行返回错误码：%1$s 错误信息：%2$s", "HisBankReceiptImpl_0", "ebg-receipt-banks-qlb-dc"), retCode, retMsg));
        }
        // Once the header check passes, the XML part is taken out with QlbUtil and parsed as GBK.
        respMsg = QlbUtil.parseMessage(respMsg);
        Element root = JDomUtils.string2Root(respMsg, "GBK");
        Element opRep = JDomExtUtils.getUnNullChildElement(root, "opRep");

        Element opResult = JDomExtUtils.getUnNullChildElement(opRep, "opResult");

        // Only the URL text is returned; fetching the file is left to whoever receives this
        // response.
        String downloadURL = JDomUtils.getUnNullChildText(opResult, "downloadURL");

        return BankReceiptResponseEB.success(downloadURL);
    }
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CBE016";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
    @Override
    public void configFactory(ConnectionFactory factory) {
        // This is the same endpoint path as the two list calls.
        factory.setUri("/yqbank/APIQLReqServlet");
    }
}
