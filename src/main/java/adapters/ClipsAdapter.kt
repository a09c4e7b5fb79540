/*
 * Shows a list of header rows and clip rows in a RecyclerView that uses a
 * StaggeredGridLayoutManager. getItemViewType maps each position to 0 for a HeaderItem and 1 for
 * anything else, and onCreateViewHolder inflates the matching layout. onBindViewHolder hands the
 * holder a binder lambda that fills the row and makes header rows span every column. Clicking a
 * clip row passes its ClipItem to itemClick. When the header's add button is shown, it reads the
 * clipboard inside BackgroundRunner, saves the text through ClipStore and then asks
 * refreshClipsListener to reload.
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
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.keyboard.ClipStore
import com.norvalio.smkpro.R
import databinding.ClipLayoutBinding
import databinding.HeaderLayoutBinding
import utils.ClipboardHelper
import interfaces.ClipsRefreshListener
import models.ClipItem
import models.HeaderItem
import models.ListItem

/**
 * items is read by position on every bind and count, and the adapter never calls notify itself, so
 * a caller that changes the list must notify the adapter.
 */
class ClipsAdapter(
    private val context: Context,
    private var items: ArrayList<ListItem>,
    val refreshClipsListener: ClipsRefreshListener,
    val itemClick: (item: ClipItem) -> Unit
) : RecyclerView.Adapter<ClipsAdapter.ClipViewHolder>() {

    /**
     * Overwritten on every clip-row inflation, so it refers only to the most recently created clip
     * row; binding goes through each holder's own view instead.
     */
    private var clipBinding: ClipLayoutBinding? = null
    private var headerBinding: HeaderLayoutBinding? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read once from the theme when the adapter is built, then reused for every header and clip
     * row it binds.
     */
    private var textColor: Int = ThemeUtils.textColor(context)
    private var tintColor: Int = ThemeUtils.tintColor(context)

    /**
     * Returning true marks the long-press as consumed, so the button's click listener does not
     * also fire for the same press.
     */
    private fun showLongClickHint(imageView: ImageView, v: View?): Boolean {
        // Show a short hint on long-press
        ToastUtils.showToast(imageView.context, R.string.enable_clip_history)
        return true
    }

    /**
     * Returns at once, because all the work runs in the background block: read, save, refresh,
     * then toast, so the listener runs only after save returns.
     */
    private fun onAddClicked(imageView: ImageView, clipsAdapter: ClipsAdapter, v: View?) {
        // Store the current clipboard text as a new clip in the background
        BackgroundRunner.runInBackground {
            // If the clipboard text is null, the block ends with no save, refresh or toast.
            val content = ClipboardHelper.readClipboardText(imageView.context) ?: return@runInBackground

            val item = ClipItem(null, content)
            ClipStore(imageView.context).save(item)
            clipsAdapter.refreshClipsListener.refresh()
            ToastUtils.showToast(imageView.context, R.string.clip_added)
        }
    }

    /**
     * The casts require the row background to be a RippleDrawable whose R.id.ics_background layer
     * is a LayerDrawable. Any other drawable throws ClassCastException on the first bind.
     */
    private fun bindClip(view: View, any: ClipItem) {
        ClipLayoutBinding.bind(view).let {
            // background
            val drawable = it.rowView.background
            val ripple = drawable as RippleDrawable
            val background = ripple.findDrawableByLayerId(R.id.ics_background) as LayerDrawable
            val bgIcon = background.findDrawableByLayerId(R.id.background)
            // The accent colour is fetched on each bind rather than cached like textColor and
            // tintColor.
            DrawableUtils.tint(bgIcon, ClipboardHelper.accentColor(context))
            // icon
            val icon = background.findDrawableByLayerId(R.id.icon)
            DrawableUtils.tint(icon, tintColor)
            //text
            it.rowText.apply {
                text = any.text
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
                    setImageDrawable(resources.getDrawable(R.drawable.ic_symbol_plus_32))
                    setOnClickListener { v -> onAddClicked(this, this@ClipsAdapter, v) }

                    val tabAnimation = AnimationUtils.loadAnimation(
                        it.addButton.context,
                        R.anim.tab_animator
                    )
                    // hintView is nullable in the binding, so if the header layout lacks it the
                    // animation is skipped.
                    it.hintView?.startAnimation(tabAnimation)
                } else {
                    setImageDrawable(resources.getDrawable(R.drawable.ic_symbol_arrow_back_32))
                    // Clearing the background removes the button's touch feedback drawable in this
                    // mode. The click listeners are set only in the other branch.
                    background = null
                    it.hintView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Inflating with attachToParent false leaves attaching to RecyclerView; any viewType other
     * than 0 gets the clip layout.
     */
    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): ClipViewHolder {
        return if (viewType == 0) {
            headerBinding = HeaderLayoutBinding.inflate(inflater, parentView, false)
            ClipViewHolder(headerBinding!!.root)
        } else {
            clipBinding = ClipLayoutBinding.inflate(inflater, parentView, false)
            ClipViewHolder(clipBinding!!.root)
        }
    }

    /**
     * The cast to StaggeredGridLayoutManager.LayoutParams requires the RecyclerView to use that
     * layout manager. An item that is neither ClipItem nor HeaderItem gets only the span setting,
     * not content.
     */
    override fun onBindViewHolder(holder: ClipsAdapter.ClipViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item) { v ->
            when (item) {
                is ClipItem -> bindClip(v, item)
                is HeaderItem -> bindHeader(v, item)
            }
            // Header row occupy the total span size
            (v.layoutParams as StaggeredGridLayoutManager.LayoutParams)
                .setFullSpan(item is HeaderItem)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // For example, items [Header, Clip, Clip] yield types 0, 1, 1, and onCreateViewHolder uses
        // these to pick the layout.
        return if (items[position] is HeaderItem) 0 else 1
    }

    inner class ClipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Runs the binder first, then attaches the click listener only for a ClipItem. The
         * listener is set again on each bind, so it always captures the item now shown; itemView
         * is returned.
         */
        fun bind(any: Any, itemBinder: (v: View) -> Unit): View {
            itemView.apply {
                itemBinder(this)
                if (any is ClipItem) {
                    setOnClickListener { v -> onItemClicked(any, v) }
                }
            }
            return itemView
        }

        private fun onItemClicked(any: ClipItem, v: View?) {
            itemClick(any)
        }
    }
}
