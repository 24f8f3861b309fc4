/*
 * Feeds a list whose row 0 is a header and whose row p, for p from 1 up, shows news item p-1, with
 * a native ad in the same row on rows 1, 5, 9 and so on. Each row view inflates all four ViewStub
 * blocks once, and every bind only toggles their visibility and refills texts and images, loading
 * pictures with Picasso. The header's wording follows setFlag, and its promotion and shortcut
 * entries depend on Wi-Fi state and on which packages are installed. setList replaces the news but
 * adds to the ads, so ad index n keeps landing on row 4n+1. Clicks log analytics events and either
 * pass to the ad or open Pop_wenti with the item's URL and title.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.uninstall.bean.InstallBean;
import com.tallania.uninstaller.Mylistview.XinwenBean;
import com.tallania.uninstaller.Pop_wenti;
import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.DeviceInfo;
import com.tallania.uninstaller.util.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Advert extends BaseAdapter {
	private List<XinwenBean> yidianlist=new ArrayList<XinwenBean>();
	private List<NativeADDataRef> GDTlist=new ArrayList<NativeADDataRef>();
	private boolean flag=false;
	private double size=0;
	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * Folder under external storage that the constructor creates when it is absent.
	 */
	private String path = (Environment.getExternalStorageDirectory().getPath().toString())+"/quyu/img";
	private File file=new File(path);
    
     public Adapter_Advert(Context context){
        this.context=context;
        this.layoutInflater = LayoutInflater.from(context);
        if(!file.exists()){
    			file.mkdirs();
    	}
     }
     
    public void setsize(double size){
    	this.size=size;
    }
    public void setFlag(boolean flag){
    	this.flag=flag;
    }
 	/**
 	 * Appends without clearing, in the set's iteration order; ad n is shown on row 4n+1.
 	 */
 	public void setGDTList(Set<NativeADDataRef> GDTlist) {
		this.GDTlist.addAll(GDTlist);
	}
 	/**
 	 * News items are replaced, but ads are appended to those already held.
 	 */
 	public void setList(List<XinwenBean> list,Set<NativeADDataRef> GDTlist) {
		this.yidianlist.clear();
		this.yidianlist.addAll(list);
	    this.GDTlist.addAll(GDTlist);
	}
    public List<XinwenBean> getList(){
   	    return yidianlist;
    }

     @Override
     public int getCount() {
    	// One more than the news count, for the header at row 0; an empty news list still gives
    	// the header row alone.
    	return yidianlist != null ? yidianlist.size() + 1: 0;
     }

     @Override
     public Object getItem(int position) {
    	 // row 0 is the header, which has no news item
    	 return position==0?null:yidianlist.get(position-1);
     }

     @Override
     public long getItemId(int position) {
    	 return position;
     }
     /**
      * Both defer to BaseAdapter, giving a single view type, so any recycled view can serve any
      * row; that works because every row view contains all four blocks.
      */
     public int getItemViewType(int position){
    		 return super.getItemViewType(position);
     }
     public int getViewTypeCount(){
    	 return super.getViewTypeCount();
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
    	 ViewHolder viewHolder;
    	 // Each stub is inflated once here; afterwards setVisibility on the stub reaches the
    	 // inflated block, which is how later binds show or hide it.
    	 if(convertView==null){
       	     convertView=layoutInflater.inflate(R.layout.item_advert, null);
       	     
       	     viewHolder=new ViewHolder();
       	    	 viewHolder.item_advert_include2=(ViewStub) convertView.findViewById(R.id.item_advert_include2);
       	    	 viewHolder.item_advert_include2.inflate();
            	 viewHolder.img=(ImageView) convertView.findViewById(R.id.afterclear_gdt_img);
            	 if(position!=0){
            		 viewHolder.img.setTag(yidianlist.get(position-1).getImage());
            	 }
            	 viewHolder.gdtlayout=(RelativeLayout) convertView.findViewById(R.id.gdtLinear);
            	 viewHolder.title=(TextView) convertView.findViewById(R.id.afterclear_gdt_title);
            	 viewHolder.size=(TextView)convertView.findViewById(R.id.afterclear_gdt_size);
       	      viewHolder.item_advert_include=(ViewStub) convertView.findViewById(R.id.item_advert_include);
       	      viewHolder.item_advert_include.inflate();
       	      viewHolder.liuliangkong=(ImageView) convertView.findViewById(R.id.application_img);
      	      viewHolder.adItem_jiasuClick_img=(ImageView) convertView.findViewById(R.id.adItem_jiasuClick_img);
      	      viewHolder.adItem_jiasuClick_name=(TextView) convertView.findViewById(R.id.adItem_jiasuClick_name);
      	      viewHolder.advert_text=(TextView) convertView.findViewById(R.id.advert_text);
      	      viewHolder.download=(Button) convertView.findViewById(R.id.download);
      	      viewHolder.adItem_wenduClick=(RelativeLayout) convertView.findViewById(R.id.adItem_wenduClick);
      	      viewHolder.adItem_wifiClick=(RelativeLayout) convertView.findViewById(R.id.adItem_wifiClick);
      	      viewHolder.liuliangkong_linear=(LinearLayout) convertView.findViewById(R.id.liuliangkong_linear);
       		
       	      ViewGroup.LayoutParams lp = viewHolder.liuliangkong.getLayoutParams();
       	        // Height and width are fractions of DeviceInfo.getDeviceWidth, called with false
       	        // for the height and true for the width.
       	        lp.height=(int)(DeviceInfo.getDeviceWidth(context, false)*0.1859);
       	        lp.width=(int)(DeviceInfo.getDeviceWidth(context, true)*0.856);
       	        viewHolder.liuliangkong.setLayoutParams(lp);
       	      
       	        
         	 viewHolder.item_advert_include3=(ViewStub) convertView.findViewById(R.id.item_advert_include3);
             viewHolder.item_advert_include3.inflate();
         	 viewHolder.yidianlayout=(RelativeLayout) convertView.findViewById(R.id.yidianLinear);
          	 viewHolder.yidian_img=(ImageView) convertView.findViewById(R.id.afterclear_yidian_img);
	      	 viewHolder.yidian_title=(TextView) convertView.findViewById(R.id.afterclear_yidian_title);
	      	 viewHolder.yidian_size=(TextView) convertView.findViewById(R.id.afterclear_yidian_size);
	      	 viewHolder.yidian_time=(TextView) convertView.findViewById(R.id.afterclear_yidian_time);
	      	 
	      	 viewHolder.item_advert_include4=(ViewStub) convertView.findViewById(R.id.item_advert_include4);
             viewHolder.item_advert_include4.inflate();
             viewHolder.yidianslayout=(RelativeLayout) convertView.findViewById(R.id.yidiansLinear);
          	 viewHolder.yidians_imgl=(ImageView) convertView.findViewById(R.id.afterclear_yidians_imgl);
          	 viewHolder.yidians_imgc=(ImageView) convertView.findViewById(R.id.afterclear_yidians_imgc);
          	 viewHolder.yidians_imgr=(ImageView) convertView.findViewById(R.id.afterclear_yidians_imgr);
	      	 viewHolder.yidians_title=(TextView) convertView.findViewById(R.id.afterclear_yidians_title);
	      	 viewHolder.yidians_size=(TextView) convertView.findViewById(R.id.afterclear_yidians_size);
	      	 viewHolder.yidians_time=(TextView) convertView.findViewById(R.id.afterclear_yidians_time);	      	  
       	     
       	     convertView.setTag(viewHolder);
    	 }else{
    		 viewHolder=(ViewHolder) convertView.getTag();
    	 }
    	 switch (position) {
		case 0:
			// Row 0 shows only the header block, hiding any news or ad block left visible by a
			// recycled view.
			viewHolder.item_advert_include.setVisibility(View.VISIBLE);
			viewHolder.item_advert_include2.setVisibility(View.GONE);
            viewHolder.item_advert_include3.setVisibility(View.GONE);
            viewHolder.item_advert_include4.setVisibility(View.GONE);
        	// setFlag picks which of the two header wordings, colors and icons is shown.
        	if (flag) {
        		viewHolder.adItem_jiasuClick_img.setImageResource(R.drawable.aditem_jiasu_img);
    			viewHolder.adItem_jiasuClick_name.setTextColor(Color.parseColor("#65b8ff"));
        		viewHolder.adItem_jiasuClick_name.setText("手机加速");
    			viewHolder.advert_text.setText("恭喜，手机已洁净如新");
    		}else{
    			viewHolder.adItem_jiasuClick_img.setImageResource(R.drawable.aditem_qingli_img);
    			viewHolder.adItem_jiasuClick_name.setTextColor(Color.parseColor("#ff5a00"));
    			viewHolder.adItem_jiasuClick_name.setText("垃圾清理");
    			viewHolder.advert_text.setText("已优化至最佳状态");
    		}
        	// The promotion check runs only on Wi-Fi. The promoted app's row is hidden if the app
        	// is installed. Otherwise the button reads 安装 when the downloaded APK is accepted and
        	// 下载 when it is not. Without an answer (none yet, or not JSON) the button keeps the text
        	// of its previous bind.
        	if(Utils.getWifi(context)){
            	try {
            		String result=InstallBean.getInstallBean().getResult();
            		Log.e("", "result=="+result);
    				JSONObject object=new JSONObject(result).getJSONObject("root_info");
    				if(AppUtil.appIsInstall(context, object.getString("package_name"))){
    					viewHolder.liuliangkong_linear.setVisibility(View.GONE);
    				}else {	
    				  if(AppUtil.getApkisFine(context, "/sdcard/quyu/downAPP/"+object.getString("app_name")+".apk")){
         				 viewHolder.download.setText("安装");
         			  }else {
         				 viewHolder.download.setText("下载");
         			  }
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
            // These shortcut entries are hidden when their packages are installed.
            if(AppUtil.appIsInstall(context,"com.quyugongzuoshi.jinangwengongjutwo")){
          	  viewHolder.adItem_wenduClick.setVisibility(View.GONE);
            }
            if(AppUtil.appIsInstall(context, "com.wifi.view")){
              viewHolder.adItem_wifiClick.setVisibility(View.GONE);
            }
			break;
	   default:
		   // Every news row hides the header block and starts with the ad block hidden; only the
		   // ad case below turns it back on.
		   viewHolder.item_advert_include.setVisibility(View.GONE);
		   viewHolder.item_advert_include2.setVisibility(View.GONE);
		   //每四项中有一项（position%4==1）尝试显示一条广点通广告
		   switch (position<<2&0xf) {
		   case 4:
			    // Worked example: position 5 gives 5<<2 = 20 and 20 & 0xf = 4, so this case
			    // applies, and 5>>>2 = 1 picks ad index 1; positions 1 and 9 pick indexes 0 and 2.
			    // When the index is past the end of the ad list, the block stays hidden.
			    final NativeADDataRef GDTBean=((position>>>2)<GDTlist.size())?GDTlist.get(position>>>2):null;
		    	if(GDTBean!=null){
			    	   	setImageSize(viewHolder.img, 0.11,0.28);
			    	   	viewHolder.item_advert_include2.setVisibility(View.VISIBLE);
		        		Picasso.with(context).load(GDTBean.getImgUrl()).placeholder(R.drawable.loading).into(viewHolder.img);
		        		viewHolder.size.setText(GDTBean.getTitle());
		        		viewHolder.title.setText(GDTBean.getDesc());
		        		// The visible ad block is passed to the ad's onExposured, and a click on
		        		// it logs an event before going to onClicked.
		        		GDTBean.onExposured(viewHolder.item_advert_include2);
		        		viewHolder.gdtlayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(context, "advertActivity_openGDT");
								GDTBean.onClicked(v);
							}
						});
		        		// This break leaves only the inner switch, so the row goes on to show its
		        		// news item in the same bind.
		        		break;
		    	}
		    	viewHolder.item_advert_include2.setVisibility(View.GONE);
			break;
		   }
			// Row p shows news item p-1, since the header takes row 0.
			final XinwenBean bean=yidianlist.get(position-1);
		    List<String> imagList=bean.getImage();
		    // Two or more images use the three-image layout: index 0 goes left, index 1 goes
		    // center, and every index from 2 up targets the right view. Picasso cancels the
		    // earlier request on the same view, so the last of those images stays. With two
		    // images the right view is emptied, so a recycled row does not keep its picture.
		    if(imagList!=null&&imagList.size()>1){
			    setImageSize(viewHolder.yidians_imgr, 0.11, 0.29);
			    setImageSize(viewHolder.yidians_imgl, 0.11, 0.29);
			    setImageSize(viewHolder.yidians_imgc, 0.11, 0.29);
				viewHolder.item_advert_include3.setVisibility(View.GONE);
				viewHolder.item_advert_include4.setVisibility(View.VISIBLE);
				if(imagList.size()<3){
					Picasso.with(context).cancelRequest(viewHolder.yidians_imgr);
					viewHolder.yidians_imgr.setImageDrawable(null);
				}
				for(int i=0;i<imagList.size();i++){
					if(imagList.get(i)!=null){
						 if(i>1){							 
					    	Picasso.with(context).load(imagList.get(i)).placeholder(R.drawable.loading).into(viewHolder.yidians_imgr);
						 }else{
							 if(i<1){
					    	   Picasso.with(context).load(imagList.get(i)).placeholder(R.drawable.loading).into(viewHolder.yidians_imgl);
							 }else{
								 Picasso.with(context).load(imagList.get(i)).placeholder(R.drawable.loading).into(viewHolder.yidians_imgc);
							 }
						}
					}
					// Title, source and date get the same values on each pass, so they are filled
					// in even when every image is null.
					viewHolder.yidians_title.setText(bean.getTitle());
					viewHolder.yidians_size.setText(bean.getSource());
					viewHolder.yidians_time.setText(bean.getDate());
				}
				// A click logs an analytics event and opens Pop_wenti, passing the item's URL and
				// title as the ADurl and ADtitle extras.
				viewHolder.yidianslayout.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						  MobclickAgent.onEvent(context, "advertActivity_openyidian");
						  Intent intent=new Intent(context,Pop_wenti.class);
						  intent.putExtra("ADurl", bean.getUrl());
						  intent.putExtra("ADtitle", bean.getTitle());
						  context.startActivity(intent);
					}
				});
			}else{
			   // With zero or one image, the single-image layout shows the first image if there is
			   // one and is emptied otherwise, so a recycled row does not keep its picture.
			   setImageSize(viewHolder.yidian_img, 0.11, 0.28);
			   viewHolder.item_advert_include3.setVisibility(View.VISIBLE);
			   viewHolder.item_advert_include4.setVisibility(View.GONE);
			   if(bean.getImage()!=null&&bean.getImage().size()>0){
				   Picasso.with(context).load(bean.getImage().get(0).toString()).placeholder(R.drawable.loading).into(viewHolder.yidian_img);
			    }else{
				   Picasso.with(context).cancelRequest(viewHolder.yidian_img);
				   viewHolder.yidian_img.setImageDrawable(null);
			    }
		     	viewHolder.yidian_title.setText(bean.getTitle());
				viewHolder.yidian_size.setText(bean.getSource());
				viewHolder.yidian_time.setText(bean.getDate());
				// Same click handling as the three-image layout.
				viewHolder.yidianlayout.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						  MobclickAgent.onEvent(context, "advertActivity_openyidian");
						  Intent intent=new Intent(context,Pop_wenti.class);
						  intent.putExtra("ADurl", bean.getUrl());
						  intent.putExtra("ADtitle", bean.getTitle());
						  context.startActivity(intent);
					}
				});
			}
			break;
		}
		return convertView;
     }
     /**
      * Reads the binary digits of i as a decimal number: 5 gives "101" and so 101. Only 0 to 1023
      * fit in an int; 1024 gives eleven digits and any negative value gives thirty-two, and both
      * throw NumberFormatException.
      */
     public int toBinaryString(int i){
    		   return Integer.parseInt(Integer.toBinaryString(i));
    }
     /**
      * h and w are fractions of DeviceInfo.getDeviceWidth, called with false for the height and
      * true for the width, then truncated to int; if both calls returned 1080, h 0.11 and w 0.28
      * would give 118 by 302.
      */
     public void setImageSize(View view,double h,double w){
  	   ViewGroup.LayoutParams lpimg=view.getLayoutParams();
	   lpimg.height=(int)(DeviceInfo.getDeviceWidth(context, false)*h);
	   lpimg.width=(int)(DeviceInfo.getDeviceWidth(context, true)*w);
	   view.setLayoutParams(lpimg);
	}  

     /**
      * Holds the views of all four blocks of a row: the ad block, the single-image news block, the
      * three-image news block and the header.
      */
     class ViewHolder {
//    	 gdt
    	 ImageView img;
    	 TextView  title,size;
    	 ViewStub item_advert_include2;
    	 RelativeLayout gdtlayout;	 
//    	 yidian11
    	 ImageView yidian_img;
    	 TextView  yidian_title,yidian_size,yidian_time;
    	 ViewStub item_advert_include3;
    	 RelativeLayout yidianlayout;	 
//    	 yidian33
    	 ImageView yidians_imgl,yidians_imgc,yidians_imgr;
    	 TextView  yidians_title,yidians_size,yidians_time;
    	 ViewStub item_advert_include4;
    	 RelativeLayout yidianslayout;
    	
    	 RelativeLayout adItem_wifiClick,adItem_wenduClick;
    	 Button download;
    	 TextView advert_text,adItem_jiasuClick_name;
    	 ImageView liuliangkong,adItem_jiasuClick_img;
    	 ViewStub item_advert_include;
    	 LinearLayout liuliangkong_linear;
 	}
    private void openAPP(  Context context,String packageName )
    {	
         // getLaunchIntentForPackage returns null when the package is not installed or has no
         // launch activity, and in that case a message is printed.
         PackageManager packageManager = context.getPackageManager();
         Intent intent = new Intent() ;
         intent = packageManager.getLaunchIntentForPackage(packageName);
        if ( intent == null )
         {
                System.out.println("APP not found!");
         }
         context.startActivity(intent);
        
    }
     
    /**
      * 检测指定包名的应用程序是否存在
      *
      * @param context
      * @param pkgname 应用程序的包名
      * @return true for install, false for not.
      */
      public boolean appIsInstall(Context context, String pkgname) {
         PackageManager packageManager = context.getPackageManager();
         PackageInfo packageInfo = null;
         try {
             // An absent package raises NameNotFoundException, which leaves packageInfo null and
             // makes the result false.
             packageInfo = packageManager.getPackageInfo(pkgname, 0);
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
         return packageInfo != null ? true : false;
       }

}
