package com.evrotia.go.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Letter index beside a song list. It draws the letters of its data top to bottom, in the order
 * given, and while touched reports the letter under the finger with the first list position of
 * that letter.
 */
public class SideBarView extends View {

    private List<String> letters = new ArrayList<String>();
    private List<Integer> positions = new ArrayList<Integer>();
    private LetterTouchListener listener;
    private boolean touching;
    private int selectedIndex = -1;
    private Paint paint;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * letter → first list position of that letter.
     */
    public void setData(LinkedHashMap<String, Integer> data) {
        letters.clear();
        positions.clear();
        letters.addAll(data.keySet());
        positions.addAll(data.values());
        selectedIndex = -1;
        invalidate();
    }

    public void setOnTouchLetterListener(LetterTouchListener listener) {
        this.listener = listener;
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cellHeight = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selectedIndex ? Color.WHITE : Color.LTGRAY);
            float y = cellHeight * i + (cellHeight + paint.getTextSize()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (listener != null) {
                    listener.onTouchDown();
                }
                selectAt(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                selectAt(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                selectedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Reports only a change of letter; a finger outside the letters reports an empty letter.
     */
    private void selectAt(float y) {
        int index = letters.isEmpty() || getHeight() == 0 ? -1 : (int) (y / getHeight() * letters.size());
        if (index < 0 || index >= letters.size()) {
            index = -1;
        }
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            if (index == -1) {
                listener.onLetterSelected("", -1);
            } else {
                listener.onLetterSelected(letters.get(index), positions.get(index));
            }
        }
    }

    public interface LetterTouchListener {
        void onTouchDown();

        void onLetterSelected(String letter, int position);

        void onTouchUp();
    }
}
