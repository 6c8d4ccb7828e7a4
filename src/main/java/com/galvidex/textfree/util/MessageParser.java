package com.galvidex.textfree.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.beans.Smiley;
import com.galvidex.textfree.smileys.SmileysManager;

import java.util.List;

public class MessageParser { 

	// links are kept as they are, the text between them is parsed for smileys
	public static CharSequence formatMessage(String msg) {
		CharSequence temp = new SpannableString("");
		// Span offsets from this lowercase copy are used to slice msg, so the copy must keep msg's
		// length.
		SpannableString sp = new SpannableString(lowerCaseKeepLength(msg));
		Linkify.addLinks(sp, Linkify.ALL);
		URLSpan[] arr = sp.getSpans(0, sp.length(), URLSpan.class);
		
		int prevEnd = 0;
		for (URLSpan span : arr) {
			int start = sp.getSpanStart(span);
			int end = sp.getSpanEnd(span);
			
			//get the plain text and parse it for smileys
			SpannableString plainText = new SpannableString(msg.subSequence(prevEnd, start).toString());
			plainText = parseForSmileys(plainText);
			
			// The link text is taken from msg, so links keep their case, and get a URLSpan whose
			// address keeps the case of the text after any scheme.
			String text = msg.substring(start, end);
			String url = span.getURL();
			int off = url.length() - text.length();
			if (off >= 0 && url.regionMatches(true, off, text, 0, text.length())) {
				int schemeEnd = text.indexOf("://");
				int from = schemeEnd < 0 ? 0 : schemeEnd + 3;
				url = url.substring(0, off + from) + text.substring(from);
			}
			SpannableString link = new SpannableString(text);
			link.setSpan(new URLSpan(url), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			temp = TextUtils.concat(temp, plainText, link);
			// Slicing assumes the spans come in text order without overlapping.
			prevEnd = sp.getSpanEnd(span);
		}

		temp = TextUtils.concat(temp, parseForSmileys(new SpannableString(msg.subSequence(prevEnd, msg.length()))));
		return temp;
	}
	
	private static String lowerCaseKeepLength(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] = Character.toLowerCase(c[i]);
		}
		return new String(c);
	}

	public static SpannableString parseForSmileys(SpannableString ss) {
		// w is only a copy to search in. Spans go on ss, which is modified in place and returned.
		StringBuilder w = new StringBuilder(ss);
		List<Smiley> smileys = SmileysManager.getInstance().getSmileys(); 
		
		for (Smiley smiley: smileys)
		{
			int index = TextUtils.indexOf(w, smiley.getKey());
			while(index != -1)
			{
				// A new span is created for each occurrence, because setting the same span object
				// again would move it.
				ImageSpan imgSpan = new ImageSpan(TFApplication.getTFInstance(), smiley.getImageIdSmall());
					
				ss.setSpan(imgSpan, index, index + smiley.getKey().length(), 0);

				// mask the matched key so it is not matched again by other smileys
				String replacement = String.format("%0" + smiley.getKey().length() + "d", 0);
				// For the key ":)" the mask is "00". It has the same length, so offsets in w stay
				// aligned with ss.
				w = w.replace(index, index + replacement.length(), replacement);

				// The search continues after the match. Smileys earlier in the list win over later
				// ones that overlap them.
				index += smiley.getKey().length();
				index = TextUtils.indexOf(w, smiley.getKey(), index);
			}
		}
	
		return ss;
		
	}
}
