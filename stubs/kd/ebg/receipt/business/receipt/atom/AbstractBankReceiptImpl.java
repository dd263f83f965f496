// Stand-in for the host receipt platform.
package kd.ebg.receipt.business.receipt.atom;

import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    private String currentPage;
    private boolean lastPage;

    /**
     * Connects with the current login's host and port and the loaded version's protocol,
     * charset and timeout, then sends what pack writes and hands the reply to parse.
     */
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        EBContext context = EBContext.getContext();
        FBEMetaDataTemplate meta = FBEMetaDataTemplate.getLoaded(context.getBankVersionID());
        EBConfigBuilder settings = EBConfigBuilder.getInstance();
        String login = context.getBankLoginID() + ".";
        ConnectionFactory factory = new ConnectionFactory(meta.getExchangeProtocol(), settings.getSetting(login + "host"),
                settings.getSetting(login + "port"), meta.getCharSet(), meta.getTimeOut());
        configFactory(factory);
        return parse(request, factory.send(pack(request)));
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> process(BankReceiptRequest request) {
        return (List<Map<String, Object>>) doBiz(request).getData();
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
