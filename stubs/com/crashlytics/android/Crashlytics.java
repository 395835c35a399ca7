// Stands in for Crashlytics (com.crashlytics.android.Crashlytics), a crash-report service not served here.
package com.crashlytics.android;

public class Crashlytics {
}
