/*
 * Sends the app's REST calls through one shared asynchronous HTTP client and reports their
 * failures as dialogs. Public get, post, put and delete entry points work in one of two ways: some
 * take a full URL and the caller's headers, others turn a relative endpoint into a service URL and
 * attach one of three header sets built from stored preferences and the current user. Each send
 * first checks connectivity; when offline this shows an alert and stops the call. Otherwise it
 * logs, sets the shared timeout and hands the request to the client with the caller's response
 * handler. The error helpers read their texts from app preferences, and a 401 response while a
 * token is stored clears the session and opens the login screen.
 */
package alvonia.com.iconnectyou.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.contact.DialogHelper;

import preferences.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.models.User;

@Instrumented
public class RestClient {
    /**
     * One client serves every request in the process, so timeout and default-header changes made
     * for one call stay in effect for the next; per-request headers are passed as a Header array
     * instead.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    public static String chatServerHost = "chat.host.example";
    /**
     * Gates the verbose logging of URLs, error bodies and language settings; the Log.d lines in
     * the header builders run whether it is set or not.
     */
    public static boolean loggingEnabled = true;

    /**
     * Builds the dialog only from app preference strings: the title from "Error", the button from
     * "ok" and the message from "MiscError". The application context must be a CustomApplication,
     * or the cast throws ClassCastException.
     */
    public static void showMiscErrorDialog(Context context, int errorCode,
                                           String detailedErrorMessage, String errorMessage) {
        String title = (((CustomApplication) (context.getApplicationContext())).getPref("Error"));
        String ok = ((CustomApplication) (context.getApplicationContext())).getPref("ok");
        String message = ((CustomApplication) (context.getApplicationContext())).getPref("MiscError");
        DialogHelper.showTitledDialog(context, title, message, ok);
    }

    /**
     * Pulls the server's "DetailedInformation" text out of the error body, then either ends the
     * session or shows the text. With a null body, or a body without that key, errorInfo stays the
     * empty string, so the dialog shows the caller's title over an empty message. Example:
     * errorCode 401 with a stored token goes to logoutToLogin; a 401 without a token, or a 500,
     * shows a dialog titled detailedErrorMessage.
     */
    public static void handleErrorResponse(Context context, int errorCode,
                                           String detailedErrorMessage, JSONObject jsonObject,Throwable e) {
        String errorInfo = "";
        if(jsonObject!=null) {
            if (RestClient.loggingEnabled)
                Log.v("MY_APP", JSONObjectInstrumentation.toString(jsonObject));
            try {
                // getString throws JSONException when the key is absent; the catch only prints it
                // and leaves errorInfo empty.
                errorInfo = jsonObject.getString("DetailedInformation");
            }catch (JSONException excep){
                excep.printStackTrace();
            }
        }
        // An unauthorized response while a token is stored ends the session
        if (HttpStatus.SC_UNAUTHORIZED == errorCode && !PreferenceHelper.isEmpty("token")) {
            // The fixed title "Error" and the server's detail text become the login intent's
            // errorTitle and errorMessage extras.
            logoutToLogin(context, "Error", errorInfo);
        } else {
            String ok = ((CustomApplication) (context.getApplicationContext())).getPref("ok");
            DialogHelper.showTitledDialog(context, detailedErrorMessage, errorInfo, ok);
        }


    }

    /**
     * Header set for signed-in service calls. It sends the language from CURRENT_LANGUAGE, the
     * user's client GUID as AccessCode and the stored token as Authorization. The values are read
     * on each call, so a new token or language applies from the next request on.
     */
    private static Header[] buildAuthHeaders() {
        String currentLangauge;
        Log.d("MY_APP", "Inside addAuthHeaders");
        currentLangauge = PreferenceHelper.getString("CURRENT_LANGUAGE");

        return new Header[] { new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("Accept", "application/json"),new BasicHeader("Accept-Language", currentLangauge),
                new BasicHeader("Connection", "keep-alive"),
                new BasicHeader("User-Agent", buildUserAgent()),
                new BasicHeader("AccessGuidCode",
                        "ACCESS_GUID_CODE_PLACEHOLDER"),
                new BasicHeader("AccessCode", User.getInstance()
                        .getClientGuid()),
                new BasicHeader("Authorization", PreferenceHelper
                        .getString("token")) };
    }

    /**
     * Header set without AccessCode or Authorization, so the request does not depend on a stored
     * user or token. Unlike the other builders, it sends HEADER_LANGUAGE as Accept-Language; when
     * logging is on, both language settings are logged side by side.
     */
    private static Header[] buildBasicAuthHeaders() {
        String currentLangauge;
        Log.d("MY_APP", "Inside addBasicAuthHeaders");
        currentLangauge = PreferenceHelper
                    .getString("HEADER_LANGUAGE");
        if (loggingEnabled) {
            Log.i("MY_APP", "Current_Lang:" + PreferenceHelper.getString("CURRENT_LANGUAGE"));
            Log.i("MY_APP", "HEADER_Lang:" + PreferenceHelper.getString("HEADER_LANGUAGE"));
        }
        return new Header[] { new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("Accept-Language", currentLangauge),
                new BasicHeader("User-Agent", buildUserAgent()),
                new BasicHeader("Connection", "keep-alive"),
                new BasicHeader("AccessGuidCode",
                        "ACCESS_GUID_CODE_PLACEHOLDER")};
    }

    /**
     * Like the signed-in set, except that Authorization carries the caller's authToken rather than
     * the stored token and no AccessCode is sent.
     */
    private static Header[] buildTokenHeaders(final String authToken) {
        Log.d("MY_APP", "Inside addBasicAuthHeaders");
        String currentLangauge;
        currentLangauge = PreferenceHelper
                .getString("CURRENT_LANGUAGE");
        return new Header[] { new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("Accept-Language", currentLangauge),
                new BasicHeader("Connection", "keep-alive"),
                new BasicHeader("User-Agent", buildUserAgent()),
                new BasicHeader("AccessGuidCode",
                        "ACCESS_GUID_CODE_PLACEHOLDER"),
                new BasicHeader("Authorization", authToken) };
    }

    /**
     * Sends the caller's url and headers unchanged. When offline, the method returns after the
     * alert and responseHandler never gets a callback.
     */
    public static void delete(Context context, String url, Header[] headers,
                              AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(context)) {
            return;
        }

        if (loggingEnabled)
            Log.v("MY_APP", "DELETE: " + url);
        // Clears the client-wide default headers so that only the passed array goes out with this
        // request.
        httpClient.removeAllHeaders();
        // 300 seconds is 300,000 ms, well within int range. Because it is set on the shared
        // client, it also governs later requests until another call changes it.
        httpClient.setTimeout((int) TimeUnit.SECONDS.toMillis(300));
        httpClient.delete(context, url, headers, responseHandler);
    }

    /**
     * A PUT with no body, sent like delete: the url and headers are used as given.
     */
    public static void putJsonWithToken(Context context, String url, Header[] headers,
                                        AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(context)) {
            return;
        }

        if (loggingEnabled)
            Log.v("MY_APP", "PUT: " + url);
        httpClient.removeAllHeaders();
        httpClient.setTimeout((int) TimeUnit.SECONDS.toMillis(300));
        httpClient.put(context, url, headers, null, "application/json", responseHandler);
    }

    /**
     * Ends the session: it removes the stored token, resets the user and the application state,
     * then opens LoginActivity with the error as extras and finishes the caller. context must be
     * an Activity because the last step casts it; any other Context throws ClassCastException
     * after the login screen has already been started.
     */
    public static void logoutToLogin(Context context, String errorTitle,
                                     String errorMessage) {
        PreferenceHelper.remove("token");
        User.resetUser();
        CustomApplication.instance.reset();
        CustomApplication.instance.clear();
        CustomApplication.instance.release();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("errorTitle", errorTitle);
        intent.putExtra("errorMessage", errorMessage);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * A pure pass-through: the caller picks the timeout, the full URL and the headers.
     */
    public static void getWithHeaders(Context context,
                                      int ConnectionTimeoutInMilliSeconds, String url, RequestParams params,
                                      Header[] headers, AsyncHttpResponseHandler responseHandler) {
        executeGet(context, ConnectionTimeoutInMilliSeconds, url, params, headers,
                responseHandler);
    }

    /**
     * Uses a relative endpoint, the signed-in headers and the 300-second timeout, and sends no
     * query parameters.
     */
    public static void getWithoutParams(final Context context, String url,
                                        AsyncHttpResponseHandler responseHandler) {
        executeGet(context, (int) TimeUnit.SECONDS.toMillis(300),
                buildServiceUrl(url), null, buildAuthHeaders(), responseHandler);
    }

    /**
     * Same as getWithoutParams, but the client appends params to the URL as a query string.
     */
    public static void getWithParams(final Context context, String url,
                                     RequestParams params, AsyncHttpResponseHandler responseHandler) {
        executeGet(context, (int) TimeUnit.SECONDS.toMillis(300),
                buildServiceUrl(url), params, buildAuthHeaders(), responseHandler);
    }

    /**
     * url is used as an absolute address with no service prefix, together with the caller's
     * headers and a 300-second timeout.
     */
    public static void getAbsoluteUrl(Context context, String url,
                                      RequestParams params, Header[] headers,
                                      AsyncHttpResponseHandler responseHandler) {
        executeGet(context, (int) TimeUnit.SECONDS.toMillis(300), url, params,
                headers, responseHandler);
    }

    /**
     * relativeUrl is appended verbatim, with no separator, trimming or encoding. For example,
     * "getState?countryId=5" ends up directly after "Service.svc/". The service base is the
     * SERVICE_BASE_URL setting, which defaults to the production address.
     */
    private static String buildServiceUrl(String relativeUrl) {
        return CustomApplication.instance.getPrefOrDefault("SERVICE_BASE_URL", "https://ws.host.example/")
                + "Service.svc/" + relativeUrl;
    }

    /**
     * Example: MODEL "ModelX", RELEASE "13" and SDK_INT 33 give "ModelX Android 13 (SDK: 33)".
     */
    private static String buildUserAgent() {

        String androidOS = android.os.Build.VERSION.RELEASE;
        String manufacturerWithModel = android.os.Build.MODEL;
        int apiVer = android.os.Build.VERSION.SDK_INT;

        return manufacturerWithModel + " Android " + androidOS + " (SDK: "
                + apiVer + ")";
    }

    /**
     * Shared GET path for every get entry point. Unlike the other send paths, it does not clear
     * the client's default headers before sending, so any headers set on the shared client go out
     * with the request.
     */
    private static void executeGet(Context context,
                                   int ConnectionTimeoutInMilliSeconds, String url, RequestParams params,
                                   Header[] headers, AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(context)) {
            return;
        }
        if (loggingEnabled)
            Log.v("MY_APP", "GET: " + url);
        // This overwrites the shared timeout. For example, a getWithHeaders call with 10,000 ms
        // leaves that value in place until another call sets a new one.
        httpClient.setTimeout(ConnectionTimeoutInMilliSeconds);
        httpClient.get(context, url, headers, params, responseHandler);
    }

    /**
     * Basic header set on a service URL, for GET calls that send no user or token.
     */
    public static void getWithBasicHeaders(Context context, String url,
                                           RequestParams params, AsyncHttpResponseHandler responseHandler) {
        executeGet(context, (int) TimeUnit.SECONDS.toMillis(300),
                buildServiceUrl(url), params, buildBasicAuthHeaders(), responseHandler);
    }

    /**
     * Returns true only when an active network is connected. A null context returns false with no
     * alert, so the calling send is skipped silently. The alert text comes from the
     * "internet_error", "internet_connection_error" and "ok" preference strings.
     */
    public static boolean isNetworkAvailable(Context context) {

        // Without a connection an alert is shown and the current activity stays
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and the check below
            // treats that as offline.
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return true;
            else {
                String ok = ((CustomApplication) (context
                        .getApplicationContext())).getPref("ok");
                // show() needs a window token, so context must be a live Activity for the alert to
                // appear.
                new AlertDialog.Builder(context)
                        .setTitle(
                                ((CustomApplication) (context
                                        .getApplicationContext()))
                                        .getPref("internet_error"))
                        .setMessage(
                                ((CustomApplication) (context
                                        .getApplicationContext()))
                                        .getPref("internet_connection_error"))
                        .setPositiveButton(ok, null).show();

                return false;

            }
        } else
            return false;
    }

    /**
     * POST to a service URL with the signed-in headers and no body.
     */
    public static void postWithoutBody(Context context, String url,
                                       AsyncHttpResponseHandler responseHandler) {
        executePost(context, buildServiceUrl(url), null, "application/json",
                buildAuthHeaders(), responseHandler);
    }

    /**
     * Takes a full URL and the caller's headers; the client builds the request body from params in
     * the given content type.
     */
    public static void postParams(Context context, String fullUrl,
                                  RequestParams params, Header[] headers, String contentType,
                                  AsyncHttpResponseHandler responseHandler) {
        executePostParams(context, fullUrl, params, contentType,
                headers, responseHandler);
    }

    /**
     * Sends a prepared entity to a full URL; the entity's encoding is up to the caller.
     */
    public static void postEntity(Context context, String fullUrl,
                                  StringEntity stringEntity, Header[] headers, String contentType,
                                  AsyncHttpResponseHandler responseHandler) {
        executePost(context, fullUrl, stringEntity,
                contentType, headers, responseHandler);
    }

    /**
     * @param context
     *            - Context
     * @param url
     *            - Target URL
     * @param json
     *            - JSON object
     * @param responseHandler
     *            - Callback handler for response.
     */
    public static void postJson(Context context, String url, JSONObject json,
                                AsyncHttpResponseHandler responseHandler) {
        // url is relative: it is joined to the service base and sent with the signed-in headers as
        // a UTF-8 JSON body.
        executePostJson(context, buildServiceUrl(url), json,
                "application/json", buildAuthHeaders(), responseHandler);
    }

    /**
     * Unlike postJson, url is sent as given, and the caller picks the headers and content type.
     */
    public static void postJsonWithContentType(Context context, String url,
                                               JSONObject json, Header[] headers, String contentType,
                                               AsyncHttpResponseHandler responseHandler) {
        executePostJson(context, url, json, contentType, headers,
                responseHandler);
    }

    /**
     * POST with no body to a full URL with the caller's headers.
     */
    public static void postWithHeaders(Context context, String url,
                                       Header[] headers, AsyncHttpResponseHandler responseHandler) {
        executePost(context, url, null, "application/json", headers,
                responseHandler);
    }

    /**
     * Turns the JSON into a UTF-8 string entity with the given content type, then hands off to
     * executePost. A null jsonObject or an UnsupportedEncodingException leaves the entity null, so
     * the POST still goes out, with no body, rather than failing.
     */
    private static void executePostJson(Context context, String url,
                                        JSONObject jsonObject, String contentType, Header[] headers,
                                        AsyncHttpResponseHandler responseHandler) {
        StringEntity jsonStringEntity = null;
        try {
            if (jsonObject != null)
                jsonStringEntity = new StringEntity(
                        JSONObjectInstrumentation.toString(jsonObject), contentType, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        executePost(context, url, jsonStringEntity, contentType,
                headers, responseHandler);

    }

    /**
     * Common POST path: connectivity check, log of the URL, header reset, 300-second timeout, then
     * the send. The contentType is passed alongside the entity, and an entity built by
     * executePostJson already carries it.
     */
    private static void executePost(Context context, String url,
                                    StringEntity stringEntity, String contentType, Header[] headers,
                                    AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(context)) {
            return;
        }
        if (loggingEnabled)
            Log.v("MY_APP", url);
        httpClient.removeAllHeaders();
        httpClient.setTimeout((int) TimeUnit.SECONDS.toMillis(300));
        httpClient.post(context, url, headers, stringEntity,
                contentType, responseHandler);
    }

    /**
     * Same steps as executePost, except that the client builds the body from requestParams.
     */
    private static void executePostParams(Context context, String fullUrl,
                                          RequestParams requestParams, String contentType, Header[] headers,
                                          AsyncHttpResponseHandler responseHandler) {

        if (!isNetworkAvailable(context)) {
            return;
        }
        if (loggingEnabled)
            Log.v("MY_APP", fullUrl);
        httpClient.removeAllHeaders();
        httpClient.setTimeout((int) TimeUnit.SECONDS.toMillis(300));
        httpClient.post(context, fullUrl, headers, requestParams,
                contentType, responseHandler);
    }

    /**
     * JSON POST to a service URL with the basic header set, for calls that send no user or token.
     */
    public static void postJsonBasic(Context context, String url,
                                     JSONObject json, AsyncHttpResponseHandler responseHandler) {
        executePostJson(context, buildServiceUrl(url), json,
                "application/json", buildBasicAuthHeaders(), responseHandler);

    }

    /**
     * JSON POST to a service URL, authorised with the supplied authToken instead of the stored
     * token.
     */
    public static void postJsonWithToken(Context context, String url,
                                         JSONObject json, String authToken,
                                         AsyncHttpResponseHandler responseHandler) {
        executePostJson(context, buildServiceUrl(url), json,
                "application/json", buildTokenHeaders(authToken), responseHandler);
    }

    /**
     * Shows the same preference-based dialog as showMiscErrorDialog, with its message taken from
     * "MiscError".
     */
    public static void showDefaultErrorDialog(Context context, int errorCode,
                                              String detailedErrorMessage, int errorMessage) {
        String title = (((CustomApplication) (context.getApplicationContext())).getPref("Error"));
        String ok = ((CustomApplication) (context.getApplicationContext())).getPref("ok");
        String message = ((CustomApplication) (context.getApplicationContext())).getPref("MiscError");
        DialogHelper.showTitledDialog(context, title, message, ok);
    }

}
