/*
 * Supplies navigation-bar items from maps holding nav_txt, an Integer clicked flag and two
 * drawable resource ids. Each item is drawn in its normal or pressed look according to that flag,
 * reusing inflated views through ViewHolder.
 */
package com.fenrimex.general;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

//适配器
public class NavigationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    
    public NavigationAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }
    
    @Override
    public int getCount() {
        return data.size();
    }
    
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on navigation_bar's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.navigation_bar, null);
            holder = new ViewHolder();
            holder.mNavName = (TextView)convertView.findViewById(R.id.navigation_txt);
            holder.mNavImg = (ImageView)convertView.findViewById(R.id.navigation_img);
            convertView.setTag(holder);
        } else {
            // Get holder back...much faster than inflate
            holder = (ViewHolder)convertView.getTag();
        }
        // Each map needs nav_txt and an Integer under clicked; a missing clicked fails when
        // unboxed, and a value of another type fails the cast.
        holder.mNavName.setText(data.get(position).get("nav_txt").toString());
        String txtcolor;
        // A clicked value of 0 selects the nav_img_normal icon and #666666 text; any other value,
        // such as 1, selects nav_img_pressed and #006ab5 text.
        if((Integer)data.get(position).get("clicked") == 0){
        	holder.mNavImg.setImageResource((Integer)data.get(position).get("nav_img_normal"));
        	txtcolor = "#666666";
        }else{
        	holder.mNavImg.setImageResource((Integer)data.get(position).get("nav_img_pressed"));
        	txtcolor = "#006ab5";
        }
        		
        holder.mNavName.setTextColor(Color.parseColor(txtcolor));
        
        return convertView;
    }
    
    /**
     * Caches the label and icon views of one inflated item.
     */
    class ViewHolder {
        TextView mNavName;
        ImageView mNavImg;
    }
}
