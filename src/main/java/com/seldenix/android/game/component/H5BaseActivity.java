/*
 * Abstract activity that builds its whole UI in code around a bridge-enabled WebView and loads a
 * page described by configuration carried in the launching intent. onCreate reads the config and
 * extras parcelables and wraps the config in an H5ConfigParser. It then calls initView, which
 * assembles a rounded root column holding a caption bar (back, title, close) and a content frame
 * that stacks the WebView under a progress bar, an error panel and two optional buttons. Nearly
 * every color, size and visibility choice comes from the parser with a fallback default, so the
 * parser must exist before any builder runs. After the view is set, initEvent wires the listeners
 * and navigate issues a GET or POST. Subclasses supply the corner radius, the back and close
 * actions and the per-configuration layout, while a static synchronized list holds event receivers
 * shared by every instance.
 */
package com.seldenix.android.game.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.android.game.base.HashMapParcelable;
import com.seldenix.android.game.jsbridge.BridgeWebView;
import com.seldenix.android.game.jsbridge.BridgeWebViewClient;
import com.seldenix.android.game.jsbridge.DefaultBridgeHandler;
import com.seldenix.android.game.jsbridge.WebViewEventHandler;
import com.seldenix.android.game.sdk.event.H5EventReceiver;
import com.seldenix.android.game.sdk.html.H5ConfigParser;
import com.seldenix.android.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class H5BaseActivity extends BaseActivity {

    /**
     * Intent extra keys: startActivity writes both HashMapParcelable values under them and
     * onCreate reads them back.
     */
    public static final String INTENT_KEY_CONFIG = "intent_key_config";
    public static final String INTENT_KEY_EXTRAS = "intent_key_extras";

    /**
     * Log tag used by the color logging in contentViewBuilder.
     */
    static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Recreated on every bridgeWebViewBuilder call and given mWebViewEventHandler, so page events
     * reach the same handler as progress events.
     */
    private BridgeWebViewClient mBridgeWebViewClient;

    private ProgressChromeClient mCustomWebChromeClient;

    /**
     * Read from the launching intent in onCreate; a key absent from the intent leaves the field
     * null.
     */
    protected HashMapParcelable mConfigParameters;
    protected HashMapParcelable mExtrasParameters;

    /**
     * Created in onCreate only when an intent is present; every view builder, navigate and the
     * visibility logic read from it.
     */
    protected H5ConfigParser mConfigParser;

    /**
     * Caption bar row; onCreate hides it with GONE, removing its 40dp height, when isShowCaption
     * is false.
     */
    private LinearLayout mLayoutTitle;

    /**
     * Static, so receivers are shared across every instance of every subclass; the synchronized
     * wrapper lets register and unregister run from any thread.
     */
    private static List<H5EventReceiver> mEventReceivers = Collections.synchronizedList(new ArrayList<H5EventReceiver>());

    private ImageView mBack = null;
    private ImageView mClose = null;

    private ImageView mOptionalBack = null;
    private ImageView mOptionalClose = null;

    private TextView mCaption = null;

    /**
     * Caption text from the config; it is written into mCaption only after the content view is
     * set.
     */
    private String mTitle;

    /**
     * Page URL from the config; reload falls back to loading it when the WebView has nothing
     * loaded yet.
     */
    private String mUrl;

    // [WebView]

    protected BridgeWebView mWebView = null;

    /**
     * Created in contentViewBuilder; onCreate hides it and resets its progress to 0 before the
     * first load.
     */
    ProgressBar mProgressBar;
    /**
     * Error panel overlaid on the WebView; built with visibility GONE.
     */
    RelativeLayout mErrorLayout = null;

    private TextView mReload = null;

    boolean mJsReady = false;

    /**
     * One handler, built with this activity, shared by the WebViewClient and the WebChromeClient
     * so page and progress events land in one place.
     */
    private WebViewEventHandler mWebViewEventHandler = new H5WebViewClient(this);

    /**
     * Corner radius in dp shared by the root, the caption bar and the WebView; any value of 0 or
     * below leaves all corners square.
     */
    protected abstract int getRadius();

    protected abstract void backClick();
    protected abstract void closeClick();

    /**
     * Called from onCreate with the current configuration, after setContentView and before
     * initEvent.
     */
    protected abstract void configurationView(Configuration newConfig);

    /**
     * Builds the outer vertical column on a white rectangle; its height wraps the caption bar and
     * content frame.
     */
    private LinearLayout rootLayoutBuilder(Context context) {
        LinearLayout layoutGroup = new LinearLayout(context);
        ViewGroup.LayoutParams layoutGroupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutGroup.setLayoutParams(layoutGroupParams);
        layoutGroup.setOrientation(LinearLayout.VERTICAL);
        layoutGroup.setGravity(Gravity.CENTER);

        GradientDrawable gdRoot = new GradientDrawable();
        gdRoot.setShape(GradientDrawable.RECTANGLE);
        gdRoot.setColor(0xFFFFFFFF);
        int radius = getRadius();
        if (radius > 0) {
            // GradientDrawable takes eight radii as x/y pairs for top-left, top-right,
            // bottom-right and bottom-left, so eight equal values round every corner.
            gdRoot.setCornerRadii(new float[]{
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius)});
        }

        // setBackground exists only from API 16; older releases use setBackgroundDrawable to apply
        // the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layoutGroup.setBackground(gdRoot);
        } else{
            layoutGroup.setBackgroundDrawable(gdRoot);
        }

        return layoutGroup;
    }

    /**
     * Builds the 40dp-high horizontal caption bar with a three-color linear gradient whose angle,
     * colors and center come from the config.
     */
    private LinearLayout titleLayoutBuilder(Context context) {
        LinearLayout layoutTitle = new LinearLayout(context);
        ViewGroup.LayoutParams layoutTitleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 40));
        layoutTitle.setLayoutParams(layoutTitleParams);
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

        GradientDrawable.Orientation orientation = mConfigParser.getCaptionBackgroundAngle(0);
        GradientDrawable gdTop = new GradientDrawable(orientation, new int[]{
                Color.parseColor(mConfigParser.getCaptionBackgroundStartColor("#FF00BFFF")),
                Color.parseColor(mConfigParser.getCaptionBackgroundCenterColor("#FF00BFFF")),
                Color.parseColor(mConfigParser.getCaptionBackgroundEndColor("#FF76DDFF"))
        });
        gdTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The center color sits at this fraction along the gradient axis; with the default 0.6 it
        // lies 60% of the way from the start color to the end color.
        gdTop.setGradientCenter(mConfigParser.getCaptionBackgroundCenterX(0.6f), 0f);

        int radius = getRadius();
        if (radius > 0) {
            // Only the first four values, the top-left and top-right pairs, are non-zero, so the
            // bar rounds its top corners to follow the root and stays square where it meets the
            // content below.
            gdTop.setCornerRadii(new float[]{
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, radius),
                    ScreenUtil.dip2px(this, 0),
                    ScreenUtil.dip2px(this, 0),
                    ScreenUtil.dip2px(this, 0),
                    ScreenUtil.dip2px(this, 0) });
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            layoutTitle.setBackground(gdTop);
        } else{
            layoutTitle.setBackgroundDrawable(gdTop);
        }
        return layoutTitle;
    }

    /**
     * Zero-width spacer with weight 1; two of them flank the caption, splitting leftover width
     * evenly so the title stays centered between back and close.
     */
    private View holderHorizontalViewBuilder(Context context) {
        View holder = new View(context);
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(0, 1);
        holderParams.weight = 1f;
        holder.setLayoutParams(holderParams);
        return holder;
    }

    /**
     * Builds the caption back button; the pressed icon and the normal icon are drawn by painters
     * with a 2dp stroke in colors from the config.
     */
    private ImageView backViewBuilder(Context context) {
        StateListDrawable sldBackIcon = new StateListDrawable();
        int strokeWidth = ScreenUtil.dip2px(context, 2);

        String colorNormal = mConfigParser.getCaptionBackStateNormalColor("#FFFFFFFF");
        String colorPressed = mConfigParser.getCaptionBackStatePressedColor("#FF007EA8");

        // StateListDrawable picks the first entry whose states match, so the pressed entry must
        // come first and the empty set, which matches any state, last.
        sldBackIcon.addState(new int[]{android.R.attr.state_pressed},
                new H5IconDrawable(new BackPressedIconPainter(this, strokeWidth, colorPressed)));
        sldBackIcon.addState(new int[]{},
                new H5IconDrawable(new BackNormalIconPainter(this, strokeWidth, colorNormal)));

        ImageView imgBack = new ImageView(context);
        // 32dp square with CENTER scaling, so the icon is drawn at its own size without being
        // stretched.
        LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 32),
                ScreenUtil.dip2px(context, 32));
        paramsBack.gravity = Gravity.CENTER_VERTICAL;
        imgBack.setLayoutParams(paramsBack);
        imgBack.setScaleType(ImageView.ScaleType.CENTER);
        imgBack.setImageDrawable(sldBackIcon);
        imgBack.setClickable(true);

        return imgBack;
    }

    /**
     * Builds the caption title; text starts empty and onCreate fills it from mTitle once the view
     * is set.
     */
    private TextView titleViewBuilder(Context context) {
        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(titleParams);
        title.setTextColor(Color.parseColor(mConfigParser.getCaptionTitleTextStateNormalColor("#FFFFFF")));
        // The configured size is in pixels (default 48) and is converted with px2sp because
        // setTextSize(float) expects sp.
        title.setTextSize(ScreenUtil.px2sp(context, mConfigParser.getCaptionTitleTextSize(48)));
        title.setText("");
        return title;
    }

    /**
     * Builds the caption close button the same way as the back button, with its own normal and
     * pressed colors.
     */
    private ImageView closeViewBuilder(Context context) {
        StateListDrawable sldCloseIcon = new StateListDrawable();
        int strokeWidth = ScreenUtil.dip2px(context, 2);

        String colorNormal = mConfigParser.getCaptionCloseStateNormalColor("#FFFFFFFF");
        String colorPressed = mConfigParser.getCaptionCloseStatePressedColor("#FF007EA8");

        sldCloseIcon.addState(new int[]{android.R.attr.state_pressed},
                new H5IconDrawable(new ClosePressedIconPainter(this, strokeWidth, colorPressed)));
        sldCloseIcon.addState(new int[]{},
                new H5IconDrawable(new CloseNormalIconPainter(this, strokeWidth, colorNormal)));

        ImageView imgClose = new ImageView(context);
        LinearLayout.LayoutParams paramsClose = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 32),
                ScreenUtil.dip2px(context, 32));
        paramsClose.gravity = Gravity.CENTER_VERTICAL;
        imgClose.setLayoutParams(paramsClose);
        imgClose.setScaleType(ImageView.ScaleType.CENTER);
        imgClose.setImageDrawable(sldCloseIcon);
        imgClose.setClickable(true);

        return imgClose;
    }

    /**
     * Builds a full-width, determinate bar with a height in pixels from the config (default 4dp);
     * max 100 matches the 0 to 100 progress that WebChromeClient reports.
     */
    private ProgressBar progressBarViewBuilder(Context context) {
        String colorProgressBar = mConfigParser.getContentProgressbarColor("#FFB0F1FF");
        int progressHeight = mConfigParser.getContentProgressbarHeight(ScreenUtil.dip2px(context, 4));
        ProgressBar progressBar = ProgressBarFactory.createProgressBar(context, Color.parseColor(colorProgressBar), ViewGroup.LayoutParams.MATCH_PARENT, progressHeight);
        progressBar.setMinimumHeight(ScreenUtil.dip2px(context, 1));
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        return progressBar;
    }

    /**
     * Builds the error panel: a frame-filling RelativeLayout with a centered vertical column
     * holding a tip line and a reload button.
     */
    private RelativeLayout errorViewBuilder(Context context) {
        RelativeLayout layoutError = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutErrorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutError.setLayoutParams(layoutErrorParams);

        LinearLayout layoutTip = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutTipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutTipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutTip.setLayoutParams(layoutTipParams);
        layoutTip.setOrientation(LinearLayout.VERTICAL);
        layoutError.addView(layoutTip);

        TextView txtTip = new TextView(context);
        LinearLayout.LayoutParams txtTipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTipParams.gravity = Gravity.CENTER_HORIZONTAL;
        txtTip.setLayoutParams(txtTipParams);
        txtTip.setGravity(Gravity.CENTER);
        txtTip.setTextSize(ScreenUtil.px2sp(context, mConfigParser.getContentErrorLayoutTipsTextSize(54)));
        txtTip.setTextColor(Color.parseColor(mConfigParser.getContentErrorLayoutTipsTextStateNormalColor("#ff525252")));
        // Fixed tip text; unlike the tip's size and color, it is not read from the config.
        txtTip.setText("网络连接失败，请检查后重试");
        layoutTip.addView(txtTip);

        // Reload button background: a normal and a pressed rounded rectangle, each with 5dp
        // corners on all four sides.
        StateListDrawable sldReload = new StateListDrawable();
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setColor(Color.parseColor(mConfigParser.getContentErrorLayoutReloadBackgroundStateNormalColor("#ff43cb94")));
        gdNormal.setCornerRadii(new float[] { ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5),
                ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5),
                ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5) });

        GradientDrawable gdPressed = new GradientDrawable();
        gdPressed.setColor(Color.parseColor(mConfigParser.getContentErrorLayoutReloadBackgroundStatePressedColor("#ff43cb94")));
        gdPressed.setCornerRadii(new float[] { ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5),
                ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5),
                ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5) });
        sldReload.addState(new int[]{android.R.attr.state_pressed}, gdPressed);
        sldReload.addState(new int[]{}, gdNormal);

        // Rows are matched in order like a StateListDrawable, so pressed text color first, then
        // the empty set as the fallback.
        ColorStateList textColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed},
                        new int[]{}},
                new int[]{ Color.parseColor(mConfigParser.getContentErrorLayoutReloadTextStatePressedColor("#ff007ea8")),
                        Color.parseColor(mConfigParser.getContentErrorLayoutReloadTextStateNormalColor("#ffffffff")) });

        StateListDrawable sldReloadIcon = new StateListDrawable();
        int strokeWidth = ScreenUtil.dip2px(context, 3);
        String colorContentErrorReloadDrawablePressed = mConfigParser.getContentErrorLayoutReloadDrawableStatePressedColor("#FF007EA8");
        String colorContentErrorReloadDrawableNormal = mConfigParser.getContentErrorLayoutReloadDrawableStateNormalColor("#FFFFFFFF");

        sldReloadIcon.addState(new int[]{android.R.attr.state_pressed},
                new H5IconDrawable(new ReloadPressedIconPainter(this, strokeWidth, colorContentErrorReloadDrawablePressed)));
        sldReloadIcon.addState(new int[]{},
                new H5IconDrawable(new ReloadNormalIconPainter(this, strokeWidth, colorContentErrorReloadDrawableNormal)));

        mReload = new TextView(context);
        LinearLayout.LayoutParams txtReloadParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(context, 32));
        txtReloadParams.gravity = Gravity.CENTER_HORIZONTAL;
        txtReloadParams.topMargin = ScreenUtil.dip2px(context, 30);
        mReload.setLayoutParams(txtReloadParams);
        mReload.setPadding(ScreenUtil.dip2px(context, 16), 0, ScreenUtil.dip2px(context, 16), 0);
        mReload.setCompoundDrawablePadding(ScreenUtil.dip2px(context, 8));
        // setCompoundDrawables uses the drawable's existing bounds, so the 18dp square bounds must
        // be set first or the icon would have no size.
        sldReloadIcon.setBounds(0, 0, ScreenUtil.dip2px(context, 18), ScreenUtil.dip2px(context, 18));
        mReload.setCompoundDrawables(sldReloadIcon, null, null, null);
        mReload.setGravity(Gravity.CENTER);
        mReload.setTextColor(textColor);
        mReload.setSingleLine(true);
        // Fixed 48px converted to sp, the same value as the caption title's default size.
        mReload.setTextSize(ScreenUtil.px2sp(context, 48.0F));
        mReload.setText("点击重试");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            mReload.setBackground(sldReload);
        } else{
            mReload.setBackgroundDrawable(sldReload);
        }
        mReload.setClickable(true);
        layoutTip.addView(mReload);

        return layoutError;
    }

    /**
     * Creates the WebView only once and reuses it on later calls; corners, settings, clients and
     * listeners are applied again on every call.
     */
    private BridgeWebView bridgeWebViewBuilder(Context context) {

        if(mWebView==null){
            mWebView = new BridgeWebView(context);
            mWebView.setOwnerActivity(this);
        }

        int radius = getRadius();
        if (radius > 0) {
            float cornerRadius = ScreenUtil.dip2px(context, radius);
            mWebView.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        }

        // WebView
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWebView.getSettings();

        // A flag of exactly 0xFF switches the page to LOAD_NO_CACHE; any other value keeps
        // WebView's default cache mode.
        if(mConfigParser.getFlag() == 0xFF){
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Third-party cookies and mixed-content mode are API 21 calls, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setSupportZoom(false);
        // Wide viewport plus overview mode makes the page lay out at its declared viewport width
        // and zoom out to fit the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);

        mBridgeWebViewClient = new BridgeWebViewClient(mWebView);
        mBridgeWebViewClient.setEventHandler(mWebViewEventHandler);

        mCustomWebChromeClient = new ProgressChromeClient();
        mCustomWebChromeClient.setEventHandler(mWebViewEventHandler);

        // Clients are attached after their handler is set so that no page or progress callback
        // reaches a client without a handler.
        mWebView.setWebViewClient(mBridgeWebViewClient);
        mWebView.setWebChromeClient(mCustomWebChromeClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setOnLongClickListener(new LongClickBlocker(this));
        mWebView.setOnKeyListener(new BackKeyListener(this));
        return mWebView;
    }

    /**
     * Builds the content frame, at least 210dp tall; overlays are added first and the WebView is
     * inserted last at index 0 so it draws beneath all of them.
     */
    private FrameLayout contentViewBuilder(Context context) {
        FrameLayout root = new FrameLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setMinimumHeight(ScreenUtil.dip2px(context, 210));
        root.setLayoutParams(params);

        mProgressBar = progressBarViewBuilder(context);
        root.addView(mProgressBar);

        mErrorLayout = errorViewBuilder(context);
        mErrorLayout.setVisibility(View.GONE);
        root.addView(mErrorLayout);

        StateListDrawable sldOptionalBackIcon = new StateListDrawable();
        int strokeWidthOptionalBack = ScreenUtil.dip2px(context, 2);

        String colorOptionalBackNormal = mConfigParser.getOptionalBackStateNormalColor("#FFFF0000");
        String colorOptionalBackPressed = mConfigParser.getOptionalBackStatePressedColor("#FF007EA8");

        // Logs the resolved optional back colors, normal then pressed.
        Log.i(TAG, "#* II: " + colorOptionalBackNormal);
        Log.i(TAG, "#* II: " + colorOptionalBackPressed);

        sldOptionalBackIcon.addState(new int[]{android.R.attr.state_pressed},
                new H5IconDrawable(new OptionalBackPressedIconPainter(this, strokeWidthOptionalBack, colorOptionalBackPressed)));
        sldOptionalBackIcon.addState(new int[]{},
                new H5IconDrawable(new OptionalBackNormalIconPainter(this, strokeWidthOptionalBack, colorOptionalBackNormal)));

        mOptionalBack = new ImageView(context);
        FrameLayout.LayoutParams imgOptionalBackParams = new FrameLayout.LayoutParams(ScreenUtil.dip2px(context, 32),
                ScreenUtil.dip2px(context, 32));
        // Pinned to the top-left, offset down by a configured dp margin (default 0).
        imgOptionalBackParams.gravity = Gravity.LEFT;
        imgOptionalBackParams.topMargin = ScreenUtil.dip2px(context, mConfigParser.getOptionalBackTopMargin(0));
        mOptionalBack.setLayoutParams(imgOptionalBackParams);
        mOptionalBack.setScaleType(ImageView.ScaleType.CENTER);
        mOptionalBack.setImageDrawable(sldOptionalBackIcon);
        // Invisible rather than gone: it is not drawn and takes no touches, but still occupies its
        // place in the frame.
        mOptionalBack.setVisibility(View.INVISIBLE);
        mOptionalBack.setClickable(true);
        root.addView(mOptionalBack);

        StateListDrawable sldOptionalCloseIcon = new StateListDrawable();
        int strokeWidthOptionalClose = ScreenUtil.dip2px(context, 2);

        // Unlike the other color lookups, these getters take no fallback argument.
        String colorOptionalCloseNormal = mConfigParser.getOptionalCloseStateNormalColor();
        String colorOptionalClosePressed = mConfigParser.getOptionalCloseStatePressedColor();

        Log.i(TAG, "#* II: " + colorOptionalCloseNormal);
        Log.i(TAG, "#* II: " + colorOptionalClosePressed);

        sldOptionalCloseIcon.addState(new int[]{android.R.attr.state_pressed},
                new H5IconDrawable(new OptionalClosePressedIconPainter(this, strokeWidthOptionalClose, colorOptionalClosePressed)));
        sldOptionalCloseIcon.addState(new int[]{},
                new H5IconDrawable(new OptionalCloseNormalIconPainter(this, strokeWidthOptionalClose, colorOptionalCloseNormal)));

        mOptionalClose = new ImageView(context);
        FrameLayout.LayoutParams imgOptionalCloseParams = new FrameLayout.LayoutParams(ScreenUtil.dip2px(context, 32),
                ScreenUtil.dip2px(context, 32));
        imgOptionalCloseParams.gravity = Gravity.RIGHT;
        imgOptionalCloseParams.topMargin = ScreenUtil.dip2px(context, mConfigParser.getOptionalCloseTopMargin(0));
        // The right margin reads the same configured value as the top margin, so the button sits
        // the same distance from the top and the right edge.
        imgOptionalCloseParams.rightMargin = ScreenUtil.dip2px(context, mConfigParser.getOptionalCloseTopMargin(0));
        mOptionalClose.setLayoutParams(imgOptionalCloseParams);
        mOptionalClose.setScaleType(ImageView.ScaleType.CENTER);
        mOptionalClose.setImageDrawable(sldOptionalCloseIcon);
        mOptionalClose.setVisibility(View.INVISIBLE);
        mOptionalClose.setClickable(true);
        root.addView(mOptionalClose);

        bridgeWebViewBuilder(context);

        FrameLayout.LayoutParams wvWebViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent background so the white, rounded root shows behind the page until it paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        root.addView(mWebView, 0, wvWebViewParams);

        return root;
    }

    /**
     * Builders run before anything is attached, and contentViewBuilder assigns mProgressBar,
     * mErrorLayout, the optional buttons, mReload and mWebView, which onCreate and initEvent use
     * afterward. The caption row is filled left to right: back, spacer, title, spacer, close.
     */
    protected View initView() {
        LinearLayout rootLayout = rootLayoutBuilder(this);

        mLayoutTitle = titleLayoutBuilder(this);
        mBack = backViewBuilder(this);
        mClose = closeViewBuilder(this);
        mCaption = titleViewBuilder(this);

        View holder0 = holderHorizontalViewBuilder(this);
        View holder1 = holderHorizontalViewBuilder(this);
        FrameLayout contentLayout = contentViewBuilder(this);

        mLayoutTitle.addView(mBack);
        mLayoutTitle.addView(holder0);
        mLayoutTitle.addView(mCaption);
        mLayoutTitle.addView(holder1);
        mLayoutTitle.addView(mClose);

        rootLayout.addView(mLayoutTitle);
        rootLayout.addView(contentLayout);

        return rootLayout;
    }

    /**
     * Must run after initView, since each listener target is created there; calling it earlier
     * would hit null views.
     */
    protected void initEvent() {
        mBack.setOnClickListener(new BackClickListener(this));
        mClose.setOnClickListener(new CloseClickListener(this));
        mOptionalBack.setOnClickListener(new OptionalBackClickListener(this));
        mOptionalClose.setOnClickListener(new OptionalCloseClickListener(this));
        mReload.setOnClickListener(new ReloadClickListener(this));
        mWebView.setDefaultHandler(new DefaultBridgeHandler());
    }

    /**
     * Method names are compared ignoring case; POST posts the parameters, while GET, null or empty
     * loads by GET. Any other value, such as PUT, loads nothing.
     */
    protected void navigate() {
        String method = mConfigParser.getMethod();
        if ("POST".equalsIgnoreCase(method)) {
            post();
        } else if ("GET".equalsIgnoreCase(method) || TextUtils.isEmpty(method)) {
            get();
        }
    }

    private void get() {
        mWebView.loadUrl(mConfigParser.getUrl());
    }

    /**
     * The body is the parameter string encoded with the platform default charset, which on Android
     * is UTF-8.
     */
    private void post() {
        String url = mConfigParser.getUrl();
        String p = mConfigParser.getParameters();
        mWebView.postUrl(url, p.getBytes());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config is read before super.onCreate so the parser and URL are ready before the base
        // class and the view builders run.
        Intent intent = getIntent();
        if (null != intent) {
            mConfigParameters = intent.getParcelableExtra(INTENT_KEY_CONFIG);
            mExtrasParameters = intent.getParcelableExtra(INTENT_KEY_EXTRAS);
            mConfigParser = new H5ConfigParser(mConfigParameters);
            mUrl = mConfigParser.getUrl();
            mTitle = mConfigParser.getCaption();
        } else {
            mUrl = "";
            mTitle = "";
        }

        // Locks the orientation the device is already in: portrait stays portrait, and any other
        // value, landscape or undefined, locks landscape.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeps a dialog-themed window open when the user touches outside it; the call exists
            // only from API 11.
            setFinishOnTouchOutside(false);
        }

        View contentView = initView();

        if(mConfigParser.isShowCaption()){
            mLayoutTitle.setVisibility(View.VISIBLE);
        }else{
            mLayoutTitle.setVisibility(View.GONE);
        }

        // The optional back button always starts hidden, whatever the config says; only the
        // optional close depends on isShowOptionalClose.
        mOptionalBack.setVisibility(View.INVISIBLE);
        if(mConfigParser.isShowOptionalClose()){
            mOptionalClose.setVisibility(View.VISIBLE);
        }else{
            mOptionalClose.setVisibility(View.INVISIBLE);
        }

        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);

        // The content view is set before configurationView and initEvent, so subclasses and
        // listeners act on attached views.
        setContentView(contentView);
        configurationView(getResources().getConfiguration());
        initEvent();

        if (null != mCaption){
            mCaption.setText(mTitle);
        }

        // Loading starts last, once the clients, listeners and caption are all in place.
        navigate();
    }

    /**
     * Puts config and extras into an explicit intent, adds the caller's flags and starts
     * activityClass. A null context does nothing; any exception from the start, such as a class
     * not declared in the manifest, is printed and swallowed.
     */
    public static void startActivity(Class<?> activityClass, int flags, Context context, HashMapParcelable config, HashMapParcelable extras) {
        try {
            if (context != null) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_CONFIG, config);
                intent.putExtra(INTENT_KEY_EXTRAS, extras);
                intent.addFlags(flags);
                intent.setClass(context, activityClass);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored. The list does not check for duplicates, so registering one receiver twice
     * stores two entries and calls attach twice.
     */
    public static void registerEventReceiver(final H5EventReceiver receiver) {
        if (receiver != null) {
            mEventReceivers.add(receiver);
            receiver.attach();
        }
    }

    /**
     * List.remove drops only the first matching entry, and detach is called even when the receiver
     * was never registered.
     */
    public static void unregisterEventReceiver(final H5EventReceiver receiver) {
        if (receiver != null) {
            mEventReceivers.remove(receiver);
            receiver.detach();
        }
    }

    /**
     * When the WebView reports neither a current nor an original URL, nothing has loaded yet, so
     * it loads mUrl by GET, even for a POST config. Otherwise it reloads the current page.
     */
    final void reload() {
        if (null != mWebView) {
            if (TextUtils.isEmpty(mWebView.getUrl()) && TextUtils.isEmpty(mWebView.getOriginalUrl())) {
                mWebView.loadUrl(mUrl);
            } else {
                mWebView.reload();
            }
        }
    }

    // Forwards page load progress to the event handler.
    private static class ProgressChromeClient extends WebChromeClient {

        /**
         * Stays null until setEventHandler is called; until then progress only reaches the base
         * class.
         */
        private WebViewEventHandler handler = null;

        public ProgressChromeClient() {
            super();
        }

        public void setEventHandler(WebViewEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (handler != null) {
                handler.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
