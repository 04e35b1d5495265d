// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): the error a dialog reports.
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
