/* Stand-in for the OneSignal push SDK (push service, not rebuilt here). A push is handed in with
   OneSignal.deliver / OneSignal.open, which call the handlers the app registered. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public String bigPicture;
    public String launchURL;
    public JSONObject additionalData;
}
