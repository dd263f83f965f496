/*
 * Handles receipt tasks in DOWNLOADING status without contacting the bank. It looks up the
 * download detail records already stored under the task id and returns them as a success response.
 * The two service fields are fetched from the Spring context by init, which doBiz calls first, so
 * they are null until doBiz has run once on an instance.
 */
package kd.ebg.receipt.banks.qlb.dc.service;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);
    /**
     * Public and reassigned on every init call; they hold whatever beans the Spring context
     * returned at the last doBiz.
     */
    public DownloadListDetailService downloadListDetailService;//下载明细服务类
    public EBCReceiptInfoJsonService receiptInfoJsonService;//解析服务

    /**
     * 初始化服务类
     *
     * @param request
     */
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
    }


    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // Must run before the service calls below, otherwise downloadListDetailService would still
        // be null.
        init(request);
        //申请的任务id
        long taskId = request.getTaskId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        // The task id is the reference id under which detail rows were stored. An empty list still
        // produces a success response.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        logger.info(">>>>>>>>>齐鲁银行-{}-{}-回单记录数量：{}", accNo, transDate, downloadListDetails.size());
        return BankReceiptHandleResponseEB.success(downloadListDetails);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QLB_BankReceiptDownload";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("回单文件下载",  "BankReceiptDownloadImpl_0", "ebg-receipt-banks-qlb-dc");
    }
}
