/*
 * Lists the current receipts for one account in two passes, first with receipt kind "1" and then
 * with "2", and returns both kinds in one list. process sets the field tftpRtmhd before each pass,
 * and pack puts it into the request, so it must be set before doBiz runs. Paging does not use the
 * current page. Instead, parse stores the next turnPageFlag and the start and end keys in the
 * request's params map, and pack reads them back with defaults. process empties that map between
 * passes so that the second kind starts from its first page.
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

public class FetchTodayBankReceiptListImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    /**
     * Receipt kind sent as tftprtmhd; it is instance state, so two process calls running at once
     * on one instance would share it.
     */
    private String tftpRtmhd;
    @Override
    public List<Map<String, Object>> process(BankReceiptRequest request) {
        // 依次查询 tftprtmhd 为 1 和 2 的两类回单
        tftpRtmhd = "1";
        // Rows of kind "1" come first in the result, then rows of kind "2".
        List<Map<String, Object>> retList = new ArrayList<>(8);
        setCurrentPage("0");  //起始序列号
        setLastPage(false);
        // The loop stops only when parse leaves the last-page flag true, which it does unless
        // out_no_data is "0".
        while (!isLastPage()) {
            BankReceiptResponseEB response = doBiz(request);
            if (Objects.nonNull(response) && Objects.nonNull(response.getData())) {
                retList.addAll((List<Map<String, Object>>) response.getData());
            }
        }
        // The kind is switched before the second loop because pack reads this field on every call.
        tftpRtmhd = "2";
        setCurrentPage("0");  //起始序列号
        setLastPage(false);
        // 清除上一类回单的翻页参数，从第一页开始
        request.setParamsMap(new HashMap<>(4));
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
        //参数取值
        String bankLoginID = EBContext.getContext().getBankLoginID();
        QLBDCCommConfig config = EBConfigBuilder.getInstance().buildConfig(QLBDCCommConfig.class, bankLoginID);

        Map<String,Object> paramsMap = bankReceiptRequest.getParamsMap();
        // With an empty map these defaults give a first-page request, with turnPageFlag "1" and
        // empty start and end keys; later pages carry "2" and the keys from the previous reply.
        String turnPageFlag = (String)paramsMap.getOrDefault("turnPageFlag","1");
        String inStartKey = (String)paramsMap.getOrDefault("in_start_key","");
        String inEndKey = (String)paramsMap.getOrDefault("in_end_key","");
        Element root = JDomExtUtils.createRoot("QLBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "bsnCode", "CBE013");
        JDomUtils.addChild(opReq, "cstNo", config.getCstNo());
        JDomUtils.addChild(opReq, "serialNo", Sequence.gen18Sequence());
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        // No date is sent; the request names only the account and the receipt kind.
        JDomUtils.addChild(ReqParam, "accountNo", accNo);
        JDomUtils.addChild(ReqParam, "tftprtmhd", tftpRtmhd);
        JDomUtils.addChild(ReqParam, "turnPageFlag",turnPageFlag);
        JDomUtils.addChild(ReqParam, "in_start_key", inStartKey);
        JDomUtils.addChild(ReqParam, "in_end_key", inEndKey);
        SignUtil signUtil = new SignUtil();
        // 报文内容体
        String reqStr = JDomUtils.root2String(root, "GBK");
        bankReceiptRequest.setRequestStr(reqStr);
        BankReceiptResponseEB signResp = signUtil.doBiz(bankReceiptRequest);
        String signStr = (String) signResp.getData();
        return "CBE013|#" + signStr;
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String respMsg) {
        // Marking the page as last first means a failed or malformed reply ends the loop in
        // process.
        setLastPage(true);
        // The reply header holds the code before "|" and the message after it; any code other than
        // "0000" throws.
        String retCode = respMsg.split("\\|")[0];
        if (!"0000".equalsIgnoreCase(retCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易失败，银行返回错误码：%1$s 错误信息：%2$s", "FetchTodayBankReceiptListImpl_0", "ebg-receipt-banks-qlb-dc"), retCode, respMsg.split("\\|")[1]));
        }
        respMsg = QlbUtil.parseMessage(respMsg);
        Element root = JDomUtils.string2Root(respMsg, "GBK");
        Element opRep = JDomUtils.getUnNullChildElement(root, "opRep");
        Element opResult = JDomUtils.getUnNullChildElement(opRep, "opResult");
        String out_no_data = JDomUtils.getUnNullChildText(opResult, "out_no_data");
        String out_start_key = JDomUtils.getUnNullChildText(opResult, "out_start_key");
        String out_end_key = JDomUtils.getUnNullChildText(opResult, "out_end_key");
        // The next-page parameters are built for every reply, but they are stored on the request
        // only when more data is reported below.
        Map<String,Object> nextPageMap = new HashMap<>(4);
        nextPageMap.put("turnPageFlag","2");
        nextPageMap.put("in_start_key",out_start_key);
        nextPageMap.put("in_end_key",out_end_key);
        Element list = JDomExtUtils.getUnNullChildElement(opResult, "list");
        List<Element> rows = JDomExtUtils.getChildrenElement(list, "row");
        List<Map<String, Object>> all = new ArrayList<>(8);
        // Each row map is keyed by the XML element names; unlike the history list, it holds
        // transferSum, tftprtmhd and busnType instead of amount and the printing fields.
        rows.forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            String tranDate = JDomUtils.getUnNullChildText(e, "tranDate");
            String transferFlowNo = JDomUtils.getUnNullChildText(e, "transferFlowNo");
            String transferSum = JDomUtils.getUnNullChildText(e, "transferSum");
            String tftprtmhd = JDomUtils.getUnNullChildText(e, "tftprtmhd");
            String cmchannelType = JDomUtils.getUnNullChildText(e, "cmchannelType");
            String busnType = JDomUtils.getUnNullChildText(e, "busnType");
            map.put("tranDate", tranDate);
            map.put("transferFlowNo", transferFlowNo);
            map.put("transferSum", transferSum);
            map.put("tftprtmhd", tftprtmhd);
            map.put("cmchannelType", cmchannelType);
            map.put("busnType", busnType);
            all.add(map);
        });
        // out_no_data "0" means more pages: for example, out_start_key K1 and out_end_key K2 make
        // the next pack send turnPageFlag 2, in_start_key K1 and in_end_key K2. Any other value,
        // empty included, leaves the flag true and stops paging.
        if ("0".equalsIgnoreCase(out_no_data)) {
            setLastPage(false);
            bankReceiptRequest.setParamsMap(nextPageMap);
        }
        return BankReceiptResponseEB.success(all);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CBE013";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/yqbank/APIQLReqServlet");
    }
}
