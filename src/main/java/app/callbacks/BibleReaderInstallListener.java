package app.callbacks;

import com.pelvatro.BibleReader;
import com.pelvatro.dataModels.Config;

/**
 * Listener implementation for installation completion.
 * Signals {@link com.pelvatro.BibleReader#refreshData(boolean)} when an install
 * has finished.
 */
public final class BibleReaderInstallListener implements Config.OnInstallFinished {

    public final BibleReader reader;

    public BibleReaderInstallListener(BibleReader reader) {
        this.reader = reader;
    }

    @Override
    public final void finished(boolean value) {
        // Passes the result through unchanged, so refreshData runs on a failed install as well.
        reader.refreshData(value);
    }
}
