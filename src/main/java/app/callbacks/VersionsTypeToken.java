/*
 * A Gson TypeToken for List<Versions>, so parsing keeps the list's element type; it also holds a
 * BulkAudioDownload.
 */
package app.callbacks;

import com.pelvatro.BulkAudioDownload;
import com.pelvatro.dataModels.Versions;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VersionsTypeToken extends TypeToken<List<Versions>> {
    public final BulkAudioDownload download;
    public VersionsTypeToken(BulkAudioDownload download){
        this.download = download;
    }
}
