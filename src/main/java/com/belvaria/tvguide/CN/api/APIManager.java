/*
 * Sends every request of the app to one server. get joins BASE_URL with a script path, sets the
 * User-Agent header, adds the parameters as body parameters and shows a loading dialog. It then
 * hands the raw string answer, or the failure, to an APICallback together with the path. On
 * failure, onFailed runs and an error dialog offers a retry that repeats the identical call.
 */
package com.belvaria.tvguide.CN.api;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.belvaria.tvguide.CN.utils.DialogUtils;
import com.belvaria.tvguide.CN.utils.LogUtils;
import com.belvaria.tvguide.CN.view.LoadingLayerDialog;

import java.util.HashMap;

public class APIManager {
    public static final String TAG = LogUtils.makeLogTag(APIManager.class);
    public static final String USER_AGENT = "nUt9Dej6aJ2On1augh0i";
    /**
     * The base address can be replaced through the tvguide.base_url system property; paths are
     * appended directly, so it must end with a slash.
     */
    public static final String BASE_URL = System.getProperty("tvguide.base_url", "http://api-host.example/api-1/");
    /**
     * Four of these constants hold the same script name, so a callback comparing a path against
     * any one of them also matches answers to the other three.
     */
    public static final String GET_MOVIES = "getChannel.php";
    public static final String GET_TVSHOWS = "getChannel.php";
    public static final String GET_LIST = "getLists.php";
    public static final String GET_CHANNEL_DETAIL = "getChannel.php";
    public static final String GET_PROGRAM_DETAIL = "getChannel.php";
    public static final String GET_LIST_NOW_ON_TV = "nowOnTV.php";
    public static final String GET_AD = "getAd.php";
    public static final String SEARCH = "search.php";
    public static final String COUNTRY_CODE = "CN";
    public static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_INTERSTITAL = "ca-app-pub-0000000000000000/0000000001";

    /**
     * params may be null, meaning no body parameters; cb may be null, in which case the answer is
     * dropped. Each attempt, retries included, ends in one onSuccess or onFailed.
     */
    public static void get(final Context ctx, final String path, final HashMap<String, String> params, final APICallback cb,final String messOnDialog) {
        String url= BASE_URL + path;
        Builders.Any.B builder = Ion.with(ctx,url);
        builder.setHeader("User-Agent", USER_AGENT);

        // Opened before the request starts and closed in the completion callback whatever the
        // outcome.
        final LoadingLayerDialog dialog= DialogUtils.showLoadingDialog(ctx,messOnDialog);

        if (params != null) {
            for (String key : params.keySet())
                builder.setBodyParameter(key, params.get(key));
        }

        builder.asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception exception, String object) {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                // The caller hears of the failure first; the retry dialog appears for every
                // failing path, ad requests included, even when cb is null.
                if (exception != null) {
                    if (cb != null)
                        cb.onFailed(path);
                    String failedRequest;

                    // For example, getAd.php gives the title "Getting ad content error" and every
                    // other path gives "Getting content error".
                    if(path.equalsIgnoreCase(APIManager.GET_AD)){
                        failedRequest="Getting ad content";
                    }else{
                        failedRequest="Getting content";
                    }
                    MaterialDialog.Builder builder=new MaterialDialog.Builder(ctx).title(failedRequest + " error")
                                                                             .content("Connection is failed!")
                                                                             .positiveText("Try again")
                                                                             .callback(new MaterialDialog.ButtonCallback() {
                                                                                 @Override
                                                                                 public void onPositive(MaterialDialog dialog) {
                                                                                     // Here dialog is the error dialog passed to the
                                                                                     // button callback, not the loading dialog; after
                                                                                     // closing it the same request runs again with a
                                                                                     // fresh loading dialog.
                                                                                     dialog.cancel();
                                                                                     get(ctx,path, params, cb,messOnDialog);
                                                                                 }
                                                                             });
                    builder.show();
                } else {
                    if (cb != null)
                        cb.onSuccess(object, path);
                }
            }
        });
    }

    public static void post(final Context ctx, final String path, final HashMap<String, String> params, final APICallback cb,final String messOnDialog) {
        get(ctx,path,params,cb,messOnDialog);
    }


    /**
     * pathUrl is the path given to get, letting one callback object tell apart the answers to
     * several requests.
     */
    public interface APICallback {
        public void onSuccess(String response, String pathUrl);

        public void onFailed(String pathUrl);

    }

    public interface GetAdsCallback{
        public void onGetTopAdsSuccess();
    }
}
