package com.galvidex.textfree.call;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What a screen shows a person once laid out: the toolbar (one piece, read by its title) and
 * each text view shown with words (its text, or its hint while empty), with the part of the window
 * each is drawn on, top to bottom.
 */
public final class ShownWords {

    public final View view;
    public final String words;
    public final Rect rect = new Rect();

    private ShownWords(View view, String words) {
        this.view = view;
        this.words = words;
    }

    public static List<ShownWords> on(Activity screen) {
        List<ShownWords> shown = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), shown);
        shown.sort(Comparator.comparingInt((ShownWords w) -> w.rect.top).thenComparingInt(w -> w.rect.left));
        return shown;
    }

    private static void collect(View view, List<ShownWords> into) {
        ShownWords piece = view instanceof Toolbar bar ? new ShownWords(view, String.valueOf(bar.getTitle()))
                : view instanceof TextView text ? new ShownWords(view, String.valueOf(
                        TextUtils.isEmpty(text.getText()) ? text.getHint() == null ? "" : text.getHint() : text.getText()))
                : null;
        if (piece != null) {
            if (!piece.words.isEmpty() && view.isShown() && view.getGlobalVisibleRect(piece.rect)) {
                into.add(piece);
            }
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    /** Fails when any two of them are drawn over each other. */
    public static void assertApart(List<ShownWords> shown) {
        for (int i = 0; i < shown.size(); i++) {
            for (int j = i + 1; j < shown.size(); j++) {
                assertFalse(shown.get(i) + " over " + shown.get(j), Rect.intersects(shown.get(i).rect, shown.get(j).rect));
            }
        }
    }

    @Override
    public String toString() {
        return words;
    }
}
