/*
 * AsyncTask with raw Object types whose background step does nothing and returns null. Its only
 * effect is setting the gif drawable on the given view in onProgressUpdate, and doInBackground
 * itself never calls publishProgress.
 */
package sd.zain.com.zainapp.activities;

import android.os.AsyncTask;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.widgets.PlayGifView;

public class AsyncTaskrunner extends AsyncTask {
    PlayGifView mPlayGifView;
    public AsyncTaskrunner(PlayGifView playGifView) {

        mPlayGifView = playGifView;
    }
    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        mPlayGifView.setImageResource(R.drawable.zaingif);
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return null;
    }

    @Override
    protected void onCancelled() {
    }
}
