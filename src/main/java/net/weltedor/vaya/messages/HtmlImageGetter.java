/*
 * Html.ImageGetter that turns the img src values written by MessageHtmlBuilder back into emoticon
 * drawables.
 */
package net.weltedor.vaya.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives the emoticon image for an img tag's src, sized to its intrinsic bounds.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        EmotIcon icon = EmotIcon.findByName(source);
        if (icon == null) {
            // An unknown src yields no drawable.
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(icon.getDrawableId());
        // Html draws the image inside these bounds; the intrinsic size keeps the emoticon at its
        // natural size instead of empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
