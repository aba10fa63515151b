/*
 * Supplies ExoPlayer with the quiz board's background-music source through the DataSource.Factory
 * interface.
 */
package app.network;

import com.pelvatro.quiz.QuizBoardActivity;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

/**
 * Always returns the same RawResourceDataSource, after QuizBoardActivity.openBackgroundMusic has been
 * called on it.
 */
public final class QuizBoardDataSourceFactory implements DataSource.Factory {

    public final RawResourceDataSource source;

    public QuizBoardDataSourceFactory(RawResourceDataSource source){
        this.source = source;
    }

    @Override
    public final DataSource createDataSource() {
        // openBackgroundMusic runs on every createDataSource call rather than once in the
        // constructor, so each request from the player goes through it.
        QuizBoardActivity.openBackgroundMusic(this.source);
        return this.source;
    }
}
