/*
 * Fills the about screen's text views from string resources once the host activity exists. Titles
 * and the first two subtitles are set as plain strings. The other three subtitles hold HTML: they
 * are first rendered with the Html.fromHtml overload that suits the API level, then rebuilt by
 * setTextViewHTML, whose result is what finally stays on screen. setTextViewHTML passes each
 * URLSpan to makeLinkClickable, which swaps it for a ClickableSpan that either opens a browser or
 * switches MainTabActivity to tab 4.
 */
package com.weltero.TurkeyHomes.controller

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.weltero.TurkeyHomes.R

class AboutUsFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_us_layout,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView has returned the inflated layout, so requireView() here does not
        // throw.
        setLocalizedText()
    }

    private fun setLocalizedText() {
        requireView().findViewById<TextView>(R.id.aboutMainTextView).text = resources.getString(R.string.about_title1);
        requireView().findViewById<TextView>(R.id.aboutMainTextView1).text = resources.getString(R.string.about_title2)
        requireView().findViewById<TextView>(R.id.aboutMainTextView2).text = resources.getString(R.string.about_title3)
        requireView().findViewById<TextView>(R.id.aboutMainTextView3).text = resources.getString(R.string.about_title4)
        requireView().findViewById<TextView>(R.id.aboutMainTextView4).text = resources.getString(R.string.about_title5)

        requireView().findViewById<TextView>(R.id.aboutMainSubTextView).text = resources.getString(R.string.about_subtitle1)
        requireView().findViewById<TextView>(R.id.aboutMainSubTextView1).text = resources.getString(R.string.about_subtitle2)

        // The literal 0xFF1D3C6F is larger than Int.MAX_VALUE, so Kotlin types it as Long and
        // toInt() is needed to pass it as a color int.
        requireView().findViewById<TextView>(R.id.aboutMainSubTextView2).setLinkTextColor(0xFF1D3C6F.toInt())
        requireView().findViewById<TextView>(R.id.aboutMainSubTextView3).setLinkTextColor(0xFF1D3C6F.toInt())
        requireView().findViewById<TextView>(R.id.aboutMainSubTextView4).setLinkTextColor(0xFF1D3C6F.toInt())

        // The two-argument fromHtml and FROM_HTML_MODE_LEGACY exist only from API 24 (N); older
        // devices use the one-argument form, which parses in the same legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView2).text = Html.fromHtml(resources.getString(R.string.about_subtitle3),Html.FROM_HTML_MODE_LEGACY)
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView3).text = Html.fromHtml(resources.getString(R.string.about_subtitle4),Html.FROM_HTML_MODE_LEGACY)
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView4).text = Html.fromHtml(resources.getString(R.string.about_subtitle5),Html.FROM_HTML_MODE_LEGACY)
        } else {
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView2).text = Html.fromHtml(resources.getString(R.string.about_subtitle3))
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView2).text = Html.fromHtml(resources.getString(R.string.about_subtitle3))
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView3).text = Html.fromHtml(resources.getString(R.string.about_subtitle4))
            requireView().findViewById<TextView>(R.id.aboutMainSubTextView4).text = Html.fromHtml(resources.getString(R.string.about_subtitle5))
        }

        // These calls assign the same three views again, so the visible text is the span-rewritten
        // version built here, not the one set in the branch above.
        setTextViewHTML(requireView().findViewById<TextView>(R.id.aboutMainSubTextView2),resources.getString(R.string.about_subtitle3))
        setTextViewHTML(requireView().findViewById<TextView>(R.id.aboutMainSubTextView3),resources.getString(R.string.about_subtitle4))
        setTextViewHTML(requireView().findViewById<TextView>(R.id.aboutMainSubTextView4),resources.getString(R.string.about_subtitle5))
    }


    /**
     * Replaces one URLSpan in strBuilder with a ClickableSpan over the same start and end, using
     * the same flags, so the text looks unchanged but a tap runs onClick here instead of the
     * URLSpan's default handling.
     */
    fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Log.d("URLSPAN",span.url.toString());
                // Case-insensitive substring test: "https" and any URL containing "http" anywhere
                // open in a browser. Every other href selects MainTabActivity's tab
                // 4; the cast throws if the host is another activity or the fragment is detached.
                if (span.url.toString().lowercase().contains("http")) {
                    val browseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(span.url.toString()))
                    startActivity(browseIntent)
                } else {
                    Log.d("URLSPAN","go to contacts");
                    (activity as MainTabActivity).navigateToTab(4)
                }
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        // Removing the original keeps two click handlers off the same range; the closure still
        // reads span.url because it holds the span object itself.
        strBuilder.removeSpan(span)
    }

    /**
     * Parses html into styled text, rewrites every URLSpan through makeLinkClickable and installs
     * the result on text; with no links the loop does nothing and the rendered text is still set.
     */
    fun setTextViewHTML(text: TextView, html: String) {
        val sequence: CharSequence = Html.fromHtml(html)

        val strBuilder = SpannableStringBuilder(sequence)
        // getSpans returns a new array, so removing spans inside the loop does not disturb the
        // iteration.
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, so no
        // link would respond.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
