/*
 * Shows an emoji keyboard as six swipeable grid pages (a recents page followed by five fixed emoji
 * sets), with a matching row of tabs and a backspace key. onCreateView builds the pages, tabs and
 * listeners in setupViews. Every page change, whether from a swipe or a tab click, ends in
 * onPageSelected, which keeps the tab highlight in step with the pager. Emoji picks and backspace
 * presses go to the parent fragment, which must implement EmojiSelectionListener. Picked emoji
 * reach the recents grid through saveRecent, and the recents manager saves them on pause.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.emojicons.EmojiconClickListener;
import com.galvidex.textfree.call.emojicons.EmojiconGridView;
import com.galvidex.textfree.call.emojicons.EmojiconRecentsGridView;
import com.galvidex.textfree.call.emojicons.EmojiconRecentsManager;
import com.galvidex.textfree.call.fragments.base.PingerFragment;

import emojicon.Emojicon;
import emojicon.EmojiconRecentsListener;
import emojicon.EmojiNatureData;
import emojicon.EmojiObjectsData;
import emojicon.EmojiPeopleData;
import emojicon.EmojiCarsData;
import emojicon.EmojiPunctuationData;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class EmojiconKeyboardFragment extends PingerFragment
    implements ViewPager.OnPageChangeListener, EmojiconClickListener, EmojiconRecentsListener {

  /**
   * Serves a fixed list of prebuilt grid views as pages; each page object is the grid's root view
   * itself, so the same view is added to and removed from the pager as it moves in and out of
   * range.
   */
  private static class EmojiconPagerAdapter extends PagerAdapter {
    private List<EmojiconGridView> emojiconViews;

    public EmojiconPagerAdapter(List<EmojiconGridView> emojiconViews) {
      this.emojiconViews = emojiconViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
      return emojiconViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View gridView = emojiconViews.get(position).rootView;
      // A view can have only one parent, so destroyItem must remove this view before the pager
      // asks for the same position again.
      container.addView(gridView, 0);
      return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Identity works as the check because instantiateItem returns the page view itself as the
      // key object.
      return object == view;
    }

    /**
     * Returns the first recents grid in the list, or null if the list holds none.
     */
    public EmojiconRecentsGridView getRecentsGrid() {
      for (EmojiconGridView eachView : emojiconViews) {
        if (eachView instanceof EmojiconRecentsGridView) {
          return (EmojiconRecentsGridView) eachView;
        }
      }
      return null;
    }
  }

  /**
   * Fires the click listener once on press, then again every interval ms after initialDelay ms
   * while the finger stays down; with 1000 and 50, a two-second hold gives one click at press plus
   * 21 repeats from 1000 to 2000 ms, 22 in all.
   */
  public static class RepeatTouchListener implements View.OnTouchListener {

    private final View.OnClickListener clickListener;
    private final int interval;
    private Handler handler = new Handler();
    private int initialDelay;
    private View touchedView;

    private Runnable repeatRunnable = new Runnable() {
      @Override
      public void run() {
        // touchedView is set to null on release, so a repeat that still runs afterwards stops here
        // instead of rescheduling itself.
        if (touchedView == null) {
          return;
        }

        // Clears any pending repeat posted with this view as token so only one repeat is ever
        // queued, and schedules the next one before firing the click.
        handler.removeCallbacksAndMessages(touchedView);
        handler.postAtTime(this, touchedView, SystemClock.uptimeMillis() + interval);
        clickListener.onClick(touchedView);
      }
    };

    /**
     * The interval defines the number of ms to wait between onClick events
     *
     * @param initialDelay The initial time to wait before initiating the repeat
     * @param interval     The repeat interval for subsequent presses
     * @param l            Run the clickListener.onClick(view);
     */
    public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener l) {
      if (l == null) {
        throw new IllegalArgumentException("null runnable");
      }
      if (initialDelay < 0 || interval < 0) {
        throw new IllegalArgumentException("negative interval");
      }

      this.initialDelay = initialDelay;
      this.interval = interval;
      clickListener = l;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          touchedView = view;
          // Drops a repeat left over from an earlier press, then schedules the first delayed
          // repeat tagged with the view so that release can cancel it by that token.
          handler.removeCallbacks(repeatRunnable);
          handler.postAtTime(repeatRunnable, touchedView,
              SystemClock.uptimeMillis() + initialDelay);
          clickListener.onClick(view);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
          // Cancels every pending repeat tagged with the pressed view.
          handler.removeCallbacksAndMessages(touchedView);
          touchedView = null;
          break;
      }
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
      return false;
    }
  }

  /**
   * Implemented by the parent fragment; it receives emoji picks, backspace presses and the notice
   * that the keyboard view has been destroyed.
   */
  public interface EmojiSelectionListener {

    void onEmojiconClicked(Emojicon emojicon);

    void onEmojiDetached();

    void onEmojiconBackspaceClicked(View v);
  }

  private Context context;
  private ViewPager pager;
  private PagerAdapter adapter;
  private View[] tabs;
  private EmojiSelectionListener listener;
  /**
   * -1 means no tab is highlighted yet, which onPageSelected checks before clearing the old
   * highlight.
   */
  private int selectedTab = -1;

  @Inject
  EmojiconRecentsManager mRecentsManager;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The parent fragment must implement EmojiSelectionListener or this cast throws
    // ClassCastException; with no parent fragment the listener stays null and picks and backspace
    // presses are ignored.
    listener = (EmojiSelectionListener) getParentFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout root = (RelativeLayout) inflater
        .inflate(R.layout.emoji_keyboard_layout, container, false);
    setupViews(root);
    return root;
  }

  private View setupViews(View view) {
    context = getLifecycleActivity();

    pager = (ViewPager) view.findViewById(R.id.emojis_pager);
    pager.setOnPageChangeListener(this);

    // Page order sets both the tab index and the emoji type given in onEmojiconClicked, so tabs[i]
    // and this list must stay in the same order.
    List<EmojiconGridView> views = Arrays.asList(
        new EmojiconRecentsGridView(context, null, null, this),
        new EmojiconGridView(context, EmojiPeopleData.DATA, this, this),
        new EmojiconGridView(context, EmojiNatureData.DATA, this, this),
        new EmojiconGridView(context, EmojiObjectsData.DATA, this, this),
        new EmojiconGridView(context, EmojiCarsData.DATA, this, this),
        new EmojiconGridView(context, EmojiPunctuationData.DATA, this, this));

    adapter = new EmojiconPagerAdapter(views);
    pager.setAdapter(adapter);

    // Six tab views, one per page and indexed like the page list; onPageSelected reads tabs[tab]
    // for whatever page the pager reports.
    tabs = new View[6];
    tabs[0] = view.findViewById(R.id.emojis_tab_0_recents);
    tabs[1] = view.findViewById(R.id.emojis_tab_1_people);
    tabs[2] = view.findViewById(R.id.emojis_tab_2_nature);
    tabs[3] = view.findViewById(R.id.emojis_tab_3_objects);
    tabs[4] = view.findViewById(R.id.emojis_tab_4_cars);
    tabs[5] = view.findViewById(R.id.emojis_tab_5_punctuation);
    for (int i = 0; i < tabs.length; i++) {
      final int position = i;
      tabs[i].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Smooth-scrolls to the page; the pager then reports it through onPageSelected, which
          // moves the tab highlight.
          pager.setCurrentItem(position);
        }
      });
    }

    View backspace = view.findViewById(R.id.emojis_backspace);
    View.OnClickListener onBackspaceClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onEmojiconBackspaceClicked(v);
        }
      }
    };
    // Holding backspace deletes once right away, then after one second every 50 ms until release.
    backspace
        .setOnTouchListener(new RepeatTouchListener(1000, 50, onBackspaceClickListener));
    // Open the first category instead of the recents tab when there are no recents yet
    onPageSelected(mRecentsManager.size() == 0 ? 1 : 0);
    return view;
  }

  @Override
  public void onPageSelected(int tab) {
    // Skips repeated reports for the page that is already marked selected.
    if (selectedTab == tab) {
      return;
    }
    if (selectedTab >= 0 && selectedTab < tabs.length) {
      tabs[selectedTab].setSelected(false);
    }
    tabs[tab].setSelected(true);
    selectedTab = tab;
    // Needed for the initial call from setupViews, where the pager has not moved yet; after a
    // swipe the pager is already on this page.
    pager.setCurrentItem(tab, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Tells the parent that the keyboard view is gone.
    listener.onEmojiDetached();
  }

  @Override
  public void onEmojiconClicked(Emojicon emojicon) {
    if (listener != null) {
      // The emoji's type comes from the index of the page it was picked on, so a pick from the
      // recents page gets the type for index 0.
      emojicon.setEmojiType(Emojicon.Type.getEmojiType(pager.getCurrentItem()));
      listener.onEmojiconClicked(emojicon);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Hands the recents to the manager's save step at every pause.
    mRecentsManager.saveRecents();
  }

  /**
   * Routes a pick to the recents grid held by the pager's adapter; this relies on the page list
   * containing a recents grid, since getRecentsGrid returns null otherwise.
   */
  @Override
  public void saveRecent(Context context, Emojicon emojicon) {
    ((EmojiconPagerAdapter) pager.getAdapter()).getRecentsGrid()
        .onEmojiconPicked(context, emojicon);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }
}
