package com.galvidex.textfree.call.util;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseIntArray;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.textfree.call.app.TFApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * Helpers to turn html text into a linkified {@link SpannableString}. The nested
 * {@link ListTagHandler} handles list tags.
 */

public class HtmlUtils {

	/**
	 * One span taken from a parsed tag, together with its offset in the rewritten text.
	 */
	private static class SpanRange {
		public Object span;
		public int start;
		public int length;
		public int flags;
	}

	/**
	 * Converts the html tags of the given text with android's {@link Html#fromHtml(String)} method. Then links the text
	 * with {@link Linkify#addLinks(android.text.Spannable, int)} method.
	 * 
	 * @return A linkified {@link SpannableString}, or null for empty text
	 */
	public static SpannableString linkify(String htmlText) {

		// Null or empty input returns null, not an empty SpannableString.
		if (TextUtils.isEmpty(htmlText)) {
			return null;
		}

		SpannableString spannableString = extractSpans(htmlText);
		return addLinks(spannableString);
	}

	public static SpannableString addLinks(Spanned spannedCharSeq) {

		// Linkify runs on one copy. Only link spans that do not overlap an original span are moved
		// onto the second copy, so spans from the html take priority.
		SpannableString linked = new SpannableString(spannedCharSeq);
		SpannableString noLinks = new SpannableString(spannedCharSeq);

		try {
			Linkify.addLinks(linked, Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
		} catch (Exception e){
			// If the failure mentions WebView, linking is retried without MAP_ADDRESSES and the
			// error is logged. Any other exception is rethrown.
			if (e.getMessage() != null && e.getMessage().toLowerCase().contains("webview")) {
				Linkify.addLinks(linked, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
				TFApplication.getTFApplication().getAppScope()
						.getInstance(CrashlyticsLogger.class).logThrowable(e, "WebView was not installed, so we excluded the Linkify.MAP_ADDRESSES mask for making links");
			} else {
				throw e;
			}
		}

		int length = spannedCharSeq.length();

		Object[] linkedSpans = linked.getSpans(0, length, Object.class);

		// copy only the new link spans that don't overlap spans of the original text
		for (Object linkedSpan : linkedSpans) {

			int start = linked.getSpanStart(linkedSpan);
			int end = linked.getSpanEnd(linkedSpan);

			// A link is kept only when no original span overlaps its start to end range.
			if (spannedCharSeq.getSpans(start, end, Object.class).length == 0) {
				noLinks.setSpan(linkedSpan, start, end, linked.getSpanFlags(linkedSpan));
			}

		}

		return noLinks;
	}

	/**
	 * The pattern we're looking for
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("<[a-z]+\\s*\\/>|<([a-z]+)([^,\\>]*)>(.*)<\\/\\1(\\s*)>",
			Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	/**
	 * Replaces each matched tag with its rendered plain text, then reapplies the rendered spans at
	 * the recorded offsets.
	 */
	private static SpannableString extractSpans(String text) {

		Matcher matcher = TAG_PATTERN.matcher(text);

		List<SpanRange> listSpanRanges = new ArrayList<SpanRange>();

		while (matcher.find()) {

			String mathedTag = matcher.group(0);

			// The offset is the first occurrence of the tag text in the already rewritten text,
			// not matcher.start(). The matcher still scans the original string.
			int start = text.indexOf(mathedTag);

			// The tag text is no longer present because earlier replacements removed it.
			if (start == -1) {
				continue;
			}

			SpannableString type = new SpannableString(Html.fromHtml(mathedTag));
			Object[] spans = type.getSpans(0, type.length(), Object.class);

			for (Object span : spans) {
				String str = mathedTag.trim();
				// The tag text and its rendered form are both used as literals.
				text = text.replaceFirst(Pattern.quote(str), Matcher.quoteReplacement(type.toString()));

				SpanRange spanRange = new SpanRange();
				spanRange.span = span;
				spanRange.start = start + type.getSpanStart(span);
				// Each span covers its own range within the rendered text of the tag. For example, "<b>hi</b>"
				// gives a bold span from start to start + 2.
				spanRange.length = type.getSpanEnd(span) - type.getSpanStart(span);
				spanRange.flags = type.getSpanFlags(span);
				listSpanRanges.add(spanRange);
			}

			if (mathedTag.matches("<br(\\s*)/>")) {

				// Every occurrence of this <br/> text is replaced at once with its rendered form.
				text = text.replace(mathedTag.trim(), type.toString());
			}
		}

		SpannableString result = new SpannableString(text);

		for (SpanRange range : listSpanRanges) {
			result.setSpan(range.span, range.start, range.start + range.length, range.flags);
		}

		return result;
	}

	/**
	 * TagHandler for ul, ol and li. It draws bullets for ul, numbers ol items per depth, and
	 * indents by depth. It keeps list state between calls.
	 */
	public static class ListTagHandler implements Html.TagHandler {

		private enum ListType {
			UL, OL;

			public static ListType parseTag(String tag) {

				ListType[] values = values();

				for (ListType type : values) {

					// Matching ignores case, so "UL" and "ul" give the same type.
					if (type.toString().equalsIgnoreCase(tag)) {
						return type;
					}
				}

				return null;
			}

		};

		private LinkedList<ListType> listStack = new LinkedList<ListType>();
		private SparseIntArray listCounters = new SparseIntArray();
		private int depth = 0;

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

			ListType listType = ListType.parseTag(tag);

			if (listType != null) {

				if (opening) {
					// The innermost list sits at index 0, where peek and remove act.
					listStack.add(0, listType);
					depth++;

				} else {
					// remove depth
					if (!listStack.isEmpty()) {
						listStack.remove();

						// Closing a list drops the counter for its depth, so the next list at that
						// depth starts again at 1.
						int index = listCounters.indexOfKey(depth);

						if (index >= 0) {
							listCounters.removeAt(index);
						}
					}

					if (--depth < 0) { // in case all the closing tags show up before opening tags
						// recover from that
						depth = 0;
					}
				}

			} else if (tag.equalsIgnoreCase("li") && depth > 0) {

				// li is handled only inside a list, when depth > 0.
				if (opening) {

					// indent only at the start of a line
					if (output.toString().length() > 0 && output.toString().charAt(output.toString().length() - 1) == '\n') {

						// indent for depth level
						for (int i = 0; i < depth; i++) {
							output.append('\t');
						}

						// and for each open list add one more space
						if (depth > 1) {
							// Example: at depth 2 with two open lists, an item starts with two
							// tabs and two spaces.
							for (int i = 0; i < listStack.size(); i++) {
								output.append(' ');
							}
						}
					}

					// Any list that is not UL, including OL, gets numbers.
					if (ListType.UL == listStack.peek()) {

						output.append('\u2022').append(' ');

					} else {

						// Counters are kept per depth, so items at depth 1 keep counting past a
						// nested list at depth 2.
						int index = listCounters.indexOfKey(depth);

						int number;

						if (index < 0) {
							number = 1;
							listCounters.put(depth, number);

						} else {
							number = listCounters.get(depth);
							number++;
							listCounters.put(depth, number);
						}

						output.append(number + ".").append(' ');

					}
				} else {

					// put new line at the end, unless other list's li is already put the line
					// first
					int indx = output.toString().length();

					if (indx > 0 && output.toString().charAt(indx - 1) != '\n') {
						output.append('\n');
					}
				}
			}
		}
	}
}
