/*
 * Binds a list of BibleTextModel verses to RecyclerView rows, styling each row from the adapter's
 * display fields and from the verse's bookmark colour, title and cross-references. Selection state
 * lives outside the adapter in the static BibleReader.selectedVerses list. toggleSelection edits
 * that list on a long press, and onBindViewHolder reads it so recycled rows are restyled; only
 * entries whose isEnglish flag is false count as this adapter's. applyVerseStyle sets background
 * and text colour on both paths.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.PreferencesManager;

import java.util.List;

public class VerseAdapter extends RecyclerView.Adapter {

     public Context context;
     public List<BibleTextModel> verses;
    public Resources resources;
    public  int textSize = 16;
    public PreferencesManager preferences;
    /**
     * Zero means no custom colour, so rows fall back to darkLight or a bookmark colour; any other
     * value is an ARGB colour applied in onBindViewHolder and applyVerseStyle.
     */
    public int textColor = 0;
    public float textAlpha = 1f;
    /**
     * When true, onBindViewHolder attaches no long-press listener, so rows cannot be selected by
     * long press.
     */
    public boolean longClickEnabled = false;
    public Typeface typeface;


    public VerseAdapter(Context context, List<BibleTextModel> verses) {
        this.context = context;
        this.verses = verses;
        resources = context.getResources();
        preferences =  PreferencesManager.getInstance();
    }

    public void setVerses(List<BibleTextModel> verses) {
        this.verses = verses;
        notifyDataSetChanged();
    }

    public void setTypeface(Typeface typeface){
        this.typeface = typeface;
        notifyDataSetChanged();
    }

    public VerseAdapter(Context context, List<BibleTextModel> verses, boolean longClickEnabled) {
        this.context = context;
        this.verses = verses;
        resources = context.getResources();
        preferences =  PreferencesManager.getInstance();
        this.longClickEnabled = longClickEnabled;
    }



    public class VerseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, verseText, verseNumber;
        public LinearLayout titleRoot, rootLayout;

        public VerseViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            titleRoot = v.findViewById(R.id.title_root);
            verseText = v.findViewById(R.id.TwiText);
            verseNumber = v.findViewById(R.id.TwiVerse);
            rootLayout = v.findViewById(R.id.twiReaderRoot);
        }

    }

    /**
     * A selected row gets the highlight background, and black text only when a custom textColor is
     * set. An unselected row gets a transparent background and a text colour chosen in this order:
     * a non-zero bookMarkColor, then darkLight when textColor is zero, then textColor.
     */
    public final void applyVerseStyle(VerseViewHolder holder, boolean selected, int bookMarkColor){
        if (selected){
            if (textColor == 0)
                holder.rootLayout.setBackgroundColor(resources.getColor(R.color.local_highlight_color));
            else {
                holder.rootLayout.setBackgroundColor(resources.getColor(R.color.local_highlight_color));
                holder.verseText.setTextColor(resources.getColor(R.color.black));
            }

        }else {
            holder.rootLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
            holder.verseText.setTextIsSelectable(true);
            if (bookMarkColor != 0){
                holder.verseText.setTextColor(bookMarkColor);
            } else if (textColor == 0)
                holder.verseText.setTextColor(resources.getColor(R.color.darkLight));
            else
                holder.verseText.setTextColor(textColor);

        }
        // Runs after every restyle, including each bind, so the reader refreshes its menu whenever
        // a row's selection look is set.
        BibleReader.updateMenuVisibility();
    }


    /**
     * Flips this verse's membership in the shared selection list and restyles the row to match; it
     * always returns true, so the long press counts as handled. Example: with verses 3 and 7
     * selected, pressing verse 3 removes it and restores its bookmark colour, while pressing verse
     * 5 adds a ShareModel for it and highlights the row.
     */
    public boolean toggleSelection(BibleTextModel model, int bookMarkColor, VerseViewHolder holder, View v){

        // With nothing selected there is nothing to search, so the verse is added at once.
        if (BibleReader.selectedVerses.size() < 1){
            ShareModel shareModel = new ShareModel(false,
                    model.verseNumber, model.verseText, bookMarkColor, model.bookmarkCode);
            BibleReader.selectedVerses.add(shareModel);
            applyVerseStyle( holder, true, 0);
            return true;
        }

       int pos = -1;
        for (int i=0;i<BibleReader.selectedVerses.size();i++){
            // Entries are matched by verse number and only among those with isEnglish false, so an
            // English entry with the same number is left alone.
            if (BibleReader.selectedVerses.get(i).versenum == model.verseNumber &&
                    !BibleReader.selectedVerses.get(i).isEnglish){
                pos = i;
                break;
            }
        }
        if (pos > -1){
            BibleReader.selectedVerses.remove(pos);
            applyVerseStyle( holder, false, bookMarkColor);
        }else {
            ShareModel shareModel = new ShareModel(false,
                    model.verseNumber, model.verseText, bookMarkColor, model.bookmarkCode);
            BibleReader.selectedVerses.add(shareModel);
            applyVerseStyle( holder, true, 0);
        }
      return true;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VerseViewHolder holder = (VerseViewHolder) viewHolder;
        // Reads the item at the holder's current adapter position rather than the position
        // argument.
        final BibleTextModel model = verses.get(holder.getAdapterPosition());
        int  bookMarkColor = 0;
        // A non-empty colour name is resolved through MyApplication.getBackgroundColor, and a
        // result of 0 leaves the text colour unchanged here. An empty name sets darkLight only
        // when no custom textColor is set.
        if (!model.bookMarkColor.equals("")) {
             bookMarkColor = MyApplication.getBackgroundColor(resources,  model.bookMarkColor);
            if (bookMarkColor != 0)
            holder.verseText.setTextColor(bookMarkColor);
        }else
            if (textColor == 0)  holder.verseText.setTextColor(resources.getColor(R.color.darkLight));




        if (typeface != null) {
            holder.verseText.setTypeface(typeface);
            holder.verseNumber.setTypeface(typeface);
        }else {
            holder.verseText.setTypeface(Constants.getFont(context,"0"));
            holder.verseNumber.setTypeface(Constants.getFont(context,"0"));
        }


        if (model.title!= null) {
            // A title shows only when it is non-blank and under 50 characters. Longer, blank and
            // null titles all hide the title bar and clear its text, so a recycled row shows no
            // stale title.
            if (!model.title.trim().equals("") && model.title.length() < 50) {
                holder.titleView.setText(model.title);
                holder.titleRoot.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setText("");
                holder.titleRoot.setVisibility(View.GONE);
            }
        }else{
            holder.titleView.setText("");
            holder.titleRoot.setVisibility(View.GONE);
        }


        // Title and verse number colours for dark mode
        boolean isDark = preferences!=null && (preferences.getString("darkModeKey").equals("true")
                || Constants.isDarkModeEnabled);
        if (isDark){
            holder.titleView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            holder.verseNumber.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            holder.titleView.setBackground(resources.getDrawable(R.drawable.bible_title_background_dark_mode));
        }

        holder.verseText.setTextSize(textSize);
        holder.verseNumber.setText(""+ model.verseNumber);

        List<CrossReference> references = model.crossReferences;

        if (references != null && references.size() > 0){

            String verseText = model.verseText+" ↷ Reference";

            VerseReferenceSpan clickableSpan = new VerseReferenceSpan(this,model);

            SpannableString spannable = new SpannableString(verseText);
            // The click span runs from indexOf("Reference") to the end of the string, covering the
            // appended label; a tap opens the cross-reference popup for this model.
            spannable.setSpan(clickableSpan,verseText.indexOf("Reference"), verseText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Colour every word that contains the local name of Jesus
            String[] parts = verseText.split(" ");
            // startIndex tracks each word's offset assuming one space between words: in "Jesus
            // wept." the parts start at 0 and 6. A word is coloured whole, punctuation included,
            // when it contains the local name in any letter case.
            int startIndex = 0;

            for (String part : parts) {
                if (part.toLowerCase()
                        .contains(context.getResources().getString(R.string.local_jesus_name).toLowerCase())) {
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, startIndex + part.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startIndex += (part.length() + 1);
            }


            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the label
            // would not respond.
            holder.verseText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.verseText.setText(spannable);


        }else {
            SpannableString spannable = new SpannableString(model.verseText);


            String[] parts = model.verseText.split(" ");
            int startIndex = 0;
            for (String part : parts) {
                if (part.toLowerCase()
                                .contains(context.getResources().getString(R.string.local_jesus_name).toLowerCase())) {
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, startIndex + part.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                    startIndex += (part.length() + 1);
            }

            holder.verseText.setText(spannable);

        }


        boolean selected = false;
        // Scans the whole selection list so a recycled row picks up or drops the highlight to
        // match the verse it now shows.
        for (ShareModel entry : BibleReader.selectedVerses) {
            selected |= !entry.isEnglish && entry.versenum == model.verseNumber;
        }
        applyVerseStyle(holder, selected, bookMarkColor);

        if (!longClickEnabled) {
            // Copied because bookMarkColor is reassigned above and the lambda needs an effectively
            // final value.
            int finalBookMarkColor = bookMarkColor;
            holder.verseText.setOnLongClickListener(v ->
                    toggleSelection(model, finalBookMarkColor, holder, v));
        }

        // Runs last so a custom textColor overrides the defaults set above but never a bookmark
        // colour or a selected row's text; textAlpha applies only in this case.
        if (textColor != 0 && bookMarkColor == 0 && !selected){
            holder.verseText.setTextColor(textColor);
            holder.verseText.setAlpha(textAlpha);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.twi_text_reader_single_row, parent, false);
        return new VerseViewHolder(v);
    }
}
