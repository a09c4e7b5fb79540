/*
 * Shows header rows and ScanHistory rows in a RecyclerView with a StaggeredGridLayoutManager,
 * using the clip row layout for each scan's text. getItemViewType returns 0 for a HeaderItem and 1
 * otherwise, which onCreateViewHolder uses to choose the layout. onBindViewHolder passes a binder
 * lambda into the holder, which fills the row and sets full span for headers. A click on a scan
 * row passes its ScanHistory to itemClick. The header button's click reads the clipboard inside
 * BackgroundRunner, saves it to ClipStore as a ClipItem and calls refreshListener.
 */
package adapters

import extensions.DrawableUtils
import extensions.TextViewUtils
import extensions.ThemeUtils
import extensions.ToastUtils
import extensions.ViewTintUtils
import helpers.BackgroundRunner
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.keyboard.ClipStore
import com.norvalio.smkpro.R
import databinding.ClipLayoutBinding
import databinding.HeaderLayoutBinding
import utils.ClipboardHelper
import interfaces.ScansRefreshListener
import models.ClipItem
import models.HeaderItem
import models.ListItem
import models.ScanHistory

/**
 * The adapter only reads items and never notifies on its own; callers that change the list must
 * notify it.
 */
class ScansAdapter(
    private val context: Context,
    private var items: ArrayList<ListItem>,
    private val refreshScansListener: ScansRefreshListener,
    val itemClick: (item: ScanHistory) -> Unit
) : RecyclerView.Adapter<ScansAdapter.ScanViewHolder>() {

    /**
     * Replaced on each scan-row inflation, so it points at the latest row only; binding uses each
     * holder's view.
     */
    private var scanBinding: ClipLayoutBinding? = null
    private var headerBinding: HeaderLayoutBinding? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Resolved from the theme once at construction and applied to every row bound afterwards.
     */
    private var textColor: Int = ThemeUtils.textColor(context)
    private var tintColor: Int = ThemeUtils.tintColor(context)

    /**
     * Returning true consumes the long-press, so the click handler does not also run.
     */
    private fun showLongClickHint(imageView: ImageView, v: View?): Boolean {
        // Show a short hint on long-press
        ToastUtils.showToast(imageView.context, R.string.enable_clip_history)
        return true
    }

    /**
     * The read, save, refresh and toast run in that order inside the background block, so refresh
     * follows the saved write.
     */
    private fun onAddClicked(imageView: ImageView, scansAdapter: ScansAdapter, v: View?) {
        // Store the current clipboard text as a new clip in the background
        BackgroundRunner.runInBackground {
            // A null clipboard read ends the block before anything is saved, refreshed or shown.
            val content = ClipboardHelper.readClipboardText(imageView.context) ?: return@runInBackground

            val item = ClipItem(null, content)
            ClipStore(imageView.context).save(item)
            scansAdapter.refreshListener.refresh()
            ToastUtils.showToast(imageView.context, R.string.clip_added)
        }
    }

    /**
     * Exposes the private constructor listener so onAddClicked can reach it through the adapter
     * argument.
     */
    val refreshListener: ScansRefreshListener
        get() = refreshScansListener

    /**
     * The chain of casts needs a RippleDrawable background holding a LayerDrawable at
     * R.id.ics_background, or binding throws ClassCastException.
     */
    private fun bindScan(view: View, any: ScanHistory) {
        ClipLayoutBinding.bind(view).let {
            // background
            val drawable = it.rowView.background
            val ripple = drawable as RippleDrawable
            val background = ripple.findDrawableByLayerId(R.id.ics_background) as LayerDrawable
            val bgIcon = background.findDrawableByLayerId(R.id.background)
            DrawableUtils.tint(bgIcon, ClipboardHelper.accentColor(context))
            // icon
            val icon = background.findDrawableByLayerId(R.id.icon)
            DrawableUtils.tint(icon, tintColor)
            //text
            it.rowText.apply {
                // The row shows the ScanHistory scan text, styled and coloured like a clip row.
                text = any.scan
                TextViewUtils.applyTextStyle(this)
                setTextColor(textColor)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun bindHeader(view: View, any: HeaderItem) {
        HeaderLayoutBinding.bind(view).let {
            // text
            it.headerText.apply {
                text = any.title
                setTextColor(textColor)
            }
            // add button
            it.addButton.apply {
                ViewTintUtils.tint(this, textColor)
                if (any.showAddButton) {
                    setOnLongClickListener { v -> showLongClickHint(this, v) }
                    setImageDrawable(resources.getDrawable(R.drawable.ic_symbol_arrow_upward_32))
                    setOnClickListener { v -> onAddClicked(this, this@ScansAdapter, v) }
                } else {
                    setImageDrawable(resources.getDrawable(R.drawable.ic_symbol_arrow_downward_32))
                    background = null
                }
            }
        }
    }

    /**
     * viewType 0 inflates the header layout and any other value the clip layout, with no attaching
     * to the parent.
     */
    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): ScansAdapter.ScanViewHolder {
        return if (viewType == 0) {
            headerBinding = HeaderLayoutBinding.inflate(inflater, parentView, false)
            ScanViewHolder(headerBinding!!.root)
        } else {
            scanBinding = ClipLayoutBinding.inflate(inflater, parentView, false)
            ScanViewHolder(scanBinding!!.root)
        }
    }

    /**
     * Requires StaggeredGridLayoutManager layout params; an item that is neither type gets no
     * content, only the span flag.
     */
    override fun onBindViewHolder(holder: ScansAdapter.ScanViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item) { v ->
            when (item) {
                is ScanHistory -> bindScan(v, item)
                is HeaderItem -> bindHeader(v, item)
            }
            // Header row occupy the total span size
            (v.layoutParams as StaggeredGridLayoutManager.LayoutParams)
                .setFullSpan(item is HeaderItem)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // For example, [Header, Scan] gives types 0 and 1.
        return if (items[position] is HeaderItem) 0 else 1
    }

    inner class ScanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The binder fills the view first; only ScanHistory rows get a click listener, set again
         * each bind so it captures the current item.
         */
        fun bind(any: Any, itemBinder: (v: View) -> Unit): View {
            itemView.apply {
                itemBinder(this)
                if (any is ScanHistory) {
                    setOnClickListener { v -> onItemClicked(any, v) }
                }
            }
            return itemView
        }

        private fun onItemClicked(any: ScanHistory, v: View?) {
            itemClick(any)
        }
    }
}
