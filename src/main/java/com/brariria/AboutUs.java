/*
 * Shows an About screen as a list of five text options and carries out an action for whichever row
 * is tapped. onCreate applies the shared theme, adds the installed version name to the first label
 * and to the title, then binds the label array to the list. The click listener compares the tapped
 * row's text with the same array entries, so each row's action depends on its label and its index.
 * Rows open a web page, compose a feedback e-mail, show the EULA dialog, share the app, or open
 * the publisher's store listing, and the action bar's Up/Home button acts like Back.
 */
package com.brariria;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class AboutUs extends AppCompatActivity {
    /**
     * Refers to the activity itself, so the anonymous click listener can use it for the package
     * lookup and for starting the mail chooser.
     */
    private Context myApp = this;
    /**
     * Row labels, also used by the click handler to identify taps. As an instance field it is
     * rebuilt for each new activity, so the version suffix is never appended twice.
     */
    private String[] arr = {"Change log/version", "Send us e-mail", "EULA", "Share this app",
            "Apps from us"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the inflated layout uses the chosen theme.
        Main.setTheme(this);
        setContentView(R.layout.listview_google_adview);
        ListView listview = (ListView) findViewById(R.id.listview);
        setTitle("About us");
        try {
            PackageInfo pInfo;
            // Flag 0 asks only for basic package info; if the lookup throws, the first label and
            // the "About us" title stay unchanged.
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            if (version != null) {
                // For example, versionName "2.1" gives the row "Change log/version - v2.1" and the
                // title "About - v2.1".
                arr[0] += " - v" + version;
                setTitle("About - v" + version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listview.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, arr));
        listview.setTextFilterEnabled(true);
        // With the dark theme the list gets an explicit black background.
        if (Main.theme_int == R.style.MyDarkTheme)
            listview.setBackgroundColor(Color.BLACK);
        listview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast assumes each row view from the list item layout is a TextView.
                TextView tv = (TextView) v;
                String option = tv.getText().toString();
                // The match is on the whole label, ignoring case, so the first row must be
                // compared with arr[0] after its version suffix was added.
                if (arr[0].equalsIgnoreCase(option)) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://app-site.example/"));
                    startActivity(i);
                } else if (arr[1].equalsIgnoreCase(option)) {
                    // Stays empty if the lookup fails. Otherwise it becomes, for example, "v2.1 ",
                    // giving the subject "v2.1 Financial Calculators:Feedback".
                    String version = "";
                    try {
                        PackageInfo pInfo;
                        pInfo = myApp.getPackageManager().getPackageInfo(myApp.getPackageName(), 0);
                        version = "v" + pInfo.versionName + " ";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{"feedback@app-site.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            version + "Financial Calculators:Feedback");
                    myApp.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                }
                // This text is built on every tap but is shown only when the EULA row is tapped.
                String message = "In no event shall, AppMaker be liable for any damages "
                        + "(including, without limitation, lost profits, business interruption, or lost information)"
                        + " rising out of any use of or inability to use this application. In no event will AppMaker"
                        + " be liable for loss of data or for indirect, special, incidental, consequential "
                        + "(including lost profit), or other damages, tort or otherwise. AppMaker shall have no "
                        + "liability with respect to the content of the application or any part thereof, "
                        + "including but not limited to errors or omissions contained therein, libel, infringements "
                        + "of rights of publicity, privacy, trademark rights, business interruption, personal injury, "
                        + "loss of privacy, moral rights or the disclosure of confidential information.";
                // This is a separate if chain from the one above. Because all labels differ, at
                // most one action runs per tap.
                if (arr[2].equalsIgnoreCase(option)) {
                    Util.createFileOpenDialog(myApp, null, "EULA",
                            android.R.drawable.ic_dialog_info, message, "I agree", null, null, null).show();
                } else if (arr[3].equalsIgnoreCase(option)) {
                    String myBodyText = "Share with you the following Android application.\n"
                            + "market.android.com/search?q=pname:com.financial.calculator";
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Download \"Financial Calculators\" on your Android phone");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
                    startActivity(Intent.createChooser(intent, "Share with"));
                }
                if (arr[4].equalsIgnoreCase(option)) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://market.android.com/search?q=pub:AppMaker"));
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the Home button is handled here; every other item id gets the result of
        // the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
