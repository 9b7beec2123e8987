/*
 * Draws a compass dial with a qibla needle on top. Every constructor loads both drawables and
 * scales them to 1000 by 1000 pixels, which then sets the view size and the rotation centre.
 * setDirections builds a matrix that turns the needle by the negated qibla angle about its
 * bottom-centre point and moves that point onto the dial centre. onDraw then rotates the whole
 * canvas by the negated north heading, so the dial and needle turn together while the needle keeps
 * its qibla offset.
 */
package com.melreria.salaat_first.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melreria.salaat_first.R;

public class QiblaCompassView extends View {
    //方向，北，Qibla
    private float directionNorth = 0;
    private float directionQibla = 0;
    private Bitmap compassBackground, compassNeedle;
    /**
     * Stays the identity until setDirections runs, so until then the needle is drawn unrotated at
     * the view's origin.
     */
    private Matrix rotateNeedle = new Matrix();
    /**
     * initCompassView replaces these start values with the scaled bitmap size.
     */
    private int width = 240, height = 240;
    private float centre_x = width * 0.5f, centre_y = height * 0.5f;

    public QiblaCompassView(Context context) {
        super(context);
        initCompassView();
    }

    public QiblaCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompassView();
    }

    public QiblaCompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCompassView();
    }

    private void initCompassView() {
        compassBackground =
                BitmapFactory.decodeResource(getResources(), R.drawable.compass_background_1);
        compassNeedle =
                BitmapFactory.decodeResource(getResources(), R.drawable.compass_needle_1);
        compassNeedle = Bitmap.createScaledBitmap(compassNeedle, 1000, 1000, false);
        compassBackground = Bitmap.createScaledBitmap(compassBackground, 1000, 1000, false);

        width = compassBackground.getWidth();
        height = compassBackground.getHeight();
        centre_x = width * 0.5f;
        centre_y = height * 0.5f;

        invalidate();
    }

    public void setDirections(float northDirection, float qiblaDirection) {
        directionNorth = northDirection;
        directionQibla = qiblaDirection;
        rotateNeedle = new Matrix();
        // The pivot is the needle bitmap's horizontal middle on its bottom edge.
        rotateNeedle.postRotate(
                (-1 * qiblaDirection),
                compassNeedle.getWidth() * 0.5f, compassNeedle.getHeight());
        // With 1000-pixel bitmaps this shifts by 0, -494, so the pivot lands on the dial centre.
        rotateNeedle.postTranslate(centre_x - compassNeedle.getWidth() * 0.5f,
                centre_y - compassNeedle.getHeight() + 6);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        // The rotation is applied before both draws, so it affects the dial and the needle alike.
        canvas.rotate(-directionNorth, centre_x, centre_y);
        canvas.drawBitmap(compassBackground, 0, 0, paint);
        canvas.drawBitmap(compassNeedle, rotateNeedle, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the bitmap size whatever the parent's measure specs allow.
        setMeasuredDimension(width, height);
    }

}
