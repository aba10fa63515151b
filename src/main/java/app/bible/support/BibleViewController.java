/*
 * Drives a two-pane chapter screen. The primary list shows any chosen version, and the secondary
 * list shows the version selected in the database, both for the same book and chapter. The
 * constructor opens the shared database and reads the selected version. loadBibleText fills the
 * lists with the whole chapter, or with search results for query when shareModels is non-empty.
 * highlightVersion swaps the primary version and restyles the version labels, and hidePanel closes
 * the database. The adapters and versionViews are public fields that the caller fills in.
 */
package app.bible.support;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EnglishTextAdapter;
import app.bible.BibleDatabase;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.ArrayList;
import java.util.List;

public class BibleViewController {
    public String bookKey;
    public int chapter;
    public androidx.appcompat.app.AppCompatActivity activity;
    public List<TextView> versionViews = new ArrayList<>();
    public TextView titleView, subtitleView;
    public ImageView iconView;
    public LinearLayout panel, topBar;

    public RecyclerView secondaryList;
    public List<BibleTextModel> secondaryTexts = new ArrayList<>();
    public RecyclerView primaryList;
    public List<BibleTextModel> primaryTexts = new ArrayList<>();
    public EnglishTextAdapter adapterPrimary;
    public EnglishTextAdapter adapterSecondary;
    /**
     * Shared instance from BibleDatabase.getInstance, opened in the constructor and closed by
     * hidePanel.
     */
    public BibleDatabase database;
    /**
     * Version selected when the controller was built; it feeds the secondary list and the title,
     * and highlightVersion does not change it.
     */
    public BibleVersion version;
    public List<ShareModel> shareModels;
    /**
     * Search text used whenever shareModels is non-empty; nothing in this class assigns it.
     */
    public String query = null;

    public BibleViewController(List<ShareModel> shareModels, String bookKey, int chapter, androidx.appcompat.app.AppCompatActivity activity, TextView titleView, TextView subtitleView, LinearLayout panel, LinearLayout topBar, RecyclerView primaryList, RecyclerView secondaryList, ImageView iconView) {
        this.shareModels = shareModels;
        this.bookKey = bookKey;
        this.chapter = chapter;
        this.activity = activity;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.panel = panel;
        this.topBar = topBar;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.iconView = iconView;
        database = BibleDatabase.getInstance(activity.getApplicationContext());
        database.openDatabase();
        version = database.getSelectedVersion();
    }

    public void hidePanel(View view) {
        panel.setVisibility(View.GONE);
        database.closeDatabase();
    }


    /**
     * Fills the primary list from tableName. Only when fullReload is true does it also refresh the
     * title and the secondary list from the selected version. adapterPrimary must be assigned
     * before the call, and adapterSecondary must be assigned too for a full reload.
     */
    @SuppressLint("SetTextI18n")
    public final void loadBibleText(String tableName, boolean fullReload) {
        if (shareModels.size() < 1) {
            primaryTexts = database.getChapterText(tableName, bookKey, chapter);
        } else {
            //Load text from search
            primaryTexts = database.searchChapterText(tableName, bookKey, chapter, query).bibleTextModels;
        }
        adapterPrimary.verses = primaryTexts;
        adapterPrimary.notifyDataSetChanged();
        primaryList.smoothScrollToPosition(0);
        secondaryList.smoothScrollToPosition(0);

        // The secondary list gets the left-slide layout animation on every call, while the primary
        // list gets the right-slide one only on a full reload.
        LayoutAnimationController layoutAnimationControllerLeftSlide = AnimationUtils.loadLayoutAnimation(activity, R.anim.slide_from_left_animlayout);
        secondaryList.setLayoutAnimation(layoutAnimationControllerLeftSlide);
        if (fullReload) {
            LayoutAnimationController layoutAnimationControllerRightSlide = AnimationUtils.loadLayoutAnimation(activity, R.anim.slide_from_right_animlayout);
            primaryList.setLayoutAnimation(layoutAnimationControllerRightSlide);
            titleView.setText(version.title + " Version");
            if (shareModels.size() < 1) {
                secondaryTexts = database.getChapterText(version.tablename, bookKey, chapter);
            } else {
                //Load text from search
                secondaryTexts = database.searchChapterText(version.tablename, bookKey, chapter, query).bibleTextModels;
            }

            adapterSecondary.verses = secondaryTexts;
            adapterSecondary.notifyDataSetChanged();
        }
    }

    /**
     * Loads the tapped version into the primary list without a full reload, so the secondary list
     * and the title keep the selected version; the parameter shadows the field. At index pos the
     * passed selected view is styled active, and every other entry of versionViews gets the
     * inactive background and black text.
     */
    public void highlightVersion(BibleVersion version, int pos, TextView selected, View ignored) {
        loadBibleText(version.tablename, false);
        for (int i = 0; i < versionViews.size(); i++) {
            TextView view = versionViews.get(i);
            if (i == pos) {
                selected.setBackgroundResource(R.drawable.reference_active_background);
                selected.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.colorWhite));
            } else {
                view.setBackgroundResource(R.drawable.reference_inactive_background);
                view.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.black));
            }

        }
    }
}
