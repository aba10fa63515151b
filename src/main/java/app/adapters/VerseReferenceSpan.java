package app.adapters;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.superenglishandportuguesebible.R;

import app.reference.ReferencePopup;

/**
 * Clickable span over the " ↷ Reference" suffix that VerseAdapter appends; a tap opens the
 * reference popup for this verse.
 */
public class VerseReferenceSpan extends ClickableSpan {

    public final BibleTextModel model;
    public final VerseAdapter adapter;

    public VerseReferenceSpan(VerseAdapter adapter, BibleTextModel model){
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View widget) {
        // adapter.context must be an AppCompatActivity, otherwise the cast throws ClassCastException.
        new ReferencePopup().showReferencePopup((androidx.appcompat.app.AppCompatActivity) adapter.context,model,false);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call keeps the link colour and underline; only the text size is
        // overridden. getDimension already returns pixels for the device's density.
        super.updateDrawState(ds);
        ds.setTextSize(adapter.resources.getDimension(R.dimen.sp_8));
    }
}
