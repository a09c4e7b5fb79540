package com.norvalio.smkpro.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import adapters.ClipsAdapter
import adapters.ScansAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.keyboard.KeyboardLayout
import app.keyboard.ShiftState
import app.clipboard.ClipboardHelper
import app.ui.row.PopupCharactersKt
import com.norvalio.smkpro.R
import com.norvalio.smkpro.databases.ClipsDatabase
import com.norvalio.smkpro.databases.ScansDatabase
import databinding.InputViewBinding
import helpers.runInBackground
import interfaces.ClipsRefreshListener
import interfaces.ScansRefreshListener
import extensions.getAccentColor
import extensions.getTextColor
import java.util.Locale
import listeners.OnKeyboardActionListener
import models.HeaderItem
import models.ListItem
import theme.getKeyBackgroundColor

/**
 * Draws the keys of a [KeyboardLayout] and reports touches to the [OnKeyboardActionListener]
 * (the input method). A tap sends the key's code (or its output text); a long press on the space
 * bar is the action key, on the language key opens the language list, elsewhere types the key's
 * long-press symbol when "Long press for symbols" is on (shown on the key then). The other keyboard settings are read
 * where they act: vibration and preview on a press, long-press delay, key borders, the voice key ("Voice typing").
 * Codes -10, -11 and -12 are the voice, cursor-left and cursor-right keys; -13 and -14 open (or close)
 * the clips and scans panels above the keys, where a tapped clip or scan is typed.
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
    private var openPanelIsScans = false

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

    private val prefs get() = ClipboardHelper.getRepository(context)
    private val voiceKeyShown get() = prefs?.isVoiceTyping() == true

    private val keyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f }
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

    /** Opens the clips ([scans] false) or scans panel, or closes it when that panel is open. */
    fun togglePanel(scans: Boolean) {
        val holder = keyboardHolder ?: return
        if (holder.panelList.visibility == VISIBLE && openPanelIsScans == scans) {
            closePanel()
            return
        }
        openPanelIsScans = scans
        runInBackground {
            val items = ArrayList<ListItem>()
            // Newest first; the clips header's + saves the clipboard text as a clip.
            if (scans) {
                items.add(HeaderItem(context.getString(R.string.scans_panel_title), false))
                items.addAll(ScansDatabase.getInstance(context).scanDao().getAll().asReversed())
            } else {
                items.add(HeaderItem(context.getString(R.string.clips_panel_title), true))
                items.addAll(ClipsDatabase.getInstance(context).getDao().getAll().asReversed())
            }
            handler.post { showPanel(holder, items, scans) }
        }
    }

    private fun showPanel(holder: InputViewBinding, items: ArrayList<ListItem>, scans: Boolean) {
        val typeAndClose = { text: String ->
            mOnKeyboardActionListener?.onText(text)
            closePanel()
        }
        holder.panelList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        holder.panelList.adapter =
            if (scans) {
                ScansAdapter(context, items, object : ScansRefreshListener { override fun refresh() = reopenPanel(true) }) { typeAndClose(it.scan) }
            } else {
                ClipsAdapter(context, items, object : ClipsRefreshListener { override fun refresh() = reopenPanel(false) }) { typeAndClose(it.text) }
            }
        holder.panelList.visibility = VISIBLE
    }

    private fun reopenPanel(scans: Boolean) {
        handler.post {
            closePanel()
            togglePanel(scans)
        }
    }

    private fun closePanel() {
        keyboardHolder?.panelList?.visibility = GONE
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
        val symbols = prefs?.isLongPressSymbol() == true
        for (key in layout.keys) {
            if (key.code == -10 && !voiceKeyShown) continue
            keyRect.set(key.keyX + 2f, key.keyY + 2f, key.keyX + key.width - 2f, key.keyY + key.height - 2f)
            keyPaint.color =
                when {
                    key === pressedKey -> accentColor
                    key.code == -1 && layout.shiftState == ShiftState.ON_PERMANENT -> accentColor
                    key.code == -10 && voiceActive -> accentColor
                    else -> keyBackgroundColor
                }
            canvas.drawRoundRect(keyRect, 8f, 8f, keyPaint)
            borderPaint.color = textColor
            if (prefs?.getCurrentPreference()?.value?.showKeyBoarder != false) canvas.drawRoundRect(keyRect, 8f, 8f, borderPaint)
            val icon = key.icon
            val label = key.label.toString()
            if (label.isEmpty() && icon != null) {
                val left = key.keyX + (key.width - icon.intrinsicWidth) / 2
                val top = key.keyY + (key.height - icon.intrinsicHeight) / 2
                icon.setBounds(left, top, left + icon.intrinsicWidth, top + icon.intrinsicHeight)
                icon.draw(canvas)
                continue
            }
            textPaint.color = textColor
            textPaint.textSize = key.height * 0.4f
            canvas.drawText(textOf(key, shifted), key.keyX + key.width / 2f, key.keyY + key.height / 2f + textPaint.textSize / 3, textPaint)
            val symbol = if (symbols) symbolOf(key) else null
            if (symbol != null) {
                textPaint.textSize = key.height * 0.25f
                canvas.drawText(symbol, key.keyX + key.width - textPaint.textSize, key.keyY + textPaint.textSize * 1.2f, textPaint)
            }
        }
        // "Popup on key press": the pressed key's label, larger, in a bubble one key height above it.
        val preview = pressedKey
        if (preview != null && preview.label.isNotEmpty() && prefs?.isShowPopup() == true) {
            val top = maxOf(0, preview.keyY - preview.height).toFloat()
            keyRect.set(preview.keyX.toFloat(), top, preview.keyX + preview.width.toFloat(), top + preview.height)
            keyPaint.color = accentColor
            canvas.drawRoundRect(keyRect, 8f, 8f, keyPaint)
            textPaint.textSize = preview.height * 0.6f
            canvas.drawText(textOf(preview, shifted), keyRect.centerX(), keyRect.centerY() + textPaint.textSize / 3, textPaint)
        }
    }

    private fun textOf(key: KeyboardLayout.Key, shifted: Boolean): String {
        val label = key.label.toString()
        return when {
            label.isEmpty() -> key.hintText
            shifted && label.length == 1 && Character.isLetter(label[0]) -> label.uppercase(Locale.getDefault())
            else -> label
        }
    }

    /** The symbol a long press types: the first of the key's popup characters (its long-press text). */
    private fun symbolOf(key: KeyboardLayout.Key): String? = PopupCharactersKt.parsePopupCharacters(key.longPressText).firstOrNull()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val key = findKey(event.x.toInt() - paddingLeft, event.y.toInt() - paddingTop) ?: return true
                pressedKey = key
                longPressed = false
                if (prefs?.isVibrateOnKey() == true) {
                    context.getSystemService(Vibrator::class.java)?.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE))
                }
                val delay = (prefs?.getLongPressDelay() ?: 400).toLong()
                if (key.isRepeatable) {
                    handler.postDelayed(repeatRunnable, delay)
                } else {
                    handler.postDelayed(longPressRunnable, delay)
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

    private fun findKey(x: Int, y: Int): KeyboardLayout.Key? = keyboard?.keys?.firstOrNull { it.containsPoint(x, y) && (it.code != -10 || voiceKeyShown) }

    private fun sendKey(key: KeyboardLayout.Key) {
        val listener = mOnKeyboardActionListener ?: return
        when {
            key.code == -10 -> listener.onStartVoiceRecognition()
            key.code == -11 -> listener.moveCursorLeft()
            key.code == -12 -> listener.moveCursorRight()
            key.code == -13 || key.code == -14 -> togglePanel(key.code == -14)
            key.outputText.isNotEmpty() -> listener.onText(key.outputText)
            key.tertiaryCode != -1 -> listener.onThreeKeys(key.code, key.secondaryCode, key.tertiaryCode)
            key.secondaryCode != -1 -> listener.onTwoKeys(key.code, key.secondaryCode)
            else -> listener.onKey(key.code)
        }
    }

    private fun onLongPress() {
        val key = pressedKey ?: return
        val listener = mOnKeyboardActionListener ?: return
        val symbol = if (prefs?.isLongPressSymbol() == true) symbolOf(key) else null
        when {
            key.code == 32 && key.popupIcon != null -> listener.onActionKey()
            key.code == -6 -> listener.onSelectLanguage()
            symbol != null -> listener.onText(symbol)
            else -> return
        }
        longPressed = true
    }

    private companion object {
        const val VIBRATE_MS = 20L
        const val REPEAT_INTERVAL_MS = 50L
    }
}
