/*
 * Renders a chapter's verses as rows and handles per-verse selection, bookmark colours,
 * cross-reference links and the inline dictionary panel. onBindViewHolder sets the title,
 * dark-mode colours, styled verse text and font. Unless showHighlights is set, it then syncs the
 * row with the static BibleReader.selectedVerses list and wires long-press toggling.
 * styleVerseText builds the verse spans and is reused by showPlainVerse and
 * VerseActionModeCallback, while applySelectionStyle sets the background and text colour for both
 * selection states and refreshes BibleReader's menu. Text colour is decided in layers: bookmark
 * colour first, then the custom textColor, then the darkLight default.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bible.support.PreferencesManager;
import app.reference.ReferencePopup;
import com.pelvatro.BibleReader;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.List;

public class EnglishTextAdapter extends RecyclerView.Adapter {

    public Resources resources;
    public Context context;
    public List<BibleTextModel> verses;
    public PreferencesManager preferences;
    /**
     * Applied to each verse through setTextSize, which reads the value as sp.
     */
    public int textSize = 16;
    /**
     * Zero means no custom colour. Any other value colours unselected verses that have no
     * bookmark, and it forces black text on selected verses.
     */
    public int textColor = 0;
    /**
     * Takes effect only together with a non-zero textColor, as the verse view's alpha.
     */
    public float textAlpha = 1.0f;
    /**
     * When null, both text views fall back to the font from Constants.getFont.
     */
    public Typeface typeface;
    /**
     * When true, rows skip selection syncing and long-press handling, so verses cannot be selected
     * from this adapter.
     */
    public boolean showHighlights = false;

    public EnglishTextAdapter(Context context, List<BibleTextModel> verses) {
        this.context = context;
        this.verses = verses;
        this.resources = context.getResources();
        preferences = PreferencesManager.getInstance();
    }

    /**
     * Same as the two-argument constructor except that it also sets the showHighlights flag.
     */
    public EnglishTextAdapter(Context context, List<BibleTextModel> verses, boolean showHighlights) {
        this.context = context;
        this.verses = verses;
        this.resources = context.getResources();
        preferences = PreferencesManager.getInstance();
        this.showHighlights = showHighlights;
    }

    /**
     * The list is kept by reference and every row is rebound.
     */
    public void setVerses(List<BibleTextModel> verses) {
        this.verses = verses;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so both text views pick up the new typeface. Passing null returns them to
     * the Constants.getFont font.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.english_text_reader_single_row, parent, false);
        return new EnglishTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EnglishTextViewHolder viewHolder = (EnglishTextViewHolder) holder;
        // bookmarkBackgroundColor stays zero when the verse has no bookmark colour, and later code
        // tests that zero to mean "no bookmark". bookMarkColor must be non-null.
        final BibleTextModel verse = verses.get(viewHolder.getAdapterPosition());
        final int bookmarkBackgroundColor;
        if (!verse.bookMarkColor.equals("")) {
            bookmarkBackgroundColor = MyApplication.getBackgroundColor(resources, verse.bookMarkColor);
        } else {
            bookmarkBackgroundColor = 0;
        }

        if (verse.title != null) {
            // A title shows only when it is non-blank and shorter than 50 characters, so a
            // 60-character title or one made only of spaces hides the title row. The else branches
            // reset the row because holders are reused.
            if (!verse.title.trim().equals("") && verse.title.length() < 50) {
                viewHolder.titleView.setText(verse.title);
                viewHolder.titleRoot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleView.setText("");
                viewHolder.titleRoot.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleView.setText("");
            viewHolder.titleRoot.setVisibility(View.GONE);
        }

        // In dark mode, the title, verse number and bubble image take dark-mode colours and the
        // title takes the dark background.
        if (isDarkModeEnabled()) {
            viewHolder.titleView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            viewHolder.verseNumberView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            viewHolder.titleView.setBackground(resources.getDrawable(R.drawable.bible_title_background_dark_mode));
            viewHolder.bubbleImage.setColorFilter(resources.getColor(R.color.darkModeEnglish));
        }

        // Sets the spanned verse text and its base colour first. Size, font and selection styling
        // are then applied on top.
        styleVerseText(verse, viewHolder);

        viewHolder.verseText.setTextSize(textSize);
        viewHolder.verseNumberView.setText(String.valueOf(verse.verseNumber));

        if (typeface != null) {
            viewHolder.verseText.setTypeface(typeface);
            viewHolder.verseNumberView.setTypeface(typeface);
        } else {
            viewHolder.verseText.setTypeface(Constants.getFont(context, "0"));
            viewHolder.verseNumberView.setTypeface(Constants.getFont(context, "0"));
        }

        // Every bind hides the dictionary panel, so a recycled row never shows another verse's
        // lookup. The panel's close button restores the styled verse.
        viewHolder.dictionaryContent.setVisibility(View.GONE);
        viewHolder.dictionaryCloseButton.setOnClickListener(view -> {
            showPlainVerse(viewHolder, verse, view);
        });

        // Only on API 23 (M) and above does text selection go to VerseActionModeCallback, which
        // turns a selection into a highlight and a dictionary lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewHolder.verseText.setCustomSelectionActionModeCallback(new VerseActionModeCallback(this, viewHolder, verse));
        }

        // Matches on verse number alone, across every entry in the shared list. For example, if
        // verse 5 is in selectedVerses, this row's verse 5 is drawn as selected.
        boolean selectionState = false;
        if (!showHighlights) {

            for (int i = 0; i < BibleReader.selectedVerses.size(); i++) {
                if (BibleReader.selectedVerses.get(i).versenum == verse.verseNumber) {
                    selectionState = true;
                }
            }

            if (selectionState) {
                applySelectionStyle(viewHolder, true, 0);
            } else {
                applySelectionStyle(viewHolder, false, bookmarkBackgroundColor);
            }

            // Adds the row's height at bind time to the static Constants.englishHeight on every
            // bind, including rebinds of the same verse.
            Constants.englishHeight += viewHolder.verseRoot.getHeight();

            // A long press toggles this verse in selectedVerses. The handler always returns true,
            // which consumes the long press.
            viewHolder.verseText.setOnLongClickListener(v -> toggleVerseSelection(verse, bookmarkBackgroundColor, viewHolder, v));
        }

        // A custom colour and alpha apply only to unselected verses without a bookmark. They run
        // last, so they override the colour set in styleVerseText.
        if (textColor != 0 && bookmarkBackgroundColor == 0 && !selectionState) {
            Log.d("this_is_me", "this is the guy");
            viewHolder.verseText.setTextColor(textColor);
            viewHolder.verseText.setAlpha(textAlpha);
        }
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    /**
     * Inner holder class. Besides the verse views, it holds the dictionary panel views, which
     * VerseActionModeCallback clears and passes with the holder to its lookup task.
     */
    public class EnglishTextViewHolder extends RecyclerView.ViewHolder {

        public TextView verseText;
        public TextView verseNumberView;
        public LinearLayout verseRoot;
        public TextView titleView;
        public LinearLayout titleRoot;
        public RelativeLayout dictionaryContent;
        public TextView wordView;
        public TextView wordMeaningView;
        public ProgressBar dictionarySpinner;
        public ImageButton dictionaryCloseButton;
        public ImageView bubbleImage;

        public EnglishTextViewHolder(View itemView) {
            super(itemView);
            verseText = itemView.findViewById(R.id.englishText);
            verseNumberView = itemView.findViewById(R.id.englishVerse);
            verseRoot = itemView.findViewById(R.id.englishRoot);
            titleView = itemView.findViewById(R.id.title);
            titleRoot = itemView.findViewById(R.id.title_root);
            dictionaryContent = itemView.findViewById(R.id.dictionary_content);
            wordView = itemView.findViewById(R.id.word);
            wordMeaningView = itemView.findViewById(R.id.word_meaning);
            dictionarySpinner = itemView.findViewById(R.id.dictionary_spinner);
            dictionaryCloseButton = itemView.findViewById(R.id.dictionary_close);
            bubbleImage = itemView.findViewById(R.id.bubble_image);
        }
    }

    /**
     * Closes the dictionary panel and restores the verse through styleVerseText, which replaces
     * the plain text set first with the spanned version and its colour.
     */
    public void showPlainVerse(EnglishTextViewHolder viewHolder, BibleTextModel verse, View v) {
        viewHolder.verseText.setText(verse.verseText);
        viewHolder.dictionaryContent.setVisibility(View.GONE);
        styleVerseText(verse, viewHolder);
    }

    /**
     * An entry with the same verse number and isEnglish set is removed and the row is unstyled.
     * Otherwise a new English ShareModel carrying the text, bookmark colour and bookmark code is
     * added and the row is highlighted. Every path returns true. For example, long-pressing verse
     * 3 twice adds it and then removes it.
     */
    public boolean toggleVerseSelection(BibleTextModel verse, int bookmarkBackgroundColor, EnglishTextViewHolder viewHolder, View v) {
        if (BibleReader.selectedVerses.size() >= 1) {
            int position = -1;
            for (int i = 0; i < BibleReader.selectedVerses.size(); i++) {
                if (BibleReader.selectedVerses.get(i).versenum == verse.verseNumber &&
                        BibleReader.selectedVerses.get(i).isEnglish) {
                    position = i;
                    break;
                }
            }

            if (position > -1) {
                BibleReader.selectedVerses.remove(position);
                applySelectionStyle(viewHolder, false, bookmarkBackgroundColor);
                return true;
            }
            BibleReader.selectedVerses.add(new ShareModel(true, verse.verseNumber, verse.verseText, bookmarkBackgroundColor, verse.bookmarkCode));
            applySelectionStyle(viewHolder, true, 0);
        } else {
            BibleReader.selectedVerses.add(new ShareModel(true, verse.verseNumber, verse.verseText, bookmarkBackgroundColor, verse.bookmarkCode));
            applySelectionStyle(viewHolder, true, 0);
        }
        return true;
    }

    /**
     * Selected rows get the highlight background, plus black text when a custom textColor is set.
     * Unselected rows get a transparent background, selectable text and a colour chosen in this
     * order: bookmark colour, then custom textColor, then darkLight. BibleReader's menu visibility
     * is refreshed after every call.
     */
    public final void applySelectionStyle(EnglishTextViewHolder viewHolder, boolean selected, int bookmarkBackgroundColor) {
        if (selected) {
            if (textColor == 0) {
                viewHolder.verseRoot.setBackgroundColor(resources.getColor(R.color.foreign_highlight_color));
            } else {
                viewHolder.verseRoot.setBackgroundColor(resources.getColor(R.color.foreign_highlight_color));
                viewHolder.verseText.setTextColor(resources.getColor(R.color.black));
            }
        } else {
            viewHolder.verseRoot.setBackgroundColor(resources.getColor(android.R.color.transparent));
            viewHolder.verseText.setTextIsSelectable(true);
            if (bookmarkBackgroundColor != 0) {
                viewHolder.verseText.setTextColor(bookmarkBackgroundColor);
            } else {
                if (textColor == 0) {
                    viewHolder.verseText.setTextColor(resources.getColor(R.color.darkLight));
                } else {
                    viewHolder.verseText.setTextColor(textColor);
                }
            }
        }
        BibleReader.updateMenuVisibility();
    }

    /**
     * With cross-references, this appends a small clickable "↷ Reference" link, drawn at the sp_8
     * dimension, that opens ReferencePopup; that popup needs context to be an AppCompatActivity.
     * In every case, each space-separated word containing "jesus" in any letter case is coloured
     * red.
     */
    public final void styleVerseText(final BibleTextModel verse, final EnglishTextViewHolder viewHolder) {
        if (verse.crossReferences != null && verse.crossReferences.size() > 0) {
            String text = verse.verseText + " \u21B7 Reference";
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new ReferencePopup().showReferencePopup((androidx.appcompat.app.AppCompatActivity) context, verse, true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    float sizeInPix = resources.getDimension(R.dimen.sp_8);
                    ds.setTextSize(sizeInPix);
                }
            };
            SpannableString spannableString = new SpannableString(text);
            // The link span runs from the first "Reference" in the combined text to the end of the
            // text.
            spannableString.setSpan(clickableSpan, text.indexOf("Reference"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Offsets advance by word length plus one for the split space, and each empty token
            // from a double space adds one, so offsets stay aligned. For "Then Jesus wept", "Then"
            // ends at 4, index becomes 5, and "Jesus" spans 5 to 10. Punctuation attached to the
            // word, as in "Jesus,", is coloured with it.
            String[] words = text.split(" ");
            int index = 0;
            for (String word : words) {
                if (word.toLowerCase().contains("jesus")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index += word.length() + 1;
            }
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            viewHolder.verseText.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.verseText.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(verse.verseText);
            String[] words = verse.verseText.split(" ");
            int index = 0;
            for (String word : words) {
                if (word.toLowerCase().contains("jesus")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index += word.length() + 1;
            }
            viewHolder.verseText.setText(spannableString);
        }
        // For the base colour, a non-zero bookmark colour wins. With no bookmark, the darkLight
        // default is set only when there is no custom textColor, which leaves custom colours to
        // onBindViewHolder and applySelectionStyle.
        if (!verse.bookMarkColor.equals("")) {
            int bookmarkBackgroundColor = MyApplication.getBackgroundColor(resources, verse.bookMarkColor);
            if (bookmarkBackgroundColor != 0) {
                viewHolder.verseText.setTextColor(bookmarkBackgroundColor);
            }
        } else {
            if (textColor == 0) {
                viewHolder.verseText.setTextColor(resources.getColor(R.color.darkLight));
            }
        }
    }

    /**
     * True when the darkModeKey preference holds "true" or the global Constants flag is set.
     * Returns false whenever preferences is null, even if the flag is set.
     */
    public boolean isDarkModeEnabled() {
        if (preferences != null && (preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)) {
            return true;
        } else {
            return false;
        }
    }
}
