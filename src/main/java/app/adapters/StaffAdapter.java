/*
 * Lists staff members, each row showing a full name, a profile picture and a description rendered
 * in a WebView. Binding builds the name from first and last name, and uses the Bitmap from
 * getProfileBase64Image or, when that is null, a placeholder drawable. It flattens the HTML
 * description to plain text and loads it into a small page that sets a font from the app's assets.
 * Tapping a row hands its Staff object to the OnStaffSelectedListener given to the constructor.
 */
package app.adapters;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.StaffListActivity;
import alvonia.com.iconnectyou.models.Staff;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.StaffViewHolder> {

    private ArrayList<Staff> staff;
    private StaffListActivity.OnStaffSelectedListener listener;

    public StaffAdapter(ArrayList<Staff> staff, StaffListActivity.OnStaffSelectedListener listener) {
        this.staff = staff;
        this.listener = listener;
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_list_item, parent, false);
        CustomApplication.fontManager.applyFonts((ViewGroup) view);
        return new StaffViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return staff.size();
    }

    @Override
    public void onBindViewHolder(StaffViewHolder holder, int position) {
        holder.bind(position, staff.get(position));
    }

    public class StaffViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView photoView;
        WebView descriptionWebView;

        public StaffViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.staff_name_tv);
            descriptionWebView = itemView.findViewById(R.id.staff_description_webview);
            photoView = itemView.findViewById(R.id.staff_profile_pic_iv);
        }

        /**
         * Runs on every bind, since the WebView is reused. It enables JavaScript and automatic
         * image loading, turns off caching, adds built-in zoom controls, and stops the view from
         * taking initial focus.
         */
        private void configureWebView(WebView wv) {
            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setNeedInitialFocus(false);
            webSettings.setBuiltInZoomControls(true);
        }

        public void bind(final int pos, final Staff staff) {

            nameView.setText(staff.getFirstName() + " " + staff.getLastName());

            // A null bitmap falls back to the placeholder, so a recycled row never keeps the
            // previous person's photo.
            if(staff.getProfileBase64Image() != null)
                photoView.setImageBitmap(staff.getProfileBase64Image());
            else
                photoView.setImageResource(R.drawable.profile_pic_placeholder2);

            // Stays empty when the description is null or the text "null" in any case, and the
            // page body is then empty.
            String desc = "";

            // The nested if/else is the whole body of this if. Calling fromHtml and then toString
            // keeps only the text and drops the markup. FROM_HTML_MODE_COMPACT needs API 24; older
            // versions use the one-argument form.
            if(staff.getDescription() != null && !staff.getDescription().equalsIgnoreCase("null"))
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    desc = Html.fromHtml(staff.getDescription(), Html.FROM_HTML_MODE_COMPACT).toString();
                else
                    desc = Html.fromHtml(staff.getDescription()).toString();

            configureWebView(descriptionWebView);
            descriptionWebView.setWebChromeClient(new WebChromeClient());
            // the description is plain text here, so it is escaped before going into the page
            descriptionWebView.loadDataWithBaseURL("file:///android_asset/", "<head><style type=\"text/css\">" +
                    "@font-face {font-family:MyFont;src:url(\"file:///android_asset/raleway_regular.ttf\")}" +
                    "p,body {font-family:MyFont;}" +
                    "</style></head><body>" + TextUtils.htmlEncode(desc) + "</body>", "text/html", "UTF-8", "");


            // A new listener is set on each bind, so a tap reports the Staff this holder last
            // showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStaffSelected(staff);
                }
            });
        }
    }

}
