/*
 * Extends SimpleAdapter so each homework row, besides the standard, section and subject text bound
 * from its map, gets an enter button. The button opens Enter_homework with that row's three values
 * as intent extras.
 */
package com.raldelin.pps_teacher;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Select_homework_ListAdapter extends SimpleAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * This is the same list passed to super. Clicks read it by position, so it must match what the
     * adapter shows.
     */
    ArrayList<HashMap<String, String>> arrayList;

    public Select_homework_ListAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, int resource, String[] from, int[] to) {
        super(context, arrayList, resource, from, to);
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // super.getView inflates or recycles the row and binds the from/to text. A new listener is
        // set every time, so a recycled view never keeps the previous row's position.
        final View view = super.getView(position, convertView, parent);

        Button button = view.findViewById(R.id.enter_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), Enter_homework.class);
                intent.putExtra("standard",arrayList.get(position).get("standard"));
                intent.putExtra("section",arrayList.get(position).get("section"));
                intent.putExtra("subject",arrayList.get(position).get("subject"));
                // Started through the constructor's context, which Select_homework passes as
                // itself.
                context.startActivity(intent);
            }
        });
        return view;
    }
}
