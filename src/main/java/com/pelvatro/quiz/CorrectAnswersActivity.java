/*
 * Shows the correct answers of a finished quiz challenge as a list, with a right or wrong mark for
 * the user and for the opponent on each question. onCreate reads a Challenge from the intent
 * extras and calls loadCorrectAnswers, which posts a request with this activity as the callback.
 * onSuccess runs parseAnswers, which mixes ad rows of type 2 in with the question rows, and binds
 * the result to a new AnswersAdapter. Pull-to-refresh clears the rows and repeats the request for
 * the stored challenge. A row can share its question or open the cited chapter in BibleReader, and
 * the latest native ad is kept in nativeAd until a newer one replaces it or the activity is
 * destroyed.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.pelvatro.BibleReader;
import com.pelvatro.NotificationsActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CorrectAnswer;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectAnswersActivity extends BaseView implements ApiCallback {
    public RecyclerView recyclerView;
    /**
     * Replaced by a new adapter after every successful response, and null until the first one, so
     * the refresh listener checks it before clearing.
     */
    public AnswersAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set in onCreate from the extras, and the refresh listener reloads only when it is non-null.
     */
    public Challenge challenge;
    /**
     * Written by the adapter's onLoad and destroyed in onDestroy.
     */
    public NativeAd nativeAd;

    /**
     * Serves two row types through one holder class: type 2 inflates the ad layout and any other
     * type inflates the answer layout.
     */
    public class AnswersAdapter extends RecyclerView.Adapter implements Config.OnNativeAdLoaded {
        public List<CorrectAnswer> answers;
        public AnswersAdapter(@NonNull List<CorrectAnswer> answers) {
            this.answers = answers;
        }
        /**
         * Swaps in a new empty list instead of clearing the current one, so the list handed to the
         * constructor is not modified.
         */
        public void clearAnswers() {
            this.answers = new ArrayList<>();
            this.notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            // Returns 0 when no list is set.
            if (answers != null) {
                return answers.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is 1 for question rows and 2 for ad rows, as parseAnswers assigns it.
            return answers.get(position).type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            // Type 2 rows hold a native ad
            if (viewType == 2) {
                view = inflater.inflate(R.layout.list_teplate_ad_layout, parent, false);
                // Ad rows get full width, wrapped height and a 10 dp top margin, which replace the
                // params the inflater set.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = MyApplication.dpToPx(10, parent.getContext());
                view.setLayoutParams(params);
            }else {
                view = inflater.inflate(R.layout.correct_answer_single_row, parent, false);
            }
            return new AnswerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Every holder comes from onCreateViewHolder as an AnswerViewHolder, so the cast holds
            // for both row types.
            AnswerViewHolder holder = (AnswerViewHolder) viewHolder;
            // An ad row only loads a medium ad into adView and skips the answer fields; this
            // adapter is the load listener, so the loaded ad reaches onLoad.
            if (answers.get(holder.getAdapterPosition()).type == 2) {
                AdHelper.loadMediumAd(CorrectAnswersActivity.this, this, holder.adView, NotificationsActivity.class);
                return;
            }
            CorrectAnswer answer = answers.get(holder.getAdapterPosition());
            holder.opponentLabel.setText("Opponent");
            // questionNumber is 1-based from parseAnswers, so the third question reads "(3) "
            // followed by its text.
            holder.questionText.setText("(" + answer.questionNumber + ") " + answer.question);
            holder.answerText.setText(answer.answer);
            // A false result shows the close icon and a true one shows the check icon; the
            // opponent icon follows the same rule.
            if (!answer.myAnswer)
                holder.myAnswerIcon.setImageResource(R.drawable.ic_close);
            else
                holder.myAnswerIcon.setImageResource(R.drawable.ic_check);
            if (!answer.opponentAnswer) {
                holder.opponentAnswerIcon.setImageResource(R.drawable.ic_close);
            }else {
                holder.opponentAnswerIcon.setImageResource(R.drawable.ic_check);
            }
            // The lambda captures this row's answer, so each share button sends its own question.
            holder.shareButton.setOnClickListener((v) -> shareAnswer(answer, v));
            // A reference without a colon, or with a non-numeric chapter, is caught here and the
            // reference view is hidden.
            try {
                // Worked example: book "Genesis" with ref "1:(1-3)" splits into "1" and "(1-3)".
                // The brackets are stripped to give "1-3", the chapter parses as 1, and "1-3"
                // splits into two parts, so the verses are kept as they are and the label reads
                // "Gen 1:1-3".
                String book = answer.book;
                String ref[] = answer.ref.split(":");
                if (book != null && !book.equals("") && answer.ref !=null && !answer.ref.equals("")) {
                    String verses = ref[1].replace("(", "").replace(")", "");
                    int chapter = Integer.parseInt(ref[0]);
                    String bookTitle = book.split(" ").length > 0 ? book.substring(0, 3) : book.substring(0, 2);
                    holder.referenceText.setText(bookTitle + " " + chapter + ":" + (verses.split("-").length < 1 && verses.length() > 1 ? verses.substring(1) : verses));
                    holder.referenceText.setVisibility(View.VISIBLE);
                    // The full book name, not the three-letter label, is passed on so that it can
                    // be matched against the book titles.
                    holder.referenceText.setOnClickListener((v) -> {
                        openBibleReference(book, chapter, verses, v);
                    });
                }else {
                    holder.referenceText.setVisibility(View.GONE);
                }
            }catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                holder.referenceText.setVisibility(View.GONE);
            }
        }

        /**
         * Takes the first book in Constants.allBooks order whose English title contains the name.
         * A name that occurs inside several titles opens whichever comes first, and no match opens
         * nothing.
         */
        public void openBibleReference(String book, int chapter, String verses, View view) {
            Book match = null;
            try {
                for (Book candidate : Constants.allBooks) {
                    if (candidate.bookTitleEnglish.contains(book)) {
                        match = candidate;
                        break;
                    }
                }
                if (match != null) {
                    openBibleReader(match, chapter, verses);
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes the English and second-language titles, the chapter, the chapter count and the
         * verse string (such as "1-3") to BibleReader, with the quick-verse flag sent as the
         * string "yes".
         */
        public final void openBibleReader(Book book, int chapter, String verses) {
            Log.d("values", book.bookTitleEnglish + " " + chapter + " " + verses);
            Intent bibleIntent = new Intent(CorrectAnswersActivity.this, BibleReader.class);
            bibleIntent.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
            bibleIntent.putExtra(Constants.bookTitleTwiKey, book.bookTitleYoruba);
            bibleIntent.putExtra(Constants.bookChapterKey, chapter);
            bibleIntent.putExtra(Constants.numberOfChaptersKey, book.numberOfChapters);
            bibleIntent.putExtra("isQuickVerse", "yes");
            bibleIntent.putExtra("verses", String.valueOf(verses));
            startActivity(bibleIntent);
        }

        public void shareAnswer(CorrectAnswer answer, final View view) {
            // Labels exist only for four options, so a fifth option throws
            // ArrayIndexOutOfBoundsException, which shows error code 2 below.
            String answerPrefix[] = new String[]{"A", "B", "C", "D"};
            try {
                JSONArray possibleAnswers = answer.possibleAnswers;
                StringBuilder message = new StringBuilder();
                // The question is wrapped in asterisks and each option is written as "( *A* )
                // text", separated by blank lines.
                message.append("Hello! Answer this Bible Quiz Challenge I answered in Super Bible App.").append("\n\n*").append(answer.question).append("*").append("\n\n");
                for (int i = 0; i< possibleAnswers.length(); i++) {
                    JSONObject possibleAnswer = possibleAnswers.getJSONObject(i);
                    message.append("( *").append(answerPrefix[i]).append("* ) ").append(possibleAnswer.getString("text")).append("\n\n");
                }
                final String text = message.toString();
                shareText(text);
            } catch (JSONException e) {
                e.printStackTrace();
                AdHelper.showMessage(CorrectAnswersActivity.this, "Error has occurred. code: 1");
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                AdHelper.showMessage(CorrectAnswersActivity.this, "Error has occurred. code: 2");
            }
        }

        /**
         * Adds an invitation paragraph with a download link and a fixed subject, then opens the
         * system chooser. Any exception, such as no app to receive the text, is dropped silently.
         */
        public final void shareText(String message) {
            try {
                String shareBody = message;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = "Bible Quiz Challenge";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                shareBody += "\n\nYou can also join the Bible Quiz Challenge by downloading Super Bible App below. \n\n https://play.google.com/store/apps/details?id=com.example.bibleapp\n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Choose App To Share"));
            } catch (Exception ignored) {
            }
        }

        /**
         * Keeps the latest loaded ad so onDestroy can release it. Each new ad destroys the stored
         * one before replacing it.
         */
        @Override
        public void onLoad(NativeAd ad) {
            // The earlier ad is destroyed before the reference is replaced, so that only one ad is
            // held at a time.
            if (nativeAd != null) nativeAd.destroy();
            nativeAd = ad;
        }

        /**
         * Both row layouts use this holder. findViewById returns null for ids missing from the
         * inflated layout, so answer rows have a null adView and ad rows have null text and icon
         * views.
         */
        public class AnswerViewHolder extends RecyclerView.ViewHolder {
            public TextView questionText;
            public TextView answerText;
            public ImageView myAnswerIcon;
            public ImageView opponentAnswerIcon;
            public TextView opponentLabel;
            public LinearLayout shareButton;
            public TextView referenceText;
            public TemplateView adView;
            public AnswerViewHolder(@NonNull View itemView) {
                super(itemView);
                try {
                    questionText = itemView.findViewById(R.id.question);
                    answerText = itemView.findViewById(R.id.correct_answers);
                    myAnswerIcon = itemView.findViewById(R.id.my_imageview);
                    opponentAnswerIcon = itemView.findViewById(R.id.opponent_imageview);
                    opponentLabel = itemView.findViewById(R.id.opponent);
                    shareButton = itemView.findViewById(R.id.btn_share);
                    referenceText = itemView.findViewById(R.id.reference);
                }catch (NullPointerException e) {e.printStackTrace();}
                try {
                    adView = itemView.findViewById(R.id.medium_ad);
                }catch (NullPointerException e){e.printStackTrace();}
            }
        }
    }

    /**
     * Turns on the refresh spinner, and onSuccess or onFailure turns it off. The body is
     * {"action", "data": {challenge, user, challenger and opponent uids}}. A JSON error is only
     * logged and the request is still sent.
     */
    public void loadCorrectAnswers(Challenge challenge) {
        refreshLayout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "challenge@getCorrectAnswers");
            JSONObject data = new JSONObject();
            data.put("challenge_uid", challenge.uid);
            data.put("user_uid", PreferencesManager.getInstance().getUser().uid);
            data.put("challenger_uid", challenge.challengerUid);
            data.put("opponent_uid", challenge.opponentUid);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdHelper.sendRequest(jsonObject, this);
    }

    /**
     * Reads three parallel arrays by the same index: data, myanswers and opponentanswers. It stops
     * after index 9, so at most ten questions are read. Example: ten questions give twelve rows
     * (Q1, Q2, ad, Q3 to Q8, ad, Q9, Q10), and three questions give Q1, Q2, ad, Q3. A missing key
     * or a shorter result array throws, and the whole parse is dropped.
     */
    public final List<CorrectAnswer> parseAnswers(JSONObject response) throws JSONException {
        ArrayList<CorrectAnswer> answers = new ArrayList<>();
        for (int index = 0; index < response.getJSONArray("data").length(); index++) {
            CorrectAnswer answer = new CorrectAnswer();
            JSONObject ans = response.getJSONArray("data").getJSONObject(index);
            answer.question = ans.getString("question");
            answer.answer = ans.getString("answer");
            answer.book = ans.getString("reference_book");
            answer.ref = ans.getString("question_reference");
            answer.possibleAnswers = ans.getJSONArray("possible_answers");
            // The 1-based number shown in front of the question text.
            answer.questionNumber = index +1;
            answer.type = 1;
            answer.myAnswer = response.getJSONArray("myanswers").getJSONObject(index).getBoolean("result");
            answer.opponentAnswer = response.getJSONArray("opponentanswers").getJSONObject(index).getBoolean("result");
            answers.add(answer);
            // Ad rows follow the second and eighth questions
            if (index == 1 || index == 7) {
                CorrectAnswer dummy = new CorrectAnswer();
                dummy.type = 2;
                answers.add(dummy);
            }
            if (index == 9) {
                break;
            }
        }
        return answers;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correct_answers_activity_layout);
        Toolbar toolbar = findViewById(R.id.head_on_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setStatus();
        recyclerView = findViewById(R.id.correct_answers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The item count changes, but the list's own size does not depend on the adapter's
        // contents.
        recyclerView.setHasFixedSize(true);
        refreshLayout = findViewById(R.id.swipe);
        Resources resources = getResources();
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimaryLight), resources.getColor(R.color.book_9), resources.getColor(R.color.confirmYesButtonColor));
        // Clearing first leaves the list empty while the reload runs. Without a stored challenge,
        // nothing is requested.
        refreshLayout.setOnRefreshListener(() -> {
            if (challenge != null) {
                if (adapter != null) {
                    adapter.clearAnswers();
                }
                loadCorrectAnswers(this.challenge);
            }
        });
        Bundle bundle = getIntent().getExtras();
        // The same Parcelable is read twice: once to keep for refresh and once for the first load.
        if (bundle != null && bundle.containsKey("challenge_uid")) {
            this.challenge = bundle.getParcelable("challenge_uid");
            loadCorrectAnswers(bundle.getParcelable("challenge_uid"));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the last ad that onLoad kept.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(JSONObject response) {
        refreshLayout.setRefreshing(false);
        try {
            // A new adapter is built on each success. If parsing fails, the previous adapter stays
            // bound, and after a refresh it holds no rows.
            this.adapter = new AnswersAdapter(parseAnswers(response));
            recyclerView.setAdapter(this.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // Only stops the spinner, so the list keeps whatever it showed, which is nothing after a
        // refresh.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
