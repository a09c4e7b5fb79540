/*
 * Shows each SioDevice of a NamedList as a list row and passes the row's gestures to a
 * DeviceActionListener set through setListener. Each handler re-reads the key from the row's key
 * text and looks the device up with findByName, so it acts on whatever device the row shows at
 * that moment. A long click opens a removal dialog. Confirming it switches an active device off
 * with onToggle first, then calls onDelete on the main looper after 200 ms, or after 1 ms when no
 * switch-off was needed. The listener must be set before any row is clicked, since the handlers
 * call it directly.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.NamedList;

import app.weldalia.ReaderProtocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import bluetooth.BluetoothService;

import logging.Logger;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.SingleIntResourceIds;
import ui.StringIds;
import ui.ViewResourceIds;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;

public class DeviceListAdapter extends ArrayAdapter<SioDevice>
{
    /**
     * Callbacks keyed by the device key. In this adapter, onToggle gets 1 to switch a device on
     * and 0 to switch it off, and onDelete's flag carries the dialog's "remove from database"
     * checkbox.
     */
    public interface DeviceActionListener
    {
        void onClear(String key);
        void onToggle(String key, int devType);
        void onDelete(String key, boolean remove);
        void onConnect(String key);
        void onItemClick(String key);
    }


    Activity activity;
    DeviceActionListener listener = null;
    /**
     * The same list given to the superclass, so getView's positions and the handlers' findByName
     * lookups see the same devices.
     */
    NamedList devices;
    /**
     * Copied from SdmHandler.logger; the handlers below log through SdmHandler.logger directly.
     */
    Logger logger;

    /**
     * Runs when the dialog's OK is pressed, and reads the checkbox only at that moment. Example: a
     * device in state 2 gets onToggle(key, 0) now and onDelete(key, remove) 200 ms later; a device
     * in state 0 gets onDelete after 1 ms with no toggle.
     */
    private void confirmRemoval(CheckBox removeFlag, String message, SioDevice device, DialogInterface dialog, int which) {
        SdmHandler.logger.logFormat("DeviceAdapter. %s = %B  RemoveFromDB=%B\n", message, true, removeFlag.isChecked());
        boolean remove = removeFlag.isChecked();

        int delay = 1;
        int type = device.getConnectionState();
        if (type == 3 || type == 2) {
            listener.onToggle(device.getKey(), 0);
            delay = 200;
        }

        // Posting on the main looper makes the delete run after this click callback returns, and
        // after the switch-off call when one was made.
        new Handler(Looper.getMainLooper()).postDelayed(() -> deleteDelayed(device, remove), delay);
    }

    /**
     * Only logs the refusal; nothing is toggled or deleted.
     */
    private static void onRemoveCancelled(String message, DialogInterface dialog, int which) {
        SdmHandler.logger.logFormat("DeviceAdapter. %s = %B\n", message, false);
    }

    /**
     * Logs the same text whether the delay was 1 or 200 ms.
     */
    private void deleteDelayed(SioDevice device, boolean remove) {
        SdmHandler.logger.logMessage("DeviceAdapter.postDelayed[200].deleteDevice \n");

        listener.onDelete(device.getKey(), remove);
    }

    /**
     * The device is found by the key shown in the row rather than by position, because the holder
     * belongs to a recycled view. The long click is consumed once the removal dialog is shown, so
     * the row's click does not follow it; a key not in the list leaves it unconsumed.
     */
    private boolean onLongClick(ViewHolder holder, View view) {
        String key = holder.keyText.getText().toString();

        SioDevice device = (SioDevice) devices.findByName(key);
        if (device == null)
            return false;

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutIds.removeDialog, null);
        alert.setView(layout);

        final CheckBox removeFlag = layout.findViewById(ViewResourceIds.removeFromDbCheck);
        removeFlag.setText("Also remove from device database");
        removeFlag.setChecked(true);

        alert.setTitle(StringIds.removeDeviceTitle);

        String message = String.format("Remove this device\n%s[%s] ?", device.getName(), key);
        alert.setMessage(message);

        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> confirmRemoval(removeFlag, message, device, dialog, which));

        alert.setNegativeButton(android.R.string.no, (dialog, which) -> onRemoveCancelled(message, dialog, which));

        alert.show();
        return true;
    }

    /**
     * States 3 and 2 count as on, matching the on icon drawn in getView, so a click sends 0 for
     * them and 1 for any other state. Example: state 2 gives onToggle(key, 0) and state 0 gives
     * onToggle(key, 1). A key not in the list sends nothing.
     */
    private void onToggleClick(ViewHolder holder, View view) {
        int newDevType = 0;

        String key = holder.keyText.getText().toString();

        SioDevice device = (SioDevice) devices.findByName(key);

        if (device != null) {
            int type = device.getConnectionState();
            if (type != 3 && type != 2)
                newDevType = 1;

            listener.onToggle(device.getKey(), newDevType);
        }
    }

    /**
     * Only a device in state 3 is passed to onConnect; other states and keys not in the list are
     * ignored.
     */
    private void onConnectClick(ViewHolder holder, View view) {
        String key = holder.keyText.getText().toString();

        SioDevice device = (SioDevice) devices.findByName(key);
        if (device != null && device.getConnectionState() == 3)
            listener.onConnect(device.getKey());
    }


    public DeviceListAdapter(Activity activity, NamedList objects)
    {
        super(activity, LayoutIds.deviceRow, objects);

        // Called only for its effect; the returned instance is discarded before the shared logger
        // is read.
        DeviceManagerHolder.getInstance();
        logger = SdmHandler.logger;

        this.activity = activity;
        this.devices = objects;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        View rowView = convertView;

        // A fresh row is inflated once and its views are cached in a ViewHolder kept as the row's
        // tag, so a recycled row skips the findViewById lookups.
        if(rowView == null)
        {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            holder = new ViewHolder();

            rowView = inflater.inflate(LayoutIds.deviceItem, null);

            holder.indexText = rowView.findViewById(ViewResourceIds.rowIndex);

            holder.nameText = rowView.findViewById(ViewResourceIds.rowName);
            holder.typeText = rowView.findViewById(ViewResourceIds.rowType);
            holder.keyText = rowView.findViewById(ViewResourceIds.rowKey);
            holder.actionText = rowView.findViewById(ViewResourceIds.rowAction);

            holder.statusText = rowView.findViewById(ViewResourceIds.rowStatus);
            holder.detailText = rowView.findViewById(ViewResourceIds.rowDetail);
            holder.clearIcon = (ImageView) rowView.findViewById(ViewResourceIds.rowClear);
            holder.toggleIcon = (ImageView) rowView.findViewById(ViewResourceIds.rowToggle);

            rowView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) rowView.getTag();
        }

        // Listeners are attached again on every bind. They capture the holder and not the
        // position, so they resolve the device from the key text that this call sets further down.
        rowView.setOnLongClickListener(v -> onLongClick(holder, v));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = holder.keyText.getText().toString();

                SioDevice device = (SioDevice) devices.findByName(key);

             if (device != null)
                 listener.onItemClick(device.getKey());
            }
        });

        holder.toggleIcon.setOnClickListener(v -> onToggleClick(holder, v));

        holder.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = holder.keyText.getText().toString();

                if (devices.findByName(key) != null)
                    listener.onClear(key);
            }
        });

        holder.actionText.setOnClickListener(v -> onConnectClick(holder, v));


        // The position indexes the same list the handlers search by key.
        SioDevice device = (SioDevice) devices.get(position);

        String name = device.getName();
        String key = device.getKey();
        int type = device.getConnectionState();
        String status = BluetoothService.stateName(type);
        // The result is not used here; the type-4 branch calls it again for the status text.
        device.getMessage();

        String subText = device.getModel();
        // Caps the level for display, for example 130 becomes 100; negative levels are left as
        // they are, and the status line below skips the percentage for them.
        int battLevel = device.getBattLevel();
        if( battLevel > 100 )
            battLevel = 100;
        boolean paused = device.isPaused();

        // Recycled rows keep old status text, color and typeface, so all are reset before the type
        // branch may set them again.
        holder.statusText.setText("");
        holder.statusText.setTypeface(null,Typeface.NORMAL);
        holder.statusText.setTextColor(this.activity.getResources().getColor(SingleIntResourceIds.resourceId));

        // Picks the type label. Type 4 also shows the device message as status. Type 5 with an
        // LLRP protocol keeps the model in the detail line and blanks the status; with any other
        // protocol, the protocol name replaces the model and the locate mode fills the status.
        if (device.getDeviceType() == 2)
            holder.typeText.setText("BLE");
        else if (device.getDeviceType() == 4) {
            holder.typeText.setText(this.activity.getString(StringIds.typeCode4));
            holder.statusText.setText(device.getMessage());
        }
        else if (device.getDeviceType() == 1)
            holder.typeText.setText(this.activity.getString(StringIds.typeCode1));
        else if (device.getDeviceType() == 11) {
            holder.typeText.setText(this.activity.getString(StringIds.typeCode11));
        }
        else if (device.getDeviceType() == 5)
        {
           holder.typeText.setText(this.activity.getString(StringIds.typeCode5));
           if( device.getSettings().protocol != ReaderProtocol.LLRP )
           {
               subText = device.getSettings().protocol.toString();
               holder.statusText.setText(device.getSettings().locateMode.toString());
           } else
               holder.statusText.setText("");
        }
        else {
            holder.typeText.setText( "");
            holder.statusText.setText("");
        }

        // A paused device shows a bold green "T", whatever the type branch wrote.
        if( paused ) {
            holder.statusText.setText("T");
            holder.statusText.setTextColor(Color.GREEN);
            holder.statusText.setTypeface(null, Typeface.BOLD);
        }

        // States 3 and 2 draw the on icon, the same states onToggleClick treats as on.
        if (type == 3 || type == 2) {
            holder.toggleIcon.setImageResource(DrawableIds.toggleOnIcon);
        }
        else {
            holder.toggleIcon.setImageResource(DrawableIds.toggleOffIcon);
        }

        // Rows are numbered from 1.
        holder.indexText.setText(String.valueOf(position + 1));

        if (name != null)
            holder.nameText.setText(name);
        else
            holder.nameText.setText(this.activity.getResources().getString(StringIds.unknownName));

        if (key != null) {
            holder.keyText.setText(key);
            holder.keyText.setTextColor(this.activity.getResources().getColor(SingleIntResourceIds.resourceId));
        }
        else
            holder.keyText.setText(this.activity.getResources().getString(StringIds.unknownKey));

        if (subText != null)
            holder.detailText.setText( subText );
        else
            holder.detailText.setText("");

        // Only state 3 with a level of 0 or more appends the battery. Example: level 20 appends "
        // 20%" and turns the text red, because it is under 25; level 80 appends " 80%" in the
        // default color; level -1 shows the state name alone.
        if (status != null) {
            if (type == 3 && battLevel > -1 ) {
                if( battLevel > 100 )
                    battLevel = 100;
                status += String.format(" %d%%", battLevel);
                if( battLevel < 25 )
                   holder.actionText.setTextColor(Color.RED);
                else
                   holder.actionText.setTextColor(this.activity.getResources().getColor(SingleIntResourceIds.resourceId));
            }
            else
               holder.actionText.setTextColor(this.activity.getResources().getColor(SingleIntResourceIds.resourceId));
            holder.actionText.setText(status);
        }
        else
            holder.actionText.setText(this.activity.getResources().getString(StringIds.unknownStatus));


        return rowView;
    }


    /**
     * Must be called before the user can click a row, because every handler calls the listener
     * without checking it.
     */
    public void setListener(DeviceActionListener listener)
    {
        this.listener = listener;
    }


    /**
     * Views of one row, found once at inflation and reused while the row is recycled.
     */
    static class ViewHolder
    {
        TextView indexText;
        TextView nameText;
        TextView typeText;
        TextView keyText;
        TextView actionText;
       TextView statusText;
       TextView detailText;
        ImageView clearIcon;
        ImageView toggleIcon;
    }

}
