package com.valtavo.base.event;

/**
 * An analytics label to report; whatever subscribes to it sends it on.
 */
public class ReportEvent {

    private final String label;

    /**
     * No check here: a null label is passed on as given.
     */
    public ReportEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
