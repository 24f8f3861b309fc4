/*
 * Binds a list of BaseItem records to the rows of a list view and turns each row's action button
 * into a control for that item's download. getView reuses inflated rows through a ViewHolder kept
 * in the view tag, loads the icon through an ImageLoader, fills the text fields, and picks the
 * button label and progress bar visibility from the item's status code. A click listener made at
 * each bind switches on the same status: it starts DownloadService with an intent carrying the
 * item and a numeric type, installs the APK, or opens the installed app. changeDate swaps the
 * backing list and asks the view to redraw.
 */
package com.qy.guessyoulike;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.download.DownloadService;
import com.qy.guessyoulike.download.UpdateViewHolder;
import com.qy.guessyoulike.util.Util;
import com.qy.lick.R;

import java.text.NumberFormat;
import java.util.List;

public class LoaderAdapter extends BaseAdapter {
    private List<BaseItem> list;
    private Context context;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    int content = 0;
    private NumberFormat format1 = NumberFormat.getNumberInstance();
    /**
     * Obtained once in the constructor; the click listener passes it the item before starting the
     * service for status -1, 3 and 9.
     */
    private UpdateViewHolder updateViewHolder;

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so rows already on screen keep
     * what they show until they are bound again.
     */
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * The list is kept by reference, so changes made to it elsewhere show only after
     * notifyDataSetChanged or changeDate.
     */
    public LoaderAdapter(List<BaseItem> list, Context context) {
        super();
        this.context = context;
        this.list = list;
        mImageLoader = new ImageLoader(context);
        this.updateViewHolder= UpdateViewHolder.getInstance();
    }


    /**
     * Replaces the backing list by reference and triggers a rebind of the visible rows; passing
     * null makes getCount return 0 and the list show no rows.
     */
    public void changeDate(List<BaseItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseItem getItem(int position) {
        return list == null ? null : list.get(position);
    }

    /**
     * The id is just the row index, so an id names a different item after changeDate reorders or
     * replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only for a freshly inflated row; the holder is stored in the
        // tag so later binds of a recycled row skip findViewById.
        if (convertView == null) {
            // Inflating with a null root drops the row root's layout_ attributes; the list view
            // applies its own layout params when it adds the row.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.tv_new_tips);

            viewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.iv_new_image);
            viewHolder.appsise = (TextView) convertView
                    .findViewById(R.id.tv_new_filesize);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.tv_new_description);
            viewHolder.mDownly = (TextView) convertView
                    .findViewById(R.id.tv_new_download);
            viewHolder.mRatingBar = (RatingBar) convertView
                    .findViewById(R.id.rb_new_star);
            viewHolder.mDownCount = (TextView) convertView
                    .findViewById(R.id.tv_new_downcount);

            viewHolder.mProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.pb_new_download);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BaseItem baseItem = getItem(position);
        if (!mBusy) {

            mImageLoader.DisplayImage(baseItem.Img, viewHolder.mImageView,
                    false);

            viewHolder.mTextView.setText(baseItem.PName);
            // FileSize is shown as given with MB appended, e.g. "12.5" shows as "12.5MB"; no unit
            // conversion happens here.
            viewHolder.appsise.setText(baseItem.FileSize + "MB");
            viewHolder.mRatingBar.setRating(baseItem.Xingji);
            // The count is shortened by moreThanMillion before the suffix, e.g. "25300" shows as
            // "2万人下载".
            viewHolder.mDownCount
                    .setText(moreThanMillion(baseItem.Downcount) + "人下载");
            viewHolder.content.setText(baseItem.Description);

        } else {

            mImageLoader.DisplayImage(baseItem.Img, viewHolder.mImageView,
                    false);

            viewHolder.mTextView.setText(baseItem.PName);
            viewHolder.appsise.setText(baseItem.FileSize + "MB");
            viewHolder.mRatingBar.setRating(baseItem.Xingji);
            viewHolder.mDownCount
                    .setText(moreThanMillion(baseItem.Downcount) + "人下载");
            viewHolder.content.setText(baseItem.Description);

        }
        // 设置下载状态
        switch (baseItem.status) {

            case 1:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mDownly.setVisibility(View.VISIBLE);
                viewHolder.mDownly.setText("安装");
                break;
            case 11:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mDownly.setVisibility(View.VISIBLE);
                viewHolder.mDownly.setText("打开");
                break;
            // Status 0 shows the progress bar at downloadPercent and hides the action button
            // entirely.
            case 0:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);

                Log.v("LoaderAdapter", "baseItem.PName===" + baseItem.PName);
                Log.v("LoaderAdapter", "downloadPercent===" + baseItem.downloadPercent);
                viewHolder.mProgressBar.setProgress(baseItem.downloadPercent);

                // Converts bytes to megabytes, e.g. 3145728 / 1024 / 1024 = 3.0.
                double c=baseItem.downloadSize/1024.0/1024;
                format1.format(c);
                viewHolder.mDownly.setVisibility(View.GONE);
                break;
            // Status 3 keeps the progress bar at its last percent and labels the button continue;
            // its click sends type 5 to DownloadService.
            case 3:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setProgress(baseItem.downloadPercent);

               double c1=baseItem.downloadSize/1024.0/1024;
               format1.format(c1);

                viewHolder.mDownly.setVisibility(View.VISIBLE);
                viewHolder.mDownly.setText("继续");
                break;
            // Status 9 labels the button retry; its click also sends type 5.
            case 9:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mDownly.setVisibility(View.VISIBLE);
                viewHolder.mDownly.setText("重试");
                break;
            // Status 6 labels the button waiting; its click sends type 6 again.
            case 6:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mDownly.setVisibility(View.VISIBLE);
                viewHolder.mDownly.setText("等待中");
                break;

            // Status -1 is BaseItem's default, so rows for items not yet touched show the download
            // label; a click moves the item to status 6.
            case -1:
                viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mDownly.setVisibility(View.VISIBLE);
                viewHolder.mDownly.setText("下载");
                break;
            // Any other code leaves every view as the previous bind of this row set it.
            default:
                break;
        }



        // A new listener is made at every bind so a recycled row acts on the item it now shows,
        // not the one it showed before.
        viewHolder.mDownly.setOnClickListener(new MyAdapterListener(baseItem));
        return convertView;
    }


    /**
     * Cached child views of one row, stored in the row's tag; being static it holds no reference
     * to the adapter.
     */
    static class ViewHolder {
        private ImageView mImageView;
        private TextView mTextView, appsise, content,mDownCount;
        private RatingBar mRatingBar;
        private TextView mDownly;
        private ProgressBar mProgressBar;
    }

    /**
     * Inner class so it can reach the adapter's context and updateViewHolder; it reads
     * resolve.status at click time, so a status changed after binding picks the new branch.
     */
    public class MyAdapterListener implements View.OnClickListener {

        public int position;
        public BaseItem resolve;

        public MyAdapterListener(BaseItem resolve) {
            super();
            this.resolve = resolve;
        }

        @Override
        public void onClick(View view) {
            Log.v("MyAdapterListener", "position" + position);

            // Status -1, 4 and 6 send type 6; 3 and 9 send type 5; 0 sends type 3; 1 installs and
            // 11 opens the app; any other code does nothing.
            switch (resolve.status) {
                case -1:
                    // The status is set to 6 before the item is passed on and put into the intent,
                    // so both carry the waiting state and the row shows the waiting label when it
                    // is next bound.
                    resolve.status = 6;
                    updateViewHolder.setDownLoad(resolve);
                    Intent intent = new Intent(context,
                            DownloadService.class);
                    intent.setAction("com.qy.zlb.cainixihuan.DownloadService");
                    intent.putExtra("type", 6);
                    intent.putExtra("resolve", resolve);
                    context.startService(intent);
                    break;
                case 3:
                    updateViewHolder.setDownLoad(resolve);
                    intent = new Intent(context, DownloadService.class);
                    intent.setAction("com.qy.zlb.cainixihuan.DownloadService");
                    intent.putExtra("type", 5);
                    intent.putExtra("resolve", resolve);
                    context.startService(intent);
                    break;
                case 0:
                    intent = new Intent(context, DownloadService.class);
                    intent.setAction("com.qy.zlb.cainixihuan.DownloadService");
                    intent.putExtra("type", 3);
                    intent.putExtra("resolve", resolve);
                    context.startService(intent);
                    break;
                case 1:
                    // Installs from the item as a whole, while status 11 below needs only the
                    // package name to open the app.
                    Util.installApk(context, resolve);
                    break;
                case 11:
                    Util.openApp(context, resolve.PackageName);
                    break;
                case 9:
                    updateViewHolder.setDownLoad(resolve);
                    intent = new Intent(context,
                            DownloadService.class);
                    intent.setAction("com.qy.zlb.cainixihuan.DownloadService");
                    intent.putExtra("type", 5);
                    intent.putExtra("resolve", resolve);
                    context.startService(intent);
                    break;
                case 4:
                    intent = new Intent(context,
                            DownloadService.class);
                    intent.setAction("com.qy.zlb.cainixihuan.DownloadService");
                    intent.putExtra("type", 6);
                    intent.putExtra("resolve", resolve);
                    context.startService(intent);
                    break;
                case 6:
                    intent = new Intent(context,
                            DownloadService.class);
                    intent.setAction("com.qy.zlb.cainixihuan.DownloadService");
                    intent.putExtra("type", 6);
                    intent.putExtra("resolve", resolve);
                    context.startService(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses a count and, above 10000, shows it in whole units of 万 with the remainder dropped:
     * "25300" gives "2万" and "10000" stays "10000". A null or non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    private String moreThanMillion(String str) {
        int weight = 0;
        weight = Integer.valueOf(str);
        if (weight > 10000) {
            weight = weight/10000;

            str = String.valueOf(weight) + "万";
        } else {
            str = String.valueOf(weight);
        }
        return str;
    }
}
