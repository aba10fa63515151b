/*
 * Handles the reply to a room-creation request made from RoomLists. Both outcomes close the
 * loading dialog first, and a reply that parses has its message shown in an alert.
 */
package app.conference;

import com.pelvatro.video_conferencing.RoomLists;

import app.bible.support.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCreateCallback implements ApiCallback {

    public final RoomLists roomLists;

    public RoomCreateCallback(RoomLists roomLists){
        this.roomLists = roomLists;
    }

    @Override
    public void onFailure(VolleyError error) {
        roomLists.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        roomLists.loadingDialog.dismiss();

        try{
            boolean status = response.getBoolean("status");
            String title;

            if (status) {
                title = "Success";
                roomLists.showAlert("Ok", title, response.getString("message"), false);
            }else{
                // A false status with code 1 is still titled Success, so {status:false, code:1}
                // gives Success, while a false status with no code gives Error.
                if (response.has("code") && response.getInt("code") == 1){
                    title = "Success";
                }else{
                    title = "Error";
                }

                roomLists.showAlert("Ok", title, response.getString("message"), false);
            }

        }catch (JSONException rex){
            rex.printStackTrace();
        }
    }
}
