/*
 * Provides a text view that applies a line height taken from its text appearance, but only when
 * the theme's textAppearanceLineHeightEnabled allows it (the default is true) and the view sets no
 * line height of its own. The constructor runs the check at inflation time, and setTextAppearance
 * runs it again for later style changes.
 */
package ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.attrs.ThemeAttributes;

public class StyledTextView extends AppCompatTextView {

	public StyledTextView(Context context, AttributeSet attrs) {
		// Uses the platform textViewStyle as the default style attribute.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		// The context is wrapped with a Material theme overlay before the superclass constructor
		// reads any attributes.
		super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
		applyTextAppearance(attrs, defStyleAttr, 0);
	}

	@Override
	public void setTextAppearance(Context context, int resId) {
		super.setTextAppearance(context, resId);
		if (shouldApplyLineHeight(context)) {
			applyLineHeightStyle(context.getTheme(), resId);
		}
	}

	private void applyTextAppearance(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		Context context = getContext();

		if (!shouldApplyLineHeight(context)) {
			return;
		}

		Resources.Theme theme = context.getTheme();
		// A line height declared on the view itself, directly or through its style, takes
		// priority, so the appearance's value is skipped.
		if (hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes)) {
			return;
		}

		int textAppearanceResId = getTextAppearanceResId(theme, attrs, defStyleAttr, defStyleRes);
		// -1 means no textAppearance was resolved, so there is nothing to apply.
		if (textAppearanceResId != -1) {
			applyLineHeightStyle(theme, textAppearanceResId);
		}
	}

	private static int getTextAppearanceResId(
			Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray typedArray = theme.obtainStyledAttributes(
				attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
		try {
			return typedArray.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
		} finally {
			typedArray.recycle();
		}
	}

	private static boolean hasLineHeightAttribute(
			Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray typedArray = theme.obtainStyledAttributes(
				attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
		try {
			int lineHeight = getFirstAttributeValue(
					context,
					typedArray,
					R.styleable.MaterialTextView_android_lineHeight,
					R.styleable.MaterialTextView_lineHeight);
			return lineHeight != -1;
		} finally {
			typedArray.recycle();
		}
	}

	private void applyLineHeightStyle(Resources.Theme theme, int textAppearanceResId) {
		TypedArray typedArray = theme.obtainStyledAttributes(textAppearanceResId, R.styleable.MaterialTextAppearance);
		int lineHeight;
		try {
			lineHeight = getFirstAttributeValue(
					getContext(),
					typedArray,
					R.styleable.MaterialTextAppearance_android_lineHeight,
					R.styleable.MaterialTextAppearance_lineHeight);
		} finally {
			typedArray.recycle();
		}

		// A negative value means neither line-height attribute was present, and the current line
		// height is left unchanged.
		if (lineHeight >= 0) {
			setLineHeight(lineHeight);
		}
	}

	/**
	 * Returns the first non-negative pixel size found among the attributes, checked in order, or
	 * -1 if none is found. For example, if android:lineHeight is absent (-1) and lineHeight is
	 * 20px, the result is 20.
	 */
	private static int getFirstAttributeValue(Context context, TypedArray typedArray, int... attrs) {
		int value = -1;
		for (int attr : attrs) {
			if (value >= 0) {
				break;
			}
			value = MaterialResources.getDimensionPixelSize(context, typedArray, attr, -1);
		}
		return value;
	}

	private static boolean shouldApplyLineHeight(Context context) {
		return ThemeAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
	}
}
