/*
 * ArrayAdapter over the users that writes each user's name into both the closed spinner view and
 * every drop-down row. It uses the given list as its data. The row layout passed in must be a bare
 * TextView, since both methods cast the view they inflate.
 */
package app.screens.casualbooking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import au.com.dortelio.entity.UserEntity;

/** Spinner of the users (children) to book for, each shown by name. */
public final class RoomSpinnerAdapter extends ArrayAdapter<UserEntity> {
    public RoomSpinnerAdapter(Context context, int resource, List<UserEntity> users) {
        super(context, resource, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
