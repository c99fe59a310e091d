/*
 * Keeps a clear icon in the end compound drawable slot only while the text is non-empty, and
 * treats a touch release over that icon as a request to empty the text. The icon comes from the
 * layout's end drawable or a system icon, and showClear swaps it in and out while keeping the
 * other three drawables.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input with a clear button at its end, shown while it holds text; a tap on it empties the
 * input.
 */
public class EditTextDel extends AppCompatEditText {
    private Drawable clear;

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of the relative compound drawables is the end slot.
        clear = getCompoundDrawablesRelative()[2];
        if (clear == null) clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        // Starts hidden, because the watcher only reacts to later text changes.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so setText("") from a tap also hides the icon.
                showClear(s.length() > 0);
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hit is any release right of a strip one icon wide inside the right padding; the icon
        // must be showing, otherwise the touch goes to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
