/*
 * Shows a full-width popup with two buttons, delete and set-first, and passes their taps to one
 * OnCheckBtnListener that the caller supplies. The constructor inflates the layout, wires both
 * buttons and sets up the window. After that, showPopupWindow toggles the popup below an anchor
 * view. The popup is neither focusable nor outside-touchable, so tapping elsewhere does not close
 * it; callers close it by calling showPopupWindow again or dismiss().
 */
package com.lantalio.zhs.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lantalio.zhs.R;

public class EditHistoryPopWindow extends PopupWindow {

    private View conentView;
    private Button deletBtn, setFistBtn;
    /**
     * Null until setmOnCheckBtnListener is called, so button taps before then are ignored.
     */
    private OnCheckBtnListener mOnCheckBtnListener;

    public void setmOnCheckBtnListener(OnCheckBtnListener mOnCheckBtnListener) {
        this.mOnCheckBtnListener = mOnCheckBtnListener;
    }

    public EditHistoryPopWindow(Activity activity) {
        super();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.ppw_edit_history, null);
        deletBtn = (Button) conentView.findViewById(R.id.delet_btn);
        setFistBtn = (Button) conentView.findViewById(R.id.first);
        deletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckBtnListener != null)
                    mOnCheckBtnListener.OnDelet();
            }
        });
        setFistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckBtnListener != null)
                    mOnCheckBtnListener.OnFirst();
            }
        });
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(conentView);
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * @param paramView 显示和设置PopupWindow
     */
    public void showPopupWindow(View paramView) {
        // Works as a toggle. The first call shows the popup shifted 2 px left of and 2 px above
        // the anchor's bottom-left corner, and the next call dismisses it.
        if (!this.isShowing()) {
            showAsDropDown(paramView,
                    -2,
                    -2);

        } else {
            this.dismiss();
        }
    }

    /**
     * Neither callback closes the popup, so the implementer decides whether to dismiss it after
     * handling a tap.
     */
    public interface OnCheckBtnListener {
        public void OnDelet();

        public void OnFirst();
    }
}
