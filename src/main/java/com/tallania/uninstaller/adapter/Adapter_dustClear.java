/*
 * Feeds an expandable list of cleanup groups. Group 0 rows come from canliu, group 1 from huancun,
 * group 2 from apk and group 3 from bigfiletype, and bigfiledetail holds the single files behind
 * each big-file type. Selection is stored in the data itself: a "flag" key in each row map (the
 * bean's flag for group 3), plus a group-level "flag" in each parent map. Checkbox clicks in
 * getGroupView and getChildView flip these flags through getChildItem or getMap, then send message
 * 1 to the hosting DustbinClearActivity's handler. The scan flags set through setScanFlag choose,
 * per group, between a progress image and the checkbox. Neither setList nor setScanFlag redraws
 * anything, so the list must be notified afterwards.
 */
package com.tallania.uninstaller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.DustClearDetailActivity;
import com.tallania.uninstaller.DustbinClearActivity;
import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;

import java.util.List;
import java.util.Map;

/**
 * 文件清理部分的适配器
 *
 */
public class Adapter_dustClear extends BaseExpandableListAdapter {
    /**
     * One map per group row, read for its "name" and "flag" keys. Its size sets the group count,
     * while getChildrenCount only handles positions 0 to 3.
     */
    private List<Map<String, Object>> parent;
    private List<Map<String, Object>> huancun;
    private List<Map<String, Object>> canliu;

    private List<Map<String, Object>> apk;
    /**
     * Single big files. Each map's "apkPath" goes through util.getbigfileId to match a bigfiletype
     * entry's type_int, and its "flag" follows that entry's selection.
     */
    private List<Map<String, Object>> bigfiledetail;
    private List<Bean_bigfile_group> bigfiletype;

    /**
     * Scan flags: while one is true, its group row shows dusProgress in place of the checkbox. The
     * two-argument constructor leaves them false, and the full constructor sets them true.
     */
    private boolean apkflag = false;
    private boolean canliuFlag = false;
    private boolean huancunFlag = false;
    private Activity instance;

    /**
     * Set only by the seven-argument constructor. Used to look up labels and icons for group 1
     * rows.
     */
    private PackageManager packageManager;

    /**
     * Sets only the activity and the group list. The child lists stay null until setList is
     * called, and the scan flags stay false, so group checkboxes show at once.
     */
    public Adapter_dustClear(Activity instance, List<Map<String, Object>> parent) {
        this.instance = instance;
        this.parent = parent;
    }

    /**
     * Takes every list at once and starts with all three scan flags true. Each group row therefore
     * shows its progress image until setScanFlag clears its flag.
     */
    public Adapter_dustClear(Activity instance, List<Map<String, Object>> parent, List<Map<String, Object>> apk, List<Map<String, Object>> canliu, List<Map<String, Object>> huancun, List<Bean_bigfile_group> bigFile_type,
                             List<Map<String, Object>> bigfiledetail) {
        super();
        this.instance = instance;
        this.parent = parent;
        this.huancun = huancun;
        this.canliu = canliu;
        this.bigfiletype = bigFile_type;
        this.bigfiledetail = bigfiledetail;
        this.apk = apk;
        packageManager = instance.getPackageManager();
        apkflag = true;
        canliuFlag = true;
        this.huancunFlag = true;
    }

    /**
     * The index follows group order: 0 is canliu, 1 is huancun, 2 is apk. Any other index is
     * ignored, so group 3 has no flag of its own.
     */
    public void setScanFlag(int index, boolean flag) {
        switch (index) {
            case 0:
                this.canliuFlag = flag;
                break;
            case 1:
                this.huancunFlag = flag;
                break;
            case 2:
                this.apkflag = flag;
                break;
            default:
                break;
        }

    }

    public List<Map<String, Object>> getparent() {
        return parent;
    }

    // 切换点击的那条item的选中状态, 返回切换前的状态
    public boolean getMap(int groupPosition, int childPosition) {
        // Returns the state before the flip, so true means the row was just deselected. An unknown
        // group returns false and changes nothing. Example: a huancun row with flag true becomes
        // false, and the call returns true.
        boolean falg;
        switch (groupPosition) {
            case 0:
                falg = (Boolean) canliu.get(childPosition).get("flag");
                if (falg) {
                    canliu.get(childPosition).put("flag", false);
                } else {
                    canliu.get(childPosition).put("flag", true);
                }
                break;
            case 1:
                falg = (Boolean) huancun.get(childPosition).get("flag");
                if (falg) {
                    huancun.get(childPosition).put("flag", false);
                } else {
                    huancun.get(childPosition).put("flag", true);
                }
                break;
            case 2:
                falg = (Boolean) apk.get(childPosition).get("flag");
                if (falg) {
                    apk.get(childPosition).put("flag", false);
                } else {
                    apk.get(childPosition).put("flag", true);
                }
                break;
            case 3:
                // For a big-file type, the bean's flag flips. Every detail file whose path maps to
                // the same type id through util.getbigfileId then takes the new value, so the
                // detail screen stays in step.
                falg = bigfiletype.get(childPosition).isFlag();
                if (falg) {
                    bigfiletype.get(childPosition).setFlag(false);
                    int count = bigfiledetail.size();
                    for (int i = 0; i < count; i++) {
                        if (bigfiletype.get(childPosition).getType_int() == util
                                .getbigfileId((String) bigfiledetail.get(i).get("apkPath"))) {
                            bigfiledetail.get(i).put("flag", false);
                        }

                    }
                } else {
                    bigfiletype.get(childPosition).setFlag(true);
                    int count = bigfiledetail.size();
                    for (int i = 0; i < count; i++) {
                        if (bigfiletype.get(childPosition).getType_int() == util
                                .getbigfileId((String) bigfiledetail.get(i).get("apkPath"))) {
                            bigfiledetail.get(i).put("flag", true);
                        }

                    }
                }
                break;
            default:
                falg = false;
                break;
        }
        return falg;
    }

    // 点击父item的checkbox时, 所有子item设为相同状态
    public void getChildItem(int groupPosition, boolean flag) {
        // Copies the group checkbox state into every child of that group. Group positions match
        // those in getChildrenCount.
        switch (groupPosition) {
            case 0:
                for (int i = 0; i < canliu.size(); i++) {
                    canliu.get(i).put("flag", flag);
                }
                break;
            case 1:
                for (int i = 0; i < huancun.size(); i++) {
                    huancun.get(i).put("flag", flag);
                }
                break;
            case 2:
                for (int i = 0; i < apk.size(); i++) {
                    apk.get(i).put("flag", flag);
                }
                break;
            case 3:
                // For big files, both the type beans and all detail file maps are set, whatever
                // type each file belongs to.
                for (int i = 0; i < bigfiletype.size(); i++) {
                    bigfiletype.get(i).setFlag(flag);
                    for (int j = 0; j < bigfiledetail.size(); j++) {
                        bigfiledetail.get(j).put("flag", flag);
                    }
                }
                break;

            default:
                break;
        }
    }

    // 设置适配器中的数据集合
    public void setList(List<Map<String, Object>> apk, List<Map<String, Object>> canliu,
                        List<Map<String, Object>> huancun, List<Bean_bigfile_group> bigFile_type, List<Map<String, Object>> bigfiledetail) {

        // Replaces the list references only. Views are not refreshed here, so the list needs
        // notifying afterwards.
        this.huancun = huancun;
        this.canliu = canliu;
        this.apk = apk;
        this.bigfiletype = bigFile_type;
        this.bigfiledetail = bigfiledetail;
    }

    @Override
    public int getGroupCount() {
        return parent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group positions above 3 report zero children. For example, a fifth parent map would show
        // as an empty group.
        int count = 0;
        switch (groupPosition) {
            case 0:
                count = canliu.size();
                break;
            case 1:
                count = huancun.size();
                break;
            case 2:
                count = apk.size();
                break;
            case 3:
                count = bigfiletype.size();
                break;

            default:
                break;
        }

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns the position itself rather than row data.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable when the lists change.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        parentHolder holder;
        // Captured final for the listener below. The listener is reattached on every bind, so a
        // recycled view always acts on the group it currently shows.
        final Map<String, Object> map = this.parent.get(groupPosition);
        if (convertView == null) {
            holder = new parentHolder();
            convertView = instance.getLayoutInflater().inflate(R.layout.dusclear_item_parent, null);

            holder.name = (TextView) convertView.findViewById(R.id.dusclear_name);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.dusclear_check);
            holder.imageview = (ImageView) convertView.findViewById(R.id.dusclear_image);

            holder.dusProgress = (ImageView) convertView.findViewById(R.id.dusadapter_progress);
            convertView.setTag(holder);

        } else {
            holder = (parentHolder) convertView.getTag();

        }
        // 点击checkbox的监听事件
        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the group flag, pushes the same state to every child through
                // getChildItem, then sends message 1 to the activity's handler. The cast needs the
                // adapter's activity to be a DustbinClearActivity.
                boolean flag = (Boolean) map.get("flag");
                if (flag) {
                    ((ImageView) v).setImageResource(R.drawable.check_off);
                    map.put("flag", false);
                    getChildItem(groupPosition, false);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.check_on);
                    map.put("flag", true);
                    getChildItem(groupPosition, true);
                }
                ((DustbinClearActivity) instance).handler.sendEmptyMessage(1);
            }
        });
        // The matching scan flag picks the progress image or the checkbox. Group 3 reads apkflag,
        // so it follows the APK scan state.
        switch (groupPosition) {
            case 0:
                holder.imageview.setImageResource(R.drawable.icon_file_canliu);
                if (canliuFlag) {
                    holder.dusProgress.setVisibility(View.VISIBLE);
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.dusProgress.setVisibility(View.GONE);
                    holder.checkbox.setVisibility(View.VISIBLE);

                }
                break;
            case 1:
                holder.imageview.setImageResource(R.drawable.icon_file_huancun);
                if (huancunFlag) {
                    holder.dusProgress.setVisibility(View.VISIBLE);
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.dusProgress.setVisibility(View.GONE);
                    holder.checkbox.setVisibility(View.VISIBLE);

                }
                break;
            case 2:
                holder.imageview.setImageResource(R.drawable.icon_file_apk);
                if (apkflag) {
                    holder.dusProgress.setVisibility(View.VISIBLE);
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.dusProgress.setVisibility(View.GONE);
                    holder.checkbox.setVisibility(View.VISIBLE);

                }
                break;
            case 3:
                holder.imageview.setImageResource(R.drawable.bigfile);
                if (apkflag) {
                    holder.dusProgress.setVisibility(View.VISIBLE);
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.dusProgress.setVisibility(View.GONE);
                    holder.checkbox.setVisibility(View.VISIBLE);

                }
                break;
            default:
                break;
        }
        //设置title
        holder.name.setText((CharSequence) map.get("name"));
        // 选中或者未选中的判断
        if ((Boolean) map.get("flag")) {
            // Set from the map on every bind, because a recycled view may still show another
            // group's checkbox image.
            holder.checkbox.setImageResource(R.drawable.check_on);
        } else {
            holder.checkbox.setImageResource(R.drawable.check_off);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        childHolder holder;

        if (convertView == null) {
            holder = new childHolder();
            convertView = instance.getLayoutInflater().inflate(
                    R.layout.item_apkclear_child, null);
            // The tag is set before the holder's fields are filled. This works because the view
            // keeps the same holder object, which is filled just after.
            convertView.setTag(holder);
            holder.imageview = (ImageView) convertView.findViewById(R.id.child_apkclear_icon);
            holder.textview = (TextView) convertView.findViewById(R.id.child_apkclear_name);
            holder.size = (TextView) convertView.findViewById(R.id.child_apkclear_time);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.child_apkclear_back);
        } else {
            holder = (childHolder) convertView.getTag();
        }
        // Final copies for the listeners. At click time the listeners read the lists again through
        // these positions rather than using the map bound now.
        final int groupindex = groupPosition;
        final int childindex = childPosition;
        final Map<String, Object> map;
        String filepath;
        switch (groupPosition) {
            case 0:
                map = canliu.get(childPosition);
                // Residual rows show their path prefixed with "---" and a size stored as a
                // ready-made string. Groups 1 and 2 instead store Long sizes, formatted by
                // util.FormetFileSize.
                filepath = (String) canliu.get(childPosition).get("FilePath");
                String canliuSize = (String) canliu.get(childPosition).get("cacheSize");
                holder.textview.setText("---" + filepath);
                holder.imageview.setImageResource(R.drawable.icon_file_canliu);

                holder.size.setText(canliuSize);
                holder.size.setVisibility(View.VISIBLE);
                if (!(Boolean) map.get("flag")) {
                    holder.checkbox.setImageResource(R.drawable.check_off);
                } else {
                    holder.checkbox.setImageResource(R.drawable.check_on);
                }
                // Clears any click listener left on a recycled group 2 or 3 row, so tapping a
                // residual row does nothing.
                convertView.setOnClickListener(null);
                break;
            case 1:
                map = huancun.get(childPosition);
                String packageName = (String) huancun.get(childPosition).get("packageName");
                Long huancunSize = (Long) huancun.get(childPosition).get("cacheSize");

                // getinfo returns null when the package is not installed. The row then shows the
                // package name and the cache group's icon, not the recycled row's.
                ApplicationInfo info = getinfo(packageManager, packageName);
                if (info != null) {
                    holder.textview.setText(info.loadLabel(packageManager));
                    holder.imageview.setImageDrawable(info.loadIcon(packageManager));
                } else {
                    holder.textview.setText(packageName);
                    holder.imageview.setImageResource(R.drawable.icon_file_huancun);
                }
                holder.size.setText(util.FormetFileSize(huancunSize));
                holder.size.setVisibility(View.VISIBLE);

                if (!(Boolean) map.get("flag")) {
                    holder.checkbox.setImageResource(R.drawable.check_off);
                } else {
                    holder.checkbox.setImageResource(R.drawable.check_on);
                }
                convertView.setOnClickListener(null);

                break;
            case 2:
                map = apk.get(childPosition);
                Long cacheSize = (Long) apk.get(childPosition).get("cacheSize");
                holder.textview.setText((CharSequence) apk.get(childPosition).get("APKName"));
                // Set first so a recycled row never keeps another row's icon before
                // util.showUninstallAPKIcon is called with this row's path and views.
                holder.imageview.setImageResource(R.drawable.ic_launcher);
                util.showUninstallAPKIcon(instance,apk.get(childPosition).get("apkPath").toString(),holder.imageview, holder.textview, null);

                holder.size.setVisibility(View.VISIBLE);
                holder.size.setText(util.FormetFileSize(cacheSize));
                if (!(Boolean) map.get("flag")) {
                    holder.checkbox.setImageResource(R.drawable.check_off);
                } else {
                    holder.checkbox.setImageResource(R.drawable.check_on);
                }

                // Tapping an APK row passes its path to util.intalll. The path is read again at
                // click time through childindex.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        util.intalll(instance,
                                apk.get(childindex).get("apkPath").toString());

                    }
                });
                break;
            case 3:
                // Each group 3 row is one type summary bean. Its icon resource comes from
                // util.getResourceid on the bean's type id.
                final Bean_bigfile_group bean = bigfiletype.get(childPosition);
                Long groupSize = bean.getCacheSize();
                String path = bean.getPath();
                holder.textview.setText(bean.getTitle());
                holder.imageview.setImageResource(util.getResourceid(bean
                        .getType_id()));
                holder.size.setText(util.FormetFileSize(groupSize));

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 打开DustClearDetailActivity
                        Contact.setBigFileList(bigfiledetail); // 传递大文件列表
                        // The whole detail list goes to Contact.setBigFileList before launch. The
                        // "bigfileType" extra carries the type number, the same value getMap
                        // compares against util.getbigfileId.
                        Intent intent = new Intent(instance,
                                DustClearDetailActivity.class);
                        intent.putExtra("bigfileType", bigfiletype.get(childindex).getType_int());
                        instance.startActivity(intent);
                    }
                });
                if (bean.isFlag()) {
                    holder.checkbox.setImageResource(R.drawable.check_on);
                } else {
                    holder.checkbox.setImageResource(R.drawable.check_off);
                }

                break;

            default:
                break;
        }
        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getMap returns the old state, so true means the child was just unchecked. The
                // activity's getSelect then decides whether the group stays checked. Checking any
                // child always checks the group.
                boolean flag = getMap(groupindex, childindex);
                Log.e("点击字的checkbox", "==" + groupindex + "---" + childindex);
                if (flag) {
                    ((ImageView) v).setImageResource(R.drawable.check_off);
                    // 根据父item下子item的选中情况决定是否取消父item的选中
                    boolean selectAll = ((DustbinClearActivity) instance).getSelect(groupindex, true);
                    if (!selectAll) {
                        Adapter_dustClear.this.parent.get(groupindex).put("flag", false);
                    }
                } else {
                    Adapter_dustClear.this.parent.get(groupindex).put("flag", true);
                    ((ImageView) v).setImageResource(R.drawable.check_on);

                }
                ((DustbinClearActivity) instance).handler.sendEmptyMessage(1);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Caches the views found when a row is inflated, so a recycled row skips findViewById.
     */
    class parentHolder {
        TextView name;
        TextView size;
        ImageView imageview;
        ImageView checkbox;
        TextView dusclear_textSwitch;
        ImageView dusProgress;
    }

    private class childHolder {
        ImageView imageview;
        TextView textview;
        ImageView checkbox;
        TextView size;
    }


    /**
     * Returns null when the package is not installed, after printing the exception's stack trace.
     * The group 1 branch of getChildView then falls back to the package name and the cache icon.
     */
    private ApplicationInfo getinfo(PackageManager packageManager, String packageName) {
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }
}
