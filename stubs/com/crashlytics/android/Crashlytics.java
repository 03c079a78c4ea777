// Stand-in for Crashlytics (a crash-report service, not served): the kit that Myapplication hands over; reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
