/*
 * Static helpers used across the app: debug-only logging, dialogs including a store-rating prompt,
 * kana and whitespace handling, the clipboard, asset reading, a stored device UUID and package
 * checks. Most of them reach the application through MyApp.appContext. The rating helpers share
 * one stored counter and one flag. incrementCounter advances the counter, and shouldShowRating
 * tests it against an interval. The Yes and No buttons of showRatingDialog set the flag, which
 * stops all further prompts.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import main.MyApp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AppUtils {

    public static void log(String str) {
        if(isDebuggable()) {
            // Index 0 of the trace is this method and index 1 is its caller, so the tag is the
            // calling class's name; for example, a call from CategoryActivity is tagged
            // "activity.CategoryActivity".
            Log.d(new Throwable().getStackTrace()[1].getClassName(), str);
        }
    }

    /**
     * The dialog cannot be cancelled, so only the positive button closes it. A null or empty title
     * or message is left off. It is shown on the activity's window.
     */
    public static AlertDialog.Builder showDialog(Activity activity
            , String title
            , String message
            , String positiveBtnLabel
            , DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnLabel, listener);
        if (title != null && !(title.equals(""))) {
            builder.setTitle(title);
        }
        if (message != null && !(message.equals(""))) {
            builder.setMessage(message);
        }
        builder.show();
        return builder;
    }

    public static String getQuoteTitle(String category) {
        if (category.equals("元気")) {
            return "元気が出る名言";
        } else if (category.equals("カッコイイ")) {
            return "カッコイイ名言";
        } else if (category.equals("おもしろい")) {
            return "おもしろい名言";
        } else {
            return category + "の名言";
        }
    }

    /**
     * 文字列中のひらがなをカタカナに置換する
     * @param target 変換対象文字列
     * @return 変換結果の文字列
     */
    public static String shiftCharacters(String target) {
        // ひらがなの範囲であれば文字コードを+0x60
        char[] retVal = target.toCharArray();

        for (int i = 0; i < target.length(); i++) {
            // Each UTF-16 unit is checked on its own, so surrogate halves never fall in the range
            // and characters outside the Basic Multilingual Plane pass through unchanged.
            int codeStr = retVal[i];
            // ひらがな範囲の時のみ値を置き換える
            if ((codeStr >= 0x3040) && (codeStr <= 0x309F)) {
                // The hiragana block U+3040–U+309F sits exactly 0x60 below katakana U+30A0–U+30FF;
                // for example, U+3042 (あ) becomes U+30A2 (ア). Every unit in the block is shifted,
                // including marks.
                codeStr = codeStr + 0x0060;
            }
            retVal[i] = (char) codeStr;
        }
        return new String(retVal);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cpManager = (ClipboardManager) MyApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData.Item item = new ClipData.Item(text);
        String[] mimeType = new String[1];
        mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;

        // The label is only the clip's description; the plain-text MIME type lets receiving apps
        // read the clip as text.
        ClipDescription cd = new ClipDescription("text_data", mimeType);
        ClipData cp = new ClipData(cd, item);
        cpManager.setPrimaryClip(cp);
    }

    public static String readAsset(String pathStr) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = MyApp.appContext.getResources().getAssets().open(pathStr);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str;
            // readLine drops line terminators, so a multi-line asset comes back with its lines
            // joined directly, with no separator.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            is.close();
        } catch (Exception e) {
            // Any failure, including a missing asset, gives null instead of a partial string.
            return null;
        }
        return sb.toString();
    }

    public static String getOrCreateUuid() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
        // The first call stores a random UUID, and later calls return that same string, so the
        // value stays fixed until the app's data is cleared.
        if(pref.contains(PreferenceStore.UUID_KEY)) {
            return pref.getString(PreferenceStore.UUID_KEY, "");
        } else {
            String uuidStr = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is saved before it is returned.
            pref.edit().putString(PreferenceStore.UUID_KEY, uuidStr).commit();
            return uuidStr;
        }
    }

    public static Boolean isPackageInstalled(String packageName) {
        Boolean isInstalled = false;
        try {
            PackageManager pkgManager = MyApp.appContext.getPackageManager();
            // GET_META_DATA only adds metadata to the result; whether the package is present is
            // decided by whether NameNotFoundException is thrown.
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if(appInfo != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static boolean isDebuggable() {
        boolean isDebuggable = false;
        try {
            PackageManager pm = MyApp.appContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(MyApp.appContext.getPackageName(), 0);

            // The flag mirrors the manifest's debuggable attribute, which is normally on for debug
            // builds; when the lookup fails the result stays false.
            isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            // ignore...
        }
        return isDebuggable;
    }

    public static class LoggingCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            AppUtils.log(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            if(response.isSuccessful() && body != null) {
                // string() reads the whole body and closes it, so this path needs no separate
                // close.
                AppUtils.log(body.string());
            } else {
                AppUtils.log(call.toString());
                response.close();
            }
        }
    }

    public static boolean shouldShowRating(int interval) {
        // 評価画面へ移動済みなら表示しない。インターバルは呼び出し毎に指定する。
        if(PreferenceStore.getBoolean(PreferenceStore.REVIEW_MOVE_KEY, false)) {
            return false;
        }

        int count = PreferenceStore.getInt(PreferenceStore.FINISH_COUNT_KEY, 0);
        // With an interval of 5 the prompt is due at counts 0, 5, 10 and so on, so a count of 0,
        // before any increment, is also due; an interval of 0 makes the modulo throw
        // ArithmeticException.
        return (count % interval) == 0;
    }

    public static void incrementCounter() {
        int count = PreferenceStore.getInt(PreferenceStore.FINISH_COUNT_KEY, 0);
        // The stored value is read, increased by one and written back, so the first call stores 1.
        PreferenceStore.putInt(PreferenceStore.FINISH_COUNT_KEY, ++count);
    }

    public static void showRatingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("使い心地はいかがですか？")
                .setMessage("アプリを気に入って頂けましたら評価をして頂けませんか？\n皆さんからのレビューが開発の励みになります！")
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the flag is set, shouldShowRating returns false from then on; the
                        // Later button and cancelling leave the flag unset, so the prompt can come
                        // back.
                        PreferenceStore.putBoolean(PreferenceStore.REVIEW_MOVE_KEY, true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme opens this app's store page; if no app can handle it,
                        // startActivityFromActivity catches the error and only logs it.
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        startActivityFromActivity(activity,intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore.putBoolean(PreferenceStore.REVIEW_MOVE_KEY, true);
                        activity.finish();
                    }
                })
                .setNeutralButton("後で", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Every way of leaving the dialog, whether a button or cancelling,
                        // finishes the calling activity.
                        activity.finish();
                    }
                })
                .show();
    }

    // 呼び出しをログに残してから画面遷移する（intentがnullか、開けるアプリが無ければ何もしない）
    private static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.log(e.toString());
        }
    }

    public static String trim(String in) {
        int st = 0;
        int off = 0;

        int len = in.length();
        char[] val = in.toCharArray();

        // 半角の空白・制御文字に加えて全角スペースも取り除く
        while ((st < len) && (val[off + st] <= 0x20 || val[off + st] == 0x3000)) {
            st++;
        }
        while ((st < len) && (val[off + len - 1] <= 0x20 || val[off + len - 1] == 0x3000))  {
            len--;
        }
        // An all-blank string drives st up to len and yields an empty string; when nothing was
        // trimmed, the same instance is returned.
        return ((st > 0) || (len < in.length())) ? in.substring(st, len) : in;
    }

}
