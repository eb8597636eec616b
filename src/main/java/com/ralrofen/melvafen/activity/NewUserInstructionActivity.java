/*
 * Runs a two-step card-swiping tutorial, first teaching a left swipe and then a right swipe. A
 * draggable top card (MoveView) sits over two scaled, offset background cards. MoveView owns the
 * gesture handling and the guide state, and looping hint animations nudge the card and flash an
 * overlay until the user drags. Each drag moves the card through layout() calls, and the onLayout
 * pass that follows derives its tilt and direction. A left throw in the first phase shows a tips
 * panel whose confirm tap reaches the activity's onClick and starts the second phase; a right
 * throw there opens a MatchDialog, and cancelling that dialog finishes the activity.
 */
package com.ralrofen.melvafen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.cards.CardsFrameLayoutView;
import com.ralrofen.melvafen.cards.CardsMoveView;
import com.ralrofen.melvafen.customview.CardRadiusRelativeLayout;
import com.ralrofen.melvafen.dialog.MatchDialog;
import com.ralrofen.melvafen.utils.ScreenUtils;

/**
 * Builds the tutorial views and forwards the confirm tap to the MoveView, which drives the rest of
 * the flow.
 */
public class NewUserInstructionActivity extends BaseActivity implements View.OnClickListener {

	private ViewGroup mCardContainer;
	private View mCardBg1;
	private View mCardBg2;
	private MoveView mMoveView;
	private TextView mBottomTips;
	/**
	 * Panel shown after the first throw; MoveView's showPassTips scales it in and showLikeCard
	 * hides it again.
	 */
	private CardRadiusRelativeLayout mPassTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_user_instruction);
		initView();
	}

	/**
	 * Sizes and places views from the shared card metrics: every card image is a square whose side
	 * is CardsMoveView.getCardWidth(). Must run after setContentView, since every lookup here goes
	 * by id in that layout.
	 */
	private void initView() {
		mCardBg1 = findViewById(R.id.card_bg1);
		mCardBg2 = findViewById(R.id.card_bg2);
		mCardContainer = (ViewGroup) findViewById(R.id.container);
		mBottomTips = (TextView) findViewById(R.id.bottom_tips);
		mPassTips = (CardRadiusRelativeLayout) findViewById(R.id.pass_tips);

		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.pass_content_root).getLayoutParams().width = CardsMoveView.getCardWidth();
		findViewById(R.id.pass_content_root).getLayoutParams().height = CardsMoveView.getCardWidth();
		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mPassTips.getLayoutParams();
		// Uses the same top offset as the moving card below, so the tips panel lands where that
		// card sits; its height adds 60dp under the square card area.
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.cards_top_margin)
				+ (int) CardsFrameLayoutView.getTranslateY(0.0f);
		params.width = CardsMoveView.getCardWidth();
		params.height = CardsMoveView.getCardWidth() + ScreenUtils.dip2px(60);
		mPassTips.setFullRadii(20);

		/** Init Card 1 ... **/
		mCardBg1.findViewById(R.id.item_header).getLayoutParams().width = CardsMoveView.getCardWidth();
		mCardBg1.findViewById(R.id.item_header).getLayoutParams().height = CardsMoveView.getCardWidth();
		// Takes the scale CardsFrameLayoutView gives for index 2, while the middle card uses index
		// 1, so the two back cards differ in size.
		mCardBg1.setScaleX(CardsFrameLayoutView.getScale(2));
		mCardBg1.setScaleY(CardsFrameLayoutView.getScale(2));
		mCardBg1.findViewById(R.id.personal_detail_viewgroup).setVisibility(View.GONE);
		((SimpleDraweeView) mCardBg1.findViewById(R.id.item_header)).setImageResource(R.drawable.sheep);

		((android.widget.FrameLayout.LayoutParams) mCardBg1.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		// The back card sits 20dp above the base card margin and the middle card 10dp above it;
		// e.g. a 100px base margin at density 3 gives 40px and 70px, so both peek out above the
		// top card.
		int topMargin1 = getResources().getDimensionPixelOffset(R.dimen.cards_top_margin) - ScreenUtils.dip2px(20);
		((android.widget.FrameLayout.LayoutParams) mCardBg1.getLayoutParams()).topMargin = topMargin1;

		/** Init Card 2 ... **/
		mCardBg2.findViewById(R.id.item_header).getLayoutParams().width = CardsMoveView.getCardWidth();
		mCardBg2.findViewById(R.id.item_header).getLayoutParams().height = CardsMoveView.getCardWidth();
		mCardBg2.findViewById(R.id.personal_detail_viewgroup).setVisibility(View.GONE);
		mCardBg2.setScaleX(CardsFrameLayoutView.getScale(1));
		mCardBg2.setScaleY(CardsFrameLayoutView.getScale(1));

		// Only the moving card flashes the like and dislike overlays, so the middle card's copies
		// stay hidden.
		mCardBg2.findViewById(R.id.like_background).setVisibility(View.INVISIBLE);
		mCardBg2.findViewById(R.id.dislike_background).setVisibility(View.INVISIBLE);

		((SimpleDraweeView) mCardBg2.findViewById(R.id.item_header)).setImageResource(R.drawable.elephant);
		((android.widget.FrameLayout.LayoutParams) mCardBg2.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		int topMargin2 = getResources().getDimensionPixelOffset(R.dimen.cards_top_margin) - ScreenUtils.dip2px(10);
		((android.widget.FrameLayout.LayoutParams) mCardBg2.getLayoutParams()).topMargin = topMargin2;

		/** Init moved card ... **/
		mMoveView = new MoveView(this);
		// Added last, so it draws above the container's earlier children.
		mCardContainer.addView(mMoveView);
		((android.widget.FrameLayout.LayoutParams) mMoveView.getLayoutParams()).topMargin = getResources()
				.getDimensionPixelOffset(R.dimen.cards_top_margin) + (int) CardsFrameLayoutView.getTranslateY(0.0f);
	}

	
	@Override
	public void onClick(View v) {
		// A tap on confirm starts the second, right-swipe phase.
		if(v.getId() == R.id.confirm){
			mMoveView.showLikeCard();
		}
	}

	/**
	 * Draggable card plus two hint arrows. A drag moves the view by calling layout() with new
	 * bounds, and the onLayout that follows measures the offset from the first laid-out position.
	 * state runs passGuide, then likeGuide, then 0, after which the phase branches do nothing.
	 */
	class MoveView extends FrameLayout implements GestureDetector.OnGestureListener {
		private static final int LEFT = -1;
		private static final int MIDDLE = 0;
		private static final int RIGHT = 1;
		/**
		 * Density-scaled minimum fling speed in px/s, e.g. 600 at density 3; the distance below is
		 * a quarter of the screen width, e.g. 270px on a 1080px screen, and also the drag at which
		 * the tilt is full.
		 */
		private float FLING_MIN_VELOCITY = 200 * ScreenUtils.getDensity(MelvaFenApplication.getInstance());
		private float FLING_MIN_DISTANCE = ScreenUtils.getScreenWidth() / 4;
		private GestureDetector detector;
		private int startX;
		private int startY;
		private int downX;
		private int downY;
		/**
		 * Bounds from the first layout pass; MAX_VALUE means not captured yet, and reSet snaps the
		 * card back to them.
		 */
		private int initialLeft = Integer.MAX_VALUE;
		private int initialRight = Integer.MAX_VALUE;
		private int initialTop = Integer.MAX_VALUE;
		private int initialBottom = Integer.MAX_VALUE;
		/**
		 * True while slideview is throwing the card off screen; it blocks new gestures and skips
		 * the snap-back on finger up.
		 */
		private boolean isSlide = false;
		/**
		 * Drag progress from 0 to 1, set by caculate.
		 */
		private float position = 0.0f;
		/**
		 * LEFT, MIDDLE or RIGHT by the sign of the horizontal offset; move() compares it with the
		 * current phase.
		 */
		private int direction = MIDDLE;
		/**
		 * True once onScroll has moved the card in the current gesture; reSet clears it.
		 */
		private boolean isScroller = false;
		private View matchView;
		private SimpleDraweeView mHeaderView;
		private View mLikeBackgroundView;
		private View mDisliekBackgroundView;
		private TextView mName;
		private TextView mInfo;
		private ImageView mLeftArrow;
		private ImageView mRightArrow;
		/**
		 * Set when the phase's hint finishes a cycle; onDown ignores touches until then, so the
		 * hint plays once before dragging is possible.
		 */
		private boolean isLikeShowed = false;
		private boolean isPassShowed = false;
		private final int passGuide = 1;
		private final int likeGuide = 2;
		/**
		 * Starts at passGuide; showLikeCard switches to likeGuide, and slideview sets 0 once a
		 * phase's throw leaves the screen.
		 */
		private int state = passGuide;

		public int getDirection() {
			return direction;
		}

		public void setDirection(int direction) {
			this.direction = direction;
		}

		public float getPosition() {
			return position;
		}

		private void setPosition(float position) {
			this.position = position;
		}

		public boolean isSlide() {
			return isSlide;
		}

		public void setSlide(boolean isSlide) {
			this.isSlide = isSlide;
		}

		public boolean isScroller() {
			return isScroller;
		}

		public void setScroller(boolean isScroller) {
			this.isScroller = isScroller;
		}

		/**
		 * Fills in the card content, adds both arrows and schedules the first left-swipe hint one
		 * second later on the application handler.
		 */
		public MoveView(Context context) {
			super(context);
			detector = new GestureDetector(context, this);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with this as root attaches the layout to this view and returns it, so
			// matchView is the MoveView itself; animating, rotating or hiding it affects the whole
			// card, arrows included.
			matchView = inflater.inflate(R.layout.cards_move_view_new, this);
			mName = (TextView) matchView.findViewById(R.id.textview_name_textview);
			mInfo = (TextView) matchView.findViewById(R.id.textview_info_textview);
			mName.setText("Skylar");
			mInfo.setText("26/Los Angles");
			matchView.findViewById(R.id.personal_detail_viewgroup).getLayoutParams().width = CardsMoveView.getCardWidth();
			mHeaderView = (SimpleDraweeView) findViewById(R.id.item_header);
			mHeaderView.setImageResource(R.drawable.deer);
			mLikeBackgroundView = matchView.findViewById(R.id.like_background);
			mDisliekBackgroundView = matchView.findViewById(R.id.dislike_background);
			mDisliekBackgroundView.setVisibility(View.INVISIBLE);
			mLikeBackgroundView.setVisibility(View.INVISIBLE);
			mHeaderView.getLayoutParams().width = CardsMoveView.getCardWidth();
			mHeaderView.getLayoutParams().height = CardsMoveView.getCardWidth();

			mLeftArrow = new ImageView(getContext());
			mLeftArrow.setImageResource(R.drawable.guide_left_arrow);
			// Added after the inflated card, so the arrows draw on top; the left arrow serves the
			// first phase and the right one starts GONE.
			addView(mLeftArrow);
			android.widget.FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) mLeftArrow.getLayoutParams();
			leftParams.width = ScreenUtils.dip2px(148);
			leftParams.height = ScreenUtils.dip2px(61);
			leftParams.leftMargin = ScreenUtils.dip2px(60);
			leftParams.bottomMargin = ScreenUtils.dip2px(20);
			leftParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			
			mRightArrow = new ImageView(getContext());
			mRightArrow.setImageResource(R.drawable.guide_right_arrow);
			addView(mRightArrow);
			android.widget.FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) mRightArrow.getLayoutParams();
			rightParams.width = ScreenUtils.dip2px(148);
			rightParams.height = ScreenUtils.dip2px(61);
			rightParams.rightMargin = ScreenUtils.dip2px(60);
			rightParams.bottomMargin = ScreenUtils.dip2px(20);
			rightParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			mRightArrow.setVisibility(View.GONE);

			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					passAnimation();
				}
			}, 1000);
		}

		/**
		 * One cycle of the left-swipe hint: the card shifts 15dp left and tilts 2 degrees about
		 * its bottom-right corner, then plays back (one REVERSE repeat), so a cycle takes 2000ms.
		 * The dislike overlay fades in and out over the same time, and its end listener schedules
		 * the next cycle.
		 */
		private void passAnimation() {
			// 1.move
			if (state != passGuide) {
				// The repeat chain only continues through here, so a phase change ends the loop.
				return;
			}

			// Blocks dragging until this cycle's end listener sets it back.
			isPassShowed = false;
			AnimationSet moveAndRotateSet = new AnimationSet(false);
			TranslateAnimation transAn = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					ScreenUtils.dip2px(-15), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			transAn.setDuration(1000);
			transAn.setRepeatCount(1);
			transAn.setRepeatMode(Animation.REVERSE);
			transAn.setFillAfter(true);
			RotateAnimation rotateAn = new RotateAnimation(0, -2, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			rotateAn.setDuration(1000);
			rotateAn.setRepeatCount(1);
			rotateAn.setRepeatMode(Animation.REVERSE);
			rotateAn.setFillAfter(true);
			moveAndRotateSet.addAnimation(transAn);
			moveAndRotateSet.addAnimation(rotateAn);
			matchView.startAnimation(moveAndRotateSet);

			// The arrow swings by a smaller shift and a wider angle (10dp, 5 degrees) in step with
			// the card.
			AnimationSet arrowSet = new AnimationSet(false);
			TranslateAnimation arrowTrans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					ScreenUtils.dip2px(-10), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			arrowTrans.setDuration(1000);
			arrowTrans.setRepeatCount(1);
			arrowTrans.setRepeatMode(Animation.REVERSE);
			arrowTrans.setFillAfter(true);
			RotateAnimation arrowRotate = new RotateAnimation(0, -5, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			arrowRotate.setDuration(1000);
			arrowRotate.setRepeatCount(1);
			arrowRotate.setRepeatMode(Animation.REVERSE);
			arrowSet.addAnimation(arrowTrans);
			arrowSet.addAnimation(arrowRotate);
			mLeftArrow.startAnimation(arrowSet);

			// 2.light
			AlphaAnimation alphaAn = new AlphaAnimation(0.0f, 1.0f);
			alphaAn.setDuration(1000);
			alphaAn.setRepeatCount(1);
			alphaAn.setRepeatMode(Animation.REVERSE);
			alphaAn.setFillAfter(true);
			// Shown only for the fade; at the end it is hidden again and its animation cleared, so
			// the drag code's visibility changes in showPassImage are not masked.
			mDisliekBackgroundView.setVisibility(View.VISIBLE);
			mDisliekBackgroundView.startAnimation(alphaAn);
			alphaAn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mDisliekBackgroundView.setVisibility(View.INVISIBLE);
					mDisliekBackgroundView.clearAnimation();
					isPassShowed = true;
					// Repeat
					repeatPassAnimation();
				}
			});
		}

		/**
		 * Mirror of passAnimation for the second phase: right shift, clockwise tilt, right arrow
		 * and like overlay; it returns at once unless the state is likeGuide.
		 */
		private void likeAnimation() {
			// 1.move
			if (state != likeGuide) {
				return;
			}

			isLikeShowed = false;

			AnimationSet moveAndRotateSet = new AnimationSet(false);
			TranslateAnimation transAn = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					ScreenUtils.dip2px(15), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			transAn.setDuration(1000);
			transAn.setRepeatCount(1);
			transAn.setRepeatMode(Animation.REVERSE);
			transAn.setFillAfter(true);
			RotateAnimation rotateAn = new RotateAnimation(0, 2, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			rotateAn.setDuration(1000);
			rotateAn.setRepeatCount(1);
			rotateAn.setRepeatMode(Animation.REVERSE);
			rotateAn.setFillAfter(true);
			moveAndRotateSet.addAnimation(transAn);
			moveAndRotateSet.addAnimation(rotateAn);
			matchView.startAnimation(moveAndRotateSet);

			AnimationSet arrowSet = new AnimationSet(false);
			TranslateAnimation arrowTrans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					ScreenUtils.dip2px(10), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			arrowTrans.setDuration(1000);
			arrowTrans.setRepeatCount(1);
			arrowTrans.setRepeatMode(Animation.REVERSE);
			arrowTrans.setFillAfter(true);
			RotateAnimation arrowRotate = new RotateAnimation(0, 5, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			arrowRotate.setDuration(1000);
			arrowRotate.setRepeatCount(1);
			arrowRotate.setRepeatMode(Animation.REVERSE);
			arrowSet.addAnimation(arrowTrans);
			arrowSet.addAnimation(arrowRotate);
			mRightArrow.startAnimation(arrowSet);
			arrowSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			// 2.light
			AlphaAnimation alphaAn = new AlphaAnimation(0.0f, 1.0f);
			alphaAn.setDuration(1000);
			alphaAn.setRepeatCount(1);
			alphaAn.setRepeatMode(Animation.REVERSE);
			alphaAn.setFillAfter(true);
			mLikeBackgroundView.setVisibility(View.VISIBLE);
			mLikeBackgroundView.startAnimation(alphaAn);
			alphaAn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mLikeBackgroundView.setVisibility(View.INVISIBLE);
					mLikeBackgroundView.clearAnimation();
					isLikeShowed = true;
					// Repeat
					repeatLikeAnimation();
				}
			});
		}

		/**
		 * Waits 4s, then re-waits another 4s while the user drags or the card is flying rather
		 * than interrupting; otherwise it plays the next cycle, so an idle user sees a hint every
		 * 6s.
		 */
		private void repeatLikeAnimation() {
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isScroller() || isSlide()) {
						repeatLikeAnimation();
					} else {
						likeAnimation();
					}
				}
			}, 4000);
		}

		/**
		 * Same scheduling as repeatLikeAnimation, for the left-swipe hint.
		 */
		private void repeatPassAnimation() {
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isScroller() || isSlide()) {
						repeatPassAnimation();
					} else {
						passAnimation();
					}
				}
			}, 4000);
		}

		/**
		 * Runs after the layout() calls in onScroll, slideview and reSet. During a drag or throw
		 * it refreshes tilt and overlays from the current offset; the first pass stores the bounds
		 * every later offset and snap-back uses.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			if (isScroller() || isSlide()) {
				int startX = getLeft() - initialLeft;
				int startY = getTop() - initialTop;
				caculate(startX, startY);
			}
			super.onLayout(changed, left, top, right, bottom);

			// Only the first pass captures bounds; later passes, including those during a drag,
			// leave them as they are.
			if (this.initialLeft == Integer.MAX_VALUE || this.initialRight == Integer.MAX_VALUE) {
				this.initialLeft = getLeft();
				this.initialRight = getRight();
				this.initialTop = getTop();
				this.initialBottom = getBottom();
			}
		}

		/**
		 * Returning false here makes the GestureDetector report the down event unhandled, so this
		 * view gets none of that gesture's later events; touches are ignored until the hint has
		 * played once and while a drag or throw runs.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if (state == passGuide && !isPassShowed) {
				return false;
			}

			if (state == likeGuide && !isLikeShowed) {
				return false;
			}

			if (isScroller() || isSlide()) {
				return false;
			}

			// startX/Y follow the previous event for incremental moves in onScroll, while downX/Y
			// keep the touch-down point for the throw distance in move().
			startX = (int) e.getRawX();
			startY = (int) e.getRawY();
			downX = startX;
			downY = startY;

			// Fades the phase's arrow out while the user drags; reSet fades it back in.
			closeArrow();

			return true;
		}

		/**
		 * Ignored during a throw; otherwise the larger velocity component decides whether the
		 * release counts, e.g. vx=-900 and vy=300 give 900.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (isSlide()) {
				return true;
			}
			float maxVelocity = Math.abs(velocityX) >= Math.abs(velocityY) ? Math.abs(velocityX) : Math.abs(velocityY);
			move(e2, maxVelocity);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		/**
		 * Moves the card by the finger's travel since the previous event; e.g. raw x going from
		 * 500 to 480 gives dx=-20 and shifts the card 20px left. The layout pass then updates tilt
		 * and overlays through caculate.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			setScroller(true);
			int x = (int) e2.getRawX();
			int y = (int) e2.getRawY();
			int dx = x - startX;
			int dy = y - startY;
			int left = getLeft();
			int top = getTop();
			int right = getRight();
			int bottom = getBottom();
			layout(left + dx, top + dy, right + dx, bottom + dy);
			// Re-anchors so the next delta is measured from this event, not from the touch-down.
			startX = (int) e2.getRawX();
			startY = (int) e2.getRawY();
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		/**
		 * Feeds the detector first, then snaps back on release or cancel unless a throw began;
		 * when onFling starts slideview during that same ACTION_UP, isSlide is already true and
		 * the card keeps flying.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean result = detector.onTouchEvent(event);
			if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					&& getParent() != null && !isSlide()) {
				reSet();
			}
			return result;
		}

		/**
		 * Judges a release: a throw needs a drag of at least a quarter screen on either axis or a
		 * fast enough fling, and in a guide phase the direction must match it (left for pass,
		 * right for like); anything else snaps back.
		 */
		private void move(MotionEvent e2, float maxVelocity) {
			// Positive when the finger ended left of or above the touch-down point, e.g. down at
			// x=800 and release at x=500 gives 300.
			float moveX = downX - e2.getRawX();
			float moveY = downY - e2.getRawY();
			if (Math.abs(moveX) >= FLING_MIN_DISTANCE || Math.abs(moveY) >= FLING_MIN_DISTANCE
					|| maxVelocity >= FLING_MIN_VELOCITY) {

				switch (state) {
				case passGuide:
					if (getDirection() != LEFT) {
						reSet();
						return;
					}
					break;
				case likeGuide:
					if (getDirection() != RIGHT) {
						reSet();
						return;
					}
					break;
				default:
					break;
				}

				// Normalises the drag vector: moveX=300 and moveY=-400 give c=500, sin=0.6 and
				// cos=-0.8, and slideview keeps the card moving the way the finger went.
				float x = moveX;
				float y = moveY;
				double c = Math.sqrt(x * x + y * y);
				float sin = x / (float) c;
				float cos = y / (float) c;
				slideview(sin, cos);
			} else {
				reSet();
			}
		}

		/**
		 * Returns the card to its first laid-out bounds, clears the drag flags and shows the arrow
		 * for the current phase again.
		 */
		private void reSet() {
			showArrow();

			// When the bounds change, this runs onLayout while the flags are still set, so
			// caculate sees zero offset and resets direction, tilt and overlays before the flags
			// clear.
			layout(initialLeft, initialTop, initialRight, initialBottom);
			setScroller(false);
			setSlide(false);
		}

		/**
		 * Uses only the horizontal offset: position is its size over FLING_MIN_DISTANCE, capped at
		 * 1, and direction its sign. E.g. 135px left on a 1080px screen gives 0.5 and LEFT, and a
		 * rotation of 0.5 × -1 × dip2px(3), which is -4.5 at density 3.
		 */
		private void caculate(int startX, int startY) {
			setPosition(Math.abs(((float) getLeft() - initialLeft) / FLING_MIN_DISTANCE));
			if (getPosition() > 1) {
				setPosition(1);
			}
			if (getLeft() == initialLeft && getRight() == initialRight) {
				setPosition(0);
			}
			if (getLeft() - initialLeft < 0) {
				setDirection(LEFT);
			} else if (getLeft() - initialLeft > 0) {
				setDirection(RIGHT);
			} else {
				setDirection(MIDDLE);
			}
			showPassImage();
			matchView.setRotation(getPosition() * getDirection() * ScreenUtils.dip2px(3));
		}

		/**
		 * Acts only while isScroller is set: a left offset shows the dislike overlay, a right one
		 * the like overlay, and no offset hides both.
		 */
		public void showPassImage() {
			if (isScroller()) {
				if (getDirection() < MIDDLE) {
					mDisliekBackgroundView.setVisibility(View.VISIBLE);
					mLikeBackgroundView.setVisibility(View.INVISIBLE);
				} else if (getDirection() > MIDDLE) {
					mDisliekBackgroundView.setVisibility(View.INVISIBLE);
					mLikeBackgroundView.setVisibility(View.VISIBLE);
				} else {
					mDisliekBackgroundView.setVisibility(View.INVISIBLE);
					mLikeBackgroundView.setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * Throws the card one step per handler post: each step shifts it 25dp against the drag
		 * vector, e.g. sin=1 and cos=0 at density 3 move it 75px left. It reposts itself until the
		 * card lies fully outside the screen width or container height, then ends the phase.
		 */
		public void slideview(final float sin, final float cos) {
			setSlide(true);
			int distance = 25;
			int sX = (int) (sin * distance * ScreenUtils.getDensity(getContext()));
			int sY = (int) (cos * distance * ScreenUtils.getDensity(getContext()));
			int left = getLeft();
			int top = getTop();
			int right = getRight();
			int bottom = getBottom();
			layout(left - sX, top - sY, right - sX, bottom - sY);
			// Keeps going while any part of the card still overlaps the visible area.
			if (getLeft() < ScreenUtils.getScreenWidth() && getRight() > 0 && getTop() < mCardContainer.getHeight()
					&& getBottom() > 0) {
				MelvaFenApplication.getHandler().post(new Runnable() {
					@Override
					public void run() {
						slideview(sin, cos);
					}
				});
			} else {
				setPosition(0);
				setSlide(false);

				if (getParent() != null) {
					switch (state) {
					case passGuide:
						// Clearing state first makes reSet's showArrow do nothing and ends the
						// hint loop, so the hidden card returns to its start without arrows.
						state = 0;
						matchView.setVisibility(GONE);
						reSet();
						showPassTips();
						break;
					case likeGuide:
						state = 0;
						matchView.setVisibility(GONE);
						mBottomTips.setVisibility(INVISIBLE);
						reSet();
						// The dialog gets a new, empty profile bean; cancelling it finishes the
						// activity and so the tutorial.
						final MatchDialog matchDialog = new MatchDialog(NewUserInstructionActivity.this, new UserProfileItemBean());
						matchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
						matchDialog.show();
						break;
					default:
						break;
					}
				}
			}
		}

		/**
		 * Hides the bottom hint and grows the tips panel from nothing over 300ms, pivoting at its
		 * horizontal centre and 80% of its height.
		 */
		private void showPassTips() {
			mBottomTips.setVisibility(INVISIBLE);
			mPassTips.setVisibility(VISIBLE);
			ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.8f);
			sa.setDuration(300);
			sa.setFillAfter(true);
			mPassTips.startAnimation(sa);
		}

		/**
		 * Fades the phase's arrow to transparent over 300ms and keeps it there by fill-after; the
		 * view stays VISIBLE so showArrow can fade it back. In state 0 nothing changes.
		 */
		private void closeArrow() {
			AlphaAnimation closeArrow = new AlphaAnimation(1.0f, 0.0f);
			closeArrow.setDuration(300);
			closeArrow.setFillAfter(true);
			switch (state) {
			case passGuide:
				mRightArrow.setVisibility(GONE);
				mLeftArrow.setVisibility(VISIBLE);
				mLeftArrow.clearAnimation();
				mLeftArrow.startAnimation(closeArrow);
				break;
			case likeGuide:
				mLeftArrow.setVisibility(GONE);
				mRightArrow.setVisibility(VISIBLE);
				mRightArrow.clearAnimation();
				mRightArrow.startAnimation(closeArrow);
				break;
			default:
				break;
			}
		}

		/**
		 * Reverse of closeArrow; clearing the old animation first makes the fade start from
		 * transparent, and the other phase's arrow is hidden.
		 */
		private void showArrow() {
			AlphaAnimation closeArrow = new AlphaAnimation(0.0f, 1.0f);
			closeArrow.setDuration(300);
			closeArrow.setFillAfter(true);
			switch (state) {
			case passGuide:
				mRightArrow.setVisibility(GONE);
				mRightArrow.clearAnimation();
				mLeftArrow.setVisibility(VISIBLE);
				mLeftArrow.clearAnimation();
				mLeftArrow.startAnimation(closeArrow);
				break;
			case likeGuide:
				mLeftArrow.setVisibility(GONE);
				mLeftArrow.clearAnimation();
				mRightArrow.setVisibility(VISIBLE);
				mRightArrow.clearAnimation();
				mRightArrow.startAnimation(closeArrow);
				break;
			default:
				break;
			}
		}

		/**
		 * Switches to likeGuide at once, which stops the left-swipe loop, then shrinks the tips
		 * panel. When that ends, the card fades back in with new image and text, the right arrow
		 * shows and the right-swipe hint starts a second later.
		 */
		private void showLikeCard() {
			state = likeGuide;
			mPassTips.setVisibility(GONE);
			ScaleAnimation closePassAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			closePassAnimation.setDuration(500);
			closePassAnimation.setFillAfter(true);
			closePassAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchView.setVisibility(VISIBLE);
					mBottomTips.setVisibility(VISIBLE);
					AlphaAnimation alphaAn = new AlphaAnimation(0.0f, 1.0f);
					alphaAn.setDuration(500);
					alphaAn.setFillAfter(true);
					matchView.startAnimation(alphaAn);
					mHeaderView.setImageResource(R.drawable.elephant);
					mBottomTips.setText(R.string.Playcard_guide_like_text);
					mName.setText("MelvaFen");
					mInfo.setText("26/Los Angles");

					// state is already likeGuide here, so this shows the right arrow and hides the
					// left one.
					showArrow();

					// like anim
					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							likeAnimation();
						}
					}, 1000);
				}
			});

			mPassTips.clearAnimation();
			mPassTips.startAnimation(closePassAnimation);
			// Drops the click listener of the confirm view inside the tips panel, so that view no
			// longer reaches onClick.
			mPassTips.findViewById(R.id.confirm).setOnClickListener(null);
		}
	}

}
