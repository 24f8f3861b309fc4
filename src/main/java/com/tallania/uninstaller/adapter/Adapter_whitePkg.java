/*
 * Lists apps on a whitelist screen, one row per map with "packageName", "APPName" and a "flag"
 * kept as text. Each row shows the installed app's icon, or the launcher icon when the package is
 * not found, along with the name and an on/off switch. Tapping the switch flips the map's flag and
 * passes the new state and package name to insertItem on JIasu_whitepkg. The context given to the
 * constructor must be that activity.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.JIasu_whitepkg;
import com.tallania.uninstaller.R;

import java.util.List;
import java.util.Map;

/**
 * 一健加速
 */
public class Adapter_whitePkg extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public Adapter_whitePkg(Context context,List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, Object> map = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jiasu_whitepkg, null);
            convertView.setTag(viewHolder);
            viewHolder.textview = (TextView) convertView.findViewById(R.id.white_title);
            viewHolder.toggle = (ImageView) convertView.findViewById(R.id.white_toggle);
            viewHolder.white_image = (ImageView) convertView.findViewById(R.id.white_image);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every bind. A package that is not found leaves info null, and the row falls
        // back to the launcher icon.
        ApplicationInfo info=null;
        try {
            info = context.getPackageManager().getApplicationInfo((String) map.get("packageName"), 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        viewHolder.white_image.setImageDrawable(info!=null?info.loadIcon(context.getPackageManager()):context.getResources().getDrawable(R.drawable.ic_launcher));
        viewHolder.textview.setText((CharSequence) map.get("APPName"));
        // The flag is compared as text, so both a Boolean true and the string "true" count as on.
        // The click handler below always stores strings.
        if (map.get("flag").toString().contains("true")) {
            viewHolder.toggle.setImageResource(R.drawable.switch_on);
        } else {
            viewHolder.toggle.setImageResource(R.drawable.switch_off);
        }
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("adapter中输出magp的值", "==" + map.get("flag"));
                if (map.get("flag").toString().contains("true")) {
                    ((ImageView) v).setImageResource(R.drawable.switch_off);
                    // The map is updated before insertItem so a later redraw shows the new state.
                    // The context cast fails if the adapter is not hosted by JIasu_whitepkg.
                    map.put("flag", "false");
                    ((JIasu_whitepkg) context).insertItem(false, map.get("packageName").toString());
                } else {
                    ((ImageView) v).setImageResource(R.drawable.switch_on);
                    map.put("flag", "true");
                    ((JIasu_whitepkg) context).insertItem(true, map.get("packageName").toString());


                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView textview;
        ImageView toggle;
        ImageView white_image;

    }
}
