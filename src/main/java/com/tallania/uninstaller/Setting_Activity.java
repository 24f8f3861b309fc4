/*
 * Shows three on/off image toggles whose states are kept as the strings "true" and "false" in one
 * private SharedPreferences file named by Contact.setString. When the screen is created, findId
 * binds the views and writes a default for any key that still reads back empty: false, true and
 * false in that order. It then paints each toggle from the stored value and attaches one listener
 * per key. A click flips the stored string and swaps the background between toggle_open and
 * toggle_close, so the image follows the value that was just committed.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.tallania.uninstaller.util.Contact;

public class Setting_Activity extends Activity {

    ImageView toggle1;
    ImageView wifiUpdate;
    ImageView GUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_);
        findId();
    }

    private void findId() {
        toggle1 = (ImageView)findViewById(R.id.toggleB_canliu);
        wifiUpdate= (ImageView) findViewById(R.id.toggleB_wifiUpdate);

        GUpdate= (ImageView) findViewById(R.id.toggleB_2GUpdate);

        // getDefaultSet returns "" only when the key has never been written, so this branch runs
        // on first use and stores the default before the view is painted.
        if (getDefaultSet(Contact.setting_canliu).equals(""))
        {
            putDefaultSet(Contact.setting_canliu,"false");
            SetToggle(Contact.setting_canliu,toggle1,"false");
        }else
            SetToggle(Contact.setting_canliu,toggle1,getDefaultSet(Contact.setting_canliu));

        if (getDefaultSet(Contact.setting_wifi_update).equals(""))
        {
            putDefaultSet(Contact.setting_wifi_update,"true");
            SetToggle(Contact.setting_wifi_update,wifiUpdate,"true");
        }else
            SetToggle(Contact.setting_wifi_update,wifiUpdate,getDefaultSet(Contact.setting_wifi_update));

        if (getDefaultSet(Contact.setting_2g_update).equals(""))
        {
            putDefaultSet(Contact.setting_2g_update,"false");
            SetToggle(Contact.setting_2g_update,GUpdate,"false");
        }else
            SetToggle(Contact.setting_2g_update,GUpdate,getDefaultSet(Contact.setting_2g_update));

        // Each listener is bound to its own preference key, so the three toggles never share
        // state.
        toggle1.setOnClickListener(new Setting_Activity.onCheckChange(Contact.setting_canliu));
        wifiUpdate.setOnClickListener(new onCheckChange(Contact.setting_wifi_update));
        GUpdate.setOnClickListener(new onCheckChange(Contact.setting_2g_update));
    }

    /*监听类*/
    class onCheckChange implements View.OnClickListener
    {
        /**
         * Set once by the constructor and then read on every click.
         */
        String key = "";

        public onCheckChange(String perference)
        {
            key = perference;

        }

        @Override
        public void onClick(View v) {
            SetToggle(key,v);
        }
    }


    /**
     * Uses the application context, so every method here reads and writes the same preferences
     * file whatever activity instance calls it.
     */
    public String getDefaultSet(String perferenceKey)
    {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(Contact.setString, MODE_PRIVATE);
        return  sp.getString(perferenceKey,"");
    }

    private void putDefaultSet(String perferenceKey,String flag)
    {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(Contact.setString, MODE_PRIVATE);
        // commit writes synchronously, so the next click's read in SetToggle already sees this
        // value.
        sp.edit().putString(perferenceKey,flag).commit();
    }

    /**
     * Any stored value other than "true", including "" for a missing key, is treated as off and
     * becomes "true" with the open image.
     */
    private void SetToggle(String perferenceKey,View v)
    {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(Contact.setString, MODE_PRIVATE);
        String current = sp.getString(perferenceKey,"");
        if(current.equals("true")){
            putDefaultSet(perferenceKey,"false");
            v.setBackgroundResource(R.drawable.toggle_close);
        }else{
            putDefaultSet(perferenceKey,"true");
            v.setBackgroundResource(R.drawable.toggle_open);
        }
    }

    /**
     * Only the exact string "false" shows the closed image; any other value, such as "true" or "",
     * shows the open one.
     */
    private void SetToggle(String perferenceKey,View v,String flag)
    {
        if(flag.equals("false")){
            v.setBackgroundResource(R.drawable.toggle_close);
        }else{
            v.setBackgroundResource(R.drawable.toggle_open);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void back_onclick(View v)
    {
        finish();
    }

}
