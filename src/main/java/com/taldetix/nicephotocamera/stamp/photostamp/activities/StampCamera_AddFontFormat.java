/*
 * Lets the user pick up to 20 font families from the names in R.array.family_names, and saves the
 * picked names under "SelectedFonts" when the done menu item is tapped. onCreate reads the saved
 * names into selectedFonts. setupRecyclerView then calls loadMoreFonts(true), which requests each
 * saved family plus a page of names and collects the typefaces that come back. It hands the sorted
 * page to FontStyleAdapter.addItems. The adapter keeps a null entry at the end as a load-more row,
 * whose button calls loadMoreFonts(false) through OnLoadMoreListener. Tapping a row toggles its
 * name in selectedFonts and the toolbar count.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.taldetix.nicephotocamera.R;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ClickListener;
import com.taldetix.nicephotocamera.stamp.photostamp.pojo.Font;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.DialogFactory;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.taldetix.nicephotocamera.stamp.photostamp.view.RateThisApp;
import com.taldetix.nicephotocamera.stamp.photostamp.view.StampCamera_RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Passed as the tap listener to StampCamera_RecyclerTouchListener in setupRecyclerView, so row
 * taps arrive at onClick(View, int); the View.OnClickListener form is set on btnAdd.
 */
public class StampCamera_AddFontFormat extends AppCompatActivity implements View.OnClickListener, ClickListener {

    //initialize our variable
    FontStyleAdapter fontStyleAdapter;
    /**
     * Full-screen spinner, visible only while the first page is loading; later pages use the
     * spinner inside the load-more row.
     */
    ProgressBar progressBar;
    EditText edtFontName;
    Button btnAdd;
    RecyclerView rvFonts;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * elementInPage is the page size. mFamilyNameSetIndex is the next position in mFamilyNameSet
     * and carries over between pages.
     */
    int elementInPage = 50, mFamilyNameSetIndex = 0;
    private Handler mHandler = null;
    /**
     * The adapter's load-more button calls this, so each press requests the next page with
     * isFirstPage false, which skips the saved selection and the full-screen spinner.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        public void onLoadMore() {
            loadMoreFonts(false);
        }
    };
    /**
     * Family names the user has ticked, read from preferences in onCreate and written back only by
     * the done menu item; onClick refuses to add a name once it holds 20.
     */
    Set<String> selectedFonts;
    /**
     * All family names in resource order; pages walk through it with mFamilyNameSetIndex, and the
     * page sort uses positions in it.
     */
    List<String> mFamilyNameSet;
    /**
     * Loop start for every page; with 0 here and elementInPage 50, each page requests up to 50
     * names.
     */
    int startIndex = 0;
    private final String TAG = MainActivity.class.getSimpleName();

    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_add_font_format);
        LOADINT();
        LinearLayout adContainer = findViewById(R.id.banner_container);

        loadFbBanner(this, adContainer);

        //intialize our variable
        selectedFonts = new ArraySet<>();
        //check if we have this key in our shared preference or not
        if (StampCamera_PrefsUtils.containsKey(this, "SelectedFonts"))
            //if its true then assign data from shared preference to our list
            selectedFonts.addAll(StampCamera_PrefsUtils.getList(this, "SelectedFonts", new ArraySet<>()));

        edtFontName = findViewById(R.id.edtFontName);
        btnAdd = findViewById(R.id.btnAdd);

        //initialize our toolbar
        initToolbar();
        btnAdd.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);

        //setup our recyclerview
        setupRecyclerView();
        RateThisApp.showRateDialogIfNeeded(this);
    }

    public void LOADINT() {

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb9));

// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // The listener only logs each event; loading starts in onCreate so the ad may be ready by
        // the time done is tapped.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Shows nothing when the ad has not loaded, failed or is invalidated, so done then just closes
     * the screen.
     */
    private void showInterstitialAd() {
        // Check if interstitialAd has been loaded successfully
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Do not show the ad if it is already expired or invalidated
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd.show();
        }
    }

    /**
     * Builds a banner 50 dp high, starts loading it and adds it to the given container, which
     * onCreate takes from banner_container in the layout.
     */
    public void loadFbBanner(Activity activity, LinearLayout adContainer) {
        AdView adView = new AdView(activity, activity.getString(R.string.banner_fb22), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        adContainer.addView(adView);
    }

    //initialize our recyclerview
    private void setupRecyclerView() {
        rvFonts = findViewById(R.id.rvFonts);
        rvFonts.setLayoutManager(new LinearLayoutManager(this));


        // The page loop and the comparator in loadMoreFonts both depend on this order; the adapter
        // starts with an empty list that the first addItems call fills.
        mFamilyNameSet = new ArrayList<>();
        mFamilyNameSet.addAll(Arrays.asList(getResources().getStringArray(R.array.family_names)));
        //set the adapter
        fontStyleAdapter = new FontStyleAdapter(getBaseContext(), onLoadMoreListener, new ArrayList<>());
        //set the adapter to our recyclerview
        rvFonts.setAdapter(fontStyleAdapter);
        //load the first page of fonts
        loadMoreFonts(true);

        //touch listener on recylerview
        rvFonts.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(this, rvFonts, this));
    }

    //load the next page of fonts
    public void loadMoreFonts(boolean isFirstPage) {

        //intialize our list
        List<Font> data = new ArrayList<>();
        // Fonts answer in any order (a cached one at once), so the page is shown when its last
        // request has answered, sorted: the saved selection first, then in list order.
        final int[] unanswered = {0};
        // unanswered is a one-element array so these callbacks can change it, and data is filled
        // only by this call's callbacks, so each page is collected on its own.
        final Runnable answered = new Runnable() {
            @Override
            public void run() {
                // Each answer, success or failure, lowers the count, and only the answer that
                // brings it to zero sorts and hands over the page. For 3 requests counted before
                // any answer, the count goes 3, 2, 1, 0 and only the third answer passes.
                if (--unanswered[0] > 0) return;
                Collections.sort(data, new Comparator<Font>() {
                    @Override
                    public int compare(Font a, Font b) {
                        // Selected fonts sort first; ties go by position in mFamilyNameSet, so a
                        // at 5 and b at 2 give 3 and b comes first. A saved name missing from that
                        // list has indexOf -1 and sorts ahead of listed ones.
                        if (a.isSelected() != b.isSelected()) return a.isSelected() ? -1 : 1;
                        return mFamilyNameSet.indexOf(a.getFamilyName()) - mFamilyNameSet.indexOf(b.getFamilyName());
                    }
                });
                // The null is added after sorting so the load-more row stays last on the first
                // page; later pages are inserted before it by addItems.
                if (isFirstPage) {
                    progressBar.setVisibility(View.GONE);
                    data.add(null);
                }
                fontStyleAdapter.addItems(data);
            }
        };
        if (isFirstPage) {

            //visible our progress bar
            progressBar.setVisibility(View.VISIBLE);

            //now we'll load our selected font first and then we'll loaded normal font
            for (String familyName : selectedFonts) {
                //request download
                unanswered[0]++;
                // Saved fonts are requested only on the first page and arrive marked selected; the
                // page loop below drops its own copies of them.
                StampCamera_CommonUtilities.requestDownload(getBaseContext(), familyName, new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        Font font = new Font();
                        font.setFamilyName(familyName);
                        font.setTypeface(typeface);
                        font.setSelected(true);
                        data.add(font);
                        answered.run();
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        answered.run();
                    }
                }, getHandlerThreadHandler());
            }
        }

        //request up to 50 items per page
        for (int i = startIndex; i < elementInPage; i++) {

            // mFamilyNameSetIndex, not i, picks the name, so each page continues where the
            // previous one stopped, while i only caps the page at 50 requests.
            final String familyName = mFamilyNameSet.get(mFamilyNameSetIndex);

            FontsContractCompat.FontRequestCallback fontRequestCallback = new FontsContractCompat.FontRequestCallback() {
                @Override
                public void onTypefaceRetrieved(final Typeface typeface) {
                    Font font = new Font();
                    font.setFamilyName(familyName);
                    font.setTypeface(typeface);
                    // A name already in selectedFonts is not added again, so it appears once as
                    // the selected copy; its answer still counts toward unanswered.
                    if (!selectedFonts.contains(familyName))
                        data.add(font);
                    answered.run();
                }

                @Override
                public void onTypefaceRequestFailed(int reason) {
                    answered.run();
                }
            };

            unanswered[0]++;
            StampCamera_CommonUtilities.requestDownload(getBaseContext(), familyName, fontRequestCallback, getHandlerThreadHandler());
            // The index stays on the last name once it is requested, which addItems reads as the
            // end of the list.
            if (mFamilyNameSetIndex >= mFamilyNameSet.size() - 1) {
                break;
            }
            // With 120 names the first two pages request positions 0–49 and 50–99, leaving the
            // index at 100; the third requests 100–119 and breaks at 119.
            mFamilyNameSetIndex++;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like back, which leaves without saving; only the done item
        // writes the selection.
        onBackPressed();
        return true;
    }

    /**
     * Creates one "fonts" HandlerThread the first time and reuses it for every font request after
     * that; onDestroy quits it.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    //initialize our toolbar
    public void initToolbar() {
        // The title is the plain heading with no selection, else font_selected formatted with the
        // count, the same rule onClick applies after each tap.
        toolbar = findViewById(R.id.toolbar);
        //check if we have empty list or not
        if (selectedFonts.isEmpty()) {
            toolbar.setTitle(R.string.add_font_format);
        } else {
            toolbar.setTitle(getString(R.string.font_selected, selectedFonts.size()));
        }
        //set toolbar in activity
        setSupportActionBar(toolbar);
        //set action bar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The button has no action here.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate menu
        getMenuInflater().inflate(R.menu.font_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //if user click on done button
        switch (item.getItemId()) {
            // Saving happens only here; leaving by back or the up arrow drops any change to the
            // selection.
            case R.id.action_done:
                //put list to shared preference
                StampCamera_PrefsUtils.putList(this, "SelectedFonts", selectedFonts);
                //finish activity
                onBackPressed();
                // Runs after onBackPressed has started closing the screen, and shows the ad only
                // if showInterstitialAd finds it loaded.
                showInterstitialAd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view, int position) {
        // The load-more row is a null entry, so a tap on it changes nothing here.
        final Font value = fontStyleAdapter.fontList.get(position);
        if (value != null) {
            value.setSelected(!value.isSelected());

            if (!value.isSelected())
                selectedFonts.remove(value.getFamilyName());
            else {
                //check if we have more than 20 items or not
                if (selectedFonts.size() >= 20) {
                    // Undoes the toggle just made: with 20 already selected, a 21st tap leaves the
                    // row unticked, keeps the set at 20 and shows a dialog.
                    value.setSelected(false);
                    DialogFactory.showDialogWithOneButton(this, null, getString(R.string.cannot_select_more_than_20_items), getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    selectedFonts.add(value.getFamilyName());
                }
            }
            if (selectedFonts.isEmpty()) {
                toolbar.setTitle(R.string.add_font_format);
            } else {
                toolbar.setTitle(getString(R.string.font_selected, selectedFonts.size()));
            }
            // Rebinds only this row so its checkbox shows the new state.
            fontStyleAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // interstitialAd is created in onCreate by LOADINT, so it is set by this point.
        interstitialAd.destroy();
        // Quits the fonts thread only if some font request created it.
        if (mHandler != null) mHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void onLongClick(View view, int position) {
        //nothing
    }

    //interface
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    //recycler adapter
    public class FontStyleAdapter extends RecyclerView.Adapter {

        /**
         * Row types: 0 for a Font entry, 1 for the null load-more entry, as chosen by
         * getItemViewType.
         */
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        /**
         * Font rows in display order and, while names remain, one null load-more entry at the end.
         */
        List<Font> fontList;
        Context context;
        public OnLoadMoreListener onLoadMoreListener;
        /**
         * True from a load-more press until addItems receives the page; it decides whether the
         * load-more row shows its spinner or its button.
         */
        boolean isLoading;

        public FontStyleAdapter(Context mContext, OnLoadMoreListener mOnLoadMoreListener, List<Font> mFontList) {
            context = mContext;
            fontList = mFontList;
            onLoadMoreListener = mOnLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            return fontList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        /**
         * An empty list takes the page as it is, since the first page already ends with its null;
         * otherwise the page goes in before the trailing null.
         */
        public void addItems(List<Font> listdata) {

            if (fontList.size() == 0)
                //add all items in it
                fontList.addAll(listdata);
            else
                fontList.addAll(fontList.size() - 1, listdata);


            // Clearing isLoading makes the rebind below show the button again. Once
            // mFamilyNameSetIndex sits on the last name, the trailing null is removed and no
            // load-more row remains; with 120 names this happens after the third page.
            isLoading = false;
            //check if user loaded all data
            if (mFamilyNameSet.size() - 1 == mFamilyNameSetIndex) {
                //remove the item
                fontList.remove(fontList.size() - 1);
            }
            //notify about datasetchnaged
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //check if we having progress bar then load it
            if (viewType == VIEW_TYPE_ITEM)
                return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.stampcamera_font_style_item_view, parent, false));
            else if (viewType == VIEW_TYPE_LOADING)
                return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.stampcamera_item_loading, parent, false));
            // getItemViewType returns only the two types handled above.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof FontStyleAdapter.ItemViewHolder) {
                FontStyleAdapter.ItemViewHolder viewHolder = (FontStyleAdapter.ItemViewHolder) holder;
                viewHolder.txtName.setText(fontList.get(position).getFamilyName());
                viewHolder.txtName.setTypeface(fontList.get(position).getTypeface());
                viewHolder.checkbox.setChecked(fontList.get(position).isSelected());
            } else if (holder instanceof LoadingViewHolder) {
                FontStyleAdapter.LoadingViewHolder loadingViewHolder = (FontStyleAdapter.LoadingViewHolder) holder;
                // Spinner during a load, button otherwise; the rebind from addItems returns it to
                // the button.
                if (isLoading) {
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.GONE);
                } else {
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.VISIBLE);
                }
                loadingViewHolder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        loadingViewHolder.btnLoadMore.setVisibility(View.GONE);

                        // Set before the request so that any rebind during the load keeps showing
                        // the spinner.
                        isLoading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return fontList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when a page is inserted before the load-more row.
            return position;
        }


        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public Button btnLoadMore;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar1);
                btnLoadMore = view.findViewById(R.id.btnLoadMore);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            //initialize our variable
            TextView txtName;
            CheckBox checkbox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                //initlize variable
                txtName = itemView.findViewById(R.id.txtName);
                checkbox = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
