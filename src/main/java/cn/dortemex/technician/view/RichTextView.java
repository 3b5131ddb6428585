/*
 * Shows a string as one or more HTML links whose clicks start a caller-supplied Intent carrying
 * the link text as an extra. setRichText splits the string on "、", builds anchor markup and parses
 * it with Html.fromHtml. It then replaces every URLSpan with an IntentLinkSpan, so a tap goes to
 * the Intent instead of the default URL handling. All spans made by one call share the same Intent
 * object.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class RichTextView extends TextView {

	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * s must not be null. isFormat chooses line breaks and skipping of repeated parts over keeping
	 * the original separator.
	 */
	public void setRichText(Context context, String s, Intent intent,
			String intentExtra, boolean isFormat) {
		if (s.contains("、")) {
			String[] tempArray = s.split("、");
			String text = "";
			Set<String> seen = new HashSet<String>();
			for (String temp : tempArray) {
				if (isFormat) {
					// With isFormat, an empty part or one equal to an earlier part is skipped and
					// links are separated by <br>.
					if (temp.length() > 0 && seen.add(temp)) {
						text += "<a href='" + temp + "'>" + temp
								+ "</a><br>";
					}

				} else {
					text += "<a href='" + temp + "'>" + temp
							+ "</a>、";
				}

			}
			if (isFormat) {

				// Drops the four characters of the final "<br>".
				text = text.substring(0, text.length() - 4);

			} else {
				// Drops the trailing separator, so "a、b" becomes "<a href='a'>a</a>、<a
				// href='b'>b</a>".
				text = text.substring(0, text.length() - 1);

			}
			setText(Html.fromHtml(text));
		} else {
			// "无" is shown as plain text with no link.
			if (s.equals("无")) {

				setText(Html.fromHtml("无"));

			} else {
				setText(Html.fromHtml("<a href='" + s + "'>" + s + "</a>"));

			}

		}
		// LinkMovementMethod is what routes taps on the spans to ClickableSpan.onClick.
		setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text1 = getText();
		if (text1 instanceof Spannable) {
			int end = text1.length();
			Spannable sp = (Spannable) getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// Copy the text, clear all its spans, then put back only IntentLinkSpans at each
			// original span's start and end.
			SpannableStringBuilder style = new SpannableStringBuilder(text1);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				IntentLinkSpan myURLSpan = new IntentLinkSpan(context,
						url.getURL(), intent, intentExtra);
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(style);
		}
	}

	private static class IntentLinkSpan extends ClickableSpan {
		private String url;
		private Context context;
		private Intent intent;
		private String intentExtra;

		IntentLinkSpan(Context context, String url, Intent intent,
				String intentExtra) {
			this.url = url;
			this.context = context;
			this.intent = intent;
			this.intentExtra = intentExtra;
		}

		@Override
		public void onClick(View widget) {
			// The extra is written into the shared Intent just before the activity starts, so the
			// Intent carries the URL of the link clicked last.
			intent.putExtra(intentExtra, url);
			context.startActivity(intent);
		}

	}
}
