/*
 * Click handler that opens the NotesLists account dialog, using the context of the fragment behind
 * the given listener's adapter.
 */
package app.ads;

import android.view.View;

import com.pelvatro.NotesLists;

public final class NotesOpenListener implements View.OnClickListener {
    public NotesOpenListener(SyncResponseListener syncResponseListener) {
        super();
        this.owner = syncResponseListener;
    }

    @Override
    public final void onClick(View view) {
        NotesLists.showAccountDialog(this.owner.adapter.fragment.getContext());
    }
    public final SyncResponseListener owner;
}
