// Stand-in for the host receipt platform: the start that registers QLB_DC and runs a receipt task.
package host;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.qlb.dc.QlbMetaDataImpl;
import kd.ebg.receipt.banks.qlb.dc.service.FileParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * Usage: ReceiptHost bankLoginID accNo yyyyMMdd. Runs a PROCESSING task, records its details, then
 * a DOWNLOADING task for the same id, and prints each receipt.
 */
public class ReceiptHost {

    public static void main(String[] args) {
        QlbMetaDataImpl meta = FBEMetaDataTemplate.load(new QlbMetaDataImpl());
        System.out.println(meta.getBankVersionName() + " " + meta.getBankVersionID());
        for (BankLoginConfig option : meta.getBankLoginReceiptBaseConfig()) {
            System.out.print(option.getKey() + " " + option.getName().loadKDString() + ":");
            for (int i = 0; i < option.getOptionNames().size(); i++) {
                System.out.print(" " + option.getOptionNames().get(i).loadKDString() + "=" + option.getOptionValues().get(i));
            }
            System.out.println(", default " + option.getDefaultValue());
        }
        try {
            String accNo = args[1];
            LocalDate date = LocalDateUtil.parserDate(args[2]);
            long taskId = System.currentTimeMillis();
            runTask(meta, args[0], new BankReceiptHandleRequest(taskId, TaskStatus.PROCESSING.getId(), accNo, date, meta.getBankVersionID()));
            List<DownloadListDetail> details = runTask(meta, args[0],
                    new BankReceiptHandleRequest(taskId, TaskStatus.DOWNLOADING.getId(), accNo, date, meta.getBankVersionID()));
            for (DownloadListDetail detail : details) {
                FileParser parser = new FileParser();
                parser.setFileName(detail.getFileName());
                System.out.println(detail.getFileName() + ": account " + parser.getAccNo() + ", date " + parser.getDate()
                        + ", receipt " + parser.getReceiptNo() + ", amount " + parser.getAmount());
            }
            System.out.println(details.size() + " receipt(s) in " + FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(), accNo, args[2]));
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Hands the task to the first handler whose match takes it; the details of a PROCESSING task
     * are recorded under its id.
     */
    public static List<DownloadListDetail> runTask(QlbMetaDataImpl meta, String bankLoginID, BankReceiptHandleRequest request) {
        EBContext.getContext().setBankLoginID(bankLoginID);
        EBContext.getContext().setBankVersionID(request.getBankVersionId());
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            IBankService service = SpringContextUtil.getBean(type);
            if (service instanceof IBankReceiptHandle && ((IBankReceiptHandle) service).match(request)) {
                List<DownloadListDetail> details = ((IBankReceiptHandle) service).doBiz(request).getData();
                if (request.getTaskStatus() == TaskStatus.PROCESSING.getId()) {
                    SpringContextUtil.getBean(DownloadListDetailService.class).saveByRefId(request.getTaskId(), details);
                }
                return details;
            }
        }
        throw new EBServiceException("No handler takes task " + request.getTaskId());
    }
}
