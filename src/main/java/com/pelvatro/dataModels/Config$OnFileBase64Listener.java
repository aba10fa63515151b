package com.pelvatro.dataModels;

/**
 * Result of a Base64 file read: onFinish gets the encoded text, onError the exception's text.
 */
interface FileBase64Listener {
    void onError(String str);

    void onFinish(String str);
}
