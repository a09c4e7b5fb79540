/*
 * Lists devices with a checkbox per row, where the box shows the device's paused flag and changes
 * to it are sent to a SelectionListener. A row click flips the flag, updates the box and notifies
 * the listener. A checkbox click stores the state the box already switched to. The row whose key
 * equals selectedName has its key and name drawn green, the others gray. Recycled rows keep a
 * CheckRowHolder with the text colors found at inflation, so later binds can restore them after
 * coloring.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.NamedList;

import app.weldalia.ReaderProtocol;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import bluetooth.BluetoothService;

import logging.Logger;

import ui.LayoutIds;
import ui.StringIds;
import ui.ViewResourceIds;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;

public class SelectableDeviceAdapter extends ArrayAdapter<SioDevice>
{
    /**
     * Must not be null, since every bind calls equals on it with the row's key.
     */
    String selectedName;

    public interface SelectionListener
    {
        void onCheckedChanged(String key, boolean state);
    }


    Activity activity;
    SelectionListener listener = null;
    NamedList devices;
    Logger logger;

    public SelectableDeviceAdapter(Activity activity, NamedList devices, String selectedName)
    {
        super(activity, LayoutIds.selectableRow, devices);

        DeviceManagerHolder.getInstance();
        logger = SdmHandler.logger;

        this.activity = activity;
        this.devices = devices;

        this.selectedName = selectedName;
    }


    public void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final CheckRowHolder holder;
        View rowView = convertView;

        if(rowView == null)
        {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            holder = new CheckRowHolder();

            rowView = inflater.inflate(LayoutIds.checkRow, null);

            holder.indexText = rowView.findViewById(ViewResourceIds.rowIndex);

            holder.nameText = rowView.findViewById(ViewResourceIds.rowName);
            holder.typeText = rowView.findViewById(ViewResourceIds.rowType);
            holder.keyText = rowView.findViewById(ViewResourceIds.rowKey);
            holder.infoText = rowView.findViewById(ViewResourceIds.rowAction);

            holder.statusText = rowView.findViewById(ViewResourceIds.rowStatus);
            holder.detailText = rowView.findViewById(ViewResourceIds.rowDetail);
            holder.selectBox = rowView.findViewById(ViewResourceIds.rowSelect);
            // The default colors are captured before any bind changes them, so the type and info
            // texts can be set back to them later.
            holder.typeColors = holder.typeText.getTextColors();
            holder.infoColors = holder.infoText.getTextColors();

            rowView.setTag(holder);

        }
        else
        {
            holder = (CheckRowHolder) rowView.getTag();
        }


        SioDevice device = (SioDevice) devices.get(position);

        String name = device.getName();
        String key = device.getKey();
        int type = device.getConnectionState();
        String status = BluetoothService.stateName(type);
        device.getMessage();

        String subText = device.getModel();
        int battLevel = device.getBattLevel();
        if( battLevel > 100 )
            battLevel = 100;

        // Inverts the stored flag rather than reading the box. Example: a device paused as true
        // becomes false, the box is unchecked, and the listener gets (key, false).
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = holder.keyText.getText().toString();

                SioDevice device = (SioDevice) devices.findByName(key);

                boolean checked = !device.isPaused();
                device.setPaused(checked);
                holder.selectBox.setChecked(checked);
                listener.onCheckedChanged(key, checked);
            }
        });

        // The CheckBox has already changed its own state when this runs, so its new state is
        // stored as is.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = holder.keyText.getText().toString();

                SioDevice device = (SioDevice) devices.findByName(key);
                boolean checked = ((CheckBox)v).isChecked();
                device.setPaused(checked);
                listener.onCheckedChanged(key, checked);
            }
        });

        // The box is set from the device on every bind, because a recycled row still shows the
        // previous device's state.
        boolean paused = device.isPaused();
        holder.selectBox.setChecked(paused);


        // Status text and typeface are reset before the type branch, since a recycled row may
        // still hold a bold "T".
        holder.statusText.setText("");
        holder.statusText.setTypeface(null,Typeface.NORMAL);

        // Type 5 with any protocol other than LLRP shows the protocol name in the detail line
        // instead of the model.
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
               subText = device.getSettings().protocol.name();
        }
        else
            holder.typeText.setText( "");


        // A paused device shows a bold green "T" in the status field.
        if( paused ) {
            holder.statusText.setText("T");
            holder.statusText.setTextColor(Color.GREEN);
            holder.statusText.setTypeface(null, Typeface.BOLD);
        }


        // The type text is grayed unless the state is 3, and otherwise restored to its captured
        // colors.
        if( type != 3) {
            holder.nameText.setTextColor(Color.GRAY);
            holder.typeText.setTextColor(Color.GRAY);
        }
        else
            holder.typeText.setTextColor(holder.typeColors);

        holder.indexText.setText(String.valueOf(position + 1));

        if (name != null)
            holder.nameText.setText(name);
        else
            holder.nameText.setText(this.activity.getResources().getString(StringIds.unknownName));

        if (key != null)
            holder.keyText.setText(key);
        else
            holder.keyText.setText(this.activity.getResources().getString(StringIds.unknownKey));

        // This overrides the name color set above, so the name is always green or gray depending
        // only on the selection.
        if( selectedName.equals(key) ) {
            holder.keyText.setTextColor(Color.GREEN);
            holder.nameText.setTextColor(Color.GREEN);
        }
        else {
            holder.keyText.setTextColor(Color.GRAY);
            holder.nameText.setTextColor(Color.GRAY);
        }

        if (subText != null)
            holder.detailText.setText( subText );
        else
            holder.detailText.setText("");

        // The info color is restored on every bind before the battery check may turn it red.
        holder.infoText.setTextColor(holder.infoColors);
        // State 3 with a level of 0 or more appends the battery. Example: level 10 gives " 10%" in
        // red; level 60 gives " 60%" in the restored color.
        if (status != null) {
            if (type == 3 && battLevel > -1 ) {
                if( battLevel > 100 )
                    battLevel = 100;
                status += String.format(" %d%%", battLevel);
                if( battLevel < 25 )
                   holder.infoText.setTextColor(Color.RED);
            }
            holder.infoText.setText(status);
        }
        else
            holder.infoText.setText(this.activity.getResources().getString(StringIds.unknownStatus));


        return rowView;
    }


    /**
     * Views of one row, plus the type and info colors found at inflation.
     */
    static class CheckRowHolder
    {
        TextView indexText;
        TextView nameText;
        TextView typeText;
        TextView keyText;
        TextView infoText;
        TextView statusText;
        TextView detailText;
        CheckBox selectBox;
        ColorStateList typeColors;
        ColorStateList infoColors;
    }

}
