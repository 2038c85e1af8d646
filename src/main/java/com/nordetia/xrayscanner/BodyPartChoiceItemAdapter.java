/*
 * Supplies the rows of the body-part choice list: six fixed entries, each shown as a
 * string-resource label with a matching icon. Each row view is inflated once, given a ViewHolder
 * that caches its two child views, and then reused through convertView. The position fixes both
 * the label and the icon, so list order is the only key a caller receives.
 */
package com.nordetia.xrayscanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class BodyPartChoiceItemAdapter extends BaseAdapter {


    Context context;
    /**
     * Label string-resource ids in list order; index 0 is right hand and index 5 is skull, the
     * same numbering CroppedView's switch uses to pick its picture.
     */
    int[] bodyPartsList = {R.string.hand_right, R.string.hand_left, R.string.foot_right, R.string.foot_left, R.string.chest, R.string.skull};

    public BodyPartChoiceItemAdapter(Context context){
        this.context = context;
    }

    public int getCount() {
        return bodyPartsList.length;
    }

    /**
     * Returns the label's string-resource id boxed as an Integer, not the text; a position outside
     * 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public Object getItem(int i) {
        return bodyPartsList[i];
    }

    /**
     * Entries have no ids of their own, so the position serves as the id.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        ViewHolder holder;

        // A null convertView means no recycled row exists: inflate one and store its holder in the
        // tag so later reuse skips findViewById.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.bodyparts_row, parent, false);

            holder = new ViewHolder();
            holder.textView = row.findViewById(R.id.bodypart_name);
            holder.imageView = row.findViewById(R.id.bodypart_icon);



            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();

        }



        // Cases 1 to 5 pick the label and icon for that index; position 0 falls to default, e.g.
        // position 3 gives foot_left with mleftfoot and position 0 gives hand_right with
        // mrighthand.
        switch (position){

            case 1:
                holder.textView.setText(bodyPartsList[1]);
                holder.imageView.setImageResource(R.drawable.mlefthand);
                break;
            case 2:
                holder.textView.setText(bodyPartsList[2]);
                holder.imageView.setImageResource(R.drawable.mrightfoot);

                break;

            case 3:
                holder.textView.setText(bodyPartsList[3]);
                holder.imageView.setImageResource(R.drawable.mleftfoot);

                break;
            case 4:
                holder.textView.setText(bodyPartsList[4]);
                holder.imageView.setImageResource(R.drawable.mchest);

                break;
            case 5:
                holder.textView.setText(bodyPartsList[5]);
                holder.imageView.setImageResource(R.drawable.mskull);

                break;

            default:
                holder.textView.setText(bodyPartsList[0]);
                holder.imageView.setImageResource(R.drawable.mrighthand);
                break;


        }



        return row;
    }
    static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
