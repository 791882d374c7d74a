// Stand-in for ShareSDK's OnekeyShare (the one-key share panel, shipped with ShareSDK, which needs
// its servers and app keys). It hands on to Android's own share chooser: an ACTION_SEND of the
// text and the link, with the title as subject. Only the members the app calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title = "";
    private String titleUrl = "";
    private String text = "";
    private String imageUrl = "";
    private String url = "";
    private String comment = "";

    /** No SSO here: nothing is authorised before sharing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Opens the system's share chooser. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + (url.isEmpty() ? titleUrl : url));
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
