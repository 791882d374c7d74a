/*
 * A dialog whose layout and view bindings are chosen by the caller: layoutId is inflated in
 * onCreate, and style decides which ids are bound to tv1, tv2, btn1 and btn2. Callers read those
 * views through the getters once the dialog is created, then set their text or listeners.
 */
package com.lantalio.zhs.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lantalio.zhs.R;

public class OtherDialog extends Dialog {

    public TextView tv1, tv2, tv3, btn1, btn2;

    public int layoutId;
    /**
     * 0 binds textView2 and textView4, 1 binds textView1 and textView2, 2 binds only textView2,
     * and 3 binds only the buttons; any other value binds nothing.
     */
    public int style = 0;

    public OtherDialog(Context context, int layoutId, int style) {
        super(context, R.style.ResultDialog);
        this.layoutId = layoutId;
        this.style = style;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId must be a layout holding the ids that the chosen style looks up; any id it lacks
        // leaves that field null.
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        initView();
    }


    @Override
    public void show() {
        super.show();

    }


    private void initView() {
        if (style == 0) {
            tv1 = findViewById(R.id.textView2);
            tv2 = findViewById(R.id.textView4);
            btn1 = findViewById(R.id.negtive);
            btn2 = findViewById(R.id.positive);
        } else if (style == 1) {
            tv1 = findViewById(R.id.textView1);
            tv2 = findViewById(R.id.textView2);
            btn1 = findViewById(R.id.negtive);
            btn2 = findViewById(R.id.positive);
        } else if (style == 2) {
            tv1 = findViewById(R.id.textView2);
            btn1 = findViewById(R.id.negtive);
            btn2 = findViewById(R.id.positive);
        } else if (style == 3) {
            btn1 = findViewById(R.id.negtive);
            btn2 = findViewById(R.id.positive);
        }
    }

    public TextView getTv1() {
        return tv1;
    }

    public TextView getTv2() {
        return tv2;
    }

    /**
     * initView does not assign tv3, so this returns null unless the public field was set from
     * outside.
     */
    public TextView getTv3() {
        return tv3;
    }

    public TextView getBtn1() {
        return btn1;
    }

    public TextView getBtn2() {
        return btn2;
    }
}
