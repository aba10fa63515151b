/* Part of the stub API server (see StubServer): the plain HTML pages the app opens in its WebViews
   (the statistics chart of two players and the conference page), built from the request and the
   stored state. */
package stubserver;

import java.util.Map;

public class PagesController {
    static String page(String path, Map<String, String> query, StubServer server) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(path.substring(path.lastIndexOf('/') + 1))).append("</title></head><body>");
        html.append("<h3>").append(escape(path)).append("</h3><ul>");
        query.forEach((k, v) -> html.append("<li>").append(escape(k)).append(": ").append(escape(v)).append("</li>"));
        html.append("</ul></body></html>");
        return html.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
