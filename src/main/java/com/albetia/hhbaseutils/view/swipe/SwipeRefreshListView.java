/*
 * Adds swipe-left row menus on top of the pull-down list. setAdapter wraps the app's adapter so
 * each row becomes a SwipeRow. A SwipeRow holds the app's view at full width, with a strip of menu
 * buttons just past its right edge, built for each position by the SwipeMenuCreator.
 * onInterceptTouchEvent records the press and the row under it. Once a mostly sideways move passes
 * the touch slop, the list takes the gesture, and onTouchEvent scrolls that row by the finger's
 * travel and snaps it open or shut on release. mTouchRow, mOpenRow and mSwiping are shared by
 * these handlers and the rows.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * Pull-to-refresh list whose rows can be swiped left to reveal a menu made by the SwipeMenuCreator.
 * Each row of the adapter is wrapped in a row view holding the row and the menu buttons side by side.
 */
public class SwipeRefreshListView extends HHRefreshListView {
    /**
     * Minimum finger travel, in pixels, before a move counts as a swipe and not as jitter.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at the press, so dragging an already open row continues from its open
     * offset.
     */
    private int mDownScrollX;
    // row under the finger, and the row whose menu is open
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;
    private boolean mSwiping;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping makes every data row a SwipeRow, which the touch code relies on to find the row
        // under the finger.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // pointToPosition counts the pull header and returns -1 off any row. Subtracting the
            // first visible position turns it into a child index, and getChildAt returns null for
            // an index out of range, so such presses leave mTouchRow null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            // The pull header is not a SwipeRow, so a press on it also leaves no touch row.
            mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            mDownScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
            // a touch elsewhere closes the open menu
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.scrollTo(0, 0);
                mOpenRow = null;
            }
        } else if (startsSwipe(ev)) {
            // Returning true takes the rest of the gesture away from the row's children, so
            // onTouchEvent handles it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers moves that reach the list directly because no child took the press, so the swipe
        // starts here and not in the intercept.
        if (!mSwiping && startsSwipe(ev)) {
            // the list drops the tap or scroll it had begun
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        // Measured width of the button strip; the row's horizontal scroll stays in 0 to menuWidth.
        int menuWidth = mTouchRow.getMenuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a press at x 300 on a closed row, moved to x 220, gives a scroll of 80,
                // clamped to the menu width. Dragging right on an open row lowers it towards 0.
                int x = mDownScrollX + (int) (mDownX - ev.getX());
                mTouchRow.scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // past half the menu it snaps open, otherwise closed
                boolean open = mTouchRow.getScrollX() > menuWidth / 2;
                mTouchRow.scrollTo(open ? menuWidth : 0, 0);
                mOpenRow = open ? mTouchRow : null;
                mSwiping = false;
                break;
        }
        // During a swipe the list itself neither scrolls nor clicks for this gesture.
        return true;
    }

    /**
     * A sideways move past the touch slop on a row with a menu starts a swipe.
     */
    private boolean startsSwipe(MotionEvent ev) {
        // Checked only until a swipe starts; a row with no menu items has a strip of width 0 and
        // never swipes.
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
            float dx = Math.abs(ev.getX() - mDownX);
            // The move must also be more sideways than vertical, so diagonal drags still scroll
            // the list.
            mSwiping = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return mSwiping;
    }

    /**
     * Wraps the app's adapter: every row becomes a SwipeRow around the app's row view.
     */
    private class SwipeAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        SwipeAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the app adapter's change notices so the list redraws its wrapped rows.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView passed back here comes from this adapter's own rows, so it is a
            // SwipeRow whose inner view can be offered to the app's adapter.
            SwipeRow row = (SwipeRow) convertView;
            // The app's adapter receives the previous inner view to reuse, and may return it or a
            // new view.
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            // bind swaps in the content only when it differs, and always rebuilds the menu for the
            // new position.
            row.bind(position, content);
            return row;
        }
    }

    /**
     * A row: the app's row view at full width, with the menu buttons laid out to its right and
     * shown by scrolling the row.
     */
    private class SwipeRow extends ViewGroup {
        private final LinearLayout mMenuView;
        private View mContent;
        private SwipeMenu mMenu;
        // data position (headers not counted)
        private int mPosition;

        SwipeRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            addView(mMenuView);
        }

        void bind(int position, View content) {
            mPosition = position;
            // Index 0 places the content before the menu strip in the child order.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            // A recycled row is shown closed, so it can no longer count as the open row.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
            scrollTo(0, 0);
            mMenuView.removeAllViews();
            // A fresh menu on each bind keeps items from an earlier position from carrying over.
            mMenu = new SwipeMenu();
            // Without a creator, or when create returns false, the strip stays empty and the menu
            // width is 0.
            if (mMenuCreator == null || !mMenuCreator.create(mMenu, position)) {
                return;
            }
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                // Each button is its item's width in pixels and the row's full height.
                mMenuView.addView(makeItemView(mMenu.getMenuItems().get(i), i),
                        new LinearLayout.LayoutParams(mMenu.getMenuItems().get(i).width, LayoutParams.MATCH_PARENT));
            }
        }

        private View makeItemView(SwipeMenuItem item, final int index) {
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.background);
            itemView.setText(item.title);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            itemView.setTextColor(item.titleColor);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a false result closes the menu
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                        scrollTo(0, 0);
                        if (mOpenRow == SwipeRow.this) {
                            mOpenRow = null;
                        }
                    }
                }
            });
            return itemView;
        }

        int getMenuWidth() {
            // Valid only after a measure pass; before that it is 0 and the row cannot be swiped.
            return mMenuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content is forced to the list's width, and its height follows its own layout
            // params.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            int height = mContent.getMeasuredHeight();
            // The strip takes its natural width and exactly the content's height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, mContent.getMeasuredHeight());
            // Placed just past the right edge and hidden until scrollTo shifts the row left by up
            // to the strip's width.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
        }
    }

    /**
     * Handlers receive the data position and the menu held by the row from its last bind.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position data position of the row (header rows not counted)
         * @param index    index of the item in the menu
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
