// Stand-in for the host receipt platform.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
}
