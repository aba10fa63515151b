/* Stand-in for the OneSignal push SDK (push service, not rebuilt here). A push is handed in with
   OneSignal.deliver / OneSignal.open, which call the handlers the app registered. */
package com.onesignal;

public class OSNotificationOpenResult {
    public final OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
