/*
 * Lists the bundled fonts, each row showing a font's display name and sample text drawn in that
 * font. On each resume a background task lists the fonts and xml asset folders, skips names
 * containing NUMERALS, reads a display name out of each xml file and hands the names to
 * refreshList, which replaces the adapter's contents. The font file names are kept in fonts, and
 * each row takes its typeface from the entry at the same position. A banner ad is paused, resumed
 * and destroyed with the activity and reloaded on each resume.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends ListActivity {
    /**
     * Asset file names from the fonts folder, replaced by each gathering task; getView indexes it
     * by row position.
     */
    List<String> fonts;
    SharedPreferences prefs;
    LayoutInflater inflater;
    private ArrayAdapter<String> mAdapter;
    protected AdView bannerAdView;
    WeakReference<Activity> weakReference;
    private String sampleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        
        weakReference=new WeakReference<Activity>(this);
        prefs = BundleApplication.getPreferences(this);
        inflater=getLayoutInflater();
        bannerAdView = (AdView) findViewById(R.id.banner);
        sampleText=getString(R.string.test_default);

        setupAdapter();
    }
    
    @Override
    protected void onPause() {
        bannerAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAdView.resume();
        bannerAdView.loadAd(new AdRequest.Builder().build());
        // Runs on each resume; refreshList clears the adapter first, so repeated runs don't
        // duplicate rows.
        addFonts();
    }

    @Override
    protected void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
    }

    protected void addFonts() {
        try {
         new GatherFontsTask().execute();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void refreshList(List<String> files) {
        if(mAdapter!=null) {
            mAdapter.clear();
        }
        for(String file: files) {
            mAdapter.add(file);
        }
        mAdapter.notifyDataSetChanged();
    }
    
    protected void setupAdapter() {
        fonts=new ArrayList<String>();
        // The resource id 0 is never inflated, because getView builds each row from item_test
        // itself.
        mAdapter = new ArrayAdapter<String>(this, 0){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled rows reuse the ViewHolder stored as their tag, which skips the
                // findViewById lookups.
                if(convertView==null) {
                    convertView = inflater.inflate(R.layout.item_test, null);
                    holder = new ViewHolder();
                    holder.sample = (TextView)convertView.findViewById(R.id.sample);
                    holder.font = (TextView)convertView.findViewById(R.id.font);
                    convertView.setTag(holder);
                }
                else {
                    holder=(ViewHolder)convertView.getTag();
                }
                String font=getItem(position);
                holder.font.setText(font);
                try{
                    // If the file is missing or can't be loaded, the exception is ignored and the
                    // sample keeps whatever typeface its view already had.
                    Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/"+fonts.get(position));
                    holder.sample.setTypeface(tf);
                }
                catch(Exception ex) {
                }
                holder.sample.setText(sampleText);
                return convertView;
            }
        };
        setListAdapter(mAdapter);
    }

    class ViewHolder {
        public TextView font;
        public TextView sample;
    }
    
    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset. On an IOException it returns whatever was read so far.
     */
    private String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }

    private class GatherFontsTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> displayFontNames=new ArrayList<String>();
            try {
                String[] assetFontNames = getAssets().list("fonts");

                List<String> assetFontSubList = Arrays.asList(assetFontNames);
                fonts=new ArrayList<String>();
                for(String font : assetFontSubList) {
                    // indexOf is case-sensitive, so only names containing upper-case NUMERALS are
                    // skipped.
                    if(font.indexOf("NUMERALS")==-1){
                        fonts.add(font);
                    }
                }
                String[] xmlNames = getAssets().list("xml");

                List<String> xmlSubList = Arrays.asList(xmlNames);
                List<String> xmlGoodList=new ArrayList<String>();
                for(String font : xmlSubList) {
                    if(font.indexOf("NUMERALS")==-1){
                        xmlGoodList.add(font);
                    }
                }
                try {
                    for(String fontName:xmlGoodList) {
                        InputStream xmlStream = getAssets().open("xml/"+fontName);
                        String xmlText=readTextFile(xmlStream);
                        // Adding 13 skips the 12 characters of displayname= plus the opening
                        // quote, and the name runs up to the next quote, so displayname="Sans"
                        // yields Sans.
                        String displayName=xmlText.substring(xmlText.indexOf("displayname=")+13, xmlText.indexOf("\"", xmlText.indexOf("displayname=")+13));            
                        displayFontNames.add(displayName);
                    }
                }
                catch(IOException ioex) {
                    // An IOException while opening an xml file stops the loop but keeps the names
                    // read so far.
                    ioex.printStackTrace();
                }
            }
            catch(IOException ex) {
                // If the fonts folder can't be listed, the empty result clears the list.
                ex.printStackTrace();
            }
            return displayFontNames;
        }

        @Override
        protected void onPostExecute(List<String> names) {
            refreshList(names);
        }
    }
}
