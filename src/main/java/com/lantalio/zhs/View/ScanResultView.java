/*
 * Shows a list of page views one at a time inside a RelativeLayout and wires each page's buttons
 * according to its position in the list. addViews installs the list and shows the page at
 * mCurrentPosition. changeNextView adds the following page and then removes the old one. Pages at
 * index 4 or later get no listeners, and textView4 hides the whole view on every wired page.
 */
package com.lantalio.zhs.View;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantalio.zhs.R;

import java.util.LinkedList;

public class ScanResultView extends RelativeLayout {
    public LinkedList mViews;
    public int mCurrentPosition = 0;
    public int mViewSize = 0;
    public View mCurrentView;
    public View mOldView;
    public ClickCallback clickCallback;
    public Context mContext;

    public ScanResultView(Context context){
        super(context);
        mContext = context;
    }

    /**
     * The list must be non-empty and hold only View objects. The position is not reset, so a
     * second call shows the page at the current index.
     */
    public void addViews(final LinkedList list){
        mViews = list;
        mViewSize = mViews.size();
        showView();
    }

    private void showView(){
        mCurrentView = (View) mViews.get(mCurrentPosition);
        addView(mCurrentView);
        // A one-page list gets a no-op handler on textView3, so that button does nothing.
        if (mViewSize == 1){
            mCurrentView.findViewById(R.id.textView3).setOnClickListener(l->{});
            mCurrentView.findViewById(R.id.textView4).setOnClickListener(l->{setVisibility(View.GONE);});
        }else if (mCurrentPosition == 0){
            mCurrentView.findViewById(R.id.textView3).setOnClickListener(l->{changeNextView();});
            mCurrentView.findViewById(R.id.textView4).setOnClickListener(l->{setVisibility(View.GONE);});
        }else if (mCurrentPosition == 1){
            // The position advances before changeNextView, which then steps on from index 2 to the
            // page at index 3; a shorter list has no page to skip.
            mCurrentView.findViewById(R.id.textView5).setOnClickListener(l->{
                if (mCurrentPosition < (mViewSize - 2)){
                    mCurrentPosition++;
                }
                changeNextView();
            });
            mCurrentView.findViewById(R.id.textView6).setOnClickListener(l->{changeNextView();});
            mCurrentView.findViewById(R.id.textView4).setOnClickListener(l->{
                setVisibility(View.GONE);
            });
        }else if (mCurrentPosition == 2){
            mCurrentView.findViewById(R.id.textView4).setOnClickListener(l->{setVisibility(View.GONE);});
        }else if (mCurrentPosition == 3){
            mCurrentView.findViewById(R.id.textView3).setOnClickListener(l->{
                // setClickCallback must have been called first, because the callback is used
                // without a null check.
                clickCallback.onClick("");
            });
            mCurrentView.findViewById(R.id.textView4).setOnClickListener(l->{setVisibility(View.GONE);});
        }
    }

    public void changeNextView(){
        mOldView = mCurrentView;
        // At the last index there is no next page, and nothing changes.
        if (mCurrentPosition < (mViewSize - 1)){
            mCurrentPosition++;
        } else {
            return;
        }
        // The new page is added before the old one is removed, so the layout always holds a page.
        showView();
        removeView(mOldView);
    }

    public interface ClickCallback{
        void onClick(String str);
    }

    public void setClickCallback(ClickCallback clickCallback){
        this.clickCallback = clickCallback;
    }
}
