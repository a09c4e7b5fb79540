package com.norvalio.smkpro.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.keyboard.KeyboardLayout
import app.keyboard.ShiftState
import databinding.InputViewBinding
import extensions.getAccentColor
import extensions.getTextColor
import java.util.Locale
import listeners.OnKeyboardActionListener
import theme.getKeyBackgroundColor

/**
 * Draws the keys of a [KeyboardLayout] and reports touches to the [OnKeyboardActionListener]
 * (the input method). A tap sends the key's code (or its output text); a long press on the space
 * bar is the action key, on the language key opens the language list, elsewhere types the key's
 * long-press text. Codes -10, -11 and -12 are the voice, cursor-left and cursor-right keys.
 */
class MyKeyboardView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private var keyboard: KeyboardLayout? = null
    private var editorInfo: EditorInfo? = null
    private var mOnKeyboardActionListener: OnKeyboardActionListener? = null
    private var keyboardHolder: InputViewBinding? = null

    private var pressedKey: KeyboardLayout.Key? = null
    private var longPressed = false
    private var voiceActive = false
    private var voiceLocale: Locale? = null

    private val handler = Handler(Looper.getMainLooper())
    private val longPressRunnable = Runnable { onLongPress() }
    private val repeatRunnable: Runnable = object : Runnable {
        override fun run() {
            val key = pressedKey ?: return
            longPressed = true
            sendKey(key)
            handler.postDelayed(this, REPEAT_INTERVAL_MS)
        }
    }

    private val keyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val keyRect = RectF()
    private var keyBackgroundColor = 0
    private var textColor = 0
    private var accentColor = 0

    init {
        reloadSettings()
    }

    fun setKeyboard(keyboard: KeyboardLayout) {
        this.keyboard = keyboard
        closePopup()
        requestLayout()
        invalidate()
    }

    fun setEditorInfo(editorInfo: EditorInfo?) {
        this.editorInfo = editorInfo
        invalidate()
    }

    fun setMOnKeyboardActionListener(listener: OnKeyboardActionListener?) {
        mOnKeyboardActionListener = listener
    }

    fun setKeyboardHolder(binding: InputViewBinding) {
        keyboardHolder = binding
    }

    /** Reads the colours again (settings changed) and redraws. */
    fun reloadSettings() {
        keyBackgroundColor = context.getKeyBackgroundColor()
        textColor = context.getTextColor()
        accentColor = context.getAccentColor()
        invalidate()
    }

    fun invalidateAllKeys() {
        invalidate()
    }

    /** Ends a pending long press or key repeat. */
    fun closePopup() {
        handler.removeCallbacks(longPressRunnable)
        handler.removeCallbacks(repeatRunnable)
        pressedKey = null
        invalidate()
    }

    fun onSelectionCollapsed() {
        invalidate()
    }

    fun onVoiceRecognitionReady(ready: Boolean, locale: Locale) {
        voiceActive = ready
        voiceLocale = locale
        invalidate()
    }

    fun setVoiceRecognitionActive(active: Boolean) {
        voiceActive = active
        invalidate()
    }

    fun clearInlineSuggestions() {
        val holder = keyboardHolder ?: return
        holder.inlineSuggestions.removeAllViews()
        holder.suggestionsHolder.visibility = GONE
    }

    /** Pinned suggestions go first, the others after those already shown. */
    fun addInlineSuggestion(view: View, isPinned: Boolean) {
        val holder = keyboardHolder ?: return
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (isPinned) {
            holder.inlineSuggestions.addView(view, 0, params)
        } else {
            holder.inlineSuggestions.addView(view, params)
        }
        holder.suggestionsHolder.visibility = VISIBLE
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            mOnKeyboardActionListener?.resetKeyboardIfNeeded()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layout = keyboard
        if (layout == null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0)
            return
        }
        val width = maxOf(MeasureSpec.getSize(widthMeasureSpec), layout.maxKeyRowWidth)
        setMeasuredDimension(width, layout.totalHeight + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val layout = keyboard ?: return
        val shifted = layout.shiftState != ShiftState.OFF
        for (key in layout.keys) {
            keyRect.set(key.keyX + 2f, key.keyY + 2f, key.keyX + key.width - 2f, key.keyY + key.height - 2f)
            keyPaint.color =
                when {
                    key === pressedKey -> accentColor
                    key.code == -1 && layout.shiftState == ShiftState.ON_PERMANENT -> accentColor
                    key.code == -10 && voiceActive -> accentColor
                    else -> keyBackgroundColor
                }
            canvas.drawRoundRect(keyRect, 8f, 8f, keyPaint)
            val icon = key.icon
            val label = key.label.toString()
            if (label.isEmpty() && icon != null) {
                val left = key.keyX + (key.width - icon.intrinsicWidth) / 2
                val top = key.keyY + (key.height - icon.intrinsicHeight) / 2
                icon.setBounds(left, top, left + icon.intrinsicWidth, top + icon.intrinsicHeight)
                icon.draw(canvas)
                continue
            }
            val text =
                when {
                    label.isEmpty() -> key.hintText
                    shifted && label.length == 1 && Character.isLetter(label[0]) -> label.uppercase(Locale.getDefault())
                    else -> label
                }
            textPaint.color = textColor
            textPaint.textSize = key.height * 0.4f
            canvas.drawText(text, key.keyX + key.width / 2f, key.keyY + key.height / 2f + textPaint.textSize / 3, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val key = findKey(event.x.toInt() - paddingLeft, event.y.toInt() - paddingTop) ?: return true
                pressedKey = key
                longPressed = false
                if (key.isRepeatable) {
                    handler.postDelayed(repeatRunnable, LONG_PRESS_MS)
                } else {
                    handler.postDelayed(longPressRunnable, LONG_PRESS_MS)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val key = pressedKey
                handler.removeCallbacks(longPressRunnable)
                handler.removeCallbacks(repeatRunnable)
                if (key != null && !longPressed) {
                    sendKey(key)
                }
                pressedKey = null
                invalidate()
                if (key != null) {
                    mOnKeyboardActionListener?.onRelease(key.code)
                }
            }
            MotionEvent.ACTION_CANCEL -> closePopup()
        }
        return true
    }

    private fun findKey(x: Int, y: Int): KeyboardLayout.Key? = keyboard?.keys?.firstOrNull { it.containsPoint(x, y) }

    private fun sendKey(key: KeyboardLayout.Key) {
        val listener = mOnKeyboardActionListener ?: return
        when {
            key.code == -10 -> listener.onStartVoiceRecognition()
            key.code == -11 -> listener.moveCursorLeft()
            key.code == -12 -> listener.moveCursorRight()
            key.outputText.isNotEmpty() -> listener.onText(key.outputText)
            key.tertiaryCode != -1 -> listener.onThreeKeys(key.code, key.secondaryCode, key.tertiaryCode)
            key.secondaryCode != -1 -> listener.onTwoKeys(key.code, key.secondaryCode)
            else -> listener.onKey(key.code)
        }
    }

    private fun onLongPress() {
        val key = pressedKey ?: return
        val listener = mOnKeyboardActionListener ?: return
        when {
            key.code == 32 && key.popupIcon != null -> listener.onActionKey()
            key.code == -6 -> listener.onSelectLanguage()
            key.longPressText.isNotEmpty() -> listener.onText(key.longPressText)
            else -> return
        }
        longPressed = true
    }

    private companion object {
        const val LONG_PRESS_MS = 500L
        const val REPEAT_INTERVAL_MS = 50L
    }
}
