package sd.zain.com.zainapp;

/**
 * Holds this app's own permission name, which is separate from android.Manifest.
 */
public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "sd.zain.com.zainapp.permission.C2D_MESSAGE";
    }
}
