/*
 * Adapts a list of ListItem objects to rows that show a title and an icon.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TagItemAdapter extends ArrayAdapter<ListItem>
{

	private final ArrayList items;
	private Context context;

	public TagItemAdapter(Context context, ArrayList items)
	{
		super(context, LayoutIds.tag_item, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is never reused.
		View rowView = inflater.inflate(LayoutIds.tag_item, null, true);

		TextView txtTitle = (TextView) rowView.findViewById(ViewResourceIds.title);

		ImageView imageView = (ImageView) rowView.findViewById(ViewResourceIds.icon);

		// The raw list is cast per element, so an item that is not a ListItem throws here.
		txtTitle.setText(((ListItem) items.get(position)).getTitle());
		imageView.setImageDrawable(((ListItem) items.get(position)).getIcon());

		return rowView;
	}
}
