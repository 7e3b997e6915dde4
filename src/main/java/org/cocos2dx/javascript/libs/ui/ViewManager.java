/*
 * Keeps a stack of view controllers and shows only the top controller's view as the root layout's
 * child, swapping views with slide animations when a view is pushed or popped. setDxDialog must be
 * called before openAnotherView or finish, because both use the root layout taken from the dialog.
 * setAnimation queues a one-shot pair of animations that the next open or finish uses in place of
 * the default slides. onBackPressed first lets the top controller handle back, and only pops it if
 * the controller declines.
 */
package org.cocos2dx.javascript.libs.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class ViewManager {

	/**
	 * Stack of controllers with the visible one last; addLast only records a controller and does
	 * not attach its view.
	 */
	private LinkedList<ViewController> mViewControllerList;
	private RelativeLayout mRootLayout;
	private DxDialog mDxDialog;
	private TranslateAnimation mFinishEnterAnimation;
	private TranslateAnimation mFinishExitAnimation;
	private TranslateAnimation mOpenEnterAnimation;
	private TranslateAnimation mOpenExitAnimation;
	private Animation mEnterAnimation;
	private Animation mExitAnimation;
	private Animation mFinalEnterAnimation;
	private Animation mFinalExitAnimation;
	/**
	 * Milliseconds, since it is passed to Animation.setDuration.
	 */
	private final int ANIMATION_DURATION = 100;
	/**
	 * One-shot flag: set by setAnimation, cleared by the next open or finish, which then uses the
	 * custom pair instead of the defaults.
	 */
	private boolean hasSetAnimation = false;

	public Animation getOpenEnterAnimation() {
		return mOpenEnterAnimation;
	}

	public ViewManager() {
		mViewControllerList = new LinkedList<ViewController>();
		initAnimation();
	}

	public void setDxDialog(DxDialog dxDialog) {
		mDxDialog = dxDialog;
		mRootLayout = mDxDialog.getRootLayout();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Offsets are fractions of the view's own width: open slides the new view in from the
		// right (1 to 0) and the old one out to the left (0 to -1); finish does the mirror,
		// entering from -1 and exiting to 1.
		mOpenEnterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mOpenExitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mFinishEnterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mFinishExitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);

		mOpenEnterAnimation.setDuration(ANIMATION_DURATION);
		mOpenExitAnimation.setDuration(ANIMATION_DURATION);
		mFinishEnterAnimation.setDuration(ANIMATION_DURATION);
		mFinishExitAnimation.setDuration(ANIMATION_DURATION);

		mOpenEnterAnimation.setInterpolator(new LinearInterpolator());
		mOpenExitAnimation.setInterpolator(new LinearInterpolator());
		mFinishEnterAnimation.setInterpolator(new LinearInterpolator());
		mFinishExitAnimation.setInterpolator(new LinearInterpolator());
	}

	public int getStackCount() {
		return mViewControllerList.size();
	}

	public void addLast(ViewController viewController) {
		mViewControllerList.addLast(viewController);
	}

	public ViewController getLastViewFrame() {
		if (mViewControllerList.size() > 0) {
			return mViewControllerList.getLast();
		} else {
			return null;
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
	 */
	public ViewController getViewAt(int position) {
		return mViewControllerList.get(position);
	}

	/**
	 * 拿上一个页面
	 * 
	 * @param viewController
	 *            当前页面
	 */
	public ViewController finish(ViewController viewController) {
		// The animation choice is made before the check below, so a pending custom pair is used up
		// even when nothing is popped.
		setFinishAnimation();
		// Only pops when the controller is on top of the stack and its view is the layout's first
		// child; otherwise the stack is left unchanged and null is returned. With three
		// controllers, the top one is removed and the second is re-attached and returned; with
		// one, it is removed and null is returned.
		if (viewController == mViewControllerList.getLast()
				&& viewController.getView() == mRootLayout.getChildAt(0)) {
			if (mViewControllerList.size() == 1) {
				removeCurrent(viewController);
				return null;
			} else if (mViewControllerList.size() > 1) {
				removeCurrent(viewController);
				ViewController previous = mViewControllerList.getLast();
				attachCurrent(previous);
				return previous;
			}
		}
		return null;
	}

	private void setFinishAnimation() {
		if (hasSetAnimation) {
			hasSetAnimation = false;
			setCustumAnimation();
		} else {
			mFinalEnterAnimation = mFinishEnterAnimation;
			mFinalExitAnimation = mFinishExitAnimation;
		}
	}

	private void setOpenAnimation() {
		if (hasSetAnimation) {
			hasSetAnimation = false;
			setCustumAnimation();
		} else {
			mFinalEnterAnimation = mOpenEnterAnimation;
			mFinalExitAnimation = mOpenExitAnimation;
		}
	}

	/**
	 * Clearing the fields makes the override apply once; a null animation here means the view
	 * changes without any animation, since attach and remove skip null.
	 */
	private void setCustumAnimation() {
		mFinalEnterAnimation = mEnterAnimation;
		mFinalExitAnimation = mExitAnimation;
		mEnterAnimation = null;
		mExitAnimation = null;
	}

	public void setAnimation(Animation enterAnimation, Animation exitAnimation) {
		hasSetAnimation = true;
		mEnterAnimation = enterAnimation;
		mExitAnimation = exitAnimation;
	}

	private void attachCurrent(ViewController viewController) {
		viewController.beforeAttach();
		if (mFinalEnterAnimation != null) {
			viewController.getView().startAnimation(mFinalEnterAnimation);
		}
		mRootLayout.addView(viewController.getView());
		viewController.afterAttach();
	}

	private void removeCurrent(ViewController viewController) {
		// Pops the list before the view is detached, so callers must pass the controller that is
		// currently last.
		mViewControllerList.removeLast();

		viewController.beforeRemove();
		if (mFinalExitAnimation != null) {
			viewController.getView().startAnimation(mFinalExitAnimation);
		}
		mRootLayout.removeView(viewController.getView());
		viewController.afterRemove();
	}

	/**
	 * Needs at least one controller already on the stack with its view as the layout's first
	 * child, because LinkedList.getLast throws on an empty list and that child is the view
	 * removed.
	 */
	public void openAnotherView(ViewController viewController) {
		setOpenAnimation();
		ViewController lastViewController = mViewControllerList.getLast();
		mViewControllerList.addLast(viewController);
		View lastView = mRootLayout.getChildAt(0);
		if (lastViewController != null) {
			lastViewController.beforeRemove();
		}
		if (mFinalExitAnimation != null) {
			lastView.startAnimation(mFinalExitAnimation);
		}
		mRootLayout.removeView(lastView);
		if (lastViewController != null) {
			lastViewController.afterRemove();
		}
		viewController.beforeAttach();
		if (mFinalEnterAnimation != null) {
			viewController.getView().startAnimation(mFinalEnterAnimation);
		}
		mRootLayout.addView(viewController.getView());
		viewController.afterAttach();
	}

	/**
	 * Returns true when back was consumed, either by the top controller or by popping to a
	 * previous one. Returns false when the stack is empty, when the last controller was popped, or
	 * when finish refused to pop.
	 */
	public boolean onBackPressed() {
		if (mViewControllerList.size() == 0) {
			return false;
		}
		ViewController topVc = mViewControllerList.getLast();
		if (topVc.onBackPressed()) {
			return true;
		} else {
			if (finish(topVc) == null) {
				return false;
			} else {
				return true;
			}
		}
	}
}
