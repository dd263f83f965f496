/*
 * Lists the receipts recorded for one account on one past date, a page at a time, and returns
 * every row as a map. process drives a loop through the inherited doBiz. pack builds and signs
 * each GBK XML request with the current start sequence. parse checks the return code, turns each
 * row into a map, and then either ends the loop or stores the next start sequence. The
 * current-page and last-page state therefore carries across calls, and in this class only process
 * and parse write it.
 */
package kd.ebg.receipt.banks.qlb.dc.service.api;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

public class FetchHisBankReceiptListImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    @Override
    public List<Map<String, Object>> process(BankReceiptRequest request) {
        // Pages are gathered here in the order they arrive; when no page carries data an empty
        // list is returned.
        List<Map<String, Object>> retList = new ArrayList<>(8);
        // Later values come from the lastSeq that parse reads from each reply.
        setCurrentPage("1");  //起始序列号
        setLastPage(false);
        // The loop ends only once a response leaves the last-page flag true, which in this class
        // is done in parse; an exception from a call propagates out of process and stops it too.
        while (!isLastPage()) {
            BankReceiptResponseEB response = doBiz(request);
            if (Objects.nonNull(response) && Objects.nonNull(response.getData())) {
                retList.addAll((List<Map<String, Object>>) response.getData());
            }
        }
        return retList;
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        String accNo = bankReceiptRequest.getAccNo();
        // This one value is sent as both the start and the end date, so each query covers a single
        // day in yyyyMMdd form.
        String transDate = bankReceiptRequest.getTransDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        //参数取值
        String bankLoginID = EBContext.getContext().getBankLoginID();
        QLBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(QLBDCCommConfig.class, bankLoginID);
        Element root = JDomExtUtils.createRoot("QLBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "bsnCode", "CBE015");
        JDomUtils.addChild(opReq, "cstNo", config.getCstNo());
        JDomUtils.addChild(opReq, "serialNo", Sequence.gen14Sequence());
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        // 设置报文的业务参数部分
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", accNo);
        JDomUtils.addChild(ReqParam, "startIntcDate", transDate);
        JDomUtils.addChild(ReqParam, "endIntcDate", transDate);
        // StartSeq is the paging cursor: "1" on the first call, then whatever lastSeq the previous
        // page returned.
        JDomUtils.addChild(ReqParam, "StartSeq", getCurrentPage());
        SignUtil signUtil = new SignUtil();
        // 报文内容体
        String reqStr = JDomUtils.root2String(root, "GBK");
        // The unsigned XML is stored on the request before the request is handed to SignUtil,
        // whose result data is used as the signed text; the message sent is that text prefixed
        // with the business code and "|#".
        bankReceiptRequest.setRequestStr(reqStr);
        BankReceiptResponseEB signResp = signUtil.doBiz(bankReceiptRequest);
        String signStr = (String) signResp.getData();
        return "CBE015|#" + signStr;
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String respMsg) {
        // Marking the page as last before any checks means a rejected or malformed reply cannot
        // leave the loop in process waiting for another page.
        setLastPage(true);

        // The reply begins with a return code before the first "|"; anything other than "0000"
        // (any case) is raised as a service error with the text after it.
        String retCode = respMsg.split("\\|")[0];
        if (!"0000".equalsIgnoreCase(retCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易失败，银行返回错误码：%1$s 错误信息：%2$s", "FetchHisBankReceiptListImpl_0", "ebg-receipt-banks-qlb-dc"), retCode, respMsg.split("\\|")[1]));
        }
        respMsg = QlbUtil.parseMessage(respMsg);
        Element root = JDomUtils.string2Root(respMsg, "GBK");

        Element opRep = JDomUtils.getUnNullChildElement(root, "opRep");
        Element opResult = JDomUtils.getUnNullChildElement(opRep, "opResult");
        String moreResult = JDomUtils.getUnNullChildText(opResult, "moreResult");
        String lastSeq = JDomUtils.getUnNullChildText(opResult, "lastSeq");

        Element list = JDomUtils.getUnNullChildElement(opResult, "list");

        List<Element> rows = JDomExtUtils.getChildrenElement(list, "row");
        List<Map<String, Object>> all = new ArrayList<>(8);
        // Each row becomes a map keyed by the XML element names; eight of these keys are the ones
        // HisBankReceiptImpl.pack reads from its params map to fetch a single receipt.
        rows.forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            String tranDate = JDomUtils.getUnNullChildText(e, "tranDate");
            String transferFlowNo = JDomUtils.getUnNullChildText(e, "transferFlowNo");
            String amount = JDomUtils.getUnNullChildText(e, "amount");
            String PrintNum = JDomUtils.getUnNullChildText(e, "PrintNum");
            String dbusLogNum = JDomUtils.getUnNullChildText(e, "dbusLogNum");
            String receiptType = JDomUtils.getUnNullChildText(e, "receiptType");
            String templetNo = JDomUtils.getUnNullChildText(e, "templetNo");
            String diskPartition = JDomUtils.getUnNullChildText(e, "diskPartition");
            String cmchannelType = JDomUtils.getUnNullChildText(e, "cmchannelType");
            map.put("tranDate", tranDate);
            map.put("transferFlowNo", transferFlowNo);
            map.put("amount", amount);
            map.put("PrintNum", PrintNum);
            map.put("dbusLogNum", dbusLogNum);
            map.put("receiptType", receiptType);
            map.put("templetNo", templetNo);
            map.put("diskPartition", diskPartition);
            map.put("cmchannelType", cmchannelType);
            all.add(map);
        });
        // Only moreResult "Y" (any case) continues paging; for example lastSeq 20 makes the next
        // request's StartSeq 20. Any other value, empty text included, ends paging.
        if (!"Y".equalsIgnoreCase(moreResult)) {
            setLastPage(true);
        } else {
            setCurrentPage(lastSeq);
            setLastPage(false);
        }
        return BankReceiptResponseEB.success(all);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CBE015";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // This is the same endpoint path used by the other receipt calls in this package.
        factory.setUri("/yqbank/APIQLReqServlet");
    }
}
