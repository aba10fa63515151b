/* Stand-in for the OneSignal push SDK (push service, not rebuilt here). A push is handed in with
   OneSignal.deliver / OneSignal.open, which call the handlers the app registered. */
package com.onesignal;

public class OSPermissionSubscriptionState {
    final OSSubscriptionState subscription = new OSSubscriptionState();

    public OSSubscriptionState getSubscriptionStatus() {
        return subscription;
    }
}
