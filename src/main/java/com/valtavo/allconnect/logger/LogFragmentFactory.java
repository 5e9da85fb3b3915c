/*
 * Builds the log pager's fragments by position and caches each one in a static SparseArray, so
 * every later request for the same position returns the same instance, even across activities.
 */
package com.valtavo.allconnect.logger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Fragment 对象工厂
 */
public class LogFragmentFactory {

    /**
     * Static, so the cache outlives any single LoggerActivity and holds each fragment from its
     * first request onward.
     */
    private static SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    public static Fragment getFragment(int position) {
        Fragment fragment = fragmentCache.get(position);

        if (fragment == null) {
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    fragment = new NewOpenLogFragment();
                    break;
                case 1:
                    fragment = new IkeLogFragment();
                    break;
                default:
                    // Only positions 0 and 1 are valid; anything else throws here, before anything
                    // is cached.
                    throw new IllegalArgumentException("argument position = " + position + " is invalid");
            }
            // Every fragment gets an empty Bundle as its arguments.
            fragment.setArguments(args);

            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
