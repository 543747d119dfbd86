package saket.bjg.allinonecalculator;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class SAKET_Utils {
    // Screen size in pixels, read when the first activity touches this class
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    // Scales a size from the 1080 px wide design to the screen
    public static int w(int x) {
        return x * width / 1080;
    }

    // Scales a size from the 1920 px tall design to the screen
    public static int h(int y) {
        return y * height / 1920;
    }

    // Scales the picture down so that its longer side is at most 1024 px
    public static Bitmap bitmapResize(Bitmap bitmap) {
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= 1024) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1024 / max, bitmap.getHeight() * 1024 / max, true);
    }
}
