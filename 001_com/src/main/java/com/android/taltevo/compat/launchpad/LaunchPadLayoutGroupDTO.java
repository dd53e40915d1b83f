package com.android.taltevo.compat.launchpad;

/**
 * One group (widget) of a launchpad layout, as the server's layout JSON describes it.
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
        private String position;

        public String getPosition() {
            return position;
        }
    }
}
