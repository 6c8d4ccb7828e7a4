/*
 * A vertically scrolling grid of tile views whose single child ViewGroup holds the tiles, each
 * placed by RelativeLayout margins. Tile touches go through one shared TileTouchListener, which
 * records the touched tile in selectedTileView before feeding the event to a GestureDetector, so
 * the gesture callbacks and the drag code all act on that field. Outside edit mode a tap is
 * reported to the TileTapListener. In edit mode tiles wobble, a press near a tile's top-right
 * corner focuses delete, and any other press picks the tile up to be dragged by changing its
 * margins. A Handler runs two timed loops: the wobble redraw, and the 300 ms glide of tiles to the
 * slots chosen by arrangeTiles.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galvidex.textfree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AppActions;
import core.TileGrid;
import core.TileModel;
import core.TileStore;

public class PSmartTileContainer extends ScrollView implements TileView.RotationSource {
    /**
     * Down position within the touched tile, set in onDown and shifted by setSelectedTileView when
     * the tile resizes or the view scrolls; drag moves are measured from it.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * Fed only from tile touches, after selectedTileView has been set, so its callbacks read that
     * field without checking it.
     */
    private GestureDetector gestureDetector = new GestureDetector(new TileGestureListener());

    private TileTouchListener touchListener;

    /**
     * Frame counter for the wobble: reset to 0 on entering edit mode and raised once per 20 ms
     * tick of message 7001.
     */
    private int wobblePhase;

    /**
     * Tiles in the order they were attached; insertTileView appends here even when it places the
     * child earlier, so this order can differ from the child order that indexOfTileView reports.
     */
    private List<TileView> tileViews = new ArrayList<TileView>();

    /**
     * Tile under the most recent touch; every tile event overwrites it, and a finished drag sets
     * it to null.
     */
    private TileView selectedTileView;

    private Handler handler;
    private TileTapListener tileTapListener;

    public PSmartTileContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = new TileTouchListener();
        setOnTouchListener(touchListener);
        // Handler on the constructing thread's looper; message 7001 drives the wobble and 7002 the
        // arrange glide.
        handler = new Handler(new TileAnimationCallback());
    }

    /**
     * Scrolls the specified TileView into view.
     *
     * The TileView will be scrolled into view only if it is not already visible.  If it is not already
     * visible, it will be scrolled the minimum amount, all the way to the top of the TileView or all
     * the way to the bottom of the TileView, whichever is closer.
     *
     * @param tile The TileView that should be scrolled into view
     */
    protected void scrollToTile(TileView tile) {
        // First, get the location of the TileView (top and bottom):
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tile.getLayoutParams();

        // Margins are used rather than getTop, so this works before layout. Example: scrollY 500
        // and topMargin 300 scroll up to 300; scrollY 100, topMargin 800, height 200 and view
        // height 600 scroll down to 399, bringing the tile's bottom to the viewport bottom.
        if(getScrollY() > params.topMargin) {
            smoothScrollTo(0, params.topMargin);
        } else if(getScrollY() < params.topMargin + params.height - getHeight() - 1) {
            smoothScrollTo(0, params.topMargin + params.height - getHeight() - 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        // While the finger moves or lifts inside the selected tile the event is not intercepted,
        // so the tile keeps receiving the drag; event y is shifted by scrollY into content
        // coordinates to match the hit rect.
        if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            Rect rect = new Rect();
            if(selectedTileView != null) {
                selectedTileView.getHitRect(rect);
                if(rect.contains((int) ev.getX(), (int) ev.getY() + getScrollY())) {
                    result = false;
                }
            }
        }

        if(result) {
            result = super.onInterceptTouchEvent(ev);
        }

        // In edit mode the container never intercepts, so no touch turns into a scroll and tiles
        // get every event.
        return result && !editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if(editMode) {
            setAllStates(TileView.TileState.BOUNCING);
            wobblePhase = 0;
            // Removing pending 7001 messages first keeps a repeated call from starting a second
            // wobble loop; leaving edit mode ends the loop because the callback reposts only while
            // editMode is true.
            handler.removeMessages(7001);
            handler.sendEmptyMessage(7001);
        } else {
            setAllStates(TileView.TileState.DEFAULT);
        }
        invalidate();
    }

    public void setTileViews(List<TileView> tiles) {
        tileViews.clear();
        ViewGroup container = (ViewGroup)getChildAt(0);
        container.removeAllViews();

        // Sorts the caller's list in place, so child indices follow the tiles' natural order; tile
        // states are not set here.
        Collections.sort(tiles);

        for(int i = 0; i < tiles.size(); i++) {
            attachTileView(tiles.get(i), i);
        }
        requestLayout();
    }

    /**
     * For a given TileModel, removes the TileModel from the store and
     * refreshes its TileView, if there is one.
     */
    public void deleteTile(TileModel model) {
        // Looked up before removal from the store; the view itself stays attached and is only
        // redrawn with its cache dropped, whereas removeTile detaches the view.
        TileView view = findTileView(model);
        TileStore.getInstance().remove(model);
        if (view != null) {
            view.invalidateCache();
            view.invalidate();
            invalidate();
        }
    }

    private long arrangeStartTime;
    private boolean editMode;

    public void arrangeTiles() {
        // rows ends as the largest top coordinate among the tiles, which sets how many slots are
        // considered.
        int rows = 0;

        for(TileView t : tileViews) {
            if(rows < t.getTop()) rows = t.getTop();
        }
        // The margin slots leave room to move, and the tile count is a floor so every tile can get
        // a slot.
        int slots = Math.max(TileGrid.slotCount(0, rows) + TileGrid.SLOT_MARGIN * 2, tileViews.size());

        int[][] distances = new int[slots][tileViews.size()];
        // openTiles is a copy that never shrinks, so column j always means tileViews index j.
        List<TileView> openTiles = new ArrayList<TileView>(tileViews);
        for(int i = 0; i < slots; i++) {

            Point slotPosition = TileGrid.slotPosition(i);
            for(int j = 0; j < openTiles.size(); j++) {
                TileView tile = openTiles.get(j);
                int x = tile.getLeft() - slotPosition.x;
                int y = tile.getTop() - slotPosition.y;
                distances[i][j] = (int) AppActions.distance(x, y);
            }
        }

        // Greedily assign the closest tile/slot pairs until every tile has a slot
        int min = Integer.MAX_VALUE;
        // Each pass finds the smallest remaining distance and assigns every slot/tile pair at that
        // value, blanking the slot's row and the tile's column so neither is reused; the loop ends
        // when only MAX_VALUE is left. Example: tile A is 5 from slot 0 and 40 from slot 1, tile B
        // is 10 and 12; the first pass gives A slot 0, the second gives B slot 1. With no tiles it
        // ends at once.
        while(min == Integer.MAX_VALUE) {
            for(int i = 0; i < slots; i++) {
                for(int j = 0; j < tileViews.size(); j++) {
                    if(distances[i][j] < min) {
                        min = distances[i][j];
                    }
                }
            }
            if(min == Integer.MAX_VALUE) {
                min = 0;
                break;
            }

            for(int i = 0; i < slots; i++) {
                for(int j = 0; j < openTiles.size(); j++) {
                    // Blanking row i immediately keeps a tie later in the same row from giving
                    // slot i a second tile.
                    if(distances[i][j] == min) {
                        Point slotPosition = TileGrid.slotPosition(i);
                        openTiles.get(j).setDestination(slotPosition);

                        for(int k = 0; k < slots; k++) {
                            distances[k][j] = Integer.MAX_VALUE;
                        }
                        for(int k = 0; k < openTiles.size(); k++) {
                            distances[i][k] = Integer.MAX_VALUE;
                        }
                    }
                }
            }
            min = Integer.MAX_VALUE;
        }

        // The glide lasts 300 ms from this moment.
        arrangeStartTime = System.currentTimeMillis();
        handler.sendEmptyMessage(7002);
    }

    private void attachTileView(TileView view, int index) {
        tileViews.add(view);
        ((ViewGroup)getChildAt(0)).addView(view, index);
        view.setOnTouchListener(touchListener);
    }

    public void addTile(TileModel model) {
        insertTileView(new TileView(getContext(), model, this));
    }

    public void insertTileView(TileView view) {
        List<TileView> newTiles = new ArrayList<TileView>(tileViews);
        newTiles.add(view);
        Collections.sort(newTiles);
        attachTileView(view, newTiles.indexOf(view));

        if(editMode) {
            view.setState(TileView.TileState.BOUNCING);
        } else {
            view.setState(TileView.TileState.DEFAULT);
        }
        scrollToTile(view);
    }

    public List<TileView> getTileViews() {
        return new ArrayList<TileView>(tileViews);
    }

    public List<TileModel> getTileModels() {
        List<TileModel> res = new ArrayList<TileModel>(tileViews.size());
        for(TileView v : tileViews) {
            res.add(v.getModel());
        }
        return res;
    }

    private void setAllStates(TileView.TileState state) {
        for(TileView tileView : tileViews) {
            tileView.setState(state);
        }
    }


    /**
     * Removes the TileView corresponding to the given TileModel
     * @see #removeTileView
     */
    public void removeTile(TileModel model) {
        TileView view = findTileView(model);
        removeTileView(view);
    }

    /**
     * Removes a TileView from the grid.
     * @param view The view to remove from the grid.
     */
    public void removeTileView(TileView view){
        tileViews.remove(view);
        ((ViewGroup)getChildAt(0)).removeView(view);
    }

    class TileAnimationCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 7001:
                    // Newer platforms redraw each tile; older ones redraw the whole container.
                    if(Build.VERSION.SDK_INT > 14) {
                        for(TileView tileView : tileViews) {
                            tileView.invalidate();
                        }
                    } else {
                        invalidate();
                    }
                    if(editMode) {
                        // Each 20 ms frame raises the phase, which getRotation turns into the
                        // tiles' angle.
                        wobblePhase++;
                        handler.sendEmptyMessageDelayed(7001, 20);
                    }
                    return true;
                case 7002:
                    long curTime = System.currentTimeMillis();
                    // completion falls from 1 toward 0 over 300 ms and stays 0 once time is up, so
                    // the final frame snaps tiles exactly onto their destinations and posts no
                    // further frame.
                    double completion = 0;
                    if(curTime < arrangeStartTime + 300) {
                        handler.sendEmptyMessageDelayed(7002, 20);
                        completion = (double) ((arrangeStartTime + 300) - curTime) / 300;
                    }

                    for(TileView view : tileViews) {
                        if(view.getDestination() != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // Each frame keeps only completion times the remaining gap, so tiles
                            // speed up toward the end. Example: leftMargin 0, destination 100 and
                            // completion 0.5 give 50; a frame later at about 0.43 the same line
                            // gives about 78.
                            lp.leftMargin = view.getDestination().x - (int) ((view.getDestination().x - lp.leftMargin) * completion);
                            lp.topMargin = view.getDestination().y - (int) ((view.getDestination().y - lp.topMargin) * completion);
                            view.setLayoutParams(lp);
                        }

                        // Destinations are cleared only on the final frame, after margins already
                        // equal them.
                        if(completion == 0) {
                            view.setDestination(null);
                        }
                    }
                    invalidate();

                    return true;
            }
            return false;
        }
    }

    class TileGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Recorded before any state change; if the tile is picked up, setSelectedTileView
            // adjusts these next.
            touchDownX = (int) e.getX();
            touchDownY = (int) e.getY();
            switch(selectedTileView.getState()) {
                case BOUNCING:
                    selectedTileView.bringToFront();
                    BitmapDrawable remove = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_bubble_close);
                    // Event coordinates are tile-relative, so a press within the close-bubble
                    // drawable's size of the tile's top-right corner focuses delete; any other
                    // press picks the tile up for dragging.
                    if(selectedTileView.getWidth() - e.getX() <= remove.getIntrinsicWidth() && e.getY() <= remove.getIntrinsicHeight()) {
                        selectedTileView.setState(TileView.TileState.BOUNCING_DELETE_FOCUSED);
                        selectedTileView.invalidate();
                        invalidate();
                    } else {
                        setSelectedTileView(selectedTileView);
                    }
                    break;
                case DEFAULT:
                    selectedTileView.setState(TileView.TileState.DEFAULT_PRESSED);
                    selectedTileView.invalidate();
                    invalidate();
                    break;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Movement clears the pressed highlight.
            if(selectedTileView.getState() == TileView.TileState.DEFAULT_PRESSED) {
                selectedTileView.setState(TileView.TileState.DEFAULT);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Runs before onTouch's ACTION_UP handling, because the detector sees each event
            // first, so a picked-up or delete-focused tile is still in that state when reported.
            switch(selectedTileView.getState()) {
                case BOUNCING_DELETE_FOCUSED:
                    selectedTileView.bringToFront();
                    break;
                case DEFAULT_PRESSED:
                case DEFAULT:
                    // Outside edit mode the lift handling in TileTouchListener reports the tap.
                    return false;
            }
            // Bouncing, selected and delete-focused tiles reach the listener, which has to be set
            // before any tile is touched.
            return tileTapListener.onTileTap(selectedTileView, e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            tileTapListener.onTileLongPress(selectedTileView, e);
        }
    }

    @Override
    public float getRotation() {
        // Wobble angle for the tiles while in edit mode, driven by the animation phase.
        return (float) Math.sin(wobblePhase * 2 * Math.PI * 20/ 260) * 3;
    }

    public TileView getSelectedTileView() {
        return selectedTileView;
    }

    public int indexOfTileView(TileView view) {
        // Child order, which follows the sorted positions used when attaching.
        return ((ViewGroup)getChildAt(0)).indexOfChild(view);
    }

    /**
     * Returns the TileView corresponding to a TileModel
     */
    private TileView findTileView(TileModel model) {
        TileView result = null;
        // Returns the first tile whose model equals the given one, or null if none does.
        for(int i = 0; i < tileViews.size() && result == null; i++) {
            if(tileViews.get(i).getModel().equals(model)) {
                result = tileViews.get(i);
            }
        }

        return result;
    }

    public void setSelectedTileView(TileView view) {
        // Both branches read the currently selected tile, so one must exist. Dropping returns the
        // tile to BOUNCING and shifts its margins by half the size change so its centre stays put:
        // measured 120 wide with layout width 100 moves leftMargin right by 10.
        if(view == null) {
            int width = selectedTileView.getWidth();
            int height = selectedTileView.getHeight();
            selectedTileView.setState(TileView.TileState.BOUNCING);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedTileView.getLayoutParams();
            params.leftMargin += (width - selectedTileView.getLayoutParams().width) / 2;
            params.topMargin += (height - selectedTileView.getLayoutParams().height) / 2;
            selectedTileView.setLayoutParams(params);
        } else {
            int width = selectedTileView.getWidth();
            int height = selectedTileView.getHeight();
            selectedTileView.setState(TileView.TileState.SELECTED);
            // Picking up splits any size change from the SELECTED state evenly, so the grab point
            // stays under the finger: 100 to 120 wide adds 10 to touchDownX.
            touchDownX += (selectedTileView.getLayoutParams().width - width) / 2;
            touchDownY += (selectedTileView.getLayoutParams().height - height) / 2;
            // Subtracting the old scroll and adding the new one shifts touchDownY by however far
            // scrollToTile scrolls.
            touchDownY -= getScrollY();
            scrollToTile(selectedTileView);
            touchDownY += getScrollY();
        }
        selectedTileView = view;
    }

    public void setOnTileTapListener(TileTapListener tileTapListener) {
        this.tileTapListener = tileTapListener;
    }

    public static interface TileTapListener {
        public boolean onTileTap(TileView view, MotionEvent event);
        public void onTileLongPress(TileView view, MotionEvent event);
    }

    class TileTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v instanceof TileView) {
                // Set before the detector sees the event, because the gesture callbacks act on
                // this field.
                selectedTileView = (TileView) v;
                gestureDetector.onTouchEvent(event);
                switch(event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        switch(selectedTileView.getState()) {
                            case SELECTED:
                                float diffY = event.getY() - touchDownY;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedTileView.getLayoutParams();
                                // Coordinates are relative to the tile, which moves with its
                                // margins, so the offset from touchDownX is the finger's drift
                                // from the grab point.
                                params.leftMargin += event.getX() - touchDownX;
                                params.topMargin += diffY;

                                // Left is clamped so the tile may overhang each screen edge by
                                // PADDING; top stays at least 0 and the bottom is unbounded.
                                int minX = - TileView.PADDING;
                                int maxX = AppActions.getScreenWidth() - params.width + TileView.PADDING - 1;

                                if(params.leftMargin < minX) {
                                    params.leftMargin = minX;
                                }
                                if(params.leftMargin > maxX) {
                                    params.leftMargin = maxX;
                                }
                                if(params.topMargin < 0) {
                                    params.topMargin = 0;
                                }
                                selectedTileView.setLayoutParams(params);

                                // Dragging past the viewport's bottom or top scrolls 10 px per
                                // move event in the drag's direction.
                                if(getScrollY() + getHeight() < selectedTileView.getBottom() && diffY > 0) {
                                    scrollTo(selectedTileView.getLeft(), getScrollY() + 10);
                                } else if(getScrollY() > selectedTileView.getTop() && diffY < 0) {
                                    scrollTo(selectedTileView.getLeft(), getScrollY() - 10);
                                }
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        switch (selectedTileView.getState()) {
                            case DEFAULT_PRESSED:
                            case DEFAULT:
                                // Outside edit mode the tap is reported here on lift, then the
                                // highlight is cleared.
                                tileTapListener.onTileTap(selectedTileView, event);
                                selectedTileView.setState(TileView.TileState.DEFAULT);
                                selectedTileView.invalidate();
                                invalidate();
                                break;
                            case SELECTED:
                            case BOUNCING_DELETE_FOCUSED:
                                // Dropping a dragged or delete-focused tile scrolls it into view
                                // and returns it to BOUNCING.
                                scrollToTile(selectedTileView);
                                setSelectedTileView(null);
                                break;
                        }
                        break;
                }
                // Tile events are always consumed.
                return true;
            } else if(v instanceof PSmartTileContainer){
                switch(event.getAction()) {
                    // A lift reported by the container clears a pressed highlight left on the last
                    // tile; returning false keeps the normal scroll handling.
                    case MotionEvent.ACTION_UP:
                        if(selectedTileView != null) {
                            switch (selectedTileView.getState()) {
                                case DEFAULT_PRESSED:
                                    selectedTileView.setState(TileView.TileState.DEFAULT);
                                    selectedTileView.invalidate();
                                    invalidate();
                                    break;
                            }
                        }
                        break;
                }
                return false;
            }
            return false;
        }
    }
}
