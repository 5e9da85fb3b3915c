/*
 * Animates a diagonal, repeating colour gradient across the whole view. onSizeChanged builds a
 * LinearGradient spanning count times the view size and installs it on the paint. Each onDraw
 * advances a shared offset, shifts the shader through translateShader and fills the view, then
 * invalidates again while running is true, so frames keep coming. setAccelerateRatio changes the
 * per-frame step. onDraw relies on onSizeChanged having created the gradient, because
 * translateShader dereferences it.
 */
package com.valtavo.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AnimationBackgroundView extends View {
    private static int[] palette = new int[] {-499359, -567431, -2075238, -4690478, -7899945, -10772263, -13772317,
            -10438754, -10699906, -6964874, -18917, -22528, -35072, -499359};
    private static int[] gradientColors = new int[] {-95414, -1361570, -3192693, -6399817, -8754498, -12416315,
            -13327447, -12336263, -7817375, -2245058, -95414};

    /**
     * While true, every onDraw schedules the next frame; clearing it lets the current frame finish
     * and then stops the loop.
     */
    public boolean running = true;

    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private LinearGradient gradient;
    private float offset;
    private float accelerateRatio = 0.01f;

    private final Matrix[] matrices = new Matrix[] {
            new Matrix(),
            new Matrix(),
            new Matrix(),
            new Matrix(),
            new Matrix(),
    };

    /**
     * Starts at -1 so the first translateShader call uses matrices[0]; later calls cycle through
     * the five matrices in turn.
     */
    private int matrixIndex = -1;

    public AnimationBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* Shifts the gradient diagonally by the current offset, cycling through a small pool of matrices. */
    private void translateShader(int w, int h) {
        matrixIndex++;
        Matrix matrix = matrices[matrixIndex % matrices.length];
        matrix.reset();
        matrix.setTranslate(w * offset, h * offset);
        gradient.setLocalMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the default ratio the step is 0.01 * 0.09 + 0.01 = 0.0109 per frame, and a ratio of
        // 1 gives 0.1. Wrapping at 10 matches one full gradient period, because the gradient spans
        // 10 view sizes, so the shift stays seamless under REPEAT tiling.
        offset += accelerateRatio * 0.09 + 0.01f;
        offset %= gradientColors.length - 1;
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        translateShader(width, height);
        canvas.drawRect(0, 0, width, height, paint);
        if (running) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float[] positions = new float[gradientColors.length];
        final int count = positions.length - 1;
        // With 11 colours, count is 10, so the stops are 0, 0.1, ..., 1.0, evenly spread.
        final float step = 1f / count;
        for (int i = 0; i < count + 1; i++) {
            positions[i] = i * step;
        }

        gradient = new LinearGradient(0, 0, w * count, count * h,
                gradientColors, positions, Shader.TileMode.REPEAT);

        paint.setShader(gradient);
        translateShader(w, h);
        invalidate();
    }

    public void setAccelerateRatio(float accelerateRatio) {
        this.accelerateRatio = accelerateRatio;
        invalidate();
    }
}
