/*
 * Image view for cropping. It decodes a picture file off the main thread, then lets the user drag
 * a rectangle that is drawn over the image. getCroppedImage maps that rectangle back through the
 * inverse image matrix and cuts it from the bitmap. show() resets the window whenever a new bitmap
 * is set, whether by loading or by rotating.
 */
package saket.bjg.allinonecalculator.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SAKET_CropImageView extends ImageView {
    Bitmap bitmap;
    RectF window; // the crop window on the view; null is the whole picture
    /**
     * Where the current drag began, in view coordinates.
     */
    float startX, startY;
    Paint paint = new Paint();

    public SAKET_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public void setImageUriAsync(final Uri uri) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // uri.getPath() is used as a file path; if decoding fails the result is null, and
                // show(null) clears the image.
                return BitmapFactory.decodeFile(uri.getPath());
            }

            @Override
            protected void onPostExecute(Bitmap b) {
                show(b);
            }
        }.execute();
    }

    void show(Bitmap b) {
        bitmap = b;
        // The old rectangle referred to the previous picture's layout, so it is dropped and the
        // whole picture becomes the crop.
        window = null;
        setImageBitmap(b);
    }

    /**
     * Needs a loaded bitmap; a 90 or 270 degree turn swaps width and height in the new bitmap.
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    // The part of the picture inside the crop window
    public Bitmap getCroppedImage() {
        if (window == null) {
            return bitmap;
        }
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view points, so its inverse maps the window into
        // bitmap pixels. For example, a 2000 px wide bitmap shown 1000 px wide has scale 0.5, so
        // window left 100 becomes pixel 200.
        getImageMatrix().invert(inverse);
        RectF r = new RectF(window);
        inverse.mapRect(r);
        // Clips the mapped rectangle to the bitmap; a window wholly outside the picture gives back
        // the whole bitmap.
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        int left = Math.round(r.left), top = Math.round(r.top);
        int width = Math.round(r.right) - left, height = Math.round(r.bottom) - top;
        // Rounding can leave a thin window with zero width or height, which createBitmap would
        // reject, so the whole bitmap is returned instead.
        if (width == 0 || height == 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else {
            // Every other action, such as a move, up or cancel, stretches the window from the
            // start point to the current point.
            RectF r = new RectF(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                    Math.max(startX, event.getX()), Math.max(startY, event.getY()));
            // A tap without movement gives an empty rectangle, which keeps the window from the
            // earlier moves.
            if (!r.isEmpty()) {
                window = r;
                invalidate();
            }
        }
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window != null) {
            canvas.drawRect(window, paint);
        }
    }
}
