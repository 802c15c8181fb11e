/*
 * Hosts the game and lays a full-width, bottom-centred banner container over the game view. The
 * container is built before SdkManager.init gets this activity, so getContainer already works
 * during init. SdkManager is torn down before the activity's own teardown. showBanner only makes
 * the container visible, and closeBanner clears it and hides it again; whoever calls getContainer
 * fills it.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldetix.game.SdkManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    // the banner's own container over the bottom of the game view, hidden until a banner shows
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setVisibility(View.GONE);
        // addContentView layers the container over the content that super.onCreate set, instead of
        // replacing it. WRAP_CONTENT makes it as tall as the banner it holds.
        addContentView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        SdkManager.getInstance().init(this);
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public void showBanner() {
        mContainer.setVisibility(View.VISIBLE);
    }

    public void closeBanner() {
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        SdkManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
