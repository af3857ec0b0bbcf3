/*
 * Plays a shattering effect for a bitmap. The constructor cuts the bitmap into a fixed grid of
 * Particle pieces, each with random timing, spread and curve choice, and sets the animator to run
 * from 0 to END_VALUE. Each call to draw turns the animator's current value into a slowed progress
 * value. Every Particle then computes its own position and alpha from that value and its band in
 * the grid, and the visible pieces are painted with a translate-and-rotate matrix. draw paints
 * nothing until start has run, and after each frame it invalidates the container so another frame
 * is requested.
 */
package com.fenleto.appear2mee;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

/**
 * Animates a bitmap exploding into a grid of particles.
 * <p>
 * The bitmap is cut into totalRows x totalColumns pieces. Rows and columns are
 * each divided into three bands ({@code x_box_Width} / {@code middle_x_box_width}
 * and {@code y_box_height} / {@code middle_y_box_height}); each combination of
 * bands moves its particles along its own curve.
 */
final class ExplosionAnimator extends ValueAnimator {
    /**
     * Read once in the constructor, so changing it affects only animators created afterwards.
     */
    static long DEFAULT_DURATION = 1024;
    private static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();

    private static final float largeRadius = Utils.dp2Px(5);
    private static final float largeDistance = Utils.dp2Px(20);
    private static final float mediumRadius = Utils.dp2Px(2);
    private static final float smallRadius = Utils.dp2Px(1);
    /**
     * The animator runs from 0 to 1.4, and particles divide their input by this value to get a
     * fraction from 0 to 1.
     */
    private static final float END_VALUE = 1.4f;

    private Bitmap image;
    private View mContainer;

    /**
     * bound is the caller's rect itself; mBound is a copy shifted by the paddings and is the area
     * used to place particles and to invalidate in start.
     */
    private Rect bound, mBound;

    /**
     * Changing these counts changes the band sizes and middle positions computed in the
     * constructor.
     */
    private int totalRows = 30;
    private int totalColumns = 30;

    private Paint mPaint = new Paint();
    private Particle[] mParticles;

    private Random random;

    private float animatedValue; // Animated value
    private float oldValue;

    /**
     * Outer and middle band sizes, counted in pieces; the middle positions are half the counts,
     * which is 15 for a 30-piece side.
     */
    private int x_box_Width,middle_x_box_width;
    private int y_box_height,middle_y_box_height ;
    private int middleXPosition, middleYPosition;

    /**
     * Animated Explosion constructor
     *
     * @param container   View to attach.
     * @param bitmap      {@link Bitmap} to explode.
     * @param rect        Bounds of the bitmap within the view.
     * @param leftPadding horizontal offset added to the bounds.
     * @param topPadding  vertical offset added to the bounds.
     */
    public ExplosionAnimator(View container, Bitmap bitmap, Rect rect, int leftPadding, int topPadding) {
        mBound = new Rect(rect);
        image = bitmap;
        bound = rect;
        mBound.left = mBound.left+ leftPadding;
        mBound.right = mBound.right+ leftPadding;
        mBound.top = mBound.top+ topPadding;
        mBound.bottom = mBound.bottom+ topPadding;

        // split rows and columns into three bands
        if (this.totalRows % 3 != 0)
        {
            // A remainder of 1 goes to the middle band and a remainder of 2 to each outer band: 31
            // splits into 10, 11, 10, 32 splits into 11, 10, 11, and the default 30 splits into
            // 10, 10, 10.
            if (this.totalRows % 3 == 1){
                this.x_box_Width = this.totalRows/3;
                this.middle_x_box_width = this.totalRows/3 + 1;
            }
            else {

                this.x_box_Width = this.totalRows/3 + 1;
                this.middle_x_box_width = this.totalRows/3;

            }
        }
        else {
            this.x_box_Width = this.totalRows / 3;
            this.middle_x_box_width = this.totalRows / 3;
        }

        if (this.totalColumns % 3 != 0)
        {
            if (this.totalColumns % 3 == 1)
            {
                this.y_box_height = this.totalColumns/3;
                this.middle_y_box_height = this.totalColumns/3 + 1;
            }
            else
            {
                this.y_box_height = this.totalColumns/3 + 1;
                this.middle_y_box_height = this.totalColumns/3;
            }
        }
        else
        {
            this.y_box_height = this.totalColumns / 3;
            this.middle_y_box_height = this.totalColumns / 3;
        }


        this.middleXPosition = this.totalRows / 2;
        this.middleYPosition = this.totalColumns / 2;

        mParticles = new Particle[totalRows * totalColumns];
        random = new Random(System.currentTimeMillis());

        // Integer division drops leftover pixels, so a 100-pixel-wide bitmap gives 3-pixel pieces
        // covering 90 pixels. The bitmap must be at least 30 pixels on each side, because a zero
        // piece size makes Bitmap.createBitmap throw.
        int pieceWidth = bitmap.getWidth() / totalRows;
        int pieceHeight = bitmap.getHeight() / totalColumns;

        for (int i = 0; i < totalRows; i++) {
            for (int j = 0; j < totalColumns; j++) {

                int x = i * pieceWidth;
                int y = j * pieceHeight;

                // Particles are stored by i and then j; with 30 columns, the piece at i = 2, j = 5
                // sits at index 65. Note that i steps along x and j steps along y.
                mParticles[i * totalColumns + j] = generateParticle
                        (
                                0,
                                random,
                                x,
                                y ,
                                Bitmap.createBitmap(bitmap, x, y, pieceWidth, pieceHeight)
                        );

                mParticles[i* totalColumns + j].row = i;
                mParticles[i* totalColumns + j].column = j;
            }
        }
        mContainer = container;
        // Each run eases from 0 to END_VALUE over DEFAULT_DURATION milliseconds, moving fast at
        // first and slowing towards the end.
        setFloatValues(0, END_VALUE);
        setInterpolator(DEFAULT_INTERPOLATOR);
        setDuration(DEFAULT_DURATION);
    }

    /**
     * Private class to handle  the pixel, rendering
     *
     */
    private class Particle {

        /**
         * radius stays at mediumRadius and serves draw as the rotation angle in degrees; alpha is
         * recomputed every frame, and a value of zero hides the piece.
         */
        float radius;
        float alpha;

        /**
         * Current and base position coordinate (x, y).
         */
        float cx, cy, baseCx, baseCy;
        /**
         * top and bottom are random spreads relative to the bound's height, and neg, derived from
         * them, scales the curved part of each path.
         */
        float top, neg, mag, life, overflow, baseRadius;
        float bottom;

        float final_x_value;
        float final_y_value;

        int color;

        /**
         * Grid position (row, column) of the particle.
         */
        int row;
        int column;
        /**
         * particle is a part of main bitmap.
         */
        Bitmap particle;

        /**
         * Random Value between 0 - 7.
         */
        int randomValue;

        /**
         * Calculate the new position
         * @param animatedValue current animated value
         */
        public void calculatePositions(float animatedValue) {

            // Example: with animatedValue 0.7, normalization is 0.5. A piece with life 0.1 and
            // overflow 0.2 is visible because 0.5 lies between 0.1 and 0.8, and its progress is
            // 0.4 / 1.3 ≈ 0.31.
            final float normalization = animatedValue / END_VALUE;

            if (normalization < life
                    || normalization > 1 - overflow) {
                alpha = 0;
                return;
            }
            float progress = (normalization - life) / (1 + life + overflow);
            // With the default 30 by 30 grid, the tests below put rows 0–10, 11–20 and 21–29 into
            // the three row bands, and likewise for columns; each of the nine band combinations
            // has a fixed curve except the centre one.
            float dx, dy;

            // Alpha falls linearly with the animated value and would reach 0 at 1.0.
            alpha = 1 - animatedValue;

            // distance carries bottom's sign, but neg times distance squared equals
            // −4·top·(1.4·progress)² whatever that sign is. For example, top 100 and progress 0.5
            // give −196, which each branch then adds to or subtracts from its base coordinate.
            float distance = progress * END_VALUE * bottom;

            // Row 0 and column 0 belong to the first bands.
            if ((this.column >= 0 && this.column <= y_box_height) && (this.row >= 0 && this.row <= x_box_Width))
            {
                dy = (float) (baseCy + (1 * neg * Math.pow(distance, 2)));
                dx = (float) (baseCx - Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;
            }
            else if ((this.row > x_box_Width && this.row <= x_box_Width+ middle_x_box_width)
                    && (this.column >= 0 && this.column <= y_box_height)) {

                dx = (float) (baseCx + (1 * neg * Math.pow(distance, 1.5)));
                dy  = (float) (baseCy - Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;

            }
            else if ((this.row > x_box_Width+ middle_x_box_width && this.row < totalRows)
                    && (this.column >= 0 && this.column <= y_box_height)) {

                dx = (float) (baseCx - (1 * neg * Math.pow(distance, 2)));
                dy = (float) (baseCy - Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;

            }else if ((this.column> y_box_height && this.column <= y_box_height+ middle_y_box_height)
                    && (this.row>= 0 && this.row <= x_box_Width)) {

                dy = (float) (baseCy + (1 * neg * Math.pow(distance, 1.5)));
                dx = (float) (baseCx - Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;
            }
            else if ((this.column> y_box_height && this.column <= y_box_height+ middle_y_box_height)
                    && (this.row> x_box_Width && this.row <= x_box_Width+ middle_x_box_width)) {

                // The centre block picks one of eight curves by the particle's randomValue, so
                // neighbouring pieces there scatter in different directions.
                if (this.randomValue == 0) {

                        dy = (float) (baseCy + (1 * neg * Math.pow(distance, 2)));
                        dx = (float) (baseCx - Math.pow(distance, 0.9) * 2);

                        cx = dx;
                        cy = dy;

                }else if (this.randomValue == 1){

                        dx = (float) (baseCx + (1 * neg * Math.pow(distance, 1.5)));
                        dy = (float) (baseCy - Math.pow(distance, 0.9) * 2);

                        cx = dx;
                        cy = dy;

                }else if (this.randomValue == 2) {

                        dx = (float) (baseCx - (1 * neg * Math.pow(distance, 2)));
                        dy = ((float) (baseCy - Math.pow(distance, 0.9) * 2));

                        cx = dx;
                        cy = dy;

                }else if (this.randomValue == 3) {

                        dy = (float) (baseCy + (1 * neg * Math.pow(distance, 1.5)));
                        dx = (float) (baseCx - Math.pow(distance, 0.9) * 2);

                        cx = dx;
                        cy = dy;

                }else if (this.randomValue == 4) {

                        dy = (float) (baseCy + (1 * neg * Math.pow(distance, 1.5)));
                        dx = (float) (baseCx + Math.pow(distance, 0.9) * 2);

                        cx = dx;
                        cy = dy;

                }else if (this.randomValue == 5) {

                        dy = ((float) (baseCy + Math.pow(distance, 0.9) * 2));
                        dx = ((float) (baseCx + (1 * neg * Math.pow(distance, 2))));

                        cx = dx;
                        cy = dy;


                }else if (this.randomValue == 6) {

                        dx = (float) (baseCx + (1 * neg * Math.pow(distance, 1.3)));
                        dy = (float) (baseCy + Math.pow(distance, 0.9) * 2);

                        cx = dx;
                        cy = dy;

                }else if (this.randomValue == 7) {

                        dy = (float) (baseCy - (1 * neg * Math.pow(distance, 2)));
                        dx = (float) (baseCx + Math.pow(distance, 0.9) * 2);

                        cx = dx;
                        cy = dy;
                }
            }
            else if((this.column> y_box_height && this.column <= y_box_height+ middle_y_box_height)
                    && (this.row> x_box_Width+middle_x_box_width && this.row < totalRows)) {

                dy = (float) (baseCy + (1 * neg * Math.pow(distance, 1.5)));
                dx = (float) (baseCx + Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;
            }
            else if ((this.column > y_box_height+ middle_y_box_height && this.column <= totalColumns)
                    && (this.row >= 0 && this.row <= x_box_Width)) {

                dy = (float) (baseCy + Math.pow(distance, 0.9) * 2);
                dx = (float) (baseCx + (1 * neg * Math.pow(distance, 2)));

                cx = dx;
                cy = dy;
            }
            else if ((this.column > y_box_height+ middle_y_box_height && this.column <= totalColumns)
                    && (this.row > x_box_Width && this.row <= x_box_Width+ middle_x_box_width)) {

                dx = (float) (baseCx + (1 * neg * Math.pow(distance, 1.3)));
                dy = (float) (baseCy + Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;
            }
            else if ((this.column > y_box_height+ middle_y_box_height && this.column <= totalColumns)
                    && (this.row > x_box_Width+ middle_x_box_width && this.row < totalRows)) {

                dy = (float) (baseCy - (1 * neg * Math.pow(distance, 2)));
                dx = (float) (baseCx + Math.pow(distance, 0.9) * 2);

                cx = dx;
                cy = dy;
            }
        }
    }

    /**
     * Random Number generator.
     *
     * @return a random number between 0 and 7, including 7.
     */
    private int getRandomNumber(Random random) {
        // nextInt(9) + 1 yields 1–9, and modulo 8 maps 9 back to 1, so the result is 0–7 with 1
        // twice as likely as each other value.
        return (random.nextInt(9) + 1) % 8;
    }

    /**
     * Generate the {@link  Particle} for each point on the px matrix.
     *
     * @param row       unused
     * @param random    Instance of {@link Random}
     * @param start_x   starting x offset on the view
     * @param start_y   starting y offset on the view
     * @param piece_bmp Piece bitmap containing the part.
     * @return the new particle
     */
    private Particle generateParticle(int row, Random random, int start_x, int start_y, Bitmap piece_bmp) {
        Particle particle = new Particle();

        // Positions are in view coordinates: the shifted bound's corner plus the piece's offset in
        // the bitmap, so each piece starts exactly where it appears in the intact image.
        final int pX = mBound.left + start_x;       //x offset on the view
        final int pY = mBound.top + start_y;        //y offset on the view

        particle.particle = piece_bmp;
        particle.radius = mediumRadius;         //Start with mediumRadius
        // One particle in five gets a baseRadius between medium and large; the rest get one
        // between small and medium.
        if (random.nextFloat() < 0.2f) {
            particle.baseRadius = particle.radius + (largeRadius - particle.radius)
                    * random.nextFloat();
        } else {
            particle.baseRadius = smallRadius + (mediumRadius - smallRadius) //smallRadius to mediumRadius
                    * random.nextFloat();
        }


        float finalPosition;

        finalPosition = (image.getWidth()/ middleXPosition)* (middleXPosition - start_x / piece_bmp.getWidth());

        if (finalPosition <= 0){
            finalPosition = finalPosition * -1;
        }

        particle.final_x_value = finalPosition;

        finalPosition = (image.getHeight()/middleYPosition) * (middleYPosition - start_y / piece_bmp.getHeight());

        if (finalPosition <= 0)
        {
            finalPosition = finalPosition * -1;
        }

        particle.final_y_value = finalPosition;

        float nextFloat = random.nextFloat();

        // top is 20–38% of the bound's height, and it is enlarged by up to a further 20% unless
        // nextFloat is below 0.2.
        particle.top = mBound.height() * (0.2f + 0.18f * random.nextFloat());
        particle.top = (nextFloat < 0.2f) ? particle.top : particle.top + 0.2f * particle.top
                * random.nextFloat();


        // bottom lies within ±90% of the height; depending on the same nextFloat, it is kept whole
        // below 0.2, scaled by 0.6 below 0.8, and scaled by 0.3 otherwise.
        particle.bottom = mBound.height() * (random.nextFloat() - 0.5f) * 1.8f;
        particle.bottom = nextFloat < 0.2f ? particle.bottom : nextFloat < 0.8f ? particle.bottom * 0.6f
                : particle.bottom * 0.3f;

        // neg works out to −4·top/bottom², which is negative for any nonzero bottom.
        particle.mag = 4 * particle.top / particle.bottom;
        particle.neg = -particle.mag / particle.bottom;

        final int centerX = mBound.centerX();

        float r = random.nextFloat();
        particle.baseCx = pX;
        particle.cx = particle.baseCx;


        float centerY = mBound.centerY();

        r = random.nextFloat();
        particle.baseCy  = pY ;
        // Chooses which of the eight centre-block curves this piece follows if it lies in the
        // centre bands.
        particle.randomValue = getRandomNumber(random);
        particle.cy = particle.baseCy;

        // In normalized units, life delays a piece's appearance by up to 0.14, and overflow hides
        // the piece up to 0.4 before the end.
        particle.life = 0.14f * random.nextFloat() ;
        particle.overflow = 0.4f * random.nextFloat();
        particle.alpha = 1;

        return particle;
    }


    /**
     * Draw the animation frame
     *
     * @param canvas {@link Canvas}
     * @return false if the animation has not started
     */
    public boolean draw(Canvas canvas) {
        // Nothing is drawn until start has been called, and the false result lets the caller tell.
        if (!isStarted())
            return false;

        float currentValue = (float) getAnimatedValue();

        // Past 0.25, the value given to particles advances at a third of the animator's rate. As
        // the animator climbs to 1.4, the particles' value therefore ends near 0.6 rather than
        // 1.4.
        if (currentValue > 0.25) {
            animatedValue = animatedValue + (currentValue - oldValue) / 3;
        } else {
            animatedValue = currentValue;
        }

        for (Particle particle : mParticles) {

            // A fresh matrix per particle keeps one piece's transform from carrying over to the
            // next.
            Matrix particleMatrix = new Matrix();

            particle.calculatePositions(animatedValue);

            if (particle.alpha <= 0) {
                continue;
            }

            particleMatrix.postTranslate(particle.cx, particle.cy);
            // This rotates by particle.radius degrees around the particle's own position.
            particleMatrix.postRotate(particle.radius, particle.cx, particle.cy);

            // The shared Paint carries only the alpha, converted from the range 0–1 to 0–255.
            mPaint.setAlpha((int) (particle.alpha * 255));
            canvas.drawBitmap(particle.particle, particleMatrix, mPaint);
        }
        // oldValue keeps the animator's raw value, not the slowed one, so the next frame's step is
        // measured on the animator's own scale.
        oldValue = currentValue;
        // Invalidating the whole container requests another frame.
        mContainer.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Invalidates only the shifted bound, so the first frame is requested as soon as the
        // animation starts.
        mContainer.invalidate(mBound);
    }
}
