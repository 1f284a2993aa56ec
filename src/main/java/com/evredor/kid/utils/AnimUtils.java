/*
 * Builds the feedback animations for quiz answers: a shake loaded from R.anim.shake_error for
 * wrong answers, short scale pulses for right ones, staggered slide-left exits, a collapse to zero
 * size and a praise bump. Most methods return an unstarted Animation that the caller must start on
 * the view. The View overload of getRightAnimation and both scaleAnimator methods build a property
 * AnimatorSet and start it themselves. Side effects live in each listener: where varargs params
 * are read, params[0] is a background resource applied at the start and params[1] one applied at
 * the end. The end callback reports to an OnRightAnswerListener, IChoiceListener or
 * IAnswerListener, in some methods after a postDelayed pause that depends on a coin count.
 */
package com.evredor.kid.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanim.adapter.IChoiceListener;
import com.evredor.kid.listener.OnRightAnswerListener;

/**
 * Class:AnimUtils
 * Function:动画帮助类
 */
public class AnimUtils {

    /**
     * 答错动画
     */
    public static AnimationSet getWrongAnimation(
            final View view,
            final OnRightAnswerListener listener,
            final int... params) {

        // Wraps the XML shake in a set that carries the end listener; the caller must start the
        // returned set on the view, or the listener never runs.
        AnimationSet mAnimationSet = new AnimationSet(true);
        // R.anim.shake_error supplies the shake's motion and timing; this builder adds no duration
        // or interpolator of its own.
        Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_error);
        mAnimationSet.addAnimation(mAnimation);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (listener != null) {
                    // Code 1 with "wrong" marks a wrong answer; getRightAnimation reports 0 with
                    // "right" through the same listener method, so a receiver tells the two apart
                    // only by these arguments.
                    listener.RightAnswer(1, "wrong");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimationSet;
    }

    /**
     * mix动画
     */
    public static AnimationSet getWrongAnimationMix(
            final TextView view,
            final IChoiceListener listener,
            final int... params) {

        // Padding is captured before any background change because setBackgroundResource can
        // replace the view's padding with the new drawable's own padding; the saved values are put
        // back after each swap below.
        final int bottom = view.getPaddingBottom();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int left = view.getPaddingLeft();

        AnimationSet mAnimationSet = new AnimationSet(true);
        Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_error);
        mAnimationSet.addAnimation(mAnimation);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // params is optional: with no entries the shake plays with no colour or background
                // change, and with one entry only this start styling is applied.
                if (params.length > 0) {
                    view.setTextColor(view.getContext().getResources().getColor(R.color.white));
                    view.setBackgroundResource(params[0]);
                    view.setPadding(left, top, right, bottom);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Needs a second entry; with only one, the view keeps the start background and
                // white text after the shake.
                if (params.length > 1) {
                    view.setTextColor(view.getContext().getResources().getColor(R.color.fillgap_choice_text_color));
                    view.setBackgroundResource(params[1]);
                    view.setPadding(left, top, right, bottom);
                }

                if (listener != null) {
                    // onWrong fires as soon as the shake ends, with no delay, unlike
                    // getChoiceWrongAnimation.
                    listener.onWrong();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimationSet;
    }

    /**
     * 答对动画
     */
    public static void getRightAnimation(final View view, final OnRightAnswerListener listener, final int... params) {

        // These property animators change the view's real scaleX and scaleY values, unlike the
        // Animation-based builders, and the set is started here instead of being returned.
        AnimatorSet mScaleLayout = new AnimatorSet();

        // Three values with a linear interpolator over 300 ms give keyframes at 0, 150 and 300 ms:
        // the view grows by 2% and returns to normal size.
        ObjectAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.02f, 1.0f);
        mObjectAnimatorX.setInterpolator(new LinearInterpolator());
        ObjectAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.02f, 1.0f);
        mObjectAnimatorY.setInterpolator(new LinearInterpolator());
        mScaleLayout.playTogether(mObjectAnimatorX, mObjectAnimatorY);
        // setDuration on the set applies 300 ms to both child animators.
        mScaleLayout.setDuration(300);
        mScaleLayout.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                // params[0] is applied when the pulse starts and params[1], if present, replaces
                // it when the pulse ends; with no params the background is left alone.
                if (params.length > 0) {
                    view.setBackgroundResource(params[0]);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (params.length > 1) {
                    view.setBackgroundResource(params[1]);
                }

                if (listener != null) {
                    listener.RightAnswer(0, "right");
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mScaleLayout.start();
    }

    /**
     * mix动画
     */
    public static Animation getRightAnimationMix(
            final View view,
            final int coinsAdd,
            final IChoiceListener listener,
            final int... params) {

        final int bottom = view.getPaddingBottom();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int left = view.getPaddingLeft();

        // Two scale steps share one set: 0–300 ms grows to 103% around the centre and 300–600 ms
        // shrinks back, so the set's end listener fires after about 600 ms.
        AnimationSet mAnimation = new AnimationSet(true);

        //放大动画
        ScaleAnimation mScaleAnim = new ScaleAnimation(1.0f, 1.03f, 1.0f, 1.03f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(300);
        mScaleAnim.setInterpolator(new DecelerateInterpolator());
        mAnimation.addAnimation(mScaleAnim);

        //缩小动画
        ScaleAnimation mLittleAnim = new ScaleAnimation(1.03f, 1.0f, 1.03f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLittleAnim.setDuration(300);
        // The start offset makes the shrink begin when the grow finishes; without it both steps
        // would run over the same 300 ms.
        mLittleAnim.setStartOffset(300);
        mLittleAnim.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps the last frame, back at 1.0 scale, applied after the set ends.
        mLittleAnim.setFillEnabled(true);
        mLittleAnim.setFillAfter(true);
        mAnimation.addAnimation(mLittleAnim);


        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Same padding restore as in getWrongAnimationMix, but the text colour is left
                // unchanged here.
                if (params.length > 0) {
                    view.setBackgroundResource(params[0]);
                    view.setPadding(left, top, right, bottom);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (params.length > 1) {
                    view.setBackgroundResource(params[1]);
                    view.setPadding(left, top, right, bottom);
                }

                if (listener != null) {

                    // With no coins added onRight fires as soon as the pulse ends; otherwise it is
                    // postponed 310 + 300 + 320 = 930 ms, about 1530 ms after the set started.
                    if (coinsAdd <= 0) {
                        listener.onRight();
                    } else {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRight();
                            }
                        }, 310 + 300 + 320);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimation;
    }

    /**
     * 滑动退出动画(精调)
     *
     * @param pos
     */
    public static Animation getExitAnim(final Context mContext, final int pos) {

        // Loads slide_left and overrides its duration to 300 ms; each position adds 200 ms of
        // start delay so items leave one after another, e.g. pos 0 at once and pos 2 after 400 ms.
        Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
        mAnim.setDuration(300);
        mAnim.setStartOffset(pos * 200);
        // Fill-after keeps the view at the slid-out end state instead of snapping back when the
        // animation finishes.
        mAnim.setFillEnabled(true);
        mAnim.setFillAfter(true);
        return mAnim;
    }

    /**
     * 滑动退出动画
     *
     * @param pos
     * @param max
     */
    public static Animation getExitAnim(final Context mContext, final int pos, final int max) {

        /**挑选动画时，为缩短动画总时间，需要根据实际下标偏移变长动画时间，这样适合所有说话类型如：传进去总子项数3个，当前下标为2时，算得偏移数为1*/
        int mIndex = max - pos;
        /**拟得删除项不超过三位，根据偏移做时间设定*/
        switch (mIndex) {
            // The switch reverses the distance from the end: max - pos of 3, 2, 1 or 0 becomes
            // stagger slot 0, 1, 2 or 3. Example: max 3 and pos 0 give 3, slot 0, no delay; pos 1
            // gives 2, slot 1, 200 ms; pos 3 gives 0, slot 3, 600 ms.
            case 3:
                mIndex = 0;
                break;
            case 2:
                mIndex = 1;
                break;
            case 1:
                mIndex = 2;
                break;
            case 0:
                mIndex = 3;
                break;
            // Any other distance, such as a negative one when pos exceeds max or a gap above 3,
            // falls to slot 0 and starts with no delay.
            default:
                mIndex = 0;
                break;
        }

        Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
        mAnim.setDuration(300);
        // Offsets therefore lie between 0 and 600 ms; the 300 ms duration and fill-after match the
        // single-argument overload.
        mAnim.setStartOffset(mIndex * 200);
        mAnim.setFillEnabled(true);
        mAnim.setFillAfter(true);
        return mAnim;
    }

    /**
     * 反转answer动画
     *
     * @param centers 哪个比例中点为动画锚点
     * @param mTime   动画时间
     */
    public static Animation getRevertAnswerAnimation(final float centers, final int mTime) {

        //缩放动画
        ScaleAnimation mScaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_PARENT, centers, Animation.RELATIVE_TO_PARENT, 1.0f);
        // Shrinks from full size to nothing around a pivot measured from the view's own top-left
        // corner: x at centers times the parent's width and y at the parent's full height. mTime
        // is the duration in milliseconds.
        mScaleAnim.setDuration(mTime);
        // The accelerate interpolator makes the shrink start slowly and speed up toward zero.
        mScaleAnim.setInterpolator(new AccelerateInterpolator());
        mScaleAnim.setFillEnabled(true);
        // Fill-after leaves the view drawn at zero size after the end; its layout bounds and
        // visibility are unchanged by the animation.
        mScaleAnim.setFillAfter(true);
        return mScaleAnim;
    }

    /**
     * 答错动画
     */
    public static AnimationSet getWrongAnimation(final FrameLayout view, final String preColor, final String postColor) {

        // Only the shake runs here; the listener below makes no calls at any stage.
        AnimationSet mAnimationSet = new AnimationSet(true);
        Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_error);
        mAnimationSet.addAnimation(mAnimation);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimationSet;
    }

    /**
     * 答对动画
     */
    public static Animation getRightAnimation(final Context context, final FrameLayout view, final String preColor, final String postColor, final IAnswerListener listener) {

        // The layout must contain all three ids with these exact view types, because the casts and
        // the end callback use each view without a null check.
        final TextView tvWord = (TextView) view.findViewById(R.id.tv_word);
        final EditText etWord = (EditText) view.findViewById(R.id.et_word);
        final RelativeLayout inputLayout = (RelativeLayout) view.findViewById(R.id.input_layout);

        // Same grow-then-shrink pattern as getRightAnimationMix, but to 102% with 500 ms per step,
        // so the end callback comes about 1000 ms after start.
        AnimationSet mAnimation = new AnimationSet(true);

        //放大动画
        ScaleAnimation mScaleAnim = new ScaleAnimation(1.0f, 1.02f, 1.0f, 1.02f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(500);
        mScaleAnim.setInterpolator(new DecelerateInterpolator());
        mAnimation.addAnimation(mScaleAnim);

        //缩小动画
        ScaleAnimation mLittleAnim = new ScaleAnimation(1.02f, 1.0f, 1.02f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLittleAnim.setDuration(500);
        mLittleAnim.setStartOffset(500);
        mLittleAnim.setInterpolator(new DecelerateInterpolator());
        mLittleAnim.setFillEnabled(true);
        mLittleAnim.setFillAfter(true);
        mAnimation.addAnimation(mLittleAnim);


        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The word is shown and the input cleared and hidden before the keyboard is
                // dismissed and onRight runs, so the listener sees the answered state.
                tvWord.setVisibility(View.VISIBLE);
                etWord.clearFocus();
                etWord.setText("");
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(context, etWord);

                if (listener != null) {
                    listener.onRight();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimation;
    }

    /**
     * 答错动画
     */
    public static AnimationSet getChoiceWrongAnimation(
            final View container,
            final TextView view,
            final int startBackgroundRes,
            final int endBackgroundRes,
            final int coinsrReduce,
            final IChoiceListener choiceListener) {

        // Unlike getWrongAnimationMix, the background goes on container while the text colour goes
        // on the TextView, so the whole row changes colour during the shake.
        AnimationSet mAnimationSet = new AnimationSet(true);
        Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_error);
        mAnimationSet.addAnimation(mAnimation);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                view.setTextColor(view.getContext().getResources().getColor(R.color.white));
                container.setBackgroundResource(startBackgroundRes);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                container.setBackgroundResource(endBackgroundRes);
                view.setTextColor(view.getContext().getResources().getColor(R.color.fillgap_choice_text_color));

                if (choiceListener != null) {

                    // With no coin deduction onWrong fires at once; otherwise it waits 300 ms
                    // after the shake ends.
                    if (coinsrReduce <= 0) {
                        choiceListener.onWrong();
                    } else {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                choiceListener.onWrong();
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimationSet;
    }

    /**
     * 答对动画
     */
    public static Animation getChoiceRightAnimation(
            Context context,
            final View container,
            final TextView view,
            final int startBackgroundRes,
            final int endBackgroundRes,
            final int coinsadd,
            final IChoiceListener choiceListener) {

        // A single 500 ms scale from 97% up to full size around the centre.
        AnimationSet mAnimation = new AnimationSet(true);

        //放大动画
        ScaleAnimation mScaleAnim = new ScaleAnimation(0.97f, 1.0f, 0.97f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(500);
        mScaleAnim.setInterpolator(new DecelerateInterpolator());
        mAnimation.addAnimation(mScaleAnim);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                view.setTextColor(view.getContext().getResources().getColor(R.color.white));
                container.setBackgroundResource(startBackgroundRes);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The end styling mirrors getChoiceWrongAnimation: container gets endBackgroundRes
                // and the text returns to fillgap_choice_text_color.
                container.setBackgroundResource(endBackgroundRes);
                view.setTextColor(view.getContext().getResources().getColor(R.color.fillgap_choice_text_color));

                if (choiceListener != null) {

                    // onRight fires at once when no coins were added, otherwise 500 + 30 = 530 ms
                    // after the scale ends, about 1030 ms after start.
                    if (coinsadd <= 0) {
                        choiceListener.onRight();
                    } else {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                choiceListener.onRight();
                            }
                        }, 500 + 30);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimation;
    }

    public static Animation getChangeResultAnimation(final TextView resultView) {

        // Scale and fade run together over 1000 ms: the view grows from 30% to 150% of its size
        // while fading in from fully transparent.
        AnimationSet mAnimationSet = new AnimationSet(true);

        ScaleAnimation mScaleAnim = new ScaleAnimation(0.3f, 1.5f, 0.3f, 1.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(1000);
        mScaleAnim.setInterpolator(new DecelerateInterpolator());
        mAnimationSet.addAnimation(mScaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        mAnimationSet.addAnimation(alphaAnimation);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Once the grow-in finishes the view is set to GONE, so the result is visible only
                // while the animation runs.
                resultView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimationSet;
    }

    /**
     * 赞动画
     */
    public static Animation getPraiseAnimation(final View view) {

        // A 200 ms grow to 105% followed by a 200 ms shrink back, 400 ms in all.
        AnimationSet mAnimation = new AnimationSet(true);

        //放大动画
        ScaleAnimation mScaleAnim = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(200);
        mAnimation.addAnimation(mScaleAnim);

        //缩小动画
        ScaleAnimation mLittleAnim = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLittleAnim.setDuration(200);
        mLittleAnim.setStartOffset(200);
        mLittleAnim.setFillEnabled(true);
        mLittleAnim.setFillAfter(true);
        mAnimation.addAnimation(mLittleAnim);


        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The view is disabled for the whole pulse, so taps during those 400 ms get no
                // click handling; onAnimationEnd enables it again.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mAnimation;
    }

    /**
     * Fire-and-forget pulse: grows by 2% and back over 300 ms, with keyframes at 0, 150 and 300 ms
     * and no callback.
     */
    public static void scaleAnimator(View target) {

        AnimatorSet mScaleLayout = new AnimatorSet();

        ObjectAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.02f,1.0f);
        mObjectAnimatorX.setInterpolator(new LinearInterpolator());
        ObjectAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.02f, 1.0f);
        mObjectAnimatorY.setInterpolator(new LinearInterpolator());
        mScaleLayout.playTogether(mObjectAnimatorX, mObjectAnimatorY);
        mScaleLayout.setDuration(300);

        mScaleLayout.start();
    }

    /**
     * Same pulse as the one-argument overload, then calls onRight after a pause that depends on
     * coinsAdd.
     */
    public static void scaleAnimator(final View target, final int coinsAdd, final IChoiceListener listener) {

        AnimatorSet mScaleLayout = new AnimatorSet();

        ObjectAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.02f,1.0f);
        mObjectAnimatorX.setInterpolator(new LinearInterpolator());
        ObjectAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.02f, 1.0f);
        mObjectAnimatorY.setInterpolator(new LinearInterpolator());
        mScaleLayout.playTogether(mObjectAnimatorX, mObjectAnimatorY);
        mScaleLayout.setDuration(300);
        mScaleLayout.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (listener != null) {

                    // Even with no coins onRight is delayed 100 ms; with coins the pause is 300 +
                    // 310 + 320 = 930 ms, the same total as getRightAnimationMix uses, both
                    // counted from the end of the 300 ms pulse.
                    if (coinsAdd <= 0) {
                        target.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRight();
                            }
                        }, 100);
                    } else {
                        target.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRight();
                            }
                        }, 300 + 310 + 320);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mScaleLayout.start();
    }
}
