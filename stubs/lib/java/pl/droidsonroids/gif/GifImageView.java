/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). The served library decodes
 * GIFs with native code built for Android devices only, which cannot load on the JVM where this app
 * runs and is tested. This plain ImageView shows its src with Android's own decoder (first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
