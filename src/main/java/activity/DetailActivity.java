/*
 * Shows one quote row, passed in as ContentValues, and links it to a remote server for ratings,
 * comments, favorites and share counts. onCreate reads the row from the intent extra, fills the
 * views and restores the saved rating and font size. It then calls loadRatings and, when the
 * comment setting is on, loadComments. Every network call posts a form body with OkHttp to a URL
 * from PreferenceStore.getServerUrl and handles the reply in a MainThreadCallback that updates
 * views or shows toasts. The entry field is the shared state: every handler reads it and the
 * favorite toggle writes it, so onCreate must set it before any handler runs.
 */
package activity;

import app.util.AdManager;
import app.util.AppUtils;
import app.util.IconFactory;
import app.util.MainThreadCallback;
import app.util.PreferenceStore;
import app.util.StoreLinks;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import icon.font.IconDrawable;

import main.MainActivity;

import db.CategoryDao;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    /**
     * Row for the displayed quote, read from the "ContentValues" extra in onCreate. Handlers read
     * _id, meigen, name, category, info, wiki and favoriteDate from it. The favorite toggle writes
     * favoriteDate so the menu icon and the next toggle agree.
     */
    private ContentValues entry;
    private TextView meigenView;
    private TextView ratingSummaryView;
    private RatingBar ratingBar;
    private WebView webView;
    /**
     * HTML page head read from the header.dat asset once and kept in a static field. It is shared
     * by every instance of this activity in the process and is loaded lazily on the first
     * successful comment response.
     */
    private static String htmlHeader;

    /**
     * Posts this quote's _id to get_ratings.php and expects a JSON array of integer scores. The
     * summary view stays hidden until a response parses.
     */
    private void loadRatings() {
        RequestBody body = new FormBody.Builder()
                .add("number", String.valueOf(entry.getAsInteger("_id")))
                .build();
        final Request request = new Request.Builder()
                .url(PreferenceStore.getServerUrl("get_ratings.php"))
                .post(body)
                .build();
        new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    int len = jsonArray.length();
                    int total = 0;
                    for (int i = 0; i < len; i++) {
                        total += jsonArray.getInt(i);
                    }

                    // Guards against division by zero. For example, [4, 5, 3] gives a total of 12
                    // over 3, so 4.0 with 3 ratings; an empty array shows 0.0 with 0 ratings.
                    double average = len > 0 ? (double) total / len : 0.0;

                    // The average is shown with one decimal, and the count is the array length, so
                    // each array element counts as one rating.
                    String str = String.format("評価平均 %.1f 評価数 %d件", average, len);
                    ratingSummaryView.setText(str);
                    ratingSummaryView.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    // A body that is not a JSON array of integers lands here; onError is empty, so
                    // the summary view simply stays hidden.
                    onError(new IOException("Failed"));
                }
            }
        });
    }

    // コメント投稿者のリンクから、そのユーザーのコメントの表示・非表示を切り替える
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            final String scheme = "app://ommit?";
            if (url.startsWith(scheme)) {
                String fragment = url.replace(scheme, "");
                String[] array = fragment.split("&");
                if (array.length == 1) {
                    final String uuid = array[0];
                    // The hidden state is read when the link is tapped, and the first item's label
                    // and action are fixed from that snapshot for the life of the dialog.
                    final boolean alreadyHidden = CategoryDao.getHiddenUuids().contains(uuid);
                    String label = alreadyHidden ? "このユーザーのコメントを再表示" : "このユーザーのコメントを非表示";
                    final String[] items = new String[]{
                            label,
                            "キャンセル",
                    };
                    new AlertDialog.Builder(DetailActivity.this)
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the toggle item; index 1 is the cancel label and
                                    // just closes the dialog.
                                    if (which == 0) {
                                        if (alreadyHidden) {
                                            CategoryDao.removeHiddenUuid(uuid);
                                        } else {
                                            // Hiding stores the uuid locally and also posts it to
                                            // set_alert.php. Showing again only removes it locally
                                            // and sends no request.
                                            CategoryDao.addHiddenUuid(uuid);
                                            RequestBody body = new FormBody.Builder()
                                                    .add("uuid", uuid)
                                                    .build();
                                            Request request = new Request.Builder()
                                                    .url(PreferenceStore.getServerUrl("set_alert.php"))
                                                    .post(body)
                                                    .build();
                                            new OkHttpClient().newCall(request).enqueue(new AppUtils.LoggingCallback());
                                        }
                                        // Re-fetching and rebuilding the page makes the new hidden
                                        // or shown state visible at once, both for this author and
                                        // for the heading links.
                                        loadComments();
                                    }
                                }
                            })
                            .show();
                }
            }
            return true;
        }
    };

    /**
     * Fetches this quote's comments from get_comments.php and renders them into the WebView as one
     * HTML page. The page is built from the cached header, a heading, one block per comment and
     * closing tags.
     */
    private void loadComments() {
        // _id is parsed as an integer before posting, so a non-numeric _id throws
        // NumberFormatException here before any request is made.
        Integer value = Integer.parseInt(entry.getAsString("_id"));
        RequestBody body = new FormBody.Builder()
                .add("number", "" + value)
                .build();
        final Request request = new Request.Builder()
                .url(PreferenceStore.getServerUrl("get_comments.php"))
                .post(body)
                .build();
        new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The hidden-uuid list is read once per response, so every comment on the page
                    // is checked against the same snapshot.
                    ArrayList<String> uuids = CategoryDao.getHiddenUuids();
                    JSONArray jsonArray = new JSONArray(result);
                    if (htmlHeader == null) {
                        htmlHeader = AppUtils.readAsset("header.dat");
                    }

                    StringBuilder sb = new StringBuilder();
                    
                    sb.append(htmlHeader);
                    sb.append("<h4>みんなのコメント</h4>");
                    sb.append("\n\n");
                    // Each element must be an object with name, uuid, msg and created fields.
                    // getString throws JSONException on a missing field, which abandons the whole
                    // page and leaves the previous WebView content in place.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String uuid = jsonObject.getString("uuid");
                        String msg = jsonObject.getString("msg");
                        // An empty or missing-text name is shown as the default anonymous label.
                        if (TextUtils.isEmpty(name)) {
                            name = "名無しさん";
                        }
                        String created = jsonObject.getString("created");
                        sb.append(String.format(Locale.JAPANESE, "<p class=\"comment\">%d：<a href=\"app://ommit?%s\" class=\"green\">%s</a>：%s</p>", i + 1, TextUtils.htmlEncode(uuid), TextUtils.htmlEncode(name), created));
                        sb.append("\n");
                        // A hidden author still gets a numbered heading, so the numbering stays
                        // the same as the server order; only the message is replaced with a
                        // notice.
                        if (uuids.contains(uuid)) {
                            sb.append("<p>このユーザーのコメントは非表示に設定済みです。</p>");
                            sb.append("\n\n");
                            continue;
                        }
                        // The message is HTML-encoded first and only then are newlines turned into
                        // <br>, so the inserted tags are not escaped. For example, "a<b\nc"
                        // becomes "a&lt;b<br>c".
                        msg = Pattern.compile("\n", Pattern.MULTILINE).matcher(TextUtils.htmlEncode(msg)).replaceAll("<br>");
                        sb.append("<p>" + msg + "</p>");
                        sb.append("\n\n");
                    }
                    sb.append("</body>\n</html>");
                    String str = sb.toString();
                    // The asset base URL lets relative references in the header resolve against
                    // the app's assets folder.
                    webView.loadDataWithBaseURL("file:///android_asset/", str,
                            "text/html", "utf-8", null);
                } catch (JSONException e) {
                    onError(new IOException("Failed"));
                }
            }
        });
    }

    /**
     * Click handler for the comment button. It inflates the input layout and prefills the last
     * name used. On send, it posts _id, the device uuid, the name and the message to
     * set_comment.php.
     */
    public void btnComment(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.view_comment_insert, findViewById(R.id.dialog_root));
        String s = PreferenceStore.getString(PreferenceStore.COMMENT_NAME_KEY, "");
        ((EditText) dialogView.findViewById(R.id.edit_name)).setText(s);
        // setCancelable(false) means the dialog closes only through its two buttons, not by back
        // or an outside tap.
        new android.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("コメントを入力")
                .setView(dialogView)
                .setPositiveButton("送信", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText nameView = dialogView.findViewById(R.id.edit_name);
                        EditText textView = dialogView.findViewById(R.id.edit_comment);
                        String name = AppUtils.trim(nameView.getText().toString());
                        String msg = AppUtils.trim(textView.getText().toString());

                        // A message that is empty after trimming only shows a toast; nothing is
                        // saved or sent, and the dialog still closes.
                        if (TextUtils.isEmpty(msg)) {
                            Toast toast = Toast.makeText(DetailActivity.this, "コメントが入力されていません。", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // The name is saved only when a comment is actually sent, so the next
                            // dialog prefills it.
                            PreferenceStore.putString(PreferenceStore.COMMENT_NAME_KEY, name);
                            RequestBody body = new FormBody.Builder()
                                    .add("number", entry.getAsString("_id"))
                                    .add("uuid", AppUtils.getOrCreateUuid())
                                    .add("name", name)
                                    .add("msg", msg)
                                    .build();
                            Request request = new Request.Builder()
                                    .url(PreferenceStore.getServerUrl("set_comment.php"))
                                    .post(body)
                                    .build();
                            new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {

                                @Override
                                public void onError(Exception e) {
                                    Toast.makeText(DetailActivity.this, "コメントを送信出来ませんでした。", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    Toast.makeText(DetailActivity.this, "コメントを送信しました。", Toast.LENGTH_LONG).show();
                                    // After a successful post, the list is fetched again so the
                                    // new comment appears without leaving the screen.
                                    loadComments();
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("キャンセル", null)
                .show();
    }

    //戻るボタン
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this method does not finish the activity itself.
        // The toolbar home button also comes here through onOptionsItemSelected.
        AdManager.showInterstitial(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTheme);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        meigenView = findViewById(R.id.meigen_view);
        float defaultSize = meigenView.getTextSize();
        // The stored size is in pixels and defaults to the layout's own size. COMPLEX_UNIT_PX is
        // needed because the plain setTextSize overload would read the same number as sp.
        float size = PreferenceStore.getFloat(PreferenceStore.MEIGEN_FONT_SIZE_KEY, defaultSize);
        meigenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        ratingBar = findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Tints the progress drawable's layers: the first two grey and the third, the progress
        // layer, yellow, so filled stars show yellow on a grey track.
        stars.getDrawable(0).setColorFilter(Color.parseColor("#E0E0E0"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#E0E0E0"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(Color.parseColor("#ffeb3b"), PorterDuff.Mode.SRC_ATOP);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                // Only user changes are sent. The setRating call in onCreate arrives with fromUser
                // false, so restoring the saved rating posts nothing.
                if (fromUser) {
                    // The local copy is stored as an int, which truncates the float, while the
                    // server receives the float's string form. For example, 4.0 is saved as 4 and
                    // sent as "4.0".
                    CategoryDao.saveRating(entry.getAsString("_id"), (int) rating);
                    RequestBody body = new FormBody.Builder()
                            .add("number", String.valueOf(entry.getAsInteger("_id")))
                            .add("uuid", AppUtils.getOrCreateUuid())
                            .add("score", "" + rating)
                            .build();
                    Request request = new Request.Builder()
                            .url(PreferenceStore.getServerUrl("set_rating.php"))
                            .post(body)
                            .build();
                    new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {

                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            String message = "星" + rating + "で評価を送信しました。";
                            // A reply of exactly "update" switches the toast to the updated-rating
                            // wording; any other body gets the sent wording, and a failed request
                            // shows nothing.
                            if (result.equals("update")) {
                                message = "評価を星" + rating + "に更新しました。";
                            }
                            Toast.makeText(DetailActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        ratingSummaryView = findViewById(R.id.rating_summary_view);
        TextView nameView = findViewById(R.id.name_view);
        TextView wikiView = findViewById(R.id.wiki_view);
        TextView infoView = findViewById(R.id.info_view);
        TextView categoryView = findViewById(R.id.category_view);
        TextView ijinView = findViewById(R.id.ijin_view);
        webView = findViewById(R.id.web_view);
        // Links tapped in the comment page go through webClient instead of loading.
        webView.setWebViewClient(webClient);

        AdManager.loadBanner(this, R.id.adView1);
        AdManager.loadBanner(this, R.id.adView2);
        AdManager.maybeLoadInterstitial(this);

        Bundle extra = getIntent().getExtras();
        // The extras must hold a "ContentValues" parcelable, as start() puts there. Everything
        // below and every handler depend on entry being set here.
        entry = extra.getParcelable("ContentValues");

        String category = entry.getAsString("category");
        // The toolbar and the category link show the converted title, while btnMove still passes
        // the raw category value from entry.
        category = AppUtils.getQuoteTitle(category);
        getSupportActionBar().setTitle(category);

        meigenView.setText(entry.getAsString("meigen"));
        nameView.setText(entry.getAsString("name"));
        // The wiki link appears only when the row has a non-null wiki value; tapping it opens
        // WebActivity through btnMove.
        if (entry.get("wiki") != null) {
            wikiView.setVisibility(View.VISIBLE);
        }
        infoView.setText(entry.getAsString("info"));
        categoryView.setText(category);
        String name = entry.getAsString("name");
        // Unless the name contains the proverb marker, the quotes suffix is appended, so a
        // person's name becomes "<name>の名言".
        if (name.indexOf("ことわざ") == -1) {
            name += "の名言";
        }
        ijinView.setText(name);

        String id = entry.getAsString("_id");
        // Marks the row as viewed each time the screen is created, before the rating is read.
        CategoryDao.markViewed(id);

        int rating = CategoryDao.getRating(id);
        // A stored rating of 0 or less means none, so the bar keeps its layout default.
        if (rating > 0) {
            ratingBar.setRating(rating);
        }

        loadRatings();

        // Comments are on by default. When they are off, no request is made and both the WebView
        // and its wrapper are removed from the layout.
        boolean showComments = PreferenceStore.getBoolean(PreferenceStore.COMMENT_FLAG_KEY, true);
        if (showComments) {
            loadComments();
        } else {
            webView.setVisibility(View.GONE);
            findViewById(R.id.webview_wrapper).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        IconDrawable back = IconFactory.getIcon('\ue88a');

        IconDrawable favorite = IconFactory.getIcon('\ue838');
        // The favorite icon follows favoriteDate: yellow at size 20 when it is non-null, otherwise
        // the default icon.
        if (entry.getAsString("favoriteDate") != null) {
            favorite = IconFactory.createIcon('\ue838', 20, Color.YELLOW);
        }

        IconDrawable share = IconFactory.getIcon('\ue80d');

        menu.findItem(R.id.action_back).setIcon(back);
        menu.findItem(R.id.action_favorite).setIcon(favorite);
        menu.findItem(R.id.action_share).setIcon(share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar home button shares the back-press path, including the interstitial call.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (id == R.id.action_favorite) {
            final String entryId = entry.getAsString("_id");
            // The toggle branches on whether favoriteDate is null. Adding updates the database,
            // turns the icon yellow, marks entry and posts the id to set_favorite.php.
            if (entry.getAsString("favoriteDate") == null) {
                CategoryDao.setFavorite(entryId, true);
                item.setIcon(IconFactory.createIcon('\ue838', 20, Color.YELLOW));
                // Only the non-null state of this value is checked in this class, by this toggle
                // and by onCreateOptionsMenu.
                entry.put("favoriteDate", "aaaaaaa");

                RequestBody body = new FormBody.Builder()
                        .add("number", "" + entryId)
                        .build();
                Request request = new Request.Builder()
                        .url(PreferenceStore.getServerUrl("set_favorite.php"))
                        .post(body)
                        .build();
                new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {

                    @Override
                    public void onError(Exception e) {
                        AppUtils.log(e.toString());
                    }

                    @Override
                    public void onSuccess(String result) {
                        AppUtils.log(result);
                    }
                });

            } else {
                // Removing is local only: no request is sent, and the value is cleared so the next
                // tap adds the favorite again.
                CategoryDao.setFavorite(entryId, false);
                item.setIcon(IconFactory.getIcon('\ue838'));
                entry.putNull("favoriteDate");
            }
            return true;

        } else if (id == R.id.action_share) {
            final String name = entry.getAsString("name");
            final String meigen = entry.getAsString("meigen");
            // The text is the quote, a newline, the name and a newline, with the store URL
            // appended when the extra is set.
            String shareMsg = meigen + "\n" + name + "\n";

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareMsg + StoreLinks.WEB_STORE_URL);

            // Uses REQUEST_CODE so that a RESULT_OK return is counted by onActivityResult.
            safeStartActivityForResult(this, intent, StoreLinks.REQUEST_CODE);

            return true;

        } else if (id == R.id.action_back) {
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
            // the task instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safeStartActivity(this, intent);
            return true;

        } else if (id == R.id.action_copy) {
            final String[] items = new String[]{
                    "名言のみ",
                    "名言+作者",
            };
            new AlertDialog.Builder(this)
                    .setTitle("コピー")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String meigen = entry.getAsString("meigen");
                            // Item 1 appends the author's name on a new line; item 0 copies the
                            // quote alone.
                            if (which == 1) {
                                meigen += "\n" + entry.getAsString("name");
                            }
                            AppUtils.copyToClipboard(meigen);
                            Toast.makeText(DetailActivity.this, "クリップボードにコピーしました。", Toast.LENGTH_LONG).show();
                        }
                    })
                    .show();
            return true;

        } else if (id == R.id.action_font_size) {
            final String[] items = new String[]{
                    "拡大",
                    "縮小",
            };
            new AlertDialog.Builder(this)
                    .setTitle("文字サイズ設定")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The current view size is the default, so the first change starts
                            // from what is shown. Steps are 5 pixels, with a floor of 30 and no
                            // upper limit. For example, 32 shrunk becomes 27 and is raised to 30,
                            // and 40 enlarged becomes 45.
                            float defaultSize = meigenView.getTextSize();
                            float size = PreferenceStore.getFloat(PreferenceStore.MEIGEN_FONT_SIZE_KEY, defaultSize);
                            if (which == 0) {
                                size += 5;
                            } else if (which == 1) {
                                size -= 5;
                            }
                            if (size < 30) {
                                size = 30;
                            }
                            meigenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            // Saving the new size makes onCreate restore it on the next detail
                            // screen.
                            PreferenceStore.putFloat(PreferenceStore.MEIGEN_FONT_SIZE_KEY, size);
                        }
                    })
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Every share path here and in btnShare uses REQUEST_CODE, so any of them returning
        // RESULT_OK posts the quote's id to set_share.php; any other result sends nothing.
        if (requestCode == StoreLinks.REQUEST_CODE && resultCode == RESULT_OK) {

            Integer id = Integer.parseInt(entry.getAsString("_id"));
            RequestBody body = new FormBody.Builder()
                    .add("number", "" + id)
                    .build();
            Request request = new Request.Builder()
                    .url(PreferenceStore.getServerUrl("set_share.php"))
                    .post(body)
                    .build();
            new OkHttpClient().newCall(request).enqueue(new MainThreadCallback() {

                @Override
                public void onError(Exception e) {
                    AppUtils.log(e.toString());
                }

                @Override
                public void onSuccess(String result) {
                }
            });
        }
    }

    /**
     * Click handler shared by three share buttons, which it tells apart by view id. Each branch
     * builds from the same quote-plus-name text.
     */
    public void btnShare(View view) {

        String name = entry.getAsString("name");
        final String meigen = entry.getAsString("meigen");
        String shareMsg = meigen + "\n" + name + "\n";

        if (view.getId() == R.id.btn_facebook_link) {

            // If the app with this package is installed, only the store URL is sent as text. The
            // quote text goes on the clipboard, and a toast tells the user to paste it with a long
            // press. Otherwise the store page for that package is opened.
            if (AppUtils.isPackageInstalled("com.facebook.katana")) {
                Intent fbShare = new Intent(Intent.ACTION_SEND);
                fbShare.setPackage("com.facebook.katana");
                fbShare.setType("text/plain");
                fbShare.putExtra(Intent.EXTRA_TEXT, StoreLinks.WEB_STORE_URL);
                safeStartActivityForResult(this, fbShare, StoreLinks.REQUEST_CODE);

                ClipData.Item item = new ClipData.Item(shareMsg);
                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_URILIST};
                ClipData cd = new ClipData(new ClipDescription("text_data", clipDescription), item);
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(cd);

                Toast.makeText(this, "長押しで名言を貼り付け出来ます", Toast.LENGTH_LONG).show();

            } else {
                safeStartActivity(this, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://market.android.com/details?id=" + "com.facebook.katana")));
            }

        } else if (view.getId() == R.id.btn_twitter_link) {

            // Opens the web share URL with text and url query parameters and routes the result
            // through REQUEST_CODE like the other branches.
            String query = "?text=" + shareMsg + "&url=" + StoreLinks.WEB_STORE_URL;
            Intent twitterShare = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/share" + query));
            safeStartActivityForResult(this, twitterShare, StoreLinks.REQUEST_CODE);

        } else if (view.getId() == R.id.btn_line_link) {

            try {
                String url = shareMsg + StoreLinks.WEB_STORE_URL;
                String base = "line://msg/text/";
                // The whole message, store URL included, is URL-encoded as one piece after the
                // scheme prefix. UTF-8 is always supported on Java, so the catch only logs.
                String query = URLEncoder.encode(url, "UTF-8");
                Intent lineShare = new Intent(Intent.ACTION_VIEW);
                lineShare.setData(Uri.parse(base + query));
                safeStartActivityForResult(this, lineShare, StoreLinks.REQUEST_CODE);
            } catch (UnsupportedEncodingException e) {
                AppUtils.log(e.toString());
            }
        }
    }

    public void btnMove(View view) {
        // Dispatches by view id. The wiki link passes the whole entry, the category link the raw
        // category string and the person link the name without the appended suffix.
        if (view.getId() == R.id.wiki_view) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("ContentValues", entry);
            safeStartActivity(this, intent);

        } else if (view.getId() == R.id.category_view) {
            final String category = entry.getAsString("category");
            Intent intent = new Intent(this, CategoryActivity.class);
            intent.putExtra("category", category);
            safeStartActivity(this, intent);

        } else if (view.getId() == R.id.ijin_view) {
            final String name = entry.getAsString("name");
            Intent intent = new Intent(this, IjinActivity.class);
            intent.putExtra("name", name);
            safeStartActivity(this, intent);
        }
    }

    // 画面遷移をログに残し、Intent が null のときは何もしない
    public static void safeStartActivityForResult(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The result returns to the given activity's onActivityResult, where this class matches it
        // against REQUEST_CODE.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the detail screen on the row that the cursor stands on. */
    public static void start(Context context, Cursor cursor) {
        ContentValues values = new ContentValues();
        // cursorRowToContentValues copies every column of the cursor's current row, so the cursor
        // must already be on a row. The values travel under the same "ContentValues" key that
        // onCreate reads.
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("ContentValues", values);
        safeStartActivity(context, intent);
    }

    /**
     * Same log-then-null-check wrapper as safeStartActivityForResult, but for plain startActivity.
     * start and the in-app navigation handlers use it.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
