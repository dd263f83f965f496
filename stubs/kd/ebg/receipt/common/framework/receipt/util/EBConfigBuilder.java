// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;

/**
 * Reads the host's settings file (system property host.settings, else stubs/host.properties),
 * which holds each login's settings as loginID.name.
 */
public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Fills each field marked with EBConfigMark from the login's setting of the same name; an
     * empty required setting is refused.
     */
    public <T> T buildConfig(Class<T> type, String bankLoginID) {
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                EBConfigMark mark = field.getAnnotation(EBConfigMark.class);
                if (mark == null) {
                    continue;
                }
                String value = getSetting(bankLoginID + "." + mark.name());
                if (value == null || value.isEmpty()) {
                    if (mark.required()) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行登录%1$s缺少必填配置：%2$s", "EBConfigBuilder_0", "ebg-receipt-common"), bankLoginID, mark.name()));
                    }
                    value = mark.defaultValue();
                }
                field.setAccessible(true);
                field.set(config, value);
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getSetting(String key) {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("host.settings", "stubs/host.properties")), StandardCharsets.UTF_8)) {
            settings.load(reader);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        String value = settings.getProperty(key);
        return value == null ? null : value.trim();
    }
}
