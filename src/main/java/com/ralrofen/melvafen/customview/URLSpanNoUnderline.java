/*
 * A text span that turns underlining off on the paint it draws with, even though it extends
 * UnderlineSpan.
 */
package com.ralrofen.melvafen.customview;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class URLSpanNoUnderline extends UnderlineSpan {
	
	

	@Override
	public void  updateDrawState(TextPaint p) {
        p.setUnderlineText(false);
    }

}
