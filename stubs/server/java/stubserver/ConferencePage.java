/* Part of the stub API server (see StubServer): the page of a video room that the conference screen
   opens in its WebView. The video itself comes from a conference server that is not rebuilt here. */
package stubserver;

import java.util.Map;

public class ConferencePage {
    static String html(Map<String, String> query, StubServer server) {
        return "<!DOCTYPE html><html><body><h3>Room</h3></body></html>";
    }
}
