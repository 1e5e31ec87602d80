/*
 * A layout showing up to two upcoming passage times, with a separator that appears only when both
 * are present. Construction inflates the child layout, binds its views, reads colors and separator
 * height from styled attributes, and renders once. Callers set the passage strings and then call
 * updatePassages. That call hides each missing passage, writes each present one with its digits
 * highlighted in bold, and sets the whole view's content description. A number of 1 or less makes
 * its passage flash until a later update shows larger numbers.
 */
package com.melnenix.android.tam.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NextTransit extends LinearLayout {

	/**
	 * Package-private so the injector can assign them; null until injection in initView.
	 */
	TextView firstPassageView;
	TextView secondPassageView;
	View separator;
	/**
	 * Null means the passage is hidden.
	 */
	private String firstPassage;
	private String secondPassage;
	private int highlightColor;
	private int passageTextColor;
	private int separatorHeight;

	public NextTransit(Context context) {
		super(context);
		initView(null, 0, 0);
	}

	public NextTransit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0, 0);
	}

	public NextTransit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle, 0);
	}

	private void initView(AttributeSet attrs, int defStyleAttr, @SuppressWarnings("SameParameterValue") int defStyleRes) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_next_transit, this, true);
		// Must come before updatePassages, which uses the bound views.
		ButterKnife.inject(this);
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.NextTransit, defStyleAttr, defStyleRes);
		// The layout preview shows sample times. At runtime both passages start null, so both
		// views start hidden.
		if (this.isInEditMode()) {
			firstPassage = "01 min";
			secondPassage = "03 min";
		}
		Resources r = getResources();
		highlightColor = array.getColor(R.styleable.NextTransit_nextTransitHighlightColor, r.getColor(R.color.amber));
		passageTextColor = array.getColor(R.styleable.NextTransit_nextTransitTextColor, Color.BLACK);
		separatorHeight = array.getDimensionPixelOffset(R.styleable.NextTransit_nextTransitSeparatorHeight, r.getDimensionPixelOffset(R.dimen.icon_size_large));
		updatePassages();
		array.recycle();
	}

	public void updatePassages() {
		StringBuilder sb = new StringBuilder();
		if (this.firstPassage != null) {
			setPassageText(firstPassage, firstPassageView);
			firstPassageView.setVisibility(View.VISIBLE);
			firstPassageView.setTextColor(passageTextColor);
			sb.append(this.firstPassageView.getText());
		} else {
			firstPassageView.setVisibility(View.GONE);
		}

		if (this.secondPassage != null) {
			setPassageText(this.secondPassage, this.secondPassageView);
			this.secondPassageView.setVisibility(View.VISIBLE);
			this.secondPassageView.setTextColor(passageTextColor);
			// The description joins the shown texts with ", ", for example "1 min, 03 min". It
			// uses the displayed text, after any 0 to 1 replacement.
			sb.append(sb.length() > 0 ? ", " : "").append(this.secondPassageView.getText());
		} else {
			this.secondPassageView.setVisibility(View.GONE);
		}
		// The separator is shown only when both passages are present.
		this.separator.setVisibility(this.firstPassage != null && this.secondPassage != null ? View.VISIBLE : View.GONE);
		this.separator.getLayoutParams().height = separatorHeight;
		this.setContentDescription(sb.toString());
	}

	/**
	 * Sets spannable text to passageView, highlighting the numbers and flashing it when a number is {@code 1} or less
	 *
	 * @param passage String
	 * @param passageView TextView
	 */
	private void setPassageText(String passage, TextView passageView) {
		SpannableStringBuilder passageText = new SpannableStringBuilder(passage);
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(passage);

		boolean animate = false;
		int s, e;
		Object foregroundColorSpan, styleSpan;
		// Example: in "00 or 05 min" the first match is replaced by "1", shortening the text by
		// one. "05", found at 6 to 8 in passage, is then spanned at 5 to 7.
		while (m.find()) {
			// Offsets follow the text already shortened by earlier replacements.
			s = m.start() + passageText.length() - passage.length();
			e = m.end() + passageText.length() - passage.length();
			try {
				// A digit run too long for an int lands in the catch, is logged, and is still
				// highlighted, but without flashing.
				Integer i = Integer.parseInt(m.group());
				if (i <= 1) {
					animate = true;

					// Replace 0 with 1, e.g. "00 min" becomes "1 min"
					if (i == 0) {
						passageText.replace(s, e, "1");
						// The span end shrinks to cover only the single replacement character.
						e = s + 1;
					}
				}
			} catch (Exception ex) {
				Logger.d("Can't convert number to integer: %s", m.group());
			}
			foregroundColorSpan = new ForegroundColorSpan(highlightColor);
			styleSpan = new StyleSpan(Typeface.BOLD);
			passageText.setSpan(foregroundColorSpan, s, e,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			passageText.setSpan(styleSpan, s, e,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		passageView.setText(passageText);
		if (animate) {
			// Flash warning animation
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			// Fades from invisible to visible and back forever, each half lasting the platform
			// long animation time.
			anim.setDuration(getResources().getInteger(
					android.R.integer.config_longAnimTime));
			anim.setStartOffset(20);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			passageView.startAnimation(anim);
		} else {
			// Stop previous animation
			Animation a = passageView.getAnimation();
			if (a != null) {
				passageView.clearAnimation();
				a.cancel();
			}
		}
	}

	public void setFirstPassage(String firstPassage) {
		// Only stored; nothing changes on screen until updatePassages runs.
		this.firstPassage = firstPassage;
	}

	public void setSecondPassage(String secondPassage) {
		this.secondPassage = secondPassage;
	}
}
