/*
 * Supplies ExoPlayer with the sample-play screen's background-music source through the
 * DataSource.Factory interface.
 */
package app.network;

import com.pelvatro.quiz.SamplePlayActivity;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

/**
 * Always returns the same RawResourceDataSource, after SamplePlayActivity.openBackgroundMusic has been
 * called on it.
 */
public final class SamplePlayDataSourceFactory implements DataSource.Factory {

    public final RawResourceDataSource source;

    public SamplePlayDataSourceFactory(RawResourceDataSource source){
        this.source = source;
    }

    @Override
    public final DataSource createDataSource() {
        // openBackgroundMusic runs on every createDataSource call, not once at construction, so
        // each request from the player passes through it.
        SamplePlayActivity.openBackgroundMusic(this.source);
        return this.source;
    }
}
