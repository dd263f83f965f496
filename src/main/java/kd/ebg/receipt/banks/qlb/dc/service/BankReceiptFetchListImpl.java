/*
 * Fetches the receipt list for one account and date from the bank, downloads each receipt PDF into
 * the backup directory for that version, account and date, and returns one detail entry per
 * downloaded file. A date equal to the server's current date takes the same-day API pair; any
 * other date takes the history pair. In each pair, a list call returns one map per receipt, and a
 * per-receipt call returns a Base64 string that decodes as GBK into the download URL. Each file
 * name packs account, date, flow number and amount joined by "_", the layout FileParser splits
 * back apart.
 */
package kd.ebg.receipt.banks.qlb.dc.service;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.banks.qlb.dc.service.api.FetchHisBankReceiptListImpl;
import kd.ebg.receipt.banks.qlb.dc.service.api.FetchTodayBankReceiptListImpl;
import kd.ebg.receipt.banks.qlb.dc.service.api.HisBankReceiptImpl;
import kd.ebg.receipt.banks.qlb.dc.service.api.TodayBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        List<DownloadListDetail> result = new ArrayList<>(16);
        // Eight digits, year then month then day, with no separators. The same string goes into
        // the backup path and every file name.
        String date = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String bankVersionId = request.getBankVersionId();
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, date);
        logger.info("获取电子回单请求信息：\n accNo = " + accNo + " and transDate = " + transDate + "\n");
        // Declared outside the try so the MalformedURLException handler can log the decoded text
        // that failed to parse.
        String url = "";
        try {
            // Compares against the server's local date, so a transDate of yesterday goes down the
            // history branch even when the bank may still treat it as current.
            if (transDate.isEqual(LocalDate.now())) {
                logger.info("当日回单");
                // In this branch one request object is reused for every record, and setParamsMap
                // swaps in the current record's map before each call.
                BankReceiptRequest req = buildReq(accNo, transDate);
                FetchTodayBankReceiptListImpl impl = new FetchTodayBankReceiptListImpl();
                List<Map<String, Object>> dataBag = impl.process(req);
                for (Map<String, Object> data : dataBag) {
                    //回单下载
                    String no = (String) data.get("transferFlowNo");
                    String amount = (String) data.get("transferSum");
                    // For account A1, date D, flow number 88 and sum 10.50 the name is
                    // A1_D_88_10.50.pdf. A missing key gives the text "null" in that slot, which
                    // FileParser.getAmount passes through unchanged.
                    String fileName = accNo + "_" + date + "_" + no + "_" + amount + ".pdf";
                    TodayBankReceiptImpl todayBankReceipt = new TodayBankReceiptImpl();
                    req.setParamsMap(data);
                    BankReceiptResponseEB resp = todayBankReceipt.doBiz(req);
                    // A receipt with no link data is skipped, so it gets no file and no detail
                    // entry.
                    if (Objects.isNull(resp.getData())) {
                        continue;
                    }
                    String encodedUrl = (String) resp.getData();
                    byte[] urlBytes = Base64.getDecoder().decode(encodedUrl);
                    // The response data is Base64 text whose bytes are the download URL in GBK.
                    url = new String(urlBytes, "GBK");
                    URL downloadUrl = new URL(url);
                    String protocol = downloadUrl.getProtocol();
                    logger.info("协议:{}", protocol);
                    // The running parameter is rewritten before every download, so each file is
                    // fetched with the protocol of its own link, not the previous one.
                    if ("https".equalsIgnoreCase(protocol)) {
                        RequestContextUtils.setRunningParam("exchangeProtocol", "HTTPS");
                    } else {
                        RequestContextUtils.setRunningParam("exchangeProtocol", "HTTP");
                    }
                    // Writes the PDF under bakFilePath with the name built above.
                    DownloadUtils.download(url, fileName, bakFilePath);

                    //处理结果文件
                    DownloadListDetail downloadListDetail = new DownloadListDetail();
                    downloadListDetail.setFileName(fileName);
                    // The link is the bare file name, the same as the name itself.
                    downloadListDetail.setFileLink(fileName);
                    result.add(downloadListDetail);
                }
            } else {
                logger.info("历史回单");
                BankReceiptRequest req = buildReq(accNo, transDate);
                FetchHisBankReceiptListImpl impl = new FetchHisBankReceiptListImpl();
                List<Map<String, Object>> dataBag = impl.process(req);
                for (Map<String, Object> data : dataBag) {
                    //回单下载
                    String no = (String) data.get("transferFlowNo");
                    // The history list uses the key "amount" where the same-day list uses
                    // "transferSum"; both feed the fourth slot of the file name.
                    String amount = (String) data.get("amount");
                    String fileName = accNo + "_" + date + "_" + no + "_" + amount + ".pdf";
                    HisBankReceiptImpl hisBankReceipt = new HisBankReceiptImpl();
                    // Unlike the same-day branch, a fresh request is built for each history record
                    // before its params map is set.
                    req = buildReq(accNo, transDate);
                    req.setParamsMap(data);
                    BankReceiptResponseEB resp = hisBankReceipt.doBiz(req);
                    if (Objects.isNull(resp.getData())) {
                        continue;
                    }
                    String encodedUrl = (String) resp.getData();
                    byte[] urlBytes = Base64.getDecoder().decode(encodedUrl);
                    url = new String(urlBytes, "GBK");
                    URL downloadUrl = new URL(url);
                    String protocol = downloadUrl.getProtocol();
                    logger.info("协议:{}", protocol);
                    if ("https".equalsIgnoreCase(protocol)) {
                        RequestContextUtils.setRunningParam("exchangeProtocol", "HTTPS");
                    } else {
                        RequestContextUtils.setRunningParam("exchangeProtocol", "HTTP");
                    }
                    DownloadUtils.download(url, fileName, bakFilePath);

                    //处理结果文件
                    DownloadListDetail downloadListDetail = new DownloadListDetail();
                    downloadListDetail.setFileName(fileName);
                    downloadListDetail.setFileLink(fileName);
                    result.add(downloadListDetail);
                }
            }
        } catch (UnsupportedEncodingException e) {
            logger.info("异常", e);
            throw EBExceiptionUtil.serviceException(e);
        } catch (MalformedURLException e) {
            logger.info("下载链接有误" + url, e);
            throw EBExceiptionUtil.serviceException(e);
        }
        // An empty result list is still reported as success.
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Builds a request for the account and date with an empty mutable params map; callers replace
     * it via setParamsMap before per-receipt calls.
     */
    public BankReceiptRequest buildReq(String accNo, LocalDate localDate) {
        return BankReceiptRequest.builder().accNo(accNo).transDate(localDate).paramsMap(new HashMap<>()).build();
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QLB_BankReceiptFetchList";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取回单文件列表", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-qlb-dc");
    }
}
