/*
 * Holds one ORDER BY item. For example, ("name", false) becomes "name DESC".
 */
package ch.wsl.batscope4.lib.filter.model;

import javax.annotation.Nonnull;

public class FilterOrder {
    private final String orderString;

    public FilterOrder(@Nonnull String sqlName, boolean ascending) {
        orderString = sqlName + " " + (ascending ? "ASC": "DESC");
    }

    public String getOrderString() {
        return orderString;
    }
}
