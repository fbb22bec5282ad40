/*
 * Draws a 3x3 grid of dots and records the order in which a finger touches them, as a list of
 * Cells mirrored by a boolean grid. A touch down clears the pattern and starts a new one. Each
 * move, including batched historical points, hit-tests the dots, appends new ones and fills in a
 * skipped middle dot. Lifting the finger reports the finished pattern, and a cancel clears it.
 * Listeners get copies of the list at each step, and onDraw shows the path in the selected or
 * wrong colour.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.ivms8720.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lock-pattern input: a 3x3 grid of dots joined by dragging a finger over them.
 */
public class PatternView extends View {

    /**
     * Grid side; Cell.of, the coordinate helpers and the selected array all use it.
     */
    private static final int SIZE = 3;

    /** One dot of the grid; two cells are equal when row and column match. */
    public static final class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Out-of-grid indices are rejected, so every Cell can index selected directly.
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in 0.." + (SIZE - 1));
            }
            return new Cell(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** Position in the grid counted row by row, 0..8. */
        public int getId() {
            // For example, row 2 and column 1 give 7.
            return row * SIZE + column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Cell)) {
                return false;
            }
            Cell other = (Cell) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            // The id is unique for each row and column pair, so this agrees with equals.
            return getId();
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /** How the current pattern is drawn. */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Selected cells in the order they were added; a cell never appears twice because handleMove
     * and addCell check selected first.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>();
    /**
     * selected[row][column] mirrors membership in pattern, for constant-time lookups during hit
     * testing and drawing.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode = false;
    private boolean inputEnabled = true;
    private boolean inProgress = false;
    /**
     * Last finger position; while a gesture is in progress, the path's trailing segment ends here.
     */
    private float touchX = -1, touchY = -1;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** In stealth mode the selected dots and the path are not drawn. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public List<Cell> getPattern() {
        // A read-only view of the live list, so it changes with later input; callers must copy it
        // to keep a snapshot.
        return Collections.unmodifiableList(pattern);
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                selected[r][c] = false;
            }
        }
        // Clearing also returns the display to Correct, so a Wrong colour never carries into a new
        // attempt.
        displayMode = DisplayMode.Correct;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the offered sizes.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Taking the smaller side keeps the view square, so the cells are square as well.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // For example, a width of 330 with 15 padding on each side gives cells 100 pixels wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        // With padding 15 and 100-pixel cells, column 1's centre is at 15 + 100 + 50 = 165.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    /** The cell whose dot is under (x, y), or null. */
    private Cell hitCell(float x, float y) {
        // The hit radius is 0.35 of a cell, a little more than the drawn ring's 0.3, so a touch
        // just outside the ring still counts. Because the radius is under half a cell, the circles
        // never overlap and at most one cell matches.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A dot skipped over on a straight line between two dots is taken as well.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Two even steps mean a jump of two along a row, column or diagonal, with a dot
            // exactly midway. From (0,0) to (2,2), the middle cell (1,1) is added first; from
            // (0,0) to (2,1), dColumn is odd and nothing is filled in. Java's % keeps the sign, so
            // -2 % 2 is 0 and backward jumps are filled too.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                // The middle dot is added only if it is free, so each cell is still taken at most
                // once.
                if (!selected[midRow][midColumn]) {
                    selectCell(Cell.of(midRow, midColumn));
                }
            }
        }
        selectCell(cell);
    }

    private void selectCell(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // Listeners get a copy, so they cannot change the internal list.
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch go to other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern, so listeners see a clear before the
                // start.
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                touchX = x;
                touchY = y;
                // The touch-down point itself can pick the first dot.
                handleMove(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    // Historical points are replayed, so a fast swipe that crossed a dot between
                    // two events still picks it.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    handleMove(x, y);
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    // A gesture that hit no dot ends without a detected callback.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    // A cancel drops the pattern instead of reporting it.
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                    invalidate();
                }
                return true;
        }
        // Other actions, such as extra pointers going down, are not consumed.
        return false;
    }

    private void handleMove(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
            addCell(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
        // Wrong always shows the path, even in stealth mode.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        int activeColor = getResources().getColor(displayMode == DisplayMode.Wrong
                ? R.color.pattern_view_wrong : R.color.pattern_view_selected);

        if (showPath && !pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                } else {
                    path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                }
            }
            // While dragging, the line runs on from the last dot to the finger.
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(activeColor);
            // Sizes follow the cell size: a 100-pixel cell gives a radius of 30, a 7.5-pixel path
            // and a 3.75-pixel ring.
            pathPaint.setStrokeWidth(radius / 4);
            canvas.drawPath(path, pathPaint);
        }

        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                boolean on = selected[r][c] && showPath;
                dotPaint.setStyle(Paint.Style.STROKE);
                dotPaint.setStrokeWidth(radius / 8);
                dotPaint.setColor(on ? activeColor : getResources().getColor(R.color.pattern_view_normal));
                canvas.drawCircle(centerX(c), centerY(r), radius, dotPaint);
                dotPaint.setStyle(Paint.Style.FILL);
                // Selected dots get a centre one third of the radius (10 in that example), and the
                // others one sixth (5).
                canvas.drawCircle(centerX(c), centerY(r), on ? radius / 3 : radius / 6, dotPaint);
            }
        }
    }
}
