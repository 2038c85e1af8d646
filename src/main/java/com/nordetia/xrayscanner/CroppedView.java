/*
 * Draws a full-view picture of one body part, cut off at a movable lower edge. The constructor
 * decodes the drawable chosen by bodyPart and scales it once to the parent size. Each onDraw then
 * fills the band from the top down to bottom with the background paint and copies the same band of
 * the scaled picture over it. Callers move the edge with setCroppedArea.
 */
package com.nordetia.xrayscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class CroppedView extends View {
	
	
	/**
	 * Target size of the scaled picture and the width of every drawn band.
	 */
	private int parentWidth, parentHeight;
	private Rect cropRectangle;
	private RectF areaRectangle;
	private Bitmap image, scaledImage;
	private Context context;
	/**
	 * Lower edge of the visible band in pixels; it starts at 0, so nothing shows until
	 * setCroppedArea is called.
	 */
	private float bottom;
	private Paint backgroundPaint;
	private Rect backgroundRectangle;
	private final static String TAG = "CroppedView";
	
	public CroppedView(Context context, int bodyPart, int parentWidth, int parentHeight) {
		super(context);
		this.context = context;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		areaRectangle = new RectF();
		cropRectangle = new Rect();
		backgroundPaint = new Paint();
		backgroundPaint.setColor(getResources().getColor(R.color.black));
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundRectangle = new Rect();


		// Same numbering as the body-part list: 1 is left hand, through 5 for skull, and any other
		// value gives the right hand.
		switch (bodyPart){
            case 1:
                // left hand
                setImageResource(R.drawable.lefthand);
                break;

            // right foot
            case 2:
                setImageResource(R.drawable.rightfoot);

                break;

            // left foot
            case 3:
                setImageResource(R.drawable.leftfoot);

                break;

            // chest
            case 4:
                setImageResource(R.drawable.chest);
                break;

            // skull
            case 5:
                setImageResource(R.drawable.skull);
                break;
            default:
                // sets right hand as default picture
                setImageResource(R.drawable.righthand);
                break;
        }

		
		// Scales once here so onDraw can copy pixels without rescaling; the source and destination
		// rectangles match, so each draw is a straight 1:1 copy.
		scaledImage = Bitmap.createScaledBitmap(image, parentWidth, parentHeight, true);
		
	}
	
	private void setImageResource(int resId) {
		// Only stores the decoded bitmap; the constructor scales it afterwards, so this must run
		// before that step.
		image = BitmapFactory.decodeResource(context.getResources(), resId);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The fractional part of bottom is dropped, e.g. 120.7 draws rows 0 to 119 of a 120-pixel
		// band.
		cropRectangle.set(0, 0, parentWidth, (int)bottom);
		areaRectangle.set(0, 0, parentWidth, (int)bottom);
		backgroundRectangle.set(0, 0, parentWidth, (int)bottom);
		canvas.drawRect(backgroundRectangle, backgroundPaint);
		canvas.drawBitmap(scaledImage, cropRectangle, areaRectangle, null);
	}

	/**
	 * Only stores the edge; the caller must invalidate the view to see the new band.
	 */
	public void setCroppedArea(float bottom) {
		this.bottom = bottom;
	}

}
