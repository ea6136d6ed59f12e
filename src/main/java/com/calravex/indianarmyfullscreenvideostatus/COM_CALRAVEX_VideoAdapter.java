/*
 * Lists video entries with a title, a "Size :" label, a thumbnail from a derived path and a
 * favourite toggle. The toggle flips a flag in COM_CALRAVEX_AppPreferences keyed by the video's
 * title, then redraws. Unlike the favourites list it changes no shared list, so rows stay put when
 * a flag is cleared.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class COM_CALRAVEX_VideoAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<COM_CALRAVEX_VideosModel> image;
    private COM_CALRAVEX_AppPreferences preferences;


    public COM_CALRAVEX_VideoAdapter(Context c, ArrayList<COM_CALRAVEX_VideosModel> myimage) {
        mContext = c;
        image = myimage;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return image.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the model, so getItem yields an Integer.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {


        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.com_calravex_video_adapter, null);
        COM_CALRAVEX_GloryFontTextView t = vi.findViewById(R.id.text);
        COM_CALRAVEX_GloryFontTextView t2 = vi.findViewById(R.id.text2);
        ImageView img = vi.findViewById(R.id.image);
        final ImageView view1 = vi.findViewById(R.id.shade);
        ImageView favi = vi.findViewById(R.id.favi);

        RelativeLayout imglayi = vi.findViewById(R.id.imglayi);

        // Replaced on every bind; the click listener reads the field at click time, and every
        // instance reads the same preferences file.
        preferences = new COM_CALRAVEX_AppPreferences(mContext);
        if (preferences.getBoolean(image.get(position).getTitle())) {
            favi.setImageResource(R.drawable.fav);
        } else {
            favi.setImageResource(R.drawable.unfav);
        }
        favi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keyed by title, so entries with equal titles toggle together.
                if (preferences.getBoolean(image.get(position).getTitle())) {
                    preferences.setBoolean(image.get(position).getTitle(), false);
                } else {
                    preferences.setBoolean(image.get(position).getTitle(), true);
                }

                // Redraws the rows so each icon picks up the new flag.
                notifyDataSetChanged();
            }
        });


        // Scales a 495x763 box from a 1080x1920 design, e.g. 720x1280 gives 330x508 with a 16 px
        // top margin.
        RelativeLayout.LayoutParams layoutParamsi = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 495 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 763 / 1920);
        layoutParamsi.topMargin = mContext.getResources().getDisplayMetrics().heightPixels * 25 / 1920;
        layoutParamsi.addRule(RelativeLayout.CENTER_IN_PARENT);
        imglayi.setLayoutParams(layoutParamsi);


        // Thumbnails live in a "thumbs" folder beside the videos, as .webp
        String fPath=image.get(position).getPath();
        // Replaces every occurrence of the folder name: ".../Vdo_IndianArmy_Video_Status/a.mp4"
        // becomes ".../Vdo_IndianArmy_Video_Status/thumbs/a.mp4", then the next step makes it
        // "a.webp".
        fPath = fPath.replace(COM_CALRAVEX_Utl.id,COM_CALRAVEX_Utl.thumb_id);

        Glide.with(mContext).load(fPath.replace(".mp4",".webp")).into(img);
        String title = image.get(position).getTitle();
        t.setText(title);
        String firstFourChars = null;
        String input = image.get(position).getSize();
        // Keeps at most four characters, e.g. "7.25431" shows as "Size : 7.25 MB"; a null size
        // would throw.
        if(input.length() > 4) {
            firstFourChars = input.substring(0, 4);
        }
        else firstFourChars = input;
        t2.setText("Size : " + firstFourChars + " MB");
        return vi;
    }

    /**
     * Width and height both scale by screen width, keeping the shape: WIDTH=HEIGHT=540 on a 1080
     * px wide screen stays 540x540.
     */
    public void SetUIRelative(View mview, int WIDTH, int HEIGHT) {

        RelativeLayout.LayoutParams layoutParamsi = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * WIDTH / 1080, mContext.getResources().getDisplayMetrics().widthPixels * HEIGHT / 1080);
        layoutParamsi.addRule(RelativeLayout.CENTER_IN_PARENT);
        mview.setLayoutParams(layoutParamsi);
    }
}
