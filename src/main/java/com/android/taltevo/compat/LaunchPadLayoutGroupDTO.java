/*
 * Holds one layout group's values: the widget name, a nested InstanceConfig with item group and
 * position, and a separator flag and height. There are no setters or constructors, so whatever
 * fills the fields must set the private fields directly. The boxed Integer and Double getters
 * return null when a value was never set.
 */
package com.android.taltevo.compat;

/**
 * One group of a launchpad layout as the server's layout JSON holds it.
 */
public class LaunchPadLayoutGroupDTO {
    private String widget;
    private InstanceConfig instanceConfig;
    private Integer separatorFlag;
    private Double separatorHeight;

    public String getWidget() {
        return widget;
    }

    public InstanceConfig getInstanceConfig() {
        return instanceConfig;
    }

    public Integer getSeparatorFlag() {
        return separatorFlag;
    }

    public Double getSeparatorHeight() {
        return separatorHeight;
    }

    public static class InstanceConfig {
        private String itemGroup;
        private String position;

        public String getItemGroup() {
            return itemGroup;
        }

        public String getPosition() {
            return position;
        }
    }
}
