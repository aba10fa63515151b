/*
 * A mutable record for one voice recording: its ids, title, file name, duration and creation date,
 * plus sync bookkeeping (status, owning user, sync date). All fields are public. The empty
 * constructor leaves them null or zero, and the full constructor assigns all ten at once.
 */
package com.pelvatro.dataModels;

public class VoiceNote {

    public String duration;
    public String dateCreated;
    public String _uid;
    public int syncStatus;
    public String userUID;
    public String syncDate;

    public int voiceId;
    public String voiceCode;
    public String voiceTitle;
    public String voiceFileName;

    public VoiceNote() {}

    /**
     * The parameters list the four voice fields first, which differs from the order in which the
     * fields are declared.
     */
    public VoiceNote(int voiceId, String voiceCode, String voiceTitle, String voiceFileName, String duration, String dateCreated, String _uid, int syncStatus, String userUID, String syncDate) {
        this.voiceId = voiceId;
        this.voiceCode = voiceCode;
        this.voiceTitle = voiceTitle;
        this.voiceFileName = voiceFileName;
        this.duration = duration;
        this.dateCreated = dateCreated;
        this._uid = _uid;
        this.syncStatus = syncStatus;
        this.userUID = userUID;
        this.syncDate = syncDate;
    }

}
