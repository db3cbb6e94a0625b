/*
 * Value kinds a filter element can declare; FilterElement reads one from its XML type attribute.
 */
package ch.wsl.batscope4.main.filter.common.model.chain;

public enum PropertyFilterType {
    STRING, INTEGER, LONG, BOOLEAN, DOUBLE, DATE, BITMASK, TAXON, CATEGORY, COMMUNITY, PROVINCE, BYTEA, CUSTOM
}
