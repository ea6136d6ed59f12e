/*
 * Lists favourite video entries with a title, a shortened size, a thumbnail fetched from a derived
 * path and a favourite toggle. The toggle state lives in COM_CALRAVEX_AppPreferences under the
 * video's title. Clearing a favourite also removes the model from the static
 * COM_CALRAVEX_MainActivity.Fav_videos list, and then asks the list to redraw.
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

public class COM_CALRAVEX_FavVideoAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<COM_CALRAVEX_VideosModel> image;
    private COM_CALRAVEX_AppPreferences preferences;


    public COM_CALRAVEX_FavVideoAdapter(Context c, ArrayList<COM_CALRAVEX_VideosModel> myimage) {
        mContext = c;
        image = myimage;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return image.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the model, so callers of getItem get an Integer.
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

        ImageView favi = vi.findViewById(R.id.favi);

        RelativeLayout imglayi = vi.findViewById(R.id.imglayi);

        // A fresh preferences wrapper is made on each bind and stored in the shared field; the
        // click listener reads that field when clicked, but every instance points at the same
        // preferences file.
        preferences = new COM_CALRAVEX_AppPreferences(mContext);
        if (preferences.getBoolean(image.get(position).getTitle())) {
            favi.setImageResource(R.drawable.fav);
        } else {
            favi.setImageResource(R.drawable.unfav);
        }
        favi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is keyed by title, so two entries with equal titles share one favourite
                // state.
                if (preferences.getBoolean(image.get(position).getTitle())) {
                    preferences.setBoolean(image.get(position).getTitle(), false);
                    // ArrayList.remove(Object) matches by equals, taking out the first equal model
                    // in the shared favourites list.
                    COM_CALRAVEX_MainActivity.Fav_videos.remove(image.get(position));
                } else {
                    preferences.setBoolean(image.get(position).getTitle(), true);
                }

                // Redraws the rows so each icon is read again from preferences.
                notifyDataSetChanged();
            }
        });


        // Same screen-scaled box as the main list but with a 20/1920 top margin, e.g. 1280 px tall
        // gives 13 px.
        RelativeLayout.LayoutParams layoutParamsi = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 495 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 763 / 1920);
        layoutParamsi.topMargin = mContext.getResources().getDisplayMetrics().heightPixels * 20 / 1920;
        layoutParamsi.addRule(RelativeLayout.CENTER_IN_PARENT);
        imglayi.setLayoutParams(layoutParamsi);


        // Thumbnails live in a "thumbs" folder beside the videos, as .webp
        String fPath=image.get(position).getPath();
        // String.replace swaps every occurrence, e.g. ".../Vdo_IndianArmy_Video_Status/a.mp4"
        // becomes ".../Vdo_IndianArmy_Video_Status/thumbs/a.mp4" and then ".../thumbs/a.webp".
        fPath = fPath.replace(COM_CALRAVEX_Utl.id,COM_CALRAVEX_Utl.thumb_id);

        Glide.with(mContext).load(fPath.replace(".mp4",".webp")).into(img);
        String title = image.get(position).getTitle();
        t.setText(title);
        String firstFourChars = null;
        String input = image.get(position).getSize();
        // Cuts the size text to at most four characters, e.g. "12.3456" shows as "12.3 MB" while
        // "3.5" stays whole; a null size would throw here.
        if(input.length() > 4) {
            firstFourChars = input.substring(0, 4);
        }
        else firstFourChars = input;
        t2.setText(firstFourChars +" MB");
        return vi;
    }

    /**
     * Both sides scale by screen width only, keeping the aspect ratio: WIDTH=HEIGHT=300 on a 720
     * px wide screen gives a 200x200 box.
     */
    public void SetUIRelative(View mview, int WIDTH, int HEIGHT) {

        RelativeLayout.LayoutParams layoutParamsi = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * WIDTH / 1080, (mContext.getResources().getDisplayMetrics().widthPixels * HEIGHT / 1080));
        layoutParamsi.addRule(RelativeLayout.CENTER_IN_PARENT);
        mview.setLayoutParams(layoutParamsi);
    }
}
