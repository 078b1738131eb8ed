/*
 * Shows one asynchronous conversation: its header (subject, creation time, provider), its
 * messages, a send box and a control to close it. onCreate reads the conversation id from the
 * intent, then either takes the header from extras and loads messages at once, or fetches the
 * header with loadConversation, whose success then calls loadMessages. Server calls go through
 * RestClient with a JsonHttpResponseHandler, and most of them show and dismiss one of the shared
 * LoadingDialog fields. Every failure callback treats HTTP 400 as an expired session and logs out.
 * EventBus, registered from onStart to onStop, delivers new-message and staff-change events, and
 * onDestroy may post a refresh event for the conversation list.
 */
package alvonia.com.iconnectyou.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.MessageAdapter;
import ui.BaseActivity;
import app.ui.LoadingDialog;
import session.SessionManager;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.helpers.DateUtils;
import alvonia.com.iconnectyou.models.ConversationMessage;
import alvonia.com.iconnectyou.models.EventBusModels;
import alvonia.com.iconnectyou.models.Staff;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.services.PushNotificationHelper;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;

/**
 * Holds screen state in package-private fields that the button listeners, the HTTP callbacks and
 * the EventBus subscribers all share; everything here runs on the main thread.
 */
public class AsyncConversationActivity extends BaseActivity {
    Toolbar toolbar;
    TextView subjectValueView, createdValueView, msgCountView;
    Button closeButton;
    /**
     * convId is the conversation on screen, 0 when the intent has no CONV_ID. lastConvId records
     * the conversation of the last AsyncMsgReceivedEvent seen here and is what onDestroy reports,
     * 0 if none arrived.
     */
    int convId, lastConvId;
    /**
     * Each dialog is created lazily on first use and then reused. loadingDialog is shared by
     * loadConversation, closeConversation and unlabelled loads; fetchingDialog keeps the label it
     * was first built with; sendingDialog belongs to sendMessage.
     */
    LoadingDialog loadingDialog, fetchingDialog, sendingDialog;
    String subject, createdDateTime, providerName;
    LinearLayout asyncFormLayout, closedConvLayout;
    /**
     * The thread as last loaded from the server; its last element supplies prevMsgId when sending,
     * and loadMessages rebuilds it.
     */
    ArrayList<ConversationMessage> messages = new ArrayList<>();
    RecyclerView messagesRecyclerView;
    LinearLayoutManager layoutManager;
    EditText chatEditText;
    ImageButton sendButton;
    MessageAdapter adapter;
    View rootView;
    TextView closedConvText;

    PushNotificationHelper notificationHelper;
    /**
     * True when the screen was opened from a push notification; this decides whether the header is
     * fetched and whether onDestroy posts a list refresh.
     */
    boolean isIncomingNotification;
    /**
     * Set once the conversation is known to be closed; it hides the input form, the close button
     * and the options menu.
     */
    boolean isCompleted;

    /**
     * Sets defaults before onCreate runs, so fields read by the callbacks start from known values.
     */
    public AsyncConversationActivity() {
        isIncomingNotification = false;
        lastConvId = 0;
        isCompleted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_async_conversation);
        // Created here because the application is attached only once the activity is created.
        notificationHelper = new PushNotificationHelper(this, this.getApplication());
        // Clears the static flag on MenuActivity, so opening any conversation counts as seeing the
        // async message badge.
        if(MenuActivity.asyncMessageBadgeShown) { MenuActivity.asyncMessageBadgeShown = false; }
        lastConvId = 0;

        Intent intent = getIntent();
       // Defaults to false, so a launch without this extra follows the conversation-list path.
       isIncomingNotification = intent.getBooleanExtra("isIncomingNotification", false);
        // Opened from the conversation list, all header data comes in the intent. Opened from a
        // push notification, only the id is given, and the header is fetched from the server.
        if(!isIncomingNotification) {
            convId = intent.getIntExtra("CONV_ID", 0);
            subject = intent.getStringExtra("CONV_SUB");
            createdDateTime = intent.getStringExtra("CONV_CREATED");
            providerName = intent.getStringExtra("PROV_NAME");
            isCompleted = intent.getBooleanExtra("CONV_COMPLETED", false);
        }
        else{
            convId = intent.getIntExtra("CONV_ID", 0);
            // The request only starts here; its reply arrives later, when bindViews and
            // setupToolbar have run, so onSuccess can write to the header views and the action
            // bar.
            loadConversation(convId);
        }

        // bindViews must run first: setupToolbar, setListeners and setupRecyclerView all use the
        // views it looks up.
        bindViews();
        setupToolbar();
        setListeners();
        setupRecyclerView();

        if(!isIncomingNotification) {
            // An empty loading message selects the plain loadingDialog and a smooth scroll once
            // the messages are in.
            loadMessages(convId, "");
        }
    }
    /**
     * Looks up the views and fills the header from the fields. On the notification path subject
     * and createdDateTime are still null here, so those views start blank until loadConversation
     * replies.
     */
    private void bindViews(){
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.conversationsToolbar);
        asyncFormLayout =(LinearLayout) findViewById(R.id.async_form);
        closedConvLayout =(LinearLayout) findViewById(R.id.closed_conv_layout);
        closedConvText = (TextView) findViewById(R.id.closed_conv_tv);
        // The closed-conversation banner text comes from the application's ClosedConvText
        // preference.
        closedConvText.setText(((CustomApplication)AsyncConversationActivity.this.getApplication()).getPref("ClosedConvText"));
        messagesRecyclerView = (RecyclerView) findViewById(R.id.conv_messages_recyclerview);
        TextView subjectLabelView = (TextView) findViewById(R.id.subject_text_view);
        TextView createdLabelView = (TextView) findViewById(R.id.created_text_view);
        //chat input views
        chatEditText = (EditText) findViewById(R.id.chatText);
        sendButton = (ImageButton) findViewById(R.id.buttonSend);
        msgCountView = (TextView) findViewById(R.id.msgCount);
        rootView = findViewById(R.id.convActivityRoot);
        ProgressBar paginationProgress = (ProgressBar) findViewById(R.id.pagination_load_progress);
        subjectValueView = (TextView) findViewById(R.id.subject_value_tv);
        createdValueView = (TextView) findViewById(R.id.createdt_value_tv);
        subjectValueView.setText(subject);
        createdValueView.setText(createdDateTime);

        closeButton = (Button) findViewById(R.id.async_conv_close_btn);
        // isCompleted is only known this early on the list path; on the notification path
        // loadConversation calls showClosedState once the header arrives.
        if(isCompleted){
            showClosedState();
        }
    }
    /**
     * Uses the provider name when the intent gave one; otherwise, as on the notification path,
     * falls back to the Conversations preference until loadConversation sets the provider name.
     */
    private void setupToolbar(){
        if (providerName != null) {
            toolbar.setTitle(providerName);
        } else {
            toolbar.setTitle(((CustomApplication)AsyncConversationActivity.this.getApplication()).getPref("Conversations"));
        }
        // Set after the title, so the action bar keeps it instead of the activity's own title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after setSupportActionBar, so the font goes on whichever title view the toolbar
        // holds at that point.
        applyToolbarTitleFont(toolbar);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Wires the close and send buttons, the keyboard detector and the 300-character limit on the
     * input box.
     */
    private void setListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeConversation(convId);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subjectValue = chatEditText.getText().toString();
                // Validation length must be at least one letter.
                if (!StringUtils.isEmpty(subjectValue) && subjectValue.trim().length() > 0) {
                    // The id of the last loaded message is sent as prevMsgId, 0 while the list is
                    // empty. Messages sent from this screen go to the adapter only, so this id
                    // stays the last one loaded from the server.
                    sendMessage(convId, User.getInstance().getUserId(),
                            chatEditText.getText().toString(), false ,
                            messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getId());
                }
                // The box is cleared even when nothing was sent, so input made only of spaces is
                // simply dropped.
                chatEditText.setText("");
            }
        });
        // Treats the screen as having an open keyboard when the window is taller than this root
        // view by more than 160 dp. At density 2.0 that is 320 px, so a 700 px gap scrolls to the
        // newest message, while a 60 px status-bar gap does not.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > dpToPx(AsyncConversationActivity.this, 160)) {
                    scrollToBottom();
                }
            }
        });
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths up to 300 only update the counter. A longer text, for example a pasted
                // 350 characters, is cut to its first 299 characters; that setText fires this
                // watcher again with length 299, which then updates the counter.
                int msgLength = s.toString().length();
                if (msgLength <= 300) {
                    msgCountView.setText(String.valueOf(msgLength));
                } else {
                    chatEditText.setText(s.toString().substring(0, 299));
                }
            }
        });
    }

    /**
     * Builds the adapter and a vertical layout manager whose default row params are full width and
     * wrap content, so each message row spans the list.
     */
    private void setupRecyclerView(){
        adapter = new MessageAdapter();
        layoutManager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //setup the recycler view
        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(adapter);
    }

    /**
     * Converts density-independent pixels to pixels for the current display, for example 160 dp at
     * density 3.0 gives 480 px.
     */
    private float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
    /**
     * Loads the Typeface from the app assets on every call and sets it on the given view.
     */
    public void applyRalewayFont(TextView textView){
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "raleway_regular.ttf");
        textView.setTypeface(typeface);
    }
    /**
     * Finds the toolbar child TextView whose text equals the toolbar title and gives it the
     * Raleway font. It stops at the first match and changes nothing if no child matches.
     */
    public void applyToolbarTitleFont(Toolbar toolbar){
        for(int i = 0; i < toolbar.getChildCount(); ++i)
        {
            View child = toolbar.getChildAt(i);

            if(child instanceof TextView)
            {
                TextView titleView = (TextView)child;

                if(titleView.getText().equals(toolbar.getTitle()))
                {
                    applyRalewayFont(titleView);
                    break;
                }
            }
        }
    }

    /**
     * Fetches the conversation header by id. On success it stores provider, creation time, subject
     * and closed flag, updates the views and the action-bar title, then chains loadMessages, so
     * messages load only after the header is known.
     */
    private void loadConversation(int convId){
        RestClient.getWithParams(this, ServiceUrl.getConversationDetailsUrl(convId), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(AsyncConversationActivity.this);
                        }
                        // The dialog is created once and reused by later calls, so repeated loads
                        // show the same instance.
                        loadingDialog.show();
                    }
                    @Override
                    public void onFinish()
                    {
                        if(loadingDialog != null)
                        { loadingDialog.dismissLoading(); }
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            providerName = response.getString("ProviderName");
                            createdDateTime = response.getString("ConvCreatedDateTime");
                            subject = response.getString("Subject");
                            isCompleted = response.getBoolean("IsCompleted");
                            if(isCompleted){
                                showClosedState();
                            }
                            subjectValueView.setText(subject);
                            createdValueView.setText(createdDateTime);
                            // The toolbar is the support action bar by now, so the title is set
                            // through it rather than on the toolbar field.
                            getSupportActionBar().setTitle(providerName);
                            loadMessages(convId,"");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(AsyncConversationActivity.this,
                                    ((CustomApplication) AsyncConversationActivity.this
                                            .getApplication()).getPref("Error") + ": "
                                            + ex.getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    // A 400 reply is treated as an expired session and logs the user out. Other
                    // codes go to RestClient.handleErrorResponse with a message made by appending
                    // the code to the Error preference, so a 500 yields that text followed
                    // directly by 500.
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication) AsyncConversationActivity.this
                                            .getApplication()).getPref("Error") + statusCode,
                                    response, throwable);
                        }
                        if(loadingDialog != null) {
                            loadingDialog.dismissLoading();
                        }
                    }
                });
    }
    /**
     * Fetches the whole message list. An empty loadingMessage, used on the first load, shows the
     * plain loadingDialog and scrolls smoothly; a non-empty one, used after a push, shows
     * fetchingDialog with that label and jumps to the last row.
     */
    private void loadMessages(int convId, final String loadingMessage){
        RestClient.getWithParams(this, ServiceUrl.getAllConvMessagesUrl(convId), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        if(loadingMessage.length() > 0){
                            if(fetchingDialog == null){
                                fetchingDialog = new LoadingDialog(AsyncConversationActivity.this, loadingMessage);
                            }
                            fetchingDialog.showLoading();
                        }
                        else{
                            if(loadingDialog == null){
                                loadingDialog = new LoadingDialog(AsyncConversationActivity.this);
                            }
                            loadingDialog.show();
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                        if(loadingMessage.length() > 0) {
                            fetchingDialog.dismissLoading();
                        }
                        else {
                            loadingDialog.dismissLoading();
                        }
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        try {
                            // The array is parsed again from its string form; for a JSONArray the
                            // string comes from the JSONArrayInstrumentation helper.
                            JSONArray result = new JSONArray(
                                    (response instanceof JSONArray) ? JSONArrayInstrumentation.toString(response) : response.toString()
                            );
                            // An empty reply leaves the list and adapter as they were, and no
                            // read-status update is sent.
                            if (result.length() > 0) {
                                // The reply holds the whole conversation, so it replaces what an
                                // earlier load (header or push) put in the list and the adapter.
                                messages.clear();
                                adapter.clearMessages();
                                for (int idx = 0; idx < result.length(); idx++) {
                                    try {
                                        JSONObject messageObj = result.getJSONObject(idx);
                                        // A malformed entry is skipped and the rest are kept.
                                        messages.add(new ConversationMessage(
                                                messageObj.getInt("Id"),
                                                messageObj.getString("Message"),
                                                messageObj.getString("CreatedDateTime"),
                                                messageObj.getString("SenderName"),
                                                messageObj.getBoolean("IsRead"),
                                                messageObj.getInt("SenderId")));
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // The rebuilt list goes to the adapter in one batch, then the
                                // server is told the conversation has been read.
                                appendMessages(messages, loadingMessage);
                                markMessagesRead(convId);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(AsyncConversationActivity.this,
                                    ((CustomApplication)AsyncConversationActivity
                                            .this.getApplication()).getPref("Error") + ": "
                                            + ex.getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity
                                            .this.getApplication()).getPref("Error") + statusCode,
                                    response, throwable);
                        }
                        if(loadingMessage.length() > 0) {
                            fetchingDialog.dismissLoading();
                        }
                        else {
                            loadingDialog.dismissLoading();
                        }
                    }
                });
    }
    /**
     * Posts {"convId": id} to the read-status endpoint without a dialog; nothing on screen changes
     * on success. The three onFailure overloads cover error bodies parsed as a JSONObject, a
     * String or a JSONArray.
     */
    private void markMessagesRead(int convId){
        JSONObject request = new JSONObject();
        try{
            request.put("convId", convId);
        }
        catch(JSONException ex){
            ex.printStackTrace();
        }
        RestClient.postJson(this, ServiceUrl.updateReadStatusUrl(), request,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onFinish()
                    {
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            boolean success = response.getBoolean("Successful");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("Error") + statusCode,
                                    response, throwable);
                        }
                    }
                    // For a plain-text error body only the 400 session check runs after the base
                    // handler; other codes show nothing here.
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        }
                    }
                    // For an array error body the first element is passed as the error object;
                    // optJSONObject(0) gives null when there is none.
                    public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONArray jsonArray){
                        super.onFailure(statusCode, header, throwable, jsonArray);
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("Error") + statusCode,
                                    jsonArray.optJSONObject(0), throwable);
                        }
                    }

                });
    }
    /**
     * Adds the given list to the adapter and then scrolls, jumping when a label is given and
     * scrolling smoothly otherwise.
     */
    private void appendMessages(ArrayList<ConversationMessage> messages, String loadingMessage){
        adapter.addMessages(messages);
        if(loadingMessage.length() > 0) {
            messagesRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        else {
            scrollToBottom();
        }
    }
    /**
     * Posts the message with convId, senderId, msg, isRead and prevMsgId. The dialog label is
     * built once from the sending and Message preferences plus "...". On success the server
     * returns the new message id, and the message is shown locally without reloading the thread.
     */
    private void sendMessage(final int convId,  int senderId, final String msg, final boolean isRead, int prevMsgId){
        if(sendingDialog == null){
            String sendingMsg = ((CustomApplication)AsyncConversationActivity.this
                    .getApplication()).getPref("sending")
                    + " " + ((CustomApplication)AsyncConversationActivity
                    .this.getApplication()).getPref("Message") + "...";
            sendingDialog = new LoadingDialog(this, sendingMsg);
        }
        JSONObject request = new JSONObject();
        try{
            request.put("convId", convId);
            request.put("senderId", senderId);
            request.put("msg", msg);
            request.put("isRead", isRead);
            request.put("prevMsgId", prevMsgId);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        RestClient.postJson(this, ServiceUrl.sendReplyToConvMsgUrl(), request,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        sendingDialog.showLoading();
                    }
                    @Override
                    public void onFinish()
                    {
                        sendingDialog.dismissLoading();
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // The Information field carries the new message id as text, for
                            // example "57" becomes id 57; an empty value adds nothing to the
                            // screen.
                            String output = response.getString("Information");
                            if(output != null && !output.equalsIgnoreCase("")) {
                                int messageId = Integer.parseInt(output);
                                // The local copy uses the current time and the signed-in user's
                                // full name and id, so it looks like a server message without
                                // another request.
                                ConversationMessage message = new ConversationMessage(messageId,
                                        msg,
                                        DateUtils.currentDateTimeString(),
                                        User.getInstance().getFirstName() + " " + User.getInstance().getLastName(),
                                        isRead,
                                        User.getInstance().getUserId());
                                // Only the adapter gets the new message; the messages list is left
                                // as loaded, which keeps prevMsgId on the last server-loaded id.
                                addMessage(message, "");
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {
                        // Dismissed here as well as in onFinish, so the dialog is also hidden on
                        // this path.
                        sendingDialog.dismissLoading();
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("Failed to send Message"),
                                    response, throwable);
                        }
                    }
                    public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONArray jsonArray){
                        super.onFailure(statusCode, header, throwable, jsonArray);
                        sendingDialog.dismissLoading();
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("Failed to send the message"),
                                    jsonArray.optJSONObject(0), throwable);
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        }
                        sendingDialog.dismissLoading();
                    }
                });
    }
    /**
     * Adds one message to the adapter, then jumps or scrolls smoothly depending on whether a label
     * is given, as appendMessages does.
     */
    private void addMessage(ConversationMessage message, String loadingMessage){
        adapter.addMessage(message);
        if(loadingMessage.length() > 0) {
            messagesRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        else {
            scrollToBottom();
        }
    }
    /**
     * Tells the server that the conversation now belongs to newProviderId; no dialog is shown, and
     * failures follow the same 400-logout rule with the SwitchProviderErrMsg preference as the
     * message.
     */
    private void switchProvider(int convId, int newProviderId){
        JSONObject request = new JSONObject();
        try{
            request.put("convId", convId);
            request.put("providerId", newProviderId);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        RestClient.postJson(this, ServiceUrl.updateNewProviderUrl(), request,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onFinish()
                    {
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            boolean success = response.getBoolean("Successful");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("SwitchProviderErrMsg"),
                                    response, throwable);
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        }
                    }
                    public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONArray jsonArray){
                        super.onFailure(statusCode, header, throwable, jsonArray);
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("SwitchProviderErrMsg"),
                                    jsonArray.optJSONObject(0), throwable);
                        }
                    }

                });
    }
    /**
     * Posts {"convId": id} to close the conversation. Only a reply with Successful true marks the
     * screen closed; false or a missing field leaves it open.
     */
    private void closeConversation(final int convId){
        JSONObject request = new JSONObject();
        try{
            request.put("convId", convId);

        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        RestClient.postJson(this, ServiceUrl.closeConversationUrl(), request,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        if(loadingDialog == null){
                            loadingDialog = new LoadingDialog(AsyncConversationActivity.this);
                        }
                        loadingDialog.showLoading();
                    }
                    @Override
                    public void onFinish()
                    {
                        loadingDialog.dismissLoading();
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            boolean success = response.getBoolean("Successful");
                            if(success){
                                // Set before showClosedState so that the menu rebuild it triggers
                                // sees the conversation as closed.
                                isCompleted = true;
                                showClosedState();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject response) {
                        loadingDialog.dismissLoading();
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("Error") + statusCode,
                                    response, throwable);
                        }
                    }
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadingDialog.dismissLoading();
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        }
                    }
                    public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONArray jsonArray){
                        super.onFailure(statusCode, header, throwable, jsonArray);
                        loadingDialog.dismissLoading();
                        if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                            Toast.makeText(AsyncConversationActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            SessionManager.getInstance().logout(AsyncConversationActivity.this);
                        } else {
                            RestClient.handleErrorResponse(AsyncConversationActivity.this,
                                    statusCode,
                                    ((CustomApplication)AsyncConversationActivity.this
                                            .getApplication()).getPref("Error") + statusCode,
                                    jsonArray.optJSONObject(0), throwable);
                        }
                    }

                });
    }

    /**
     * The max guards an empty adapter: with 0 items the target is position 0 instead of -1.
     */
    private void scrollToBottom() {
        messagesRecyclerView.smoothScrollToPosition(Math.max(adapter.getItemCount() - 1, 0));
    }

    /**
     * The conversation menu is inflated only while the conversation is open; showClosedState
     * invalidates the menu, so this runs again and leaves it empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!isCompleted) {
            getMenuInflater().inflate(R.menu.conversation_menu, menu);
        }
        return true;
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering this activity a second
        // time.
        synchronized(this) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void onStop()
    {
        //Unregister from EventBus
        super.onStop();
        // While stopped the activity receives no events; the subscribers are sticky, so the last
        // event posted meanwhile is delivered when onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Only screens opened from the list post a ConversationListRefreshEvent, carrying
        // lastConvId, which is 0 if no push arrived while the screen was open.
        if(!isIncomingNotification) {
            EventBusModels.ConversationListRefreshEvent event = EventBusModels.getInstance().new ConversationListRefreshEvent(this.lastConvId);
            EventBus.getDefault().post(event);
        }
    }

    // This method will be called when a AsyncMsgReceivedEvent is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewAsyncMessage(final EventBusModels.AsyncMsgReceivedEvent event){
        if(event.getConversationId() == convId) {
            //remove old messages
            messages.clear();
            messages.removeAll(messages);
            adapter.clearMessages();
            //fetch new messages
            loadMessages(convId, ((CustomApplication) this.getApplication()).getPref("NewMsg")+"...");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    notificationHelper.cancelNotification(event.getUniqueNotificationId());
                }
            }, 3000);
        }
        lastConvId = event.getConversationId();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStaffChanged(Staff staff){
        if(staff != null) {
            getSupportActionBar().setTitle(staff.getFirstName() + " " + staff.getLastName());
            switchProvider(convId, staff.getId());
            EventBus.getDefault().removeStickyEvent(staff);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The change-staff item opens StaffListActivity with SwapSpecialist set; the item only
        // exists while the conversation is open, and other items go to the base class.
        int id = item.getItemId();

        if (id == R.id.menu_change_staff) {
            if(!isCompleted) {
                Intent intent = new Intent(AsyncConversationActivity.this, StaffListActivity.class);
                intent.putExtra("SwapSpecialist", true);
                startActivity(intent);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    /**
     * Hides the input form and the close button, shows the closed banner and invalidates the menu,
     * which onCreateOptionsMenu then rebuilds without the change-staff item.
     */
    private void showClosedState(){
        asyncFormLayout.setVisibility(View.GONE);
        closedConvLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }
}
