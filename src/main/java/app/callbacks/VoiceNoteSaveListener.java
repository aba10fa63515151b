package app.callbacks;

import com.pelvatro.Settings;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.VoiceNote;

import com.google.gson.Gson;

import java.util.List;

public class VoiceNoteSaveListener implements Config.OnFileBase64Listener {
    public final Settings settings;
    public final VoiceNote note;
    public final List saved;
    public final List pending;

    public VoiceNoteSaveListener(Settings settings, VoiceNote note, List saved,
                                 List pending) {
        this.settings = settings;
        this.note = note;
        this.saved = saved;
        this.pending = pending;
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onFinish(String result) {
        note.voiceFileName = result;
        saved.add(note);
        settings.retryCount += 1;

        // With retryCount starting at 0 and 4 pending notes, this serializes after the fourth
        // finish. onError adds nothing, so a failed note is never counted.
        if (settings.retryCount >= pending.size()) {
            settings.dataReady = true;
            settings.voiceNotesJson = new Gson().toJson(saved);
        }
    }
}
