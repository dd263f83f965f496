// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.framework.receipt.util;

import java.util.List;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class JDomExtUtils {

    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static List<Element> getChildrenElement(Element parent, String name) {
        return parent.getChildren(name);
    }

    public static Element getUnNullChildElement(Element parent, String name) {
        return JDomUtils.getUnNullChildElement(parent, name);
    }
}
