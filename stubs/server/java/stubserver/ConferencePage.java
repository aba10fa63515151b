/* Part of the stub API server (see StubServer): the page of a video room that the conference screen
   opens in its WebView. The video itself comes from a conference server that is not rebuilt here:
   the page shows the room from the stored state and talks to the app through its JavaScript
   interface SuperBibleApp (hideProgressBar, toastMessage, finishActivity, autoOpenBibleText). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public class ConferencePage {
    static String html(Map<String, String> query, StubServer server) {
        String groupUid = query.getOrDefault("group_uid", "");
        JsonObject room = VideoActions.room(server, groupUid);
        if (room == null || !room.get("group_joining_code").getAsString().equals(query.get("group_joining_code"))) {
            return page("<h3>Room not found</h3>", "app.hideProgressBar(); app.toastMessage('This room does not exist'); app.finishActivity();");
        }
        String passage = room.has("bible_book") ? room.get("bible_book").getAsString() + " "
                + room.get("bible_chapter").getAsString() + ":" + room.get("bible_verses").getAsString() : "none";
        return page("<h3>" + escape(room.get("group_name").getAsString()) + "</h3><p>"
                        + escape(room.get("group_description").getAsString()) + "</p><p>Code "
                        + escape(room.get("group_joining_code").getAsString()) + "</p><p>Bible: <span id='passage'>"
                        + escape(passage) + "</span></p>",
                // open the room's passage now, and each new one another member chooses
                "var uid = " + StubServer.GSON.toJson(groupUid) + ", seen = '';\n"
                        + "function show(r) { if (!r.bible_book) { seen = ''; return; } var key = r.bible_book + ' ' + r.bible_chapter + ':' + r.bible_verses;\n"
                        + "  if (key == seen) return; seen = key; document.getElementById('passage').textContent = key;\n"
                        + "  app.autoOpenBibleText(r.bible_book, r.bible_chapter, r.bible_verses); }\n"
                        + "app.hideProgressBar(); show(" + StubServer.GSON.toJson(room) + ");\n"
                        + "setInterval(function () { fetch('/job_api/', {method: 'POST', body: JSON.stringify("
                        + "{action: 'conference@getRoomDetails', data: {group_uid: uid}})}).then(function (r) { return r.json(); })"
                        + ".then(function (r) { if (r.status) show(r.data); }); }, 5000);");
    }

    static String page(String body, String script) {
        return "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'></head>"
                + "<body style='color:#fff;font-family:sans-serif'>" + body
                + "<script>var app = window.SuperBibleApp || {hideProgressBar: function () {}, toastMessage: function () {},"
                + " finishActivity: function () {}, autoOpenBibleText: function () {}};\n" + script + "</script></body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
