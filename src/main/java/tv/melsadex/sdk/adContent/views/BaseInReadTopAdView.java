package tv.melsadex.sdk.adContent.views;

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

import tv.melsadex.adserver.adData.AdData;
import tv.melsadex.logging.Logger;
import tv.melsadex.sdk.R;
import tv.melsadex.sdk.adContainer.interaction.touch.TouchCallback;
import tv.melsadex.sdk.adContainer.interaction.touch.TouchListenerProxy;
import tv.melsadex.sdk.adContent.video.ui.config.InstanceStateConfig;
import tv.melsadex.sdk.publisher.MelsadexAd;
import tv.melsadex.utils.ResourceLookup;

/**
 * An in-read view that reads its placement id and top view from XML attributes. It creates its
 * MelsadexAd when attached to a window and destroys it when detached.
 */
public abstract class BaseInReadTopAdView extends AnimatedAdContentView
{
    private static final String TAG = BaseInReadTopAdView.class.getSimpleName();

    protected MelsadexAd melsadexAd;
    private boolean autoLoad;

    //  Attributes
    private String pid;
    /**
     * ID of the top view used as layout constraint
     */
    private int topViewId;
    private View topView;

    protected int maxHeight2;

    public BaseInReadTopAdView(Context context)
    {
        super(context);
        initAttributes(null, 0);
    }

    public BaseInReadTopAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public BaseInReadTopAdView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);

    }

    private void initAttributes(AttributeSet attrs, int defStyle)
    {
        //  Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.melsadex_LiteAdContentVideoView, defStyle, 0);

        pid = a.getString(R.styleable.melsadex_LiteAdContentVideoView_melsadex_pid);
        autoLoad = a.getBoolean(R.styleable.melsadex_LiteAdContentVideoView_melsadex_autoload, true);
        // -1 means no top view was given. In that case onAttachedToWindow falls back to the direct
        // parent.
        topViewId = a.getResourceId(R.styleable.melsadex_LiteAdContentVideoView_melsadex_topView, -1);
        // This is 0 when the attribute is absent.
        maxHeight2 = a.getDimensionPixelSize(R.styleable.melsadex_LiteAdContentVideoView_melsadex_maxHeight, 0);

        a.recycle();

        // InstanceStateConfig.enabled is static, so this turns the config off for every instance,
        // not only this view.
        InstanceStateConfig.enabled = false;
        // When hidden, this view stays VISIBLE, so the collapsed state relies on the 1 px height
        // alone.
        hiddenVisibility = View.VISIBLE;
        //Set default height factor to 1.8
        heightFactor = 1.8;
    }

    /*************
     * Lifecycle
     *************/

    /**
     * Enforce a minimum duration of 500 ms for the expand and collapse animations
     */
    @Override
    public void bindAdData(AdData data)
    {
        super.bindAdData(data);
        // These minimums run after super, so they override the durations from the ad data. For
        // example, 0.2 s gives 200 ms, which is raised to 500.
        if (expandDuration < 500)
        {
            expandDuration = 500;
        }
        if (collapseDuration < 500)
        {
            collapseDuration = 500;
        }
    }

    public MelsadexAd getMelsadexAd()
    {
        return melsadexAd;
    }

    public void setMelsadexAd(MelsadexAd melsadexAd)
    {
        this.melsadexAd = melsadexAd;
    }

    public String getPid()
    {
        return pid;
    }

    public void setPid(String pid)
    {
        this.pid = pid;
    }

    /**
     * Set the auto-load functionality.
     * Set the auto loading value to true to request an ad automatically.
     *
     * @param autoLoad true if the view should automatically fetch an ad, false otherwise.
     */
    public void setAutoLoad(boolean autoLoad)
    {
        this.autoLoad = autoLoad;
    }

    @Override
    public void setViewHierarchy()
    {
        // Unlike the base class, the view starts GONE rather than in hiddenVisibility.
        setVisibility(View.GONE);
        setKeepScreenOn(true);
        final ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceLookup.getIdentifier(getContext(), "layout", "melsadex_ad_view"), this);
        if (v != null)
        {
            mediaContainer = (FrameLayout) v.findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
            setControlViews(v);
            requestLayout();
            hierarchyReady = true;
        }
    }

    /**
     * Perform a singular update of the layout, always constrained by the top view
     */
    @Override
    public void updateLayout(View constraints)
    {
        // The argument is ignored. topView is null until the view is first attached.
        super.updateLayout(topView);
    }

    /*******
     * Touch
     *******/

    protected TouchListenerProxy touchHandler;

    @Override
    public void setTouchListener(ViewGroup touchSurface, TouchCallback callback)
    {
        // An existing proxy is reused and only its callback is swapped, so the touchSurface passed
        // in later calls is ignored.
        if (touchHandler != null)
        {
            touchHandler.setCallback(callback);
        } else
        {
            touchHandler = new TouchListenerProxy(touchSurface, callback);
        }
    }

    @Override
    public void attachTouchListener()
    {
        if (touchHandler != null)
        {
            touchHandler.attach();
        }
    }

    /**********************
     * View Inflation
     **********************/

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The hierarchy is built as soon as XML inflation finishes, before the view is attached.
        setViewHierarchy();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        //  Check on parent for top View
        if (getParent() == null)
        {
            Logger.e(TAG, "No parent View, aborting MelsadexVideo construction");
            return;
        }
        topView = null;
        //  See if we can find given View ID in the whole hierarchy
        if (topViewId != -1)
        {
            ViewParent parent = getParent();
            // This walks up the ancestors until one has topViewId. If none matches, parent ends as
            // null or as a non-View parent.
            while (parent != null && parent instanceof View)
            {
                if (((View) parent).getId() == topViewId)
                {
                    break;
                }
                parent = parent.getParent();
            }
            if (parent != null && parent instanceof View)
            {
                topView = (View) parent;
            } else
            {
                Logger.d(TAG, "Unable to find topView");
            }
        }
        //  Else fall back on the direct parent
        if(topView == null){
            // getParent() was checked for null above.
            topView = (View) getParent();
        }
        //  Discover if the pid has been defined
        if (TextUtils.isEmpty(pid))
        {
            // Without a pid no ad is created, and melsadexAd keeps any value set earlier through
            // setMelsadexAd.
            return;
        }
        //  Init the ad
        Logger.info(TAG, "Instantiate MelsadexVideo");
        // A new ad is created on every attach and destroyed in onDetachedFromWindow.
        melsadexAd = createMelsadexAd(getContext(), pid, this);
        //  Autoload Ad content
        if (autoLoad)
        {
            Logger.info(TAG, "Autoloading MelsadexVideo");
            if (melsadexAd != null)
            {
                melsadexAd.load();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        //  Destroy the instance if any
        if (melsadexAd != null)
        {
            melsadexAd.destroy();
        }
    }

    /*****************
     * + save & restore instance
     *****************/

    @Override
    public Parcelable onSaveInstanceState()
    {
        // The layout listener is told to save its state before the view state is saved.
        if (layoutListener != null)
        {
            layoutListener.onSaveState();
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        super.onRestoreInstanceState(state);
    }

    protected abstract MelsadexAd createMelsadexAd(Context context, String pid, BaseInReadTopAdView view);

}
