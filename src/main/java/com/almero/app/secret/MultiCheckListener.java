/*
 * Turns a ListView into a drag-to-check list. A touch that starts in the right-hand checkbox
 * column and is dragged up or down gives every row it passes one shared target state. Touches
 * elsewhere fall through to normal scrolling. onTouch tracks the drag in the fields below and
 * keeps a vertical border around the current row, so each row is written once, through the host
 * SecretWizardAppsList's checkAction, as the finger leaves it. onScrollStateChanged sets the fling
 * flag that stops a drag from starting.
 */
package com.almero.app.secret;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MultiCheckListener implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Cleared while a touch is in the checkbox column; a later MOVE outside the column while this
     * is still false is rewritten to ACTION_CANCEL.
     */
    private boolean mScrollable;
    /**
     * True only while the list is flinging, as set by onScrollStateChanged; a DOWN then starts no
     * drag.
     */
    private boolean mIsScrolling;
    private boolean mDragable;
    private ListView mListView;
    private SecretWizardAppsList.WizardAdapter mAdapter;
    private int mStartItemPosition;
    /**
     * Adapter position of the row under the finger; it is written through checkAction when the
     * finger leaves its border or lifts.
     */
    private int mItemPositionToCheck;
    private int mLayoutDividerSize;
    /**
     * Target state for every row in one drag, the inverse of the starting row's checked state.
     */
    private boolean mCheckState;
    private Context mContext;
    private Resources mResources;
    
    private int mBorderTop;
    private int mBorderBottom;
    private int mFirstVisiblePosition;
    private OUT_OF_BORDER_DIRECTION mDirection;
    private SecretWizardAppsList mSecretWizardAppsList;
    private int mListViewScrollRange;

    private enum OUT_OF_BORDER_DIRECTION {
        UP, DOWN 
    };

    /**
     * The context must be the SecretWizardAppsList activity, since it is cast to that type for the
     * checkAction calls.
     */
    public MultiCheckListener(Context context, ListView view, SecretWizardAppsList.WizardAdapter wizardAdapter) {
        mContext = context;
        mListView = view;
        mAdapter = wizardAdapter;
        mScrollable = true;
        mIsScrolling = false;
        mDragable = false;
        mResources = mContext.getResources();
        mLayoutDividerSize = (int) mResources.getDimension(R.dimen.listview_divider_size);
        mSecretWizardAppsList = (SecretWizardAppsList)mContext;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int nCheckBoxWidth = (int) mResources.getDimension(R.dimen.listview_checkbox_width);
        int nWidth = mResources.getDisplayMetrics().widthPixels;
        // With a 720-pixel-wide display and an 80-pixel checkbox width the range is 640, so only x
        // above 640 counts as the column.
        mListViewScrollRange = nWidth - nCheckBoxWidth;
        
        // Touches in the checkbox column drag-select items; elsewhere the list scrolls
        if (event.getX() > mListViewScrollRange) {
            mScrollable = false;
            
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(mIsScrolling == false) {
                    mDragable = true;

                    int nCurY = (int) event.getY();
                    mStartItemPosition = mListView.pointToPosition(0, nCurY);
                    
                    if(mStartItemPosition != ListView.INVALID_POSITION) {
                        mFirstVisiblePosition = mListView.getFirstVisiblePosition();
                        if(mFirstVisiblePosition == ListView.INVALID_POSITION)
                            break;
                        // ListView children hold only the visible rows, so the child index is the
                        // adapter position minus the first visible position.
                        View startItemView = mListView.getChildAt(mStartItemPosition - mFirstVisiblePosition);
                        if(startItemView != null) {
                            setBorder(startItemView);
                            LinearLayout layout = (LinearLayout) startItemView.findViewById(R.id.separate_layout);
                            // Press feedback and the click sound happen only when the row's
                            // separate_layout is GONE; every row must contain that LinearLayout.
                            if (View.GONE == layout.getVisibility()) {
                                startItemView.setPressed(true);
                                startItemView.playSoundEffect(SoundEffectConstants.CLICK);
                            }
                            if(mAdapter != null) {
                                mCheckState = !mAdapter.getCheckedState(mStartItemPosition);
                            }
                            mItemPositionToCheck = mStartItemPosition;
                        }
                    }
                }
                break;
                
            case MotionEvent.ACTION_UP:
                // An UP whose DOWN found no row, or landed outside the column, commits nothing.
                if(mStartItemPosition == ListView.INVALID_POSITION) {
                    break;
                }
                
                if(mAdapter != null) {
                    mSecretWizardAppsList.checkAction(mItemPositionToCheck, mCheckState);
                }
                mDragable = false;
                mScrollable = true;
                break;
                
            case MotionEvent.ACTION_MOVE:
                if(mDragable == false || mStartItemPosition == ListView.INVALID_POSITION) {
                    break;
                }

                int nCurY = (int) event.getY();
                mFirstVisiblePosition = mListView.getFirstVisiblePosition();

                View lastItemView = mListView.getChildAt(mItemPositionToCheck - mFirstVisiblePosition);
                boolean bCheckedState = false;

                if(mAdapter != null) {
                    bCheckedState = mAdapter.getCheckedState(mItemPositionToCheck);
                }

                // While y stays strictly inside the current row's border nothing is written; the
                // row is only kept pressed if its state still differs from the target.
                if(isInBorder(nCurY)) {
                    if(bCheckedState != mCheckState && lastItemView != null) {
                        lastItemView.setPressed(true);
                    }
                    break;
                }

                // Leaving the border commits the row just left, then moves the border to the row
                // under the finger, if there is one.
                changeBorder(nCurY);
                if(mAdapter != null) {
                    mSecretWizardAppsList.checkAction(mItemPositionToCheck, mCheckState);
                }

                // A fast move can skip rows, so those strictly between the old and new position
                // get the target state too: moving from 3 to 7 writes 4, 5 and 6, and 7 waits
                // until the finger leaves it or lifts.
                int nNewPostion = mListView.pointToPosition(0, nCurY);
                if(nNewPostion != ListView.INVALID_POSITION) {
                    mDirection = getDirection(nNewPostion);
                    if(mAdapter != null) {
                        if(mDirection == OUT_OF_BORDER_DIRECTION.DOWN) {
                            if(mItemPositionToCheck != nNewPostion-1) {
                                for(int i = mItemPositionToCheck + 1; i < nNewPostion; i++) {
                                    mSecretWizardAppsList.checkAction(i, mCheckState);
                                }
                            }
                        } else {
                            if(mItemPositionToCheck != nNewPostion+1) {
                                for(int i = mItemPositionToCheck - 1; i > nNewPostion; i--) {
                                    mSecretWizardAppsList.checkAction(i, mCheckState);
                                }
                            }
                        }
                    }
                    // On a divider or below the last row pointToPosition is invalid, and the
                    // current row stays as it was.
                    mItemPositionToCheck = nNewPostion;
                }
                break;
            }
            // Consuming the event keeps the ListView from scrolling during a drag in the column.
            return true;
        } else {
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside the column ends any drag, so later MOVE and UP events commit
                // nothing.
                mStartItemPosition =  ListView.INVALID_POSITION;
                mScrollable =  true;
                // While flinging, the DOWN is left unconsumed for the ListView; otherwise it is
                // consumed here.
                if(mIsScrolling) {
                    return false;
                } else
                    return true;
            case MotionEvent.ACTION_UP:
                mDragable =  false;
                mScrollable =  true;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragable =  false;
                if(mScrollable == false) {
                    // The event is changed in place, and because false is returned the ListView
                    // receives it as a cancel.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // A drag that slides out of the column still commits the current row on each MOVE.
                if(mStartItemPosition != ListView.INVALID_POSITION) {
                    if(mAdapter != null) {
                        mSecretWizardAppsList.checkAction(mItemPositionToCheck, mCheckState);
                    }
                }
                break;
            }
            return false;
        }
    }

    /**
     * Equal positions count as UP, and the UP fill loop then runs zero times.
     */
    public OUT_OF_BORDER_DIRECTION getDirection(int nNewPostion) {
        if(nNewPostion - mItemPositionToCheck > 0) {
            return OUT_OF_BORDER_DIRECTION.DOWN;
        } else {
            return OUT_OF_BORDER_DIRECTION.UP;
        }
    }

    /**
     * Mirrors a state into the ListView's own checked set; does nothing if there is no ListView.
     */
    public void onChangedCheckState(int nPos, boolean bState) {
        setItemChecked(nPos, bState);
    }
    
    protected void setItemChecked(int nPos, boolean bState) {
        if(mListView != null) {
            mListView.setItemChecked(nPos, bState);
        }
    }

    public boolean isInBorder(int nCurY) {
        if(mBorderTop < nCurY && nCurY < mBorderBottom)
            return true;
        else
            return false;
    }

    public void changeBorder(int nCurY) {
        int nItemPosition = mListView.pointToPosition(0, nCurY);
        // Uses the first visible position captured earlier in this event; an invalid position
        // gives a negative index, getChildAt returns null and the old border is kept.
        View lastItemView = mListView.getChildAt(nItemPosition - mFirstVisiblePosition);
        if(lastItemView != null)
            setBorder(lastItemView);
    }

    /**
     * For a row with top 100, bottom 200 and a divider size of 2, the border becomes 98 to 202,
     * and isInBorder excludes both ends.
     */
    public void setBorder(View view) {
        if (view != null) {
            int nTop = view.getTop();
            int nBottom = view.getBottom();

            mBorderTop = nTop - mLayoutDividerSize; 
            mBorderBottom = nBottom + mLayoutDividerSize;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_FLING reaches this branch, so a finger-driven scroll does not count as
        // scrolling.
        if(scrollState != SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
            mIsScrolling = true;
        } else {
            mIsScrolling = false;
        }
    }
}
