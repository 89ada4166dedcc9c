/*
 * Passes every broadcast it receives to the receiver stored in the shared FileManager, but only
 * while FileManager also holds an activity; any exception is caught and printed.
 */
package taltemex.cont.tayo_play;

import Utill.FileManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if( (FileManager.sharedFileManager().getActivity() != null) && (FileManager.sharedFileManager().getBrodcastIntentAction() != null) )
                FileManager.sharedFileManager().getBrodcastIntentAction().onReceive(context, intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
