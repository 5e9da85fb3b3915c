/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics). Maven Central serves
 * com.google.firebase:firebase-analytics, but it does not run cleanly here. Tried 17.0.0 and 17.4.0
 * under Robolectric 4.18.1 (sdk 35): getInstance(context) first fails for want of the gms R classes;
 * with those, setUserProperty returns but the library logs "Data collection startup failed" (no
 * com.google.android.gms.version meta-data); with that meta-data, its receiver and services, the
 * permissions granted and a made-up google_app_id it still logs "Failed to retrieve Firebase
 * Instance Id" and "Service connected with null binder" and stores no user property. It would also
 * bring about twenty AARs and need a Firebase project id.
 * This stand-in keeps the user properties the app sets in the private preferences file
 * "firebase_analytics" (name -> value), where a run or a test can read them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class FirebaseAnalytics {

    private final SharedPreferences properties;

    private FirebaseAnalytics(Context context) {
        properties = context.getApplicationContext().getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    /** Each call wraps the given app's preferences, so a new Application never sees a stale one. */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    /** A null value removes the property. */
    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "setUserProperty " + name + " = " + value);
        // This stub has no length check, while the SDK ignores names over 24 and values over 36
        // characters.
        if (value == null) {
            properties.edit().remove(name).apply();
        } else {
            properties.edit().putString(name, value).apply();
        }
    }
}
