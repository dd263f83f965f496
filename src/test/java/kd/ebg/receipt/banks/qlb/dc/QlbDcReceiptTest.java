/*
 * Runs the QLB_DC receipt plug-in end to end against the QlbBankServer from bankstub on free
 * loopback ports. start() writes a data file and two receipt bodies into the temp directory,
 * starts the server, writes host.properties with three logins, and loads the metadata once. Tests
 * then run tasks through ReceiptHost.runTask, which hands each task to the first handler whose
 * match takes it and records the details of PROCESSING tasks under the task id. The static taskId
 * is shared by every test, and it grows by one on each run. The rest of the tests call the
 * parsers, SignUtil and match directly to reach error paths.
 */
package kd.ebg.receipt.banks.qlb.dc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import bankstub.QlbBankServer;
import host.ReceiptHost;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.qlb.dc.service.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.qlb.dc.service.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.qlb.dc.service.FileParser;
import kd.ebg.receipt.banks.qlb.dc.service.SignUtil;
import kd.ebg.receipt.banks.qlb.dc.service.api.FetchHisBankReceiptListImpl;
import kd.ebg.receipt.banks.qlb.dc.service.api.FetchTodayBankReceiptListImpl;
import kd.ebg.receipt.banks.qlb.dc.service.api.HisBankReceiptImpl;
import kd.ebg.receipt.banks.qlb.dc.service.api.TodayBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in through the host stand-in against the bank stand-in on free loopback ports.
 */
class QlbDcReceiptTest {
    /**
     * Every data row carries this account, so any other account (such as "999" below) gets the
     * server's E002 reply.
     */
    private static final String ACC = "6222000011112222";
    /**
     * Day of rows F1 to F3; tasks for it take the history listing, which ignores the tftprtmhd
     * column.
     */
    private static final LocalDate PAST = LocalDate.of(2026, 12, 1);
    /**
     * Same yyyyMMdd form as the data file's date column, so the server's today listing, which
     * compares strings, finds the T rows.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    @TempDir
    static Path dir;
    private static QlbBankServer server;
    private static QlbMetaDataImpl meta;
    /**
     * Pre-incremented in run, so the first task gets id 1 and no two runs in one class share an
     * id.
     */
    private static long taskId;

    @BeforeAll
    static void start() throws Exception {
        // The two bodies differ ("receipt a.pdf" and "receipt b.pdf"), so byte comparisons show
        // which file a receipt was saved from.
        Files.createDirectories(dir.resolve("files"));
        for (String file : new String[] {"a.pdf", "b.pdf"}) {
            Files.writeString(dir.resolve("files").resolve(file), "receipt " + file);
        }
        // Columns are account, date, flow number, amount, tftprtmhd and file. F1's amount is in
        // exponent form to test name parsing. Three past rows with page size 2 need two history
        // pages. T1 is the only today row with tftprtmhd 1, and T2 to T4 have 2.
        Files.writeString(dir.resolve("data.txt"), String.join("\n",
                ACC + ",20261201,F1,1.50E+2,1,a.pdf", ACC + ",20261201,F2,20.00,1,b.pdf", ACC + ",20261201,F3,30.00,2,a.pdf",
                ACC + "," + TODAY + ",T1,1.00,1,a.pdf", ACC + "," + TODAY + ",T2,2.00,2,b.pdf",
                ACC + "," + TODAY + ",T3,3.00,2,a.pdf", ACC + "," + TODAY + ",T4,4.00,2,b.pdf"));
        Properties bank = new Properties();
        // Port "0" lets the server take free ports. signKey equals verifyKey, so a signature from
        // the signing port passes the bank port's check.
        bank.putAll(Map.of("bankPort", "0", "signPort", "0", "pageSize", "2", "signKey", "k", "verifyKey", "k",
                "dataFile", dir.resolve("data.txt").toString(), "receiptDir", dir.resolve("files").toString()));
        server = QlbBankServer.start(bank);
        // One login's settings, each on its own line, so the line-start regex below can prefix
        // every key.
        String login = "host=127.0.0.1\nport=" + server.getBankPort() + "\nsignPort=" + server.getSignPort() + "\nCST_NO=C1\n";
        // bakRoot gets forward slashes because Properties treats a backslash as an escape and
        // would drop Windows separators. L1 is complete, L2 has an empty CST_NO and L3 an empty
        // signPort. Each replace runs after prefixing, so it matches the prefixed key. In Java's
        // multiline mode, ^ does not match after the final newline, so no stray prefix is added.
        Files.writeString(dir.resolve("host.properties"), "bakRoot=" + dir.resolve("bak").toString().replace('\\', '/') + "\n"
                + login.replaceAll("(?m)^", "L1.") + login.replaceAll("(?m)^", "L2.").replace("L2.CST_NO=C1", "L2.CST_NO=")
                + login.replaceAll("(?m)^", "L3.").replace("L3.signPort=" + server.getSignPort(), "L3.signPort="));
        // Set before the metadata is loaded and before any task runs.
        System.setProperty("host.settings", dir.resolve("host.properties").toString());
        // Loaded once and shared by all tests and by run.
        meta = FBEMetaDataTemplate.load(new QlbMetaDataImpl());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Each call uses a new task id and the QLB_DC version. For PROCESSING, runTask also stores the
     * result under that id.
     */
    private static List<DownloadListDetail> run(String login, TaskStatus status, LocalDate date) {
        return ReceiptHost.runTask(meta, login, new BankReceiptHandleRequest(++taskId, status.getId(), ACC, date, "QLB_DC"));
    }

    private static List<String> names(List<DownloadListDetail> details) {
        return details.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList());
    }

    @Test
    void registersVersionWithHost() {
        // Protocol, timeout and charset must read exactly HTTP, 3 and GBK.
        assertEquals(List.of("HTTP", 3, "GBK"), List.of(meta.getExchangeProtocol(), meta.getTimeOut(), meta.getCharSet()));
        assertEquals(List.of("齐鲁银行", "QLB_DC", "QLB", "齐鲁银行直联版", "齐鲁银行", List.of("齐鲁银行")), List.of(meta.getBankName(),
                meta.getBankVersionID(), meta.getBankShortName(), meta.getBankVersionName(), meta.getDescription(), meta.getKeyNames()));
        // List equality also fixes the order, which matters because runTask tries handlers in this
        // order.
        assertEquals(List.of(FileReceiptImpl.class, BankReceiptDownloadImpl.class, BankReceiptFetchListImpl.class), meta.getBizImplClasses());
        assertTrue(meta.getBatchSeqIDClasses().isEmpty() && meta.getDetailSeqIDClasses().isEmpty());
        assertEquals("QLB_DC", meta.getPropertyConfig().getBankVersionID());
        // Equality means the version defines no property items beyond its additional ones.
        assertEquals(meta.getPropertyConfig().getBankAddtionalPropertyConfigItems(), meta.getPropertyConfig().getAllPropertyConfigItems());
        // The first receipt login option is the yes/no switch for today's receipts. Its names map
        // to "true"/"false" in order, and it defaults to "false".
        BankLoginConfig option = meta.getBankLoginReceiptBaseConfig().get(0);
        assertEquals(List.of("is_support_today_receipt", "是", "否", List.of("true", "false"), "false"), List.of(option.getKey(),
                option.getOptionNames().get(0).loadKDString(), option.getOptionNames().get(1).loadKDString(), option.getOptionValues(),
                option.getDefaultValue()));
        assertFalse(meta.showAchieveWay());
    }

    @Test
    void fetchesPastDayOverTwoPages() throws Exception {
        // With page size 2, the history listing gives F1 and F2 with moreResult Y and lastSeq 3,
        // then F3 with moreResult N. A result of three names proves the second page was requested.
        // Names follow account_date_flowNo_amount.pdf, with the amount kept as the bank sent it.
        List<DownloadListDetail> details = run("L1", TaskStatus.PROCESSING, PAST);
        assertEquals(List.of(ACC + "_20261201_F1_1.50E+2.pdf", ACC + "_20261201_F2_20.00.pdf", ACC + "_20261201_F3_30.00.pdf"), names(details));
        // The link recorded for a receipt is its file name.
        assertEquals(details.get(1).getFileName(), details.get(1).getFileLink());
        // Saved receipts land under bakRoot/QLB_DC/account/yyyyMMdd.
        Path saved = dir.resolve("bak/QLB_DC/" + ACC + "/20261201");
        // F2's row points at b.pdf and F3's at a.pdf, so each saved file must match those bytes.
        assertArrayEquals(Files.readAllBytes(dir.resolve("files/b.pdf")), Files.readAllBytes(saved.resolve(details.get(1).getFileName())));
        assertArrayEquals(Files.readAllBytes(dir.resolve("files/a.pdf")), Files.readAllBytes(saved.resolve(details.get(2).getFileName())));
    }

    @Test
    void fetchesTodayInBothPasses() throws Exception {
        // tftprtmhd 1 gives T1 in one page. tftprtmhd 2 gives T2 and T3 with out_end_key T3, then,
        // with turnPageFlag 2 and in_end_key T3, gives T4 with out_no_data 1. The expected order
        // demands pass 1 before pass 2.
        List<DownloadListDetail> details = run("L1", TaskStatus.PROCESSING, LocalDate.now());
        String prefix = ACC + "_" + TODAY + "_";
        assertEquals(List.of(prefix + "T1_1.00.pdf", prefix + "T2_2.00.pdf", prefix + "T3_3.00.pdf", prefix + "T4_4.00.pdf"), names(details));
        // T4 is the only row of the second page in pass 2, and its row points at b.pdf.
        assertEquals("receipt b.pdf", Files.readString(dir.resolve("bak/QLB_DC/" + ACC + "/" + TODAY + "/" + prefix + "T4_4.00.pdf")));
    }

    @Test
    void downloadingReturnsRecordedDetails() {
        DownloadListDetail detail = new DownloadListDetail();
        detail.setFileName(ACC + "_20261201_F1_1.50E+2.pdf");
        // Saved under taskId + 1 because run pre-increments, so the DOWNLOADING task gets exactly
        // this id whatever test ran before.
        SpringContextUtil.getBean(DownloadListDetailService.class).saveByRefId(taskId + 1, List.of(detail));
        // The result must be the recorded detail, not a fresh listing.
        assertEquals(List.of(detail.getFileName()), names(run("L1", TaskStatus.DOWNLOADING, PAST)));
    }

    @Test
    void fileParserReadsSavedName() {
        FileParser parser = new FileParser();
        // The name splits on underscores into account, date, receipt number and amount. "1.50E+2"
        // must come back as "150", and the date as PAST.
        parser.setFileName(ACC + "_20261201_F1_1.50E+2.pdf");
        assertEquals(List.of(ACC, PAST, "F1", "150", "QLB_DC"),
                List.of(parser.getAccNo(), parser.getDate(), parser.getReceiptNo(), parser.getAmount(), parser.getBankVersion()));
        parser.setFileName(ACC + "_20261201_F9_null.pdf");
        // A literal "null" amount stays the string "null".
        assertEquals("null", parser.getAmount());
    }

    private static List<AbstractBankReceiptImpl> bankCalls() {
        // All four bank call kinds share the error handling that the next two tests check.
        return List.of(new FetchHisBankReceiptListImpl(), new FetchTodayBankReceiptListImpl(), new HisBankReceiptImpl(), new TodayBankReceiptImpl());
    }

    @Test
    void bankErrorCodeFailsTask() {
        for (AbstractBankReceiptImpl call : bankCalls()) {
            // A reply whose code is not success must fail with the code and text in the message.
            // The null request works only if the code is checked before the request is used.
            String message = assertThrows(EBServiceException.class, () -> call.parse(null, "E100|余额不足")).getMessage();
            assertTrue(message.contains("E100") && message.contains("余额不足"), message);
        }
        // "999" matches no data row, so the server answers E002 with 账户不存在, and the task must fail
        // with that text.
        String message = assertThrows(EBServiceException.class,
                () -> ReceiptHost.runTask(meta, "L1", new BankReceiptHandleRequest(99, 1, "999", PAST, "QLB_DC"))).getMessage();
        assertTrue(message.contains("E002") && message.contains("账户不存在"), message);
    }

    @Test
    void replyWithoutXmlFails() {
        for (AbstractBankReceiptImpl call : bankCalls()) {
            // "0000|交易成功" is a success code without the "|#" XML part, which must fail with this
            // fixed message.
            assertEquals("银行返回响应信息异常，没有XML报文.",
                    assertThrows(EBServiceException.class, () -> call.parse(new BankReceiptRequest(), "0000|交易成功")).getMessage());
        }
    }

    @Test
    void refusedSignatureFails() {
        // SignUtil runs here outside runTask, so the login must be put on this thread's EBContext
        // by hand.
        EBContext.getContext().setBankLoginID("L1");
        BankReceiptRequest request = BankReceiptRequest.builder().paramsMap(new HashMap<>()).build();
        // The XML is unclosed, so the signing port's parse fails and it answers result 1 with an
        // empty sign, which SignUtil must turn into this message.
        request.setRequestStr("<QLBankData><opReq>");
        assertEquals("齐鲁银行请求报文签名失败", assertThrows(EBServiceException.class, () -> new SignUtil().doBiz(request)).getMessage());
    }

    @Test
    void emptyRequiredLoginSettingIsRefused() {
        // L2 lacks CST_NO and L3 lacks signPort. Each refusal must name the empty key.
        assertTrue(assertThrows(EBServiceException.class, () -> run("L2", TaskStatus.PROCESSING, PAST)).getMessage().contains("CST_NO"));
        assertTrue(assertThrows(EBServiceException.class, () -> run("L3", TaskStatus.PROCESSING, PAST)).getMessage().contains("signPort"));
    }

    @Test
    void matchTakesOnlyOwnStatus() {
        IBankReceiptHandle fetch = new BankReceiptFetchListImpl();
        IBankReceiptHandle download = new BankReceiptDownloadImpl();
        for (TaskStatus status : TaskStatus.values()) {
            BankReceiptHandleRequest request = new BankReceiptHandleRequest(1, status.getId(), ACC, PAST, "QLB_DC");
            // Only PROCESSING goes to the fetch handler and only DOWNLOADING to the download
            // handler. Every other status matches neither.
            assertEquals(status == TaskStatus.PROCESSING, fetch.match(request));
            assertEquals(status == TaskStatus.DOWNLOADING, download.match(request));
        }
        BankReceiptHandleRequest noStatus = new BankReceiptHandleRequest(1, null, ACC, PAST, "QLB_DC");
        // A null request or a request with a null status must match neither handler instead of
        // throwing.
        assertFalse(fetch.match(null) || download.match(null) || fetch.match(noStatus) || download.match(noStatus));
    }
}
