/*
 * Draws a bitmap scaled to fit its parent layout and a chosen size level. The four-argument
 * setImageBitmap first fits the bitmap's aspect ratio into the layout's fixed width and height. It
 * then scales the bitmap either to that fitted box exactly or by a factor for the size level. The
 * result is kept for getCurrentDrawnImage. The one-argument setImageBitmap draws a bitmap
 * unchanged and leaves the stored image as it was.
 */
package com.fenleto.appear2mee;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

final class FaceImageView extends AppCompatImageView
{
    /**
     * Last bitmap built by the four-argument setImageBitmap; with eFMSizeNative, or setSize and no
     * fixed layout, it is the caller's own bitmap.
     */
    private Bitmap currentDrawnImage;
    private ViewGroup.LayoutParams parentViewParams;

    public FaceImageView(Context context)
    {
        super(context);
    }

    public FaceImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FaceImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
    }

    public void setImageBitmap(Bitmap bitmap, FMSize fmSize, ViewGroup.LayoutParams parentViewParams, boolean setSize)
    {
        this.parentViewParams = parentViewParams;
        int[] params = calculateParamsForView(parentViewParams, bitmap);
        currentDrawnImage = createImageThumbnail(bitmap, fmSize, params, setSize);
        // The view only switches images when a bitmap came back; otherwise it keeps showing the
        // previous one.
        if(currentDrawnImage!= null)
        {
            super.setImageBitmap(currentDrawnImage);
        }
    }

    // Fits the bitmap's aspect ratio into the layout size; null if the layout has no fixed size
    private int[] calculateParamsForView(ViewGroup.LayoutParams lp, Bitmap bitmap)
    {
        int[] params = null;
        // MATCH_PARENT and WRAP_CONTENT are negative, so any layout without a fixed size in both
        // directions yields null.
        if(lp.width > 0 && lp.height > 0)
        {
            params = new int[2];
            // The shorter layout side fixes one dimension and the aspect ratio gives the other: a
            // 300x400 layout with a 600x400 bitmap gives 300x200.
            if (lp.width < lp.height)
            {
                params[0] = lp.width;
                params[1] = (int) ((double) lp.width / bitmap.getWidth() * bitmap.getHeight());
            } else
            {
                params[0] = (int) ((double) bitmap.getWidth() / bitmap.getHeight() * lp.height);
                params[1] = lp.height;
            }

            // If the derived side overflows, shrink both to fit: a 400x300 layout with an 800x400
            // bitmap first gives 600x300, then 400x200.
            if(lp.width < params[0]) {
                params[1] = (int) ((double)params[1] / params[0] * lp.width);
                params[0] = lp.width;
            }
            else if(lp.height < params[1]) {
                params[0] = (int) ((double)params[0] / params[1] * lp.height);
                params[1] = lp.height;
            }
        }
        return params;
    }

    public Bitmap getCurrentDrawnImage()
    {
        return currentDrawnImage;
    }

    // Creates a scaled thumbnail of the image
    private Bitmap createImageThumbnail(Bitmap theImage, FMSize imageSize, int[] params, boolean setSize)
    {
        // With setSize the fitted box is used at full size, and the size level is ignored.
        if(setSize)
        {
            if(params != null)
            {
                return Bitmap.createScaledBitmap(theImage,
                        getRoundedValue(params[0]),
                        getRoundedValue(params[1]),
                        true);
            }
            else
            {
                return theImage;
            }
        }

        // Without setSize each level applies a factor to the fitted box, or to the bitmap itself
        // when there is no box: Small turns 300x200 into 165x110.
        switch (imageSize)
        {
            case eFMSizeNative:
                return theImage;

            case eFMSizeSmall:
                if(params != null)
                {
                    return Bitmap.createScaledBitmap(theImage,
                            getRoundedValue(0.55f * params[0]),
                            getRoundedValue(0.55f * params[1]),
                            true);
                }
                return Bitmap.createScaledBitmap(theImage,
                        getRoundedValue(0.55f * theImage.getWidth()),
                        getRoundedValue(0.55f * theImage.getHeight()),
                        true);

            case eFMSizeMedium:
                if(params != null)
                {
                    return Bitmap.createScaledBitmap(theImage,
                            getRoundedValue(0.75f * params[0]),
                            getRoundedValue(0.75f * params[1]),
                            true);
                }
                return Bitmap.createScaledBitmap(theImage,
                        getRoundedValue(0.75f * theImage.getWidth()),
                        getRoundedValue(0.75f * theImage.getHeight()),
                        true);

            case eFMSizeLarge:
                if(params != null)
                {
                    return Bitmap.createScaledBitmap(theImage,
                            getRoundedValue(0.95f * params[0]),
                            getRoundedValue(0.95f * params[1]),
                            true);
                }
                return Bitmap.createScaledBitmap(theImage,
                        getRoundedValue(0.95f * theImage.getWidth()),
                        getRoundedValue(0.95f * theImage.getHeight()),
                        true);

            default:
                return theImage;
        }
    }

    /**
     * Rounds to the nearest pixel rather than truncating, so 0.55 times 301 (165.55) becomes 166.
     */
    private int getRoundedValue(float value)
    {
        return Math.round(value);
    }
}
