/*
 * An EditText that only passes its context and XML attributes to the superclass.
 */
package com.beltenix.mall.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat screen's message box.
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
