/*
 * Stand-in for GifImageView of android-gif-drawable (see GifDrawableBuilder): the image view a
 * layout names for the GIF; the app hands it the GifDrawable, which animates itself.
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
}
