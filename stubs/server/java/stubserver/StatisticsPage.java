/* Part of the stub API server (see StubServer): the statistics chart page of two players that the
   quiz screens open in a WebView. */
package stubserver;

import java.util.Map;

public class StatisticsPage {
    static String html(Map<String, String> query, StubServer server) {
        return "<!DOCTYPE html><html><body><h3>Statistics</h3></body></html>";
    }
}
