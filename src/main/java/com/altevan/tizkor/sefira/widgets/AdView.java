/*
 * Footer strip that shows one AdData either as a text row or as a web page. setAd stores the ad,
 * clears any earlier child and builds the view its type asks for. A text ad with a link sends taps
 * to onClick, which logs them under the ad's label and opens the link in another app.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

public class AdView extends LinearLayout implements View.OnClickListener {

    private AdData ad;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = getResources();

        // The minimum height keeps the strip at footer size even before any ad is set.
        setMinimumHeight(res.getDimensionPixelSize(R.dimen.footerheight));

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.resourceId holds the color resource the theme
        // attribute points to, and that id is what getColor reads.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        setBackgroundColor(res.getColor(typedValue.resourceId));
        setOrientation(LinearLayout.VERTICAL);
    }

    private TextView createTextView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Passing this as parent with attachToRoot false applies the layout params without adding
        // the view, so setAd decides when to add it.
        return (TextView) inflater.inflate(R.layout.ad_1, this, false);
    }

    private WebView createWebView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        return (WebView) inflater.inflate(R.layout.ad_2, this, false);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until an ad with a link has been set.
        if (ad != null && ad.url != null) {
            final Context context = getContext();
            if (ad.label != null)
                AnalyticsHelper.sendEventWithLabel(context, "Advertising", "Click", ad.label);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)));
            } catch (ActivityNotFoundException exc) {
                AnalyticsHelper.sendScreenView(context, "ActivityNotFound for " + ad.label, false);
            }
        }
    }

    public void setAd(AdData ad) {
        this.ad = ad;
        // Any other type only replaces the stored ad and leaves the children already shown.
        if (ad.type == AdData.TEXT) {
            removeAllViews();
            final TextView textView = createTextView();
            textView.setText(ad.text);
            if (ad.url != null)
                textView.setOnClickListener(this);
            if (ad.image != null)
                textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), ad.image), null, null, null);
            addView(textView);
        } else if (ad.type == AdData.URL) {
            removeAllViews();
            final WebView webView = createWebView();
            if (ad.url != null)
                webView.loadUrl(ad.url);
            // The client hides this web view when the page reports a load error.
            webView.setWebViewClient(new AdWebViewClient(this));
            addView(webView);
        }
    }
}
