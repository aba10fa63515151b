/* Stand-in for the OneSignal push SDK (push service, not rebuilt here). A push is handed in with
   OneSignal.deliver / OneSignal.open, which call the handlers the app registered. */
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static Builder initialised;
    private static final OSPermissionSubscriptionState state = new OSPermissionSubscriptionState();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return state;
    }

    /** A push arrives: the received handler gets it. */
    public static void deliver(OSNotification notification) {
        if (initialised != null && initialised.receivedHandler != null) {
            initialised.receivedHandler.notificationReceived(notification);
        }
    }

    /** The user taps a push: the opened handler gets it. */
    public static void open(OSNotification notification) {
        if (initialised != null && initialised.openedHandler != null) {
            initialised.openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
        }
    }

    public static class Builder {
        NotificationOpenedHandler openedHandler;
        NotificationReceivedHandler receivedHandler;

        /**
         * Ignored here; the SDK uses the option to choose how a push shows while the app is in
         * front.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        /**
         * The SDK gets the user id from its servers later; this stub makes a random UUID at once.
         */
        public void init() {
            initialised = this;
            if (state.subscription.userId == null) {
                state.subscription.userId = UUID.randomUUID().toString();
            }
        }
    }
}
