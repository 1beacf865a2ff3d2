/*
 * Lists the gallery titles from a string array in a plain ListView; a tap takes the class name at
 * the same position in a second array and starts that activity by name. The remaining overrides
 * tell the base class to keep the normal theme, show the toolbar title, hide Up and offer no
 * parent class.
 */
package com.mivorio.dev742675.app828280;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Home screen: lists the galleries by title, and a tap opens the chosen one.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void setContentView() {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.gallery_titles)));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // gallery_classes must match gallery_titles index for index: tapping row 0 opens the class
        // named first, and a class array shorter than the title array makes a tap on a later row
        // throw ArrayIndexOutOfBoundsException.
        String className = getResources().getStringArray(R.array.gallery_classes)[position];
        startActivity(new Intent().setClassName(this, className));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // With no names, Up handling in the base class loops zero times and falls through to the
        // default, which matches Up being hidden here.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
