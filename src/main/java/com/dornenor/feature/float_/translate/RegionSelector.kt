/*
 * Lets the user drag out a rectangle on a full-screen overlay and reports it in screen
 * coordinates. SelectionView dims the whole view and draws a centred hint near the top. Once a
 * touch has moved past the touch slop, it draws the rounded selection and a release hint that
 * follows the selection. On release it reports the rectangle offset by the view's position on
 * screen. A tap that never became a drag, or a cancelled gesture, reports null instead. dismiss
 * removes the overlay from the WindowManager and clears the reference.
 */
package com.dornenor.feature.float_.translate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.dornenor.R
import com.dornenor.feature.float_.RegionSelectionListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class RegionSelector(

    val context: Context,

    val onRegionSelected: RegionSelectionListener

) {

    

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    var selectionView: SelectionView? = null



    @SuppressLint("ViewConstructor")

    class SelectionView(context: Context, private val onSelected: RectCallbackAdapter) : View(context) {



        // 缓存 density 和 touchSlop

        private val density: Float = resources.displayMetrics.density

        /**
         * The slop is compared against the sum of the x and y movement, not the straight-line
         * distance.
         */
        private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop



        private val dimPaint = Paint().apply {

            color = 0x66000000.toInt()

        }

        private val selectionFillPaint = Paint().apply {

            color = 0x1F42CCD7

        }

        // 选框边框

        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            style = Paint.Style.STROKE

            strokeWidth = 2f * density

            color = 0xFF42CCD7.toInt()

        }

        // 文字提示背景

        private val labelBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            style = Paint.Style.FILL

            color = 0xD942CCD7.toInt()

        }

        // 文字提示文本

        private val releaseHintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            color = Color.WHITE

            // scaledDensity makes the label text follow the user's font-size setting, while
            // padding and stroke width use plain density.
            textSize = 12f * resources.displayMetrics.scaledDensity

        }

        // 顶部全局提示文本

        private val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            color = Color.WHITE

            textSize = 14f * resources.displayMetrics.scaledDensity

        }

        private val selectionRect = RectF()



        private var startX = 0f

        private var startY = 0f

        private var dragging = false



        /**
         * 抽取通用文字绘制逻辑。
         */



        private fun drawLabel(canvas: Canvas, text: String, centerX: Float, top: Float, paint: Paint) {

            // The label box is the text width plus twice the horizontal padding, centred on
            // centerX. If text width is 100 and density is 2, the box is 148 wide, and with
            // centerX 50 its left edge of -24 is clamped to 0.
            val labelPaddingH = 12f * density // 水平内边距

            val labelPaddingV = 6f * density // 垂直内边距

            val textWidth = paint.measureText(text)

            // textSize stands in for the text height, and the baseline is placed 0.8 of it below
            // the top padding.
            val textHeight = paint.textSize

            val labelHeight = textHeight + labelPaddingV * 2



            // 横向居中

            var labelLeft = centerX - textWidth / 2 - labelPaddingH

            // 确保不超出屏幕左边界

            if (labelLeft < 0) labelLeft = 0f

            // 右边界截断到视图宽度

            val labelEnd = labelLeft + textWidth + labelPaddingH * 2

            val labelRight = if (labelEnd > width) width.toFloat() else labelEnd



            val labelRect = RectF(

                labelLeft,

                top,

                labelRight,

                top + labelHeight

            )



            // 绘制圆角背景

            canvas.drawRoundRect(labelRect, labelHeight / 2, labelHeight / 2, labelBackgroundPaint)



            // 绘制文字

            canvas.drawText(

                text,

                labelLeft + labelPaddingH,

                top + labelPaddingV + paint.textSize * 0.8f,

                paint

            )

        }



        override fun onDraw(canvas: Canvas) {

            super.onDraw(canvas)

            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)



            // 顶部提示文字

            val promptText = context.getString(R.string.float_selection_hint)

            val promptCenterX = width / 2f

            val promptTop = height * 0.12f



            // 使用抽取的 drawLabel 绘制提示语

            drawLabel(canvas, promptText, promptCenterX, promptTop, hintPaint)



            // No selection is drawn until a move has passed the slop, so a plain tap shows only
            // the dim layer and the hint.
            if (dragging && !selectionRect.isEmpty) {

                val radius = 8f * density

                // 绘制填充

                canvas.drawRoundRect(selectionRect, radius, radius, selectionFillPaint)

                // 绘制抗锯齿边框

                canvas.drawRoundRect(selectionRect, radius, radius, strokePaint)



                val releaseText = context.getString(R.string.float_selection_release_hint)

                val labelPaddingV = 6f * density

                val textHeight = releaseHintPaint.textSize

                val labelHeight = textHeight + labelPaddingV * 2



                // 选框上方放不下时，改放到选框内顶部

                val aboveTop = selectionRect.top - labelHeight - 6f * density

                // With density 2 and a scaled density of 2, labelHeight is 24 + 24 = 48. On a view
                // 1000 tall with the selection top at 200, aboveTop is 140, which is below the
                // threshold of 120 + 48 = 168, so the label goes inside the selection at 212.
                val labelTop = if (aboveTop < height * 0.12f + labelHeight) selectionRect.top + 6f * density else aboveTop

                val centerX = selectionRect.centerX()

                // 使用抽取的 drawLabel 绘制跟随选框的提示语

                drawLabel(canvas, releaseText, centerX, labelTop, releaseHintPaint)

            }

        }



        @SuppressLint("ClickableViewAccessibility")

        override fun onTouchEvent(event: MotionEvent): Boolean {

            when (event.actionMasked) {

                MotionEvent.ACTION_DOWN -> {

                    startX = event.x

                    startY = event.y

                    dragging = false

                    selectionRect.setEmpty()

                }



                MotionEvent.ACTION_MOVE -> {

                    val distance = abs(event.x - startX) + abs(event.y - startY)

                    if (!dragging && distance > touchSlop) {

                        dragging = true

                    }

                    if (dragging) {

                        // Taking min and max keeps the rectangle valid whichever way the finger
                        // drags, including up and to the left.
                        selectionRect.set(

                            min(startX, event.x),

                            min(startY, event.y),

                            max(startX, event.x),

                            max(startY, event.y)

                        )

                        invalidate()

                    }

                }



                MotionEvent.ACTION_UP -> {

                    // 将选框转换为屏幕坐标

                    val screenRect = if (!dragging) {

                        null

                    } else {

                        val location = IntArray(2)

                        // Selection coordinates are local to the view, so the view's position on
                        // screen is added before reporting.
                        getLocationOnScreen(location)

                        val offsetX = location[0]

                        val offsetY = location[1]

                        // toInt truncates each float edge toward zero.
                        Rect(

                            offsetX + selectionRect.left.toInt(),

                            offsetY + selectionRect.top.toInt(),

                            offsetX + selectionRect.right.toInt(),

                            offsetY + selectionRect.bottom.toInt()

                        )

                    }

                    onSelected(screenRect)

                }



                // A cancelled gesture reports null, just like a tap without a drag.
                MotionEvent.ACTION_CANCEL -> onSelected(null)

            }



            // Returning true for every event, including ACTION_DOWN, keeps the later MOVE and UP
            // events of the gesture coming to this view.
            return true

        }

    }



    fun dismiss() {

        selectionView?.let {

            // runCatching absorbs the exception that removeView throws if the view is not
            // attached, so dismiss can be called more than once.
            runCatching { windowManager.removeView(it) }

        }

        selectionView = null

    }

}
