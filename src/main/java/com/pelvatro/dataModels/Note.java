package com.pelvatro.dataModels;

/**
 * A row of my_notes. Gson sends it to the server for sync under these field names.
 */
public class Note {

    public int id;
    public String noteCode;
    public String title;
    public String note;
    public String dateCreated;
    public String _uid;
    public int syncStatus;
    public String userUID;
    public String syncDate;

    public Note() {}

    public Note(int id, String noteCode, String title, String note, String dateCreated, String _uid,
                int syncStatus, String userUID, String syncDate) {
        this.id = id;
        this.noteCode = noteCode;
        this.title = title;
        this.note = note;
        this.dateCreated = dateCreated;
        this._uid = _uid;
        this.syncStatus = syncStatus;
        this.userUID = userUID;
        this.syncDate = syncDate;
    }
}
