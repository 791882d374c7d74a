/*
 * A popup menu with one entry, an icon and the text "返回首页" (back to home page); tapping it sends
 * an empty message with what 0 to the Handler given at construction. The window is focusable,
 * touchable outside and animated with popwin_anim_style.
 */
package com.lantalio.zhs.View;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lantalio.zhs.Adapter.List_img_tex;
import com.lantalio.zhs.R;

import java.util.ArrayList;
import java.util.List;

public class CustomWin extends PopupWindow {

    public Context context;
    public View view;
    public ListView listView;
    public List<com.lantalio.zhs.Adapter.List> list;
    public Handler handler;


    public CustomWin(Context context, Handler handler) {
        // Defaults both width and height to WRAP_CONTENT.
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, handler);
    }

    public CustomWin(Context context, int width, int height, Handler handler) {
        this.context = context;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Inflated with a null root, so the layout params on the root of popwin_menu are not
        // applied.
        view = LayoutInflater.from(context).inflate(R.layout.popwin_menu, null);
        this.handler = handler;
        setContentView(view);
        setAnimationStyle(R.style.popwin_anim_style);
        initData();
    }

    private void initData() {
        listView = view.findViewById(R.id.title_list);
        list = new ArrayList<>();
        list.add(new com.lantalio.zhs.Adapter.List(R.drawable.exit,"返回首页"));


        listView.setAdapter(new List_img_tex(context, R.layout.list_im_tex, list));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of list; only position 0 exists, and the handler's
                // owner decides what what 0 means.
                switch (position) {
                    case 0:
                        handler.sendEmptyMessage(0);
                        break;

                }
            }
        });
    }
}
