/*
 * Holds the classpath location of the shared filter-common schema; the private constructor blocks
 * instantiation.
 */
package ch.wsl.batscope4.main.filter.common.jaxb.xsd;

public abstract class FilterCommonXsdConstants {
    public static final String FILTER_COMMON_XSD = "/ch/wsl/batscope4/main/filter/common/jaxb/xsd/filter-common.xsd";

    private FilterCommonXsdConstants() {
    }
}
