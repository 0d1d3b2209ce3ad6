/*
 * Underlines every case-insensitive occurrence of a pattern in a TextView's current text, then
 * puts the underlined text back into the view.
 */
package com.galvolin.free.listutils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.galvolin.free.model.StringHelper;

public class HighlightPatternInTextViewHelper {
	
	public void highlightPattern(TextView textViewToHighlight, String pattern)
	{
		// An empty pattern is skipped, which also keeps the loop below from finding a zero-length
		// match at the same index forever.
		if (StringHelper.isNotEmpty(pattern))
		{
		   String targetInLowerCase = pattern.toLowerCase();
		   int lengthOfPattern = pattern.length();
			
		   String textToHighLight = textViewToHighlight.getText().toString();
	
		   int endSpan = 0;
		   int startSpan;
		   Spannable spanRange = new SpannableString(textToHighLight);
	
		   // Each search resumes at the end of the previous match, so matches never overlap: in
		   // "aaaa" with pattern "aa" the spans are [0,2) and [2,4), and in "Hello hello" with
		   // "LL" they are [2,4) and [8,10).
		   do {
			    startSpan = textToHighLight.toLowerCase().indexOf(targetInLowerCase, endSpan);
			    if (startSpan >= 0)
			    {
				    UnderlineSpan underlineS = new UnderlineSpan();
				    endSpan = startSpan + lengthOfPattern;
				    spanRange.setSpan(underlineS, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    }
	
		    } while (startSpan >= 0);
		   
		   textViewToHighlight.setText(spanRange);
		}
	}
}
