/*
 * Registers the QLB_DC bank version with the receipt framework: base communication settings,
 * localized display names, the three receipt handler classes, the property config and one login
 * option. The framework picks a handler per task. In this package, BankReceiptFetchListImpl takes
 * tasks in PROCESSING status and BankReceiptDownloadImpl takes tasks in DOWNLOADING status. The
 * version id QLB_DC set here recurs as a literal in BankBusinessConfig, FileParser and
 * QLBDCCommConfig, so changing it means changing every one of them.
 */
package kd.ebg.receipt.banks.qlb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesOptions;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.qlb.dc.service.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.qlb.dc.service.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class QlbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        // GBK here matches the GBK used in this package to decode download links in
        // BankReceiptFetchListImpl and to parse signing responses in SignUtil.
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("齐鲁银行", "QlbMetaDataImpl_0", "ebg-receipt-banks-qlb-dc"));
        // Must equal the version id returned by BankBusinessConfig and FileParser and the
        // bankVersionID on QLBDCCommConfig.
        this.setBankVersionID("QLB_DC");
        this.setBankShortName("QLB");
        this.setBankVersionName(ResManager.loadKDString("齐鲁银行直联版", "QlbMetaDataImpl_1", "ebg-receipt-banks-qlb-dc"));
        this.setDescription(ResManager.loadKDString("齐鲁银行", "QlbMetaDataImpl_0", "ebg-receipt-banks-qlb-dc"));
        this.setKeyNames(Lists.newArrayList(ResManager.loadKDString("齐鲁银行", "QlbMetaDataImpl_0", "ebg-receipt-banks-qlb-dc")));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // FileReceiptImpl comes from the shared receipt business layer; the other two handlers are
        // this package's fetch-list step and download step.
        return Lists.newArrayList(
                FileReceiptImpl.class,
                BankReceiptDownloadImpl.class,
                BankReceiptFetchListImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch or detail sequence id creators are registered; both lists are empty.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        // Adds one login-level yes/no option, is_support_today_receipt. Its displayed yes and no
        // map to the stored values "true" and "false", and "false" is the default.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("is_support_today_receipt",
                new MultiLangEnumBridge("是否支持当日回单", "QlbMetaDataImpl_2", "ebg-receipt-banks-qlb-dc"),
                new MultiLangEnumBridge("1.如果支持，则会自动创建当日回单", "QlbMetaDataImpl_3", "ebg-receipt-banks-qlb-dc"),
                Lists.newArrayList(PropertiesOptions.YES_NAME, PropertiesOptions.NO_NAME),
                Lists.newArrayList("true", "false"), "false",false,false,false));
    }

    @Override
    public boolean showAchieveWay() {
        return false;
    }
}
