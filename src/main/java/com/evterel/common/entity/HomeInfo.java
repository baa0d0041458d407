/*
 * One home tab parsed from getBusiness, with label, value and icon strings, where value is the
 * only field with a setter. Equality compares all three strings and treats two nulls as equal.
 */
package com.evterel.common.entity;

import java.util.Objects;

public class HomeInfo {
    private String label;
    private String value;
    private String icon;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Equal by content, so that a reloaded list equal to the shown one keeps the tabs.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HomeInfo)) {
            return false;
        }
        HomeInfo other = (HomeInfo) o;
        return Objects.equals(label, other.label) && Objects.equals(value, other.value) && Objects.equals(icon, other.icon);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal entries hash alike in sets and
        // maps.
        return Objects.hash(label, value, icon);
    }
}
