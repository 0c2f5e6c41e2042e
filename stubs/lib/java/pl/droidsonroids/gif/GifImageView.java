/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The served library decodes
 * GIFs with native code built for Android devices only (libpl_droidsonroids_gif.so), which cannot
 * load on the JVM where this app runs and is tested (see the build notes). This plain ImageView
 * subclass shows its src and background with Android's own decoder (the first frame of a GIF).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
