/*
 * Shows each video file from a list of paths as a grid cell holding a Glide-drawn preview, the
 * file name and the size on disk. Each cell is sized as a fixed share of the screen, measured
 * against a 1080x1920 design, so the grid keeps its proportions across displays.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * ArrayAdapter over file paths; the superclass gets the same list object as allist, so getCount
 * follows whatever the owning activity puts in it.
 */
public class Adapter_Module_List extends ArrayAdapter<String> {
    Dialog dialog;

    int id;
    Context cn;
    ArrayList<String> allist = new ArrayList<String>();
    ArrayList<String> timelist = new ArrayList<String>();

    public Adapter_Module_List(Context cn, int resid,
                               ArrayList<String> allist, ArrayList<String> timelist) {
        super(cn, resid, allist);
        this.cn = cn;
        this.allist = allist;
        this.timelist = timelist;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {

            // Inflating with a null parent means the layout's root parameters are dropped; the box
            // size is set in code below instead.
            v = LayoutInflater.from(getContext()).inflate(R.layout.com_calravex_grid_ad, null);
        }

        ImageView img = v.findViewById(R.id.image);
        COM_CALRAVEX_GloryFontTextView tv_size = v.findViewById(R.id.sizes);
        COM_CALRAVEX_GloryFontTextView tv_name = v.findViewById(R.id.name);
        RelativeLayout items = v.findViewById(R.id.items);

        // Integer maths scales the design size to the screen, for example a 720x1280 screen gives
        // 720*495/1080 = 330 px wide and 1280*763/1920 = 508 px high, the fraction truncated.
        RelativeLayout.LayoutParams layoutParamsi = new RelativeLayout.LayoutParams(cn.getResources().getDisplayMetrics().widthPixels * 495 / 1080, cn.getResources().getDisplayMetrics().heightPixels * 763 / 1920);
        layoutParamsi.topMargin = cn.getResources().getDisplayMetrics().heightPixels * 25 / 1920;
        layoutParamsi.addRule(RelativeLayout.CENTER_IN_PARENT);
        items.setLayoutParams(layoutParamsi);

        String path = allist.get(position);
        File f = new File(path);
        // Integer division truncates at each step: a 5,000,000-byte file is 4882 KB, which exceeds
        // 1024, so it becomes 4882/1024 = 4 MB; anything under 1024 bytes shows as 0KB.
        long length = f.length() / 1024;
        tv_size.setText("Size : " + length + "KB");
        if (length > 1024) {
            length = length / 1024;
            tv_size.setText("Size : " + length + "MB");
        }
        // Glide loads straight from the local file Uri, so the preview comes from the video file
        // itself.
        Glide.with(cn).load(Uri.fromFile(f)).into(img);
        tv_name.setText(f.getName());

        return v;
    }

}
