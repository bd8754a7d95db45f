/*
 * Draws an optional square grid over its own area, centred on the view, in black 2-pixel lines.
 * The tile count comes from the layout attribute or from setNumberOfTiles. The grid shows only
 * after setMapGridEnabled(true). Each setter stores its value and calls invalidate, and onDraw
 * recomputes the tile size from the current width on every pass.
 */
package com.belnevio.stampcamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class MapGrid extends View {
    /**
     * Created once, on the first onDraw that sees a non-zero size, and reused after that.
     */
    private Paint mapGridPaint;

    /**
     * The grid starts hidden, so onDraw draws nothing until setMapGridEnabled(true) is called.
     */
    private boolean isMapGridEnabled = false;
    private int numberOfTiles = 5;
    /**
     * Guards the one-time paint setup in onDraw.
     */
    private boolean isFirstTime = true;

    /**
     * This constructor reads no attributes, so the tile count stays at the default of 5.
     */
    public MapGrid(Context context) {
        super(context);
    }

    public MapGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Set number of tiles to user defined value
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MapGrid, 0, 0);
        // Keeps 5 when the layout does not set numberOfTiles.
        int numOfTiles = typedArray.getInteger(R.styleable.MapGrid_numberOfTiles, numberOfTiles);
        // The TypedArray is recycled once the value has been read and is not used again.
        typedArray.recycle();
        // Goes through the setter, which also schedules a redraw.
        setNumberOfTiles(numOfTiles);
    }

    public MapGrid(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set number of tiles to user defined value
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MapGrid, defStyleAttr, 0);
        int numOfTiles = typedArray.getInteger(R.styleable.MapGrid_numberOfTiles, numberOfTiles);
        typedArray.recycle();
        setNumberOfTiles(numOfTiles);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        if (viewWidth > 0 && viewHeight > 0) {
            // Tiles are square, sized from the view width
            int tileWidth = viewWidth / (numberOfTiles - 1);
            int startX = (viewWidth - tileWidth) / 2;
            int startY = (viewHeight - tileWidth) / 2;

            if (isFirstTime) {
                isFirstTime = false;
                mapGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mapGridPaint.setStyle(Paint.Style.STROKE);
                mapGridPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
                mapGridPaint.setStrokeWidth(2);
            }

            if (isMapGridEnabled()){
                // Draw vertical lines
                for (float x = startX; x >= 0; x -= tileWidth) {
                    canvas.drawLine(x, 0, x, viewHeight, mapGridPaint);
                }
                for (float x = startX; x <= viewWidth; x += tileWidth) {
                    canvas.drawLine(x, 0, x, viewHeight, mapGridPaint);
                }

                // Draw horizontal lines
                for (float y = startY; y >= 0; y -= tileWidth) {
                    canvas.drawLine(0, y, viewWidth, y, mapGridPaint);
                }
                for (float y = startY; y <= viewHeight; y += tileWidth) {
                    canvas.drawLine(0, y, viewWidth, y, mapGridPaint);
                }
            }
        }
    }

    /**
     * invalidate() makes the change appear on the next draw.
     */
    public void setMapGridEnabled(boolean enabled) {
        isMapGridEnabled = enabled;
        invalidate();
    }

    public boolean isMapGridEnabled() {
        return isMapGridEnabled;
    }

    public void setNumberOfTiles(int numberOfTiles) {
        this.numberOfTiles = numberOfTiles;
        invalidate();
    }
}
