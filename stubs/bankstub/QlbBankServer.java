// Stand-in for the bank's front-end server and its signing service: a small HTTP server on loopback.
package bankstub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Signing port: signs a well-formed GBK XML message with HMAC-SHA256 (signKey). Bank port: takes
 * CODE|#signature:message, checks the signature (verifyKey) and answers CBE013 to CBE016 from the
 * data file (account,tranDate,transferFlowNo,amount,tftprtmhd,file); it serves the receipt files
 * under /files/.
 */
public class QlbBankServer {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String URI = "/yqbank/APIQLReqServlet";
    private final Properties settings;
    private final HttpServer bank;
    private final HttpServer sign;

    private QlbBankServer(Properties settings) throws IOException {
        this.settings = settings;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        bank = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(settings.getProperty("bankPort"))), 0);
        sign = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(settings.getProperty("signPort"))), 0);
        sign.createContext(URI, ex -> reply(ex, 200, sign(new String(ex.getRequestBody().readAllBytes(), GBK)).getBytes(GBK)));
        bank.createContext(URI, ex -> reply(ex, 200, answer(new String(ex.getRequestBody().readAllBytes(), GBK)).getBytes(GBK)));
        bank.createContext("/files/", this::serveFile);
        bank.start();
        sign.start();
    }

    /**
     * Starts both ports; a port of 0 takes a free one.
     */
    public static QlbBankServer start(Properties settings) throws IOException {
        return new QlbBankServer(settings);
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 0 ? args[0] : "stubs/bank.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        QlbBankServer server = start(settings);
        System.out.println("bank front-end on port " + server.getBankPort() + ", signing service on port " + server.getSignPort());
    }

    public int getBankPort() {
        return bank.getAddress().getPort();
    }

    public int getSignPort() {
        return sign.getAddress().getPort();
    }

    public void stop() {
        bank.stop(0);
        sign.stop(0);
    }

    private String sign(String message) {
        Element root = new Element("message");
        Element head = addChild(root, "head", null);
        Element body = addChild(root, "body", null);
        try {
            new SAXBuilder().build(new ByteArrayInputStream(message.getBytes(GBK)));
            addChild(head, "result", "0");
            addChild(body, "sign", hmac(settings.getProperty("signKey"), message) + ":" + message);
        } catch (JDOMException | IOException e) {
            addChild(head, "result", "1");
            addChild(body, "sign", "");
        }
        return xml(root);
    }

    private String answer(String request) {
        int split = request.indexOf("|#");
        String signed = split < 0 ? "" : request.substring(split + 2);
        int colon = signed.indexOf(':');
        if (colon < 0 || !hmac(settings.getProperty("verifyKey"), signed.substring(colon + 1)).equals(signed.substring(0, colon))) {
            return "E001|签名验证失败";
        }
        try {
            Element param = new SAXBuilder().build(new ByteArrayInputStream(signed.substring(colon + 1).getBytes(GBK)))
                    .getRootElement().getChild("opReq").getChild("ReqParam");
            String accountNo = param.getChildText("accountNo");
            List<String[]> rows = Files.readAllLines(Paths.get(settings.getProperty("dataFile")), StandardCharsets.UTF_8).stream()
                    .filter(line -> !line.isBlank() && !line.startsWith("#")).map(line -> line.trim().split(","))
                    .filter(row -> row[0].equals(accountNo)).collect(Collectors.toList());
            if (rows.isEmpty()) {
                return "E002|账户不存在：" + accountNo;
            }
            Element opResult = new Element("opResult");
            String code = request.substring(0, split);
            switch (code) {
                case "CBE015":
                    listHistory(param, rows, opResult);
                    break;
                case "CBE013":
                    if (!listToday(param, rows, opResult)) {
                        return "E004|翻页关键字无效";
                    }
                    break;
                case "CBE014":
                case "CBE016":
                    String flowNo = param.getChildText("transferFlowNo");
                    String[] row = rows.stream().filter(r -> r[2].equals(flowNo)).findFirst().orElse(null);
                    if (row == null) {
                        return "E005|回单不存在：" + flowNo;
                    }
                    String link = "http://" + bank.getAddress().getHostString() + ":" + getBankPort() + "/files/" + row[5];
                    addChild(opResult, "downloadURL", Base64.getEncoder().encodeToString(link.getBytes(GBK)));
                    break;
                default:
                    return "E003|未知交易码：" + code;
            }
            Element root = new Element("QLBankData");
            addChild(root, "opRep", null).addContent(opResult);
            return "0000|交易成功|#" + xml(root);
        } catch (JDOMException | IOException | RuntimeException e) {
            return "E999|" + e;
        }
    }

    /**
     * CBE015: rows from startIntcDate to endIntcDate, a page from StartSeq (1 is the first).
     */
    private void listHistory(Element param, List<String[]> rows, Element opResult) {
        String from = param.getChildText("startIntcDate");
        String to = param.getChildText("endIntcDate");
        List<String[]> day = rows.stream().filter(r -> r[1].compareTo(from) >= 0 && r[1].compareTo(to) <= 0).collect(Collectors.toList());
        int start = Math.max(Integer.parseInt(param.getChildText("StartSeq")) - 1, 0);
        int end = Math.min(day.size(), start + pageSize());
        addChild(opResult, "moreResult", end < day.size() ? "Y" : "N");
        addChild(opResult, "lastSeq", String.valueOf(end + 1));
        Element list = addChild(opResult, "list", null);
        for (String[] r : day.subList(Math.min(start, end), end)) {
            Element row = addChild(list, "row", null);
            addChild(row, "tranDate", r[1]);
            addChild(row, "transferFlowNo", r[2]);
            addChild(row, "amount", r[3]);
            addChild(row, "PrintNum", "1");
            addChild(row, "dbusLogNum", r[2]);
            addChild(row, "receiptType", "1");
            addChild(row, "templetNo", "1");
            addChild(row, "diskPartition", "1");
            addChild(row, "cmchannelType", "1");
        }
    }

    /**
     * CBE013: today's rows with the requested tftprtmhd; turnPageFlag 2 gives the page after
     * in_end_key. False when that key is unknown.
     */
    private boolean listToday(Element param, List<String[]> rows, Element opResult) {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String mode = param.getChildText("tftprtmhd");
        List<String[]> day = rows.stream().filter(r -> r[1].equals(today) && r[4].equals(mode)).collect(Collectors.toList());
        List<String> flowNos = day.stream().map(r -> r[2]).collect(Collectors.toList());
        int start = 0;
        if ("2".equals(param.getChildText("turnPageFlag"))) {
            start = flowNos.indexOf(param.getChildText("in_end_key")) + 1;
            if (start == 0) {
                return false;
            }
        }
        int end = Math.min(day.size(), start + pageSize());
        List<String[]> page = day.subList(start, end);
        addChild(opResult, "out_no_data", end < day.size() ? "0" : "1");
        addChild(opResult, "out_start_key", page.isEmpty() ? "" : page.get(0)[2]);
        addChild(opResult, "out_end_key", page.isEmpty() ? "" : page.get(page.size() - 1)[2]);
        Element list = addChild(opResult, "list", null);
        for (String[] r : page) {
            Element row = addChild(list, "row", null);
            addChild(row, "tranDate", r[1]);
            addChild(row, "transferFlowNo", r[2]);
            addChild(row, "transferSum", r[3]);
            addChild(row, "tftprtmhd", r[4]);
            addChild(row, "cmchannelType", "1");
            addChild(row, "busnType", "1");
        }
        return true;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        Path dir = Paths.get(settings.getProperty("receiptDir")).toAbsolutePath().normalize();
        Path file = dir.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (file.startsWith(dir) && Files.isRegularFile(file)) {
            reply(ex, 200, Files.readAllBytes(file));
        } else {
            reply(ex, 404, new byte[0]);
        }
    }

    private int pageSize() {
        return Integer.parseInt(settings.getProperty("pageSize"));
    }

    private static String hmac(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(message.getBytes(GBK)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element addChild(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }

    private static String xml(Element root) {
        return new XMLOutputter(Format.getRawFormat().setEncoding("GBK")).outputString(new Document(root));
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
