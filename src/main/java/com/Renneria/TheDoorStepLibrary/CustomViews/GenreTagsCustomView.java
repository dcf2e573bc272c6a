/*
 * Builds a rounded genre label in code: primary-coloured text on a curved background, with
 * wrap-content LinearLayout parameters. The caller chooses the spacing, so a row can give each tag
 * except the first a left margin of margin pixels.
 */
package com.Renneria.TheDoorStepLibrary.CustomViews;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.Renneria.TheDoorStepLibrary.R;

/**
 * One genre tag, for a horizontal LinearLayout of tags.
 */
public class GenreTagsCustomView extends AppCompatTextView {

    public GenreTagsCustomView(Context context, String genreName, boolean addLeftMargin, int margin) {
        super(context);
        setText(genreName);
        setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        setBackgroundResource(R.drawable.relative_layout_curved_edittext);
        int padding = getResources().getDimensionPixelSize(R.dimen._4sdp);
        // Horizontal padding is twice the vertical: if _4sdp resolves to 8 px, the tag gets 16 px
        // left and right and 8 px top and bottom.
        setPadding(2 * padding, padding, 2 * padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (addLeftMargin) {
            params.leftMargin = margin;
        }
        setLayoutParams(params);
    }
}
