/*
 * Wipes every entry in the private NotificationData preferences on any intent it receives, without
 * checking the intent's action or extras; apply writes the cleared state asynchronously.
 */
package sd.zain.com.zainapp.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class CancelNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences notificationData = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        // clear the stored notification data
        SharedPreferences.Editor editor = notificationData.edit();
        editor.clear();
        editor.apply();
    }
}
