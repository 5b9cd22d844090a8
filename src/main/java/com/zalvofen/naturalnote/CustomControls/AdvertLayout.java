/*
 * Compound view that inflates the ad_side_menu layout and shows one affiliate: a title, body text,
 * a banner image loaded with Glide, and a tap that opens the affiliate URL. It starts hidden and
 * becomes visible only when bindAffiliate gets a non-null affiliate while ads are enabled.
 * setAdEnabledState only changes a flag that bindAffiliate checks, so it must be called before
 * binding to have any effect. The marker label is switched on and off separately through
 * setAdMarkerEnabled.
 */
package com.zalvofen.naturalnote.CustomControls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.Config.Affiliate;
import com.zalvofen.writer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AdvertLayout extends LinearLayout {

    LinearLayout adContainer;
    ImageView bannerImage;
    TextView titleView;
    TextView bodyView;
    TextView markerView;

    /**
     * Defaults to true, so ads show on bind unless the owner turns them off first.
     */
    boolean adEnabled = true;

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {

        // Inflating with this view as the root attaches the layout as its children, which lets the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.ad_side_menu, this);

        adContainer = (LinearLayout) findViewById(R.id.linearlayoutAd);

        bannerImage = (ImageView) findViewById(R.id.imageviewAd);

        titleView = (TextView) findViewById(R.id.textviewAdTitle);
        bodyView = (TextView) findViewById(R.id.textviewAdDescription);
        markerView = (TextView) findViewById(R.id.textviewAdMarker);

        titleView.setTypeface(MyApplication.getRalewayMediumTypeface());
        bodyView.setTypeface(MyApplication.getRalewayRegularTypeface());

        // Hidden from the start so that nothing shows before a valid bind.
        hideAd();
    }

    private void hideAd() {
        adContainer.setVisibility(View.GONE);
    }

    private void showAd() {
        adContainer.setVisibility(View.VISIBLE);
    }

    public void bindAffiliate(final Affiliate affiliate) {

        // Hides the container and returns early, which leaves the text, image and click listener
        // from any earlier bind in place.
        if (affiliate == null || !adEnabled) {
            hideAd();
            return;
        }

        //title
        if (!TextUtils.isEmpty(affiliate.getTextTitle())) {
            // The title view is shown only for a non-empty title; a null or empty title hides it,
            // so no blank row remains. The body follows the same rule.
            titleView.setText(affiliate.getTextTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        else {
            titleView.setVisibility(View.GONE);
        }

        //body
        if (!TextUtils.isEmpty(affiliate.getTextBody())) {
            bodyView.setText(affiliate.getTextBody());
            bodyView.setVisibility(View.VISIBLE);
        }
        else {
            bodyView.setVisibility(View.GONE);
        }

        //banner image
        Glide
                .with(getContext())
                .load(affiliate.getBannerImageUrl())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(bannerImage);

        //add on click
        adContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose an app for the URL. The URL is read from the
                // captured affiliate when the user taps, and the activity is started from the
                // view's context.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(affiliate.getAffiliateFullUrl()));
                getContext().startActivity(intent);
            }
        });

        // Shown only after the text, image load and listener are all set, so a half-filled advert
        // never appears.
        showAd();
    }

    /**
     * Affects only later calls to bindAffiliate; an advert that is already visible stays visible.
     */
    public void setAdEnabledState(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * Works separately from adEnabled, so the marker can be shown or hidden whether or not an
     * advert is bound.
     */
    public void setAdMarkerEnabled(boolean enabled) {
        markerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

}
