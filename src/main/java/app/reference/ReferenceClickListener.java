/*
 * Click handler for one cross-reference row in the popup. It captures everything
 * ReferencePopup.highlightReference needs and forwards it unchanged, together with the clicked
 * view. textViews is the single list shared by all rows and keeps growing while rows are created,
 * so at click time it holds every row and position is this row's index in it. The shared bibleRepo
 * handle is closed after each load and reopened inside loadReferences.
 */
package app.reference;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.BibleDatabase;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.CrossReference;

import java.util.List;

public final class ReferenceClickListener implements View.OnClickListener {

    public final ReferencePopup host;
    public final List<TextView> textViews;
    public final CrossReference reference;
    public final int position;
    public final AppCompatActivity activity;
    public final BibleDatabase bibleRepo;
    public final BibleTextModel model;
    public final RecyclerView foreignView;
    public final boolean useYoruba;
    public final RecyclerView localView;

    public ReferenceClickListener(ReferencePopup host, List<TextView> textViews, CrossReference reference, int position, AppCompatActivity activity, BibleDatabase bibleRepo, BibleTextModel model, boolean useYoruba, RecyclerView localView, RecyclerView foreignView) {
        this.host = host;
        this.textViews = textViews;
        this.reference = reference;
        this.position = position;
        this.activity = activity;
        this.bibleRepo = bibleRepo;
        this.model = model;
        this.useYoruba = useYoruba;
        this.localView = localView;
        this.foreignView = foreignView;
    }

    @Override
    public final void onClick(View view) {
        host.highlightReference(this.textViews, this.reference, this.position, this.activity, this.bibleRepo, this.model, this.useYoruba, this.localView, this.foreignView, view);
    }
}
