package com.evrotia.go.music.startup;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts a window shows, in drawing order, each with the id of its view (or of the nearest
 * enclosing view that has one). A text counts as shown when its view and all its parents are
 * visible, it has room on the screen, and nothing drawn after it with a background covers its
 * middle.
 */
final class ScreenTexts {

    static final class Line {
        final String id;
        final String text;

        Line(String id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public String toString() {
            return id + "\t" + text;
        }
    }

    private ScreenTexts() {
    }

    static List<Line> of(View root) {
        List<View> order = new ArrayList<View>();
        collect(root, order);
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < order.size(); i++) {
            View view = order.get(i);
            if (!(view instanceof TextView)) {
                continue;
            }
            CharSequence text = ((TextView) view).getText();
            Rect rect = new Rect();
            if (text == null || text.toString().trim().isEmpty() || !view.isShown()
                    || !view.getGlobalVisibleRect(rect) || coveredAfter(order, i, rect)) {
                continue;
            }
            lines.add(new Line(idName(view), text.toString().trim()));
        }
        return lines;
    }

    private static void collect(View view, List<View> order) {
        order.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), order);
            }
        }
    }

    private static boolean coveredAfter(List<View> order, int index, Rect rect) {
        View view = order.get(index);
        int x = rect.centerX();
        int y = rect.centerY();
        for (int j = index + 1; j < order.size(); j++) {
            View later = order.get(j);
            if (isDescendant(later, view) || !later.isShown() || !paints(later)) {
                continue;
            }
            Rect other = new Rect();
            if (later.getGlobalVisibleRect(other) && other.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDescendant(View view, View ancestor) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean paints(View view) {
        Drawable background = view.getBackground();
        if (background == null || view.getAlpha() == 0f) {
            return false;
        }
        Drawable current = background.getCurrent();
        if (current instanceof ColorDrawable) {
            return ((ColorDrawable) current).getAlpha() > 0;
        }
        return current != null && current.getOpacity() != PixelFormat.TRANSPARENT;
    }

    private static String idName(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() != View.NO_ID) {
                try {
                    return v.getResources().getResourceEntryName(v.getId());
                } catch (Resources.NotFoundException e) {
                    return "#" + Integer.toHexString(v.getId());
                }
            }
        }
        return "-";
    }
}
