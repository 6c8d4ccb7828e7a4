/*
 * An in-read ad view configured from XML attributes that inflates the shared ad layout hidden.
 * When attached to a window it finds the ancestor to size against and, given a non-empty pid and
 * an Activity context, builds a TeadsVideo through the abstract createMelsadexVideo and may load
 * it; detaching releases that video. computeSize always uses topView, which is set only on attach,
 * so sizing before attachment passes null. Subclasses supply only the TeadsVideo factory.
 */
package tv.melsadex.sdk.adContent.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import internal.R;
import internal.ResourceIds;
import internal.SdkConfig;
import internal.TeadsLogger;
import internal.TeadsVideo;
import internal.TouchHandler;
import internal.TouchListener;

public abstract class BaseInReadTopAdView extends AnimatedAdContentVideoView {

    private static final String logTag = BaseInReadTopAdView.class.getSimpleName();

    /**
     * Id of the ancestor to size against; -1 when the attribute is absent, in which case the
     * direct parent is used.
     */
    private int topViewId;
    private View topView;
    /**
     * The maxHeight attribute in pixels, 0 when absent; kept for subclasses.
     */
    protected int maxHeight2;
    private String pid;
    private boolean autoLoad;
    protected TeadsVideo melsadexVideo;
    protected TouchHandler touchHandler;

    public BaseInReadTopAdView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public BaseInReadTopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public BaseInReadTopAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // attrs is null from the single-argument constructor, so only the defaults apply: pid
        // null, autoLoad true, topViewId -1 and maxHeight2 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.melsadex_LiteAdContentVideoView, defStyle, 0);

        this.pid = a.getString(R.styleable.melsadex_LiteAdContentVideoView_pid);
        this.autoLoad = a.getBoolean(R.styleable.melsadex_LiteAdContentVideoView_autoload, true);
        this.topViewId = a.getResourceId(R.styleable.melsadex_LiteAdContentVideoView_topView, -1);
        this.maxHeight2 = a.getDimensionPixelSize(R.styleable.melsadex_LiteAdContentVideoView_maxHeight, 0);

        // The TypedArray is recycled only after every value has been read from it.
        a.recycle();

        // These run on every construction: the global SdkConfig.enabled flag is switched off, the
        // collapsed state stays visible, and scaleFactor is fixed at 1.8.
        SdkConfig.enabled = false;
        this.collapsedVisibility = VISIBLE;
        this.scaleFactor = 1.8;
    }

    public void setMelsadexVideo(TeadsVideo melsadexVideo) {
        this.melsadexVideo = melsadexVideo;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Takes effect only if called before the view is attached, because autoLoad is read in
     * onAttachedToWindow.
     */
    public void setAutoLoad(boolean value) {
        this.autoLoad = value;
    }

    @Override
    public void setViewHierarchy() {
        // Unlike the parent, the view starts GONE whatever collapsedVisibility holds, so it takes
        // no space until its visibility changes.
        setVisibility(GONE);
        setKeepScreenOn(true);
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceIds.get(getContext(), "layout", "melsadex_ad_view"), this);
        // hierarchyReady stays false if no root comes back from inflation.
        if (rootView != null) {
            videoContainer = (FrameLayout) rootView.findViewById(ResourceIds.get(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
            setControlViews(rootView);
            requestLayout();
            hierarchyReady = true;
        }
    }

    @Override
    public void computeSize(View view) {
        // The passed view is ignored; until onAttachedToWindow sets topView, null is passed on.
        super.computeSize(topView);
    }

    @Override
    public void setTouchListener(ViewGroup viewGroup, TouchListener touchListener) {
        // The first call creates the handler for the given group; later calls only swap its
        // listener.
        if (touchHandler != null) {
            touchHandler.setListener(touchListener);
        } else {
            touchHandler = new TouchHandler(viewGroup, touchListener);
        }
    }

    @Override
    public void clearTouchListener() {
        if (touchHandler != null) {
            touchHandler.clear();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children are in place, so the ad layout is added after them.
        setViewHierarchy();
    }

    public abstract TeadsVideo createMelsadexVideo(Activity activity, String pid, BaseInReadTopAdView view);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without a parent there is nothing to size against, so neither topView nor a TeadsVideo
        // is set up.
        if (getParent() == null) {
            TeadsLogger.w(logTag, "No parent View, aborting TeadsVideo construction");
            return;
        }

        // Reset on every attach so an ancestor from an earlier attachment is not kept.
        topView = null;
        ViewParent parent;
        if (topViewId != -1) {
            parent = getParent();
            // Walks up while ancestors are Views without the wanted id: with this inside a
            // FrameLayout inside a LinearLayout whose id is topViewId, the walk stops at the
            // LinearLayout. Reaching a parent that is not a View ends the walk without a match.
            while (parent != null && (parent instanceof View) && ((View) parent).getId() != topViewId) {
                parent = parent.getParent();
            }
            if (parent != null && (parent instanceof View)) {
                topView = (View) parent;
            } else {
                TeadsLogger.e(logTag, "Unable to find topView");
            }
        }

        // Without a match, the direct parent is used.
        if (topView == null) {
            topView = (View) getParent();
        }

        // A null or empty pid creates no TeadsVideo; setMelsadexVideo is then the only way to set
        // one.
        if (!TextUtils.isEmpty(this.pid)) {

            // createMelsadexVideo takes an Activity, so any other kind of context skips
            // construction.
            if (getContext() instanceof Activity) {
                TeadsLogger.i(logTag, "Instantiate TeadsVideo");
                melsadexVideo = createMelsadexVideo((Activity) getContext(), this.pid, this);

                // A factory that returns null is tolerated; nothing is loaded then.
                if (this.autoLoad) {
                    TeadsLogger.i(logTag, "Autoloading TeadsVideo");
                    if (melsadexVideo != null) {
                        melsadexVideo.load();
                    }
                }

            } else {
                TeadsLogger.w(logTag, "Unable to instantiate TeadsVideo, context is not an Activity");
            }

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any TeadsVideo, whether created on attach or passed to setMelsadexVideo, is released
        // here; the field keeps its reference.
        if (melsadexVideo != null) {
            melsadexVideo.release();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The layout listener saves its state before the view's own state is captured.
        if (layoutListener != null) {
            layoutListener.saveState();
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

}
