package com.brariria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged by their icon to a new place (press the icon, move over
 * another row, lift) or thrown out sideways (move the icon more than half the list's width). Plain
 * taps and scrolling go on to the rows and to the list as usual.
 */
public class TouchListView extends ListView {
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private int mTouchSlop;
	private int mFrom = INVALID_POSITION;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	/**
	 * Notes where a press starts, and takes the gesture over from the row once it moves.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startGesture(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && hasMoved(ev)) {
			mDragging = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && hasMoved(ev)) {
				mDragging = true;
				// The list's own press and scroll handling stops here.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mDragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				endGesture(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mFrom = pointToPosition((int) mDownX, (int) mDownY);
		// Only a press on the row's icon (the grabber) drags or throws the row; elsewhere the list
		// scrolls and the row is tapped as usual.
		View row = getChildAt(mFrom - getFirstVisiblePosition());
		View grabber = row == null ? null : row.findViewById(R.id.icon);
		if (grabber == null || mDownX >= row.getLeft() + grabber.getRight()) {
			mFrom = INVALID_POSITION;
		}
		mDragging = false;
	}

	private boolean hasMoved(MotionEvent ev) {
		return mFrom != INVALID_POSITION
				&& (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev
						.getY() - mDownY) > mTouchSlop);
	}

	/**
	 * A sideways move of more than half the width removes the row; otherwise the row is dropped
	 * on the row under the finger.
	 */
	private void endGesture(MotionEvent ev) {
		if (Math.abs(ev.getX() - mDownX) > getWidth() / 2) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(mFrom);
			}
		} else {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != mFrom && mDropListener != null) {
				mDropListener.drop(mFrom, to);
			}
		}
		mFrom = INVALID_POSITION;
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
