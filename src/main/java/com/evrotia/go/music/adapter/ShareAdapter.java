/*
 * Feeds a grid with the apps that can receive a share, showing each ResolveInfo's icon and label
 * as loaded from the package manager. Each cell is inflated once and then reused through a holder
 * kept in the view's tag.
 */
package com.evrotia.go.music.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private List<ResolveInfo> resolveInfos;
    private PackageManager packageManager;
    public ShareAdapter(List<ResolveInfo> resolveInfos){
        this.resolveInfos = resolveInfos;
        // The application context's package manager is kept for loading icons and labels in
        // getView.
        packageManager = MusicGlobals.getAppContext().getPackageManager();
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null.
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder shareViewHolder = null;
        // A new view is inflated only when no recycled view is given; the holder saves repeated
        // findViewById calls.
        if(convertView == null){
            convertView = LayoutInflater.from(MusicGlobals.getAppContext()).inflate(R.layout.item_share_gridview, parent, false);
            shareViewHolder = new ShareViewHolder();
            shareViewHolder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            shareViewHolder.labelView = (TextView)convertView.findViewById(R.id.tvName);
            convertView.setTag(shareViewHolder);
        } else{
            shareViewHolder = (ShareViewHolder) convertView.getTag();
        }
        ResolveInfo resolveInfo = resolveInfos.get(position);
        // The icon and label are loaded on the calling thread each time a cell is bound.
        shareViewHolder.iconView.setImageDrawable(resolveInfo.loadIcon(packageManager));
        shareViewHolder.labelView.setText(resolveInfo.loadLabel(packageManager));
        return convertView;
    }

    private static class ShareViewHolder{
        ImageView iconView;
        TextView labelView;
    }
}
