package app.bible.config;

import com.pelvatro.dataModels.Config;

/**
 * Default (no-op) insert callback for {@link Config.OnInstallFinished}.
 */
public final class InstallFinishedDefaults
{
	/**
	 * Ignores every inserted row count, zero included.
	 */
	public static void onInsert(final Config.OnInstallFinished listener,
								 final int insertedRows) {}
}
