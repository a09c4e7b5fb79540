/*
 * Binds a list of FilterTagRow items to list rows and runs one add/edit dialog for a tag filter.
 * Each row's enable icon, tag and sound text, and remove icon call back into the adapter. The
 * adapter changes the shared list and reports the change through a TagFilterListener, which must
 * be set with setListener before any click. showEditDialog fills the shared fields editing,
 * tagInput, soundLabel and soundUri, and the ringtone picker's result arrives through
 * onRingtoneSelected, which writes into those same fields. Saving, cancelling or dismissing the
 * dialog resets them, and the host activity must be a TableFiltersSettingsActivity because the
 * sound link casts to it to open the picker.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.FilterTagRow;

import app.bluetoothutil.ToastHelper;

import app.config.AppCore;

import tables.FilterTable;
import tables.TableDatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ui.DrawableIds;
import ui.ViewResourceIds;
import ui.LayoutIds;

/**
 * Provides Custom ListView bind with the List of FilterTagRow items
 */
public class TagFilterAdapter extends ArrayAdapter<FilterTagRow> {

    Activity activity = null;
    List filters = null;
    TableDatabase database;
    FilterTable table;
    /**
     * Label in the open dialog that shows the chosen sound's title; it is null while no dialog is
     * open, so a picker result then only updates soundUri.
     */
    public TextView soundLabel = null;
    /**
     * True from showEditDialog until the dialog is saved, cancelled or dismissed; while true,
     * further showEditDialog calls never open a second dialog.
     */
    boolean editing = false;
    /**
     * Sound URI being edited in the dialog, as a string; an empty string means no sound.
     */
    String soundUri = "";
    TagFilterListener listener = null;
    /**
     * Tag field of the open dialog, or null when none is open.
     */
    EditText tagInput;

    /**
     * Instantiates a new TagFilterAdapter
     *
     * @param activity Fragment or Activity embedding this adapter
     * @param list     The list of FilterTagRow items to bind to
     */
    public TagFilterAdapter(Activity activity, List list, TableDatabase database, FilterTable table) {
        super(activity, LayoutIds.tag_filter_adapter, list);
        this.activity = activity;
        this.filters = list;
        this.database = database;
        this.table = table;
    }

    /**
     * Handle interactions with the Enable/Disable Button within each item
     *
     * @param v The view
     */
    @SuppressLint("DefaultLocale")
    private void onToggleEnabled(final int pos, View v) {
        // Flips the enabled flag on the row object, writes it back at the same index and hands the
        // flipped row to the listener.
        FilterTagRow filter = (FilterTagRow) filters.get(pos);
        filter.setEnabled(!filter.isEnabled());
        AppCore.logger.log("OnClick.Filter pos:%d Enable:%B  EPC:%s\n", pos, filter.isEnabled(), filter.getTag());
        filters.set(pos, filter);
        listener.onFilterUpdated(filter);
    }

    /**
     * Handles the dialog's OK button: pos -1 adds a new filter, pos 0 or above edits that row, and
     * any other negative pos changes nothing but still clears the dialog state.
     */
    private void saveFilter(int pos, CheckBox enable, DialogInterface dialog, int which) {
        editing = false;
        soundLabel = null;
        String epc = "";
        if (tagInput != null) {
            // Upper-cased so the duplicate check compares a consistent form; for example "e200ab"
            // is checked as "E200AB".
            epc = tagInput.getText().toString().toUpperCase();
        }

        // An empty tag closes the dialog without adding or changing any filter.
        if (epc.length() == 0) {
            soundUri = "";
            tagInput = null;
            return;
        }

        if (pos == -1) {
            // Only new filters are checked against the database; an edited row keeps its position
            // even if its tag matches another.
            if (database.hasTag(epc)) {
                showToast(String.format("'%s' is already in filter tables", epc), null);
                soundUri = "";
                tagInput = null;
                return;
            }
            // The new row takes the sound picked in this dialog and the checkbox state at the
            // moment OK is pressed.
            FilterTagRow filter = new FilterTagRow(epc, soundUri, enable.isChecked());
            filters.add(filter);
            listener.onFilterAdded(filter);
        } else if (pos >= 0) {
            FilterTagRow filter = (FilterTagRow) filters.get(pos);
            filter.setEnabled(enable.isChecked());
            filter.setTag(tagInput.getText().toString());
            filter.setSoundUri(soundUri);
            filters.set(pos, filter);
            listener.onFilterUpdated(filter);
        }
        // Cleared so the next dialog does not start with this dialog's sound or input field.
        soundUri = "";
        tagInput = null;

    }

    /**
     * Clears the same fields as saveFilter and onDialogCancel, so the state is reset however the
     * dialog closes.
     */
    private void onDialogDismiss(final DialogInterface di) {
        editing = false;
        tagInput = null;
        soundLabel = null;
        soundUri = "";
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        soundLabel = null;
        editing = false;
        soundUri = "";
        tagInput = null;
    }

    /**
     * Opens the ringtone picker
     *
     * @param v The opening view
     */
    private void openRingtonePicker(View v) {
        ((TableFiltersSettingsActivity) activity).pickRingtone();
    }

    private void onEditClick(int pos, View v) {
        FilterTagRow filter = (FilterTagRow) filters.get(pos);
        // pos is never -1 here, so showEditDialog skips its duplicate check and opens the dialog
        // with the row's current values.
        showEditDialog(pos, filter.getTag(), filter.getSoundUri(), filter.isEnabled());
    }

    /**
     * The dialog's Disable button: nothing typed in the dialog is saved, and the listener is asked
     * to disable all filters.
     */
    private void onDisableAll(DialogInterface d, int which) {
        listener.onDisableAll();
    }

    /**
     * Handle interactions with the Tag Remove Button within each item
     *
     * @param v The view
     */
    private void onRemoveClick(final int pos, View v) {
        // Positions are captured when a row is bound, so the range check ignores a click whose
        // position no longer exists in the list.
        if (pos >= 0 && pos < filters.size()) {
            FilterTagRow filter = (FilterTagRow) filters.get(pos);
            AppCore.logger.log("OnClick.Remove pos:%d Enable:%B  EPC:%s\n", pos, filter.isEnabled(), filter.getTag());
            // The listener is told before the row leaves the list, so it still sees the row at its
            // old index.
            listener.onFilterRemoved(filter);
            filters.remove(pos);
        }
    }

    /**
     * Uses a view holder so recycled rows skip the lookups; click listeners are set again on every
     * bind because a recycled view still carries the position of an earlier row.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder = null;
        if (v == null) {
            // inflate the item layout
            LayoutInflater vi = activity.getLayoutInflater();
            v = vi.inflate(LayoutIds.tag_filter_row, parent, false);

            // initialize the view holder
            viewHolder = new ViewHolder();
            viewHolder.setIndexText(v.findViewById(ViewResourceIds.filter_index));
            viewHolder.setEnabledIcon(v.findViewById(ViewResourceIds.filter_enabled_icon));

            viewHolder.setTagText(v.findViewById(ViewResourceIds.filter_tag));
            // The remove icon is stored in the holder's soundIcon slot; its click removes the row.
            viewHolder.setSoundIcon(v.findViewById(ViewResourceIds.filter_remove_icon));
            viewHolder.setSoundText(v.findViewById(ViewResourceIds.filter_sound));

            v.setTag(viewHolder);
        } else {
            // recycle the already inflated view
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.getEnabledIcon().setOnClickListener(t -> onToggleEnabled(pos, t));
        View.OnClickListener pickTagByUser = t -> onEditClick(pos, t);
        viewHolder.getTagText().setOnClickListener(pickTagByUser);
        viewHolder.getSoundText().setOnClickListener(pickTagByUser);
        viewHolder.getSoundIcon().setOnClickListener(t -> onRemoveClick(pos, t));

        // update the item view
        FilterTagRow item = (FilterTagRow) filters.get(pos);
        // Shows a 1-based index: position 0 is labelled "1".
        viewHolder.getIndexText().setText(String.format("%s", pos + 1));
        if (item.isEnabled())
            viewHolder.getEnabledIcon().setImageResource(DrawableIds.filter_enabled);
        else
            viewHolder.getEnabledIcon().setImageResource(DrawableIds.filter_disabled);
        viewHolder.getTagText().setText("Tag:" + item.getTag());
        viewHolder.getSoundIcon().setImageResource(DrawableIds.filter_remove);
        // A null sound URI is replaced by "" on the item itself, so later reads need no null
        // check.
        if (item.getSoundUri() == null) item.setSoundUri("");
        if (item.getSoundUri().length() > 0) {
            Uri ring = Uri.parse(item.getSoundUri());
            // The ringtone title is looked up through RingtoneManager on every bind.
            String title = RingtoneManager.getRingtone(activity.getApplicationContext(), ring).getTitle(activity.getApplicationContext());
            viewHolder.getSoundText().setText("Sound:" + title);
        } else {
            viewHolder.getSoundText().setText("");
        }

        return v;
    }

    /**
     * Holds the five row views found when a row is first inflated; each setter casts the found
     * view to its widget type.
     */
    static class ViewHolder {
        private TextView indexText;
        private ImageView enabledIcon;
        private TextView tagText;
        private ImageView soundIcon;
        private TextView soundText;

        public TextView getIndexText() {
            return indexText;
        }

        public ImageView getEnabledIcon() {
            return enabledIcon;
        }

        public TextView getTagText() {
            return tagText;
        }

        public ImageView getSoundIcon() {
            return soundIcon;
        }

        public TextView getSoundText() {
            return soundText;
        }

        public void setIndexText(View view) {
            indexText = (TextView) view;
        }

        public void setEnabledIcon(View view) {
            enabledIcon = (ImageView) view;
        }

        public void setTagText(View view) {
            tagText = (TextView) view;
        }

        public void setSoundIcon(View view) {
            soundIcon = (ImageView) view;
        }

        public void setSoundText(View view) {
            soundText = (TextView) view;
        }
    }

    /**
     * @return The filter list used in this adapter
     */
    public List getFilters() {
        return this.filters;
    }

    /**
     * Shows the edit Dialog for the Tag Filter
     *
     * @param pos     Position in the list
     * @param tag     Current Tag Filter text
     * @param sound   Current selected sound URI
     * @param enabled Whether the Tag Filter is enabled
     */
    public void showEditDialog(final int pos, String tag, String sound, boolean enabled) {
        // A new filter (pos -1) whose tag is already in the database is refused with a toast
        // before any dialog opens.
        if (pos == -1 && database.hasTag(tag)) {
            showToast(String.format("'%s' is already in filter tables", tag), null);
            return;
        }

        // With a dialog already open, a call only fills an empty tag field; for example, an open
        // dialog with an empty field receives "E200" from showEditDialog(-1, "E200", ...), while a
        // field that already has text is left alone.
        if (editing) {
            if (tagInput != null && tagInput.getText().toString().length() != 0)
                return;

            assert tagInput != null;
            tagInput.setText(tag);
            return;
        }

        editing = true;

        if (tag == null)
            tag = "";
        if (sound == null)
            sound = "";

        AppCore.logger.log("TagFilterAdaptor.showAlertEgit[position: %d] %s, %s, %B\n", pos, tag, sound, enabled);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Not cancelable, so the back key does not close it; only the three buttons do.
        alertDialog.setCancelable(false);
        LinearLayout layout =
                (LinearLayout) activity.getLayoutInflater().inflate(LayoutIds.tag_filter_edit_dialog, null);
        alertDialog.setView(layout);
        alertDialog.setOnDismissListener(di -> onDialogDismiss(di));

        TextView soundLink = layout.findViewById(ViewResourceIds.sound_link);
        tagInput = layout.findViewById(ViewResourceIds.tag_input);
        TextView soundValue = layout.findViewById(ViewResourceIds.sound_value);
        CheckBox tagEnabledBox = layout.findViewById(ViewResourceIds.tag_enabled_box);
        // AllCaps turns letters typed into the field into upper case.
        tagInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        tagEnabledBox.setChecked(enabled);
        tagInput.setText(tag);
        // Seeds the shared sound URI with the row's current sound, so OK keeps the old sound
        // unless the picker replaces it.
        soundUri = sound;
        String ringtoneString = "";
        if (soundUri.length() > 0) {
            Uri ringtone = Uri.parse(soundUri);
            ringtoneString = RingtoneManager.getRingtone(activity.getApplicationContext(), ringtone)
                    .getTitle(activity.getApplicationContext());
        }
        soundValue.setText(ringtoneString);
        // Published so onRingtoneSelected can show the picked title in this dialog.
        soundLabel = soundValue;

        View.OnClickListener openPicker = t -> openRingtonePicker(t);
        soundValue.setOnClickListener(openPicker);
        soundLink.setOnClickListener(openPicker);
        alertDialog.setPositiveButton(android.R.string.ok, null);
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        alertDialog.setNeutralButton("Disable", null);

        // pos is captured, so the same dialog saves either as an add (-1) or as an edit of that
        // row.
        alertDialog.setPositiveButton(android.R.string.ok, (d, w) -> saveFilter(pos, tagEnabledBox, d, w));
        alertDialog.setNegativeButton(android.R.string.cancel, (di, i) -> onDialogCancel(di, i));
        alertDialog.setNeutralButton("Disable", (d, w) -> onDisableAll(d, w));


        alertDialog.show();
    }

    /**
     * Receives the picker's result: the URI is stored as a string for saveFilter to use, and the
     * label is updated only if a dialog is open.
     */
    public void onRingtoneSelected(Uri ringtoneUri) {
        soundUri = ringtoneUri.toString();
        String ringtoneString = RingtoneManager.getRingtone(activity.getApplicationContext(), ringtoneUri)
                .getTitle(activity.getApplicationContext());
        if (soundLabel != null)
            soundLabel.setText(ringtoneString);
    }

    /**
     * Sets the TagFilterListener
     *
     * @param listener Instance of the listener
     */
    public void setListener(TagFilterListener listener) {
        this.listener = listener;
    }


    /**
     * Custom Listener for Changes to the {@link TagFilterAdapter}
     */
    public interface TagFilterListener {
        /**
         * Invoked when a filter is updated in the TagFilterAdapter
         */
        void onFilterUpdated(FilterTagRow filter);

        /**
         * Invoked from the dialog's Disable button.
         */
        void onDisableAll();

        /**
         * Invoked when a filter is removed in the TagFilterAdapter
         */
        void onFilterRemoved(FilterTagRow filter);

        /**
         * Invoked when a filter is added in the TagFilterAdapter
         */
        void onFilterAdded(FilterTagRow filter);
    }

    /**
     * Shows the message as a long toast through ToastHelper.
     */
    public void showToast(String message, String duration) {
        ToastHelper.showMessage(activity, message, Toast.LENGTH_LONG);
    }
}
