/*
 * Copies plain text to the system clipboard and reads it back for the game. Copying is posted to
 * the main thread, while pasting runs on the calling thread and returns an empty string whenever
 * no text can be read. Both reach the clipboard service through AppActivity.getContext().
 */
package org.cocos2dx.javascript.Util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;

public class ClipboardHelper {

    /**
     * Asynchronous: the clipboard changes only after the main looper runs the posted task, after
     * this method has returned.
     */
    public static void copyString(final String text) {
        Log.v("ClipboardHelper", "copy str:" + text);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData newData = ClipData.newPlainText(null, text);
                cmb.setPrimaryClip(newData);
            }
        });

    }

    public static String pasteFromClipboard() {
        String result = "";
        try {
            ClipboardManager clip = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clip.getPrimaryClip();
            // Only the first item is read; no clip, no items, or a first item without text (such
            // as a URI-only clip) all give "".
            if (clipData == null || clipData.getItemCount() == 0
                    || (clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() == null)) {
                result = "";
            } else {
                result = clipData.getItemAt(0).getText().toString();
            }

            Log.v(MIConst.DDZTag, "ardis paste string:" + result);
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
