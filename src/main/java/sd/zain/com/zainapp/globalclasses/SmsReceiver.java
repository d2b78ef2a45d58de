package sd.zain.com.zainapp.globalclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and hands the text of the message (its parts
 * joined) to the listener bound last.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null || mListener == null) {
            return;
        }
        Object[] pdus = (Object[]) data.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = data.getString("format");
        StringBuilder messageBody = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage smsMessage;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                smsMessage = SmsMessage.createFromPdu((byte[]) pdu, format);
            } else {
                smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
            }
            messageBody.append(smsMessage.getMessageBody());
        }
        mListener.messageReceived(messageBody.toString());
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
