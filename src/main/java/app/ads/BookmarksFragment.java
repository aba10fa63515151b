/*
 * Shows the user's saved bookmarks in a list and lets the user open, delete or sync each one.
 * onViewCreated sets up the views, the database helper and the adapter. Each onResume starts a
 * thread that runs getBookmarks, which publishes a fresh list into the bookmarks field on the main
 * thread; the inner adapter reads that field directly. A long press opens a confirmation dialog
 * whose Yes button clears the bookmark's marks from every Bible version table, deletes its
 * my_bookmarks row and drops it from the list after a delay. For a signed-in user with a token,
 * binding an unsynced row sends a background sync request and stores a success in the local
 * database.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.BibleVersionsDatabase;
import app.bible.DatabaseHelper;
import app.util.AdHelper;
import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import app.dialogs.PopupDialogFragment;
import app.dialogs.WaitDialog;

import com.pelvatro.BibleReader;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.BibleDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksFragment extends Fragment {

    /**
     * Shared by the delete and sync paths; each opens a fresh writable handle from dbHelper before
     * use and closes it afterward, so it is closed between uses.
     */
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;
    public Context context;

    public RecyclerView recyclerView;

    /**
     * Starts null, and getItemCount treats null as empty, so the adapter can be attached before
     * any load. It is replaced as a whole on the main thread by getBookmarks and shrunk in place
     * by the delete listener.
     */
    public List<Bookmark> bookmarks;
    public BookmarkAdapter bookmarkAdapter;
    public TextView noBookmarkView;
    public LinearLayout root;
    /**
     * Holds the most recently shown confirmation dialog; onPause, the No button and a successful
     * delete all dismiss it.
     */
    public PopupDialogFragment confirmDeleteDialog;
    public WaitDialog progressDialog;
    public Resources resources;
    public View _view;
    /**
     * Set in onViewCreated; the adapter checks its user and token to decide whether the sync icon,
     * the automatic sync and the delete-from-server option appear.
     */
    public PreferencesManager session;


    // get bookmarks
    public void getBookmarks() {
        // This runs on the background thread started in onResume. For that reason the list refresh
        // and the empty-state update are sent to the main thread, since views may only be touched
        // there. The query goes through a helper and handle of its own, so a sync reply closing the
        // shared database meanwhile can't close it.
        DatabaseHelper bookmarksHelper = new DatabaseHelper(context);
        SQLiteDatabase bookmarksDatabase = bookmarksHelper.getWritableDatabase();
        List<Bookmark> loaded = bookmarksHelper.getAllBookmarks(bookmarksDatabase);
        bookmarksDatabase.close();
       try {
           // The adapter reads the bookmarks field directly in getItemCount and onBindViewHolder,
           // so the new list is put there on the main thread together with its notification.
           // Once the fragment is detached, getActivity returns null. requireNonNull
           // turns that into the caught exception, so a load that finishes after the user has left
           // is logged and dropped.
           Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
               bookmarks = loaded;
               bookmarkAdapter.notifyDataSetChanged();
           });
       } catch (NullPointerException e) {
           e.printStackTrace();
       }



        // Posted after the runOnUiThread task from the same background thread, so on the main
        // queue it runs after the new list is in place and getItemCount sees it; for example, an
        // empty result gives a count of 0 and shows noBookmarkView.
        new Handler(Looper.getMainLooper()).post(() -> {
            if(bookmarkAdapter.getItemCount() < 1) {
                noBookmarkView.setVisibility(View.VISIBLE);
            } else {
                noBookmarkView.setVisibility(View.GONE);
            }
        });

    }

    // dark mode
    public void applyDarkTheme() {
        // Until onViewCreated has set both root and the adapter, this does nothing; onResume calls
        // it again later. A non-null bookBackground is the flag onBindViewHolder checks to pick
        // the dark ripple and title color, and notifyDataSetChanged rebinds the visible rows with
        // it.
        if (bookmarkAdapter != null && root != null) {
            recyclerView.setBackgroundColor(context.getResources()
                    .getColor(R.color.toolbarLight));
            bookmarkAdapter.bookBackground = context.getResources()
                    .getDrawable(R.drawable.book_list_ripple_dark_mode);

            root.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));

            bookmarkAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.bookmarks_fragment, container, false);
        return _view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Dismissing both dialogs here keeps the confirmation and progress dialogs from staying up
        // over a fragment that is no longer in front.
        super.onPause();
        if (confirmDeleteDialog != null) {
            confirmDeleteDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
       // The load runs on a new thread at every resume, so the list is re-read from the database
       // each time the fragment comes back to the front.
       new Thread(() -> getBookmarks()).start();

        PreferencesManager session = PreferencesManager.getInstance();
        // Dark mode is on when the stored preference string is "true" or the static flag is set;
        // otherwise the light backgrounds are restored and bookBackground is cleared so rows bind
        // with the light ripple.
        if(session.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
         } else if (bookmarkAdapter != null && root != null) {
            recyclerView.setBackgroundColor(context.getResources()
                    .getColor(R.color.listBackground));
            bookmarkAdapter.bookBackground = null;

            root.setBackgroundColor(getResources().getColor(R.color.listBackground));


            bookmarkAdapter.notifyDataSetChanged();
        }


        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Other methods use context and dbHelper, so they depend on this method having run first.
        context = getContext();
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        progressDialog = new WaitDialog(context);

        noBookmarkView = view.findViewById(R.id.no_math);
        root = view.findViewById(R.id.root);


        resources = context.getResources();

        session = PreferencesManager.getInstance();


            // The adapter is not built yet at this point, so applyDarkTheme does nothing here; the
            // onResume that follows applies the theme.
            if(session.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                applyDarkTheme();
            }



        // The handle opened above is closed at once; the delete and sync paths reopen the database
        // through dbHelper when they need it.
        database.close();

        recyclerView = view.findViewById(R.id.bookmarkRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter ignores its argument and reads the outer bookmarks field, which may still be
        // null here; getItemCount returns 0 until getBookmarks publishes a list.
        bookmarkAdapter = new BookmarkAdapter(bookmarks);
        recyclerView.setAdapter(bookmarkAdapter);
    }


    // inner class
    public class BookmarkAdapter extends RecyclerView.Adapter {
        /**
         * Caches the row's views once per inflated row, so binding does not repeat the
         * findViewById lookups.
         */
        public class BookmarkViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView quotView;
            public TextView createdDateView;
            public RelativeLayout rootItemView;
            public CircleImageView deleteImageView;
            public ImageView bookmarkIcon;
            public ImageView syncImageView;


            public BookmarkViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.title);
                quotView = view.findViewById(R.id.quot);
                createdDateView = view.findViewById(R.id.createdDate);
                rootItemView = view.findViewById(R.id.bookmarkRoot);
                deleteImageView = view.findViewById(R.id.deleteImageView);
                bookmarkIcon = view.findViewById(R.id.bookmark_icon);
                syncImageView = view.findViewById(R.id.sync_image);
            }
        }


        // item click listener
        public class BookmarkClickListener implements View.OnClickListener {
            public int bookmarkId;
            public String title;
            public String bookEnglish;
            public String bookTwi;
            public int chapterNumber;
            public String verseNumbers;

            public BookmarkClickListener(int bookmarkId, String title, String bookEnglish, String bookTwi, int chapterNumber, String verseNumbers) {
                this.bookmarkId = bookmarkId;
                this.title = title;
                this.bookEnglish = bookEnglish;
                this.bookTwi = bookTwi;
                this.chapterNumber = chapterNumber;
                this.verseNumbers = verseNumbers;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookmarksFragment.this.getContext(), BibleReader.class);
                intent.putExtra("id", bookmarkId);
                intent.putExtra("title", title);
                intent.putExtra(Constants.bookTitleEnglishKey, bookEnglish);
                intent.putExtra(Constants.bookTitleTwiKey, bookTwi);
                intent.putExtra(Constants.bookChapterKey, chapterNumber);
                intent.putExtra("verses", verseNumbers);
                // If the fragment is detached when the row is clicked, getActivity is null and
                // requireNonNull throws instead of starting the reader.
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        }


        //  delete listener
        public class DeleteConfirmListener implements  View.OnClickListener {
            public Bookmark bookmark;
            public BookmarkViewHolder viewHolder;
            public int bookmarkId;
            public RadioButton deleteRadio;

            public DeleteConfirmListener(int bookmarkId, Bookmark bookmark, BookmarkViewHolder viewHolder, RadioButton deleteRadio) {
                this.bookmarkId = bookmarkId;
                this.bookmark = bookmark;
                this.viewHolder = viewHolder;
                this.deleteRadio = deleteRadio;
            }
            @Override
            public void onClick(View view) {
                // No undoes the highlight that showDeleteDialog applied, restoring the normal
                // ripple and dark title color on Lollipop and later, and then closes the dialog
                // without deleting anything.
                if(view.getId() == R.id.no) {
                    if(confirmDeleteDialog != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            viewHolder.rootItemView.setBackground(Objects.requireNonNull(getContext()).getResources()
                                    .getDrawable(R.drawable.book_list_ripple));
                            viewHolder.titleView.setTextColor(Objects.requireNonNull(getContext()).getResources()
                                    .getColor(R.color.darkColor));
                        }
                        confirmDeleteDialog.dismiss();
                    }
                } else {

                    // The server delete runs only when the radio is checked; bindDeleteButtons
                    // shows that option only for a signed-in user with a token.
                    if(deleteRadio.isChecked()) {
                        AdHelper.deleteFromServer(bookmark._uid, bookmark.userUID, "bookmark");
                    }

                    progressDialog.showProgress("Deleting bookmark...");

                    // Reopened here because onViewCreated and the other paths close the shared
                    // handle after each use.
                    database = dbHelper.getWritableDatabase();

                    // clear the bookmark from the verses of every Bible version
                    BibleVersionsDatabase versionsDatabase = BibleVersionsDatabase.getInstance(context);
                    // The versions database is a shared instance and may have been closed
                    // elsewhere, so it is opened on demand before its database field is used.
                    if (!versionsDatabase.isOpen()) {
                        versionsDatabase.open();
                    }
                    String bookmarkCode = bookmark.bookmarkCode;
                    String bookEnglish = bookmark.bookEnglish;
                    int chapterNumber = bookmark.chapterNumber;
                    String verses = dbHelper.parseVerseNumbers(bookmark.verseNumbers);
                    // For each version from getBibleVersions(false), the color and code are
                    // blanked on the matching verses. Local-language tables are matched on bookTwi
                    // and the others on bookEnglish. The verse list from parseVerseNumbers is
                    // spliced into the IN clause, and a failure on one table is logged while the
                    // loop goes on.
                    for (BibleVersion version : versionsDatabase.getBibleVersions(false)) {
                        try {
                            versionsDatabase.database.execSQL("UPDATE " + version.tablename
                                    + " SET bookMarkColor='', bookMarkCode='' WHERE (book=? AND bookMarkCode=? AND chapternum=?)"
                                    + " AND versenum IN (" + verses + ")",
                                    new Object[]{version.isLocalLang ? bookmark.bookTwi : bookEnglish, bookmarkCode, chapterNumber});
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("verses_wow", dbHelper.parseVerseNumbers(bookmark.verseNumbers));

                    // delete selected
                    int id = database.delete("my_bookmarks", "_id=" + bookmark.id, null);
                    // id is the number of rows removed; 0 means no row had that _id, which selects
                    // the failure message below.
                    database.close();


                    // show message
                    new Handler().postDelayed(() -> {
                        progressDialog.dismiss();
                        if(id > 0) {
                            MessageDialogs.showMessage(getContext(), getFragmentManager(),
                                    "Bookmark deleted", 1);
                            // remove(int) removes by index, and bookmarkId is the adapter position
                            // captured at bind time; for example, a long press on the third row
                            // removes index 2.
                            bookmarks.remove(bookmarkId);
                            bookmarkAdapter.notifyDataSetChanged();
                            confirmDeleteDialog.dismiss();

                        } else {
                            MessageDialogs.showMessage(getContext(), getFragmentManager(),
                                    "Unable to delete bookmark", 0);
                        }
                    }, 1500L);

                }

            }
        }



        // members variables
        public Drawable bookBackground;
        public final BookmarksFragment fragment = BookmarksFragment.this;


        //construct
        public BookmarkAdapter(List<Bookmark> bookmarks) {
        }



        /**
         * Called through PopupDialogFragment with the dialog's inflated view, so the buttons and
         * the radio are looked up inside the dialog, not in the row.
         */
        public void bindDeleteButtons(int bookmarkId, Bookmark bookmark, BookmarkViewHolder viewHolder, View v, Bundle b) {
            Button noButton = v.findViewById(R.id.no);
            Button yesButton = v.findViewById(R.id.yes);

            if(session.getUser() != null && session.getUser().token != null) {
                v.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
            }


            RadioButton deleteServerRadio = v.findViewById(R.id.delete_from_server);

            noButton.setOnClickListener(new DeleteConfirmListener(bookmarkId, bookmark, viewHolder, deleteServerRadio));
            yesButton.setOnClickListener(new DeleteConfirmListener(bookmarkId, bookmark, viewHolder, deleteServerRadio));


        }


        /**
         * Highlights the pressed row, then shows a non-cancelable dialog, so only its buttons or
         * onPause can close it. Returning true consumes the long press, so no ordinary click
         * follows.
         */
        public boolean showDeleteDialog(BookmarkViewHolder holder, int bookmarkId, Bookmark bookmark, View buttonView) {
            holder.rootItemView.setBackgroundColor(getContext().getResources()
                    .getColor(R.color.darkLight));
            holder.titleView.setTextColor(getContext().getResources()
                    .getColor(R.color.colorWhite));
            confirmDeleteDialog = PopupDialogFragment.newInstance(R.layout.confirmation_dialog,
                    (v, b) -> bindDeleteButtons(bookmarkId, bookmark, holder, v, b),
                    R.style.DeleteDialogAnimation);
            if(confirmDeleteDialog != null) {
                confirmDeleteDialog.setCancelable(false);
                confirmDeleteDialog.show(Objects.requireNonNull(getActivity())
                        .getSupportFragmentManager(), "dialog");
            }
            return true;
        }


        /**
         * The bookmark is turned into JSON through Gson and wrapped with an action name; put can
         * throw JSONException before any request starts. The icon spins while sendRequest runs on
         * a new thread. The callback stops the spin on the UI thread, and a status of 1 for a user
         * who is still signed in paints the icon, sets syncStatus to 1 and stores that value
         * through updateUserSyncValue.
         */
        public final void syncBookmark(Bookmark bookmark, ImageView syncImageView) throws JSONException {
            JSONObject bookmarkData = new JSONObject();
            bookmarkData.put("action", "documentsync@syncBookmark");
            bookmarkData.put("data", new JSONObject(new com.google.gson.Gson().toJson(bookmark)));

            Animation syncRotate = AnimationUtils.loadAnimation(context, R.anim.sync_rotate);
            syncImageView.startAnimation(syncRotate);
            new Thread(() -> {
                BibleDatabase.sendRequest(bookmarkData, (messageId, status) -> {
                    try {
                        ((Activity)getContext()).runOnUiThread(() -> {
                            syncImageView.clearAnimation();
                            syncImageView.setAnimation(null);
                        });

                        if(status == 1) {
                            if(session.getUser() != null && session.getUser().token != null) {
                                syncImageView.setColorFilter(resources.getColor(R.color.Genesis));
                                bookmark.syncStatus = 1;
                                database = dbHelper.getWritableDatabase();
                                dbHelper.updateUserSyncValue(database, bookmark, bookmark.syncStatus);
                                database.close();
                            }
                        }

                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                });
            }).start();
        }


        @Override
        public int getItemCount() {
            // Null-safe because the first bind can happen before getBookmarks has published a
            // list.
            return bookmarks == null ? 0 : bookmarks.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookmarkViewHolder viewHolder = ((BookmarkViewHolder) holder);
            // The item is read at the holder's current adapter position, not at the position
            // argument.
            Bookmark bookmark = bookmarks.get(viewHolder.getAdapterPosition());

            Log.d("bookmark_code", bookmark.bookmarkCode);
            Log.d("bookmark_code", bookmark.verseNumbers);

            int color = MyApplication.getBackgroundColor(resources, bookmark.bookmarkColor);
            if(!bookmark.bookmarkColor.equals("") || !bookmark.bookmarkColor.equals("null")) {
                viewHolder.bookmarkIcon.setColorFilter(color);
            }

            // data sync
            if(session.getUser() != null && session.getUser().token != null) {

                // set margin to 20
               RelativeLayout.LayoutParams bookmarkParams = (RelativeLayout.LayoutParams) viewHolder.bookmarkIcon.getLayoutParams();
               // With sync on, the bookmark icon is moved 20 dp from the left, converted to pixels
               // for this device, to make room for the sync icon.
               bookmarkParams.leftMargin = MyApplication.dpToPx(20, context);
               viewHolder.bookmarkIcon.setLayoutParams(bookmarkParams);


               // show icon
               viewHolder.bookmarkIcon.setLayoutParams(bookmarkParams);
               viewHolder.syncImageView.setVisibility(View.VISIBLE);

               // A syncStatus above 0 counts as synced; otherwise the icon is grey and a sync is
               // started. Each bind of an unsynced row starts another request until a success sets
               // syncStatus.
               if(bookmark.syncStatus > 0) {
                   viewHolder.syncImageView.setColorFilter(resources.getColor(R.color.Genesis));

               } else {

                   viewHolder.syncImageView.setColorFilter(resources.getColor(R.color.grey));

                   // sync with the server
                   try {

                       // Only bookmarks with no owner, or owned by the current user, are sent. One
                       // that lacks an owner or a _uid is first assigned the current user's uid.
                       if(bookmark.userUID == null || bookmark.userUID.equals("") || bookmark.userUID.equals(session.getUser().uid)) {

                           if(bookmark.userUID == null || bookmark.userUID.equals("") || bookmark._uid == null || bookmark._uid.equals("")) {
                               bookmark.userUID = session.getUser().uid;
                           }

                           syncBookmark(bookmark, viewHolder.syncImageView);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }



            } else {
                // For a signed-out user, the host activity is asked to set up its sync button with
                // true; a host other than MainActivity throws the ClassCastException, which is
                // logged.
                try {
                    if(getActivity() != null) {
                        ((MainActivity) getActivity()).setupSyncButton(true);
                    }

                } catch (ClassCastException c) {
                    c.printStackTrace();
                }
            }

            // The position is what the delete path uses as a list index, while the click listener
            // is given bookmark.id from the database.
            int bookmarkId = viewHolder.getAdapterPosition();

            String title = bookmark.title;
            viewHolder.titleView.setText(title);
            // Builds a line like "John | T 3 : 16" from bookEnglish John, bookTwi T, chapter 3 and
            // verses 16.
            viewHolder.quotView.setText(bookmark.bookEnglish + " | "+bookmark.bookTwi+ " "+bookmark.chapterNumber + " : "+bookmark.verseNumbers);
            viewHolder.createdDateView.setText(bookmark.dateCreated);

            BookmarkClickListener bookmarkClickListener = new BookmarkClickListener(bookmark.id,
                    bookmark.title,
                    bookmark.bookEnglish,
                    bookmark.bookTwi,
                    bookmark.chapterNumber,
                    bookmark.verseNumbers);
            viewHolder.rootItemView.setOnClickListener(bookmarkClickListener);

            viewHolder.deleteImageView.setColorFilter(Objects.requireNonNull(getContext()).getResources().getColor(R.color.colorAccent));
            viewHolder.rootItemView.setOnLongClickListener(v -> showDeleteDialog(viewHolder, bookmarkId, bookmark, v));


            // bookBackground serves only as a flag; the drawable is reloaded from resources for
            // each row.
            if (bookBackground != null) {
                viewHolder.rootItemView.setBackground(resources.getDrawable(R.drawable.book_list_ripple_dark_mode));
                viewHolder.titleView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            } else {
                viewHolder.rootItemView.setBackground(resources.getDrawable(R.drawable.book_list_ripple));
                viewHolder.titleView.setTextColor(resources.getColor(R.color.darkColor));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but does not attach it, as RecyclerView requires, so the
            // parent's layout params apply to the row.
            View itemView = LayoutInflater.from(context).inflate(R.layout.bookmark_single_row, parent, false);
            return new BookmarkViewHolder(itemView);
        }
    }




}
