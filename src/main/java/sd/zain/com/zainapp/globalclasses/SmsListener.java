package sd.zain.com.zainapp.globalclasses;

/**
 * Told the text of each SMS that SmsReceiver gets.
 */
public interface SmsListener {
    void messageReceived(String messageText);
}
