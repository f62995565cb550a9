/*
 * Lays out an icon label and a text label in a clickable row; only android:text is read from XML
 * attributes, not the library's own ones.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the FancyButtons library's FancyButton (the library is not available here): an icon text and a label in a row.
 * The icon text is set in the library's default icon font, Font Awesome (assets/fonts/fontawesome.ttf).
 */
public class FancyButton extends LinearLayout {

    private TextView iconView;
    private TextView textView;

    public FancyButton(Context context) {
        super(context);
        init(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);

        iconView = new TextView(context);
        iconView.setTextColor(Color.DKGRAY);
        // Throws if the font asset is missing.
        iconView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf"));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            try {
                CharSequence text = a.getText(0);
                if (text != null) {
                    textView.setText(text);
                }
            } finally {
                a.recycle();
            }
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setIconResource(String icon) {
        iconView.setText(icon);
    }

    public void setIconPadding(int left, int top, int right, int bottom) {
        iconView.setPadding(left, top, right, bottom);
    }
}
