package sd.zain.com.zainapp.globalclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.apache.commons.codec.binary.Base64;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sd.zain.com.zainapp.R;

/**
 * Helpers shared by the screens: opening the browser, SMS, mail and phone apps, permission
 * requests, segment names, rounding and the request signature.
 */
public class ZainCare2 {

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    Context context;

    public ZainCare2(Context context) {
        this.context = context;
    }

    /**
     * Opens the page in the phone's browser.
     */
    public void surf(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the SMS app with a message to the number, ready to send.
     */
    public void sendSMS(String body, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        start(intent);
    }

    /**
     * Opens the dialer with the number.
     */
    public void MakeCall(String number) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Calls a USSD code; '#' must be encoded in a tel: URI.
     */
    public void DialUSSD(String code) {
        start(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code))));
    }

    /**
     * Opens the mail app with a message to customer care.
     */
    public void sendmail() {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:customercare@operator.example")));
    }

    /**
     * The screens may hold a base context, which is not an activity.
     */
    private void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The local 9-digit form of a number: digits only, without the country code or leading zero.
     */
    public String Crop_MSISDN_local(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 9 ? digits.substring(digits.length() - 9) : digits;
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns false,
     * so the user taps again once they are granted.
     */
    public boolean checkandrequestpermissions(String[] permissions, Activity activity) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The segment in the app language. With list set, the text is a Segment column listing several
     * segments separated by commas, and each one is named.
     */
    public String getSegmenttxt(String segment, boolean list) {
        if (segment == null) {
            return "";
        }
        if (!list) {
            return segmentName(segment.trim());
        }
        StringBuilder names = new StringBuilder();
        for (String part : segment.split(",")) {
            if (part.trim().length() > 0) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(segmentName(part.trim()));
            }
        }
        return names.toString();
    }

    private String segmentName(String segment) {
        switch (segment.toLowerCase(Locale.ENGLISH)) {
            case "prepaid":
                return context.getString(R.string.segment_prepaid);
            case "postpaid":
                return context.getString(R.string.segment_postpaid);
            case "staff":
                return context.getString(R.string.segment_staff);
            case "guest":
                return context.getString(R.string.segment_guest);
            default:
                return segment;
        }
    }

    public BigDecimal round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        return bd.setScale(decimalPlace, RoundingMode.HALF_UP);
    }

    /**
     * Base64 text of the HMAC-SHA256 of value under key, as the request signature.
     */
    public String hmacSha256(String value, String key) throws Exception {
        String type = "HmacSHA256";
        SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), type);
        Mac mac = Mac.getInstance(type);
        mac.init(secret);
        byte[] bytes = mac.doFinal(value.getBytes("UTF-8"));
        return new String(Base64.encodeBase64(bytes), "UTF-8");
    }
}
