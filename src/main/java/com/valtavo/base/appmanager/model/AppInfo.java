package com.valtavo.base.appmanager.model;

/**
 * An app in the app list: its package name and the sort priority AppSorter gives it (higher
 * first).
 */
public class AppInfo {

    private String packageName;

    /**
     * Starts at 0, so apps never given a priority sort below any positive one.
     */
    private int priority;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
