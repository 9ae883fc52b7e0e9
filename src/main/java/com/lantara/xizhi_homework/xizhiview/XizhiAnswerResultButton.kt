/*
 * A RelativeLayout that inflates its own content and runs a callback on either a tap inside an
 * elliptical area at its top or a long enough upward drag that starts there. onTouchEvent keeps a
 * small per-gesture state: ACTION_DOWN records the finger position and sets the state to click or
 * none, and ACTION_MOVE can turn a click into a move. While the state is move, the upward drag
 * shifts the inner rootroot padding. ACTION_UP decides whether to invoke the callback registered
 * with setAction.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_homework.R
import kotlin.math.pow

class XizhiAnswerResultButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Inflating with this as root and attachToRoot true returns the root, so this holds the view
     * itself and findViewById on it reaches rootroot.
     */
    private val mView: View?

    init {

        mView =
                LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_answer_result_button, this, true)
    }

    /**
     * Reset on every ACTION_DOWN; only a down inside the ellipse can start a click or a drag.
     */
    private var mButtonPerformType = TYPE_NONE
    /**
     * Upward drag distance in px since the drag began; it is positive when the finger has moved
     * up.
     */
    private var mTotalY: Float = 0f
    private var mTouchY: Float = 0f

    // Hit test against an ellipse of 504dp x 233dp centered horizontally at the top of the view
    private fun isEventPerformedOnButton(event: MotionEvent?) : Boolean {
        if (event != null) {
            val rawWidth = DensityUtil.dp2px(504f)
            val rawHeight = DensityUtil.dp2px(233f)
            // mY is measured upward from the ellipse center, which sits half the height below the
            // top. A point at the horizontal center with y = 0 gives 0 + 1 = 1, so the top edge
            // itself counts as outside.
            val mX = event.x - measuredWidth / 2
            val mY = rawHeight / 2 - event.y

            Log.e(TAG, "mX: $mX, mY: $mY, ${(2f * mX / rawWidth).pow(2) + (2f * mY / rawHeight).pow(2)}")

            return ((2f * mX / rawWidth).pow(2) + (2f * mY / rawHeight).pow(2)) < 1
        } else {
            return false
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchY = event.y
                mTotalY = 0f

                if (isEventPerformedOnButton(event)) {
                    mButtonPerformType = TYPE_CLICK
                } else {
                    mButtonPerformType = TYPE_NONE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mButtonPerformType == TYPE_MOVE) {
                    // Example: the finger moves from y = 300 to y = 280, which adds 20 to the
                    // total.
                    mTotalY += mTouchY - event.y
                    Log.e(TAG, "mTotalY: $mTotalY")
                    mTouchY = event.y

                    // The top padding shrinks from 20dp toward 0 as the drag grows, so the content
                    // follows the finger. Once the total reaches 20dp the padding is left
                    // unchanged.
                    if (mTotalY < DensityUtil.dp2px(20f)) {
                        mView!!.findViewById<RelativeLayout>(R.id.rootroot).setPadding(0, DensityUtil.dp2px(20f) - mTotalY.toInt(), 0, mTotalY.toInt() - DensityUtil.dp2px(20f))
                    }

                } else {
                    // mTouchY is not updated here, so the 5px is measured from the down point.
                    // Moving down or sideways keeps the click state.
                    if (mTouchY - event.y > 5 && mButtonPerformType == TYPE_CLICK) {
                        mButtonPerformType = TYPE_MOVE
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A click fires only if the finger is still inside the ellipse on release. A drag
                // fires only beyond 50dp, so a 30dp drag does nothing.
                if ((mButtonPerformType == TYPE_CLICK && isEventPerformedOnButton(event)) || (mButtonPerformType == TYPE_MOVE && mTotalY > DensityUtil.dp2px(50f))) {
                    mAction?.invoke()
                }

                if (mButtonPerformType == TYPE_MOVE) {
                    // Restores the resting layout of 20dp top padding and no bottom padding after
                    // any drag.
                    mView!!.findViewById<RelativeLayout>(R.id.rootroot).setPadding(0, DensityUtil.dp2px(20f), 0, 0)
                }

                when (mButtonPerformType) {
                    TYPE_CLICK -> {

                    }
                    TYPE_MOVE -> {

                    }
                    else -> {

                    }
                }

            }
            MotionEvent.ACTION_CANCEL -> {
                when (mButtonPerformType) {
                    TYPE_CLICK -> {

                    }
                    TYPE_MOVE -> {

                    }
                    else -> {

                    }
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the MOVE and UP events of the gesture
        // coming to this view.
        return true
    }

    /**
     * While this is null, gestures update the padding but trigger nothing.
     */
    private var mAction: (() -> Unit)? = null

    fun setAction(action: () -> Unit) {
        mAction = action
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

    }

    companion object {
        private const val TAG = "XizhiAnswerResultButton"
        private const val TYPE_CLICK = 0
        private const val TYPE_MOVE = 1
        private const val TYPE_NONE = -1
    }
}
