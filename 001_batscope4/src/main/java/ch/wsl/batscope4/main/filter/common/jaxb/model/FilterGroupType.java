/*
 * Lists the four entity levels a filter group can target; JAXB maps them to XML by constant name
 * in the filter-common namespace.
 */
package ch.wsl.batscope4.main.filter.common.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "filterGroupType", namespace = "http://batscope4.wsl.ch/filter-common")
@XmlEnum(Entity.class)
public enum FilterGroupType {
    PROJECT, COLLECTION, SEQUENCE, CALL;

    public String value() {
        return name();
    }

    /**
     * Enum.valueOf needs the exact constant name, so other text throws IllegalArgumentException
     * and null throws NullPointerException.
     */
    public static FilterGroupType fromValue(final String v) {
        return valueOf(v);
    }
}
