// Stand-in for the ad network's banner view: it loads no ad and only shows a plain strip in the
// place of the banner.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	private String adUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gray fill comes from this stub, and the library's view sets no background.
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		setContentDescription("ad " + adUnitId);
	}

	public void destroy() {
		removeAllViews();
	}
}
