package sd.zain.com.zainapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that plays the GIF given to setImageResource. A resource that Movie cannot decode
 * is left to ImageView, and played if it loads as an animated drawable.
 */
public class PlayGifView extends ImageView {

    public PlayGifView(Context context) {
        super(context);
    }

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        Movie movie = Movie.decodeStream(getResources().openRawResource(resId));
        if (movie == null) {
            super.setImageResource(resId);
            // newer systems load a GIF resource as an animated drawable, which waits for start()
            if (getDrawable() instanceof Animatable) {
                ((Animatable) getDrawable()).start();
            }
        } else {
            setImageDrawable(new MovieDrawable(movie));
        }
    }

    /**
     * Draws the frame of the movie for the time since it started, scaled to its bounds, and asks
     * to be drawn again so the next frame follows.
     */
    private static class MovieDrawable extends Drawable {
        private final Movie movie;
        private long start;

        MovieDrawable(Movie movie) {
            this.movie = movie;
        }

        @Override
        public void draw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
            Rect bounds = getBounds();
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            invalidateSelf();
        }

        @Override
        public int getIntrinsicWidth() {
            return movie.width();
        }

        @Override
        public int getIntrinsicHeight() {
            return movie.height();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
