/*
 * Picks the text to speak for a view: its content description first, else a TextView's text, else
 * the first non-empty text found depth-first among a ViewGroup's children; an EditText with a
 * description gets its typed content appended.
 */
package com.melnenix.android.tam.vocal;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Provide a way to extract meaningful text from a View.
 * 一个用来从View中有意义的文字
 */
class TextExtractor {
    public static CharSequence extractText(View view) {
        return extractTextRecursive(view, 0);
    }

    private static CharSequence extractTextRecursive(View view, int depth) {
        CharSequence text = view.getContentDescription();
        if (TextUtils.isEmpty(text)) {
            if (view instanceof TextView)
                text = ((TextView)view).getText();
            else if (view instanceof ViewGroup) {
                // Limit depth to 5
                if (depth > 4) return null;
                // Reached only at depth 0 to 4, so text views up to five levels below the root are
                // still read.
                ViewGroup container = (ViewGroup)view;
                int count = container.getChildCount();
                for (int i = 0; i < count; i += 1) {
                    // text is overwritten for each child, so if none has text, the last child's
                    // empty or null result is returned.
                    text = extractTextRecursive(container.getChildAt(i), depth + 1);
                    if (!TextUtils.isEmpty(text)) return text;
                }
            }
        } else if (view instanceof EditText) {
            EditText editText = (EditText)view;
            Editable content = editText.getText();
            // A description "Destination" with content "Gare" yields "Destination : Gare".
            if (content.length() > 0)
                text = text + " : " + content;
        }
        return text;
    }
}
