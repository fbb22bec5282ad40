/*
 * Shows a list of stored photo paths as swipeable images, with a "current/total" label and an
 * optional disabled seek bar that only mirrors the page position. newInstance packs the paths and
 * a plan flag into the arguments, and onCreate reads them back. onCreateView builds the pager,
 * whose adapter turns each path into a download address for the shared image loader. refreshUrls
 * replaces the paths later and, once the views exist, resets the label, bar and pager to the first
 * photo.
 */
package com.hikvision.ivms8720.visit.offline.history;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryPhotoFragment extends Fragment {

    private final static String TAG = HistoryPhotoFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private final static String URLS = "urls";

    private final static String IS_PLAN = "plan";

    private ViewPager mViewPager;

    private TextView index;

    private SeekBar mSeekBar;

    private InnerPagerAdapter mAdapter;

    private List<String> urls;

    /**
     * When false, the seek bar is hidden. It stays true if the arguments lack the flag.
     */
    private boolean isPlan = true;

    public HistoryPhotoFragment() {
    }

    public static HistoryPhotoFragment newInstance(@NonNull List<String> urls,
                                                   boolean isPlan) {
        // putStringArrayList takes an ArrayList, so the given list is copied into one.
        ArrayList<String> strings = new ArrayList<String>();
        strings.addAll(urls);
        HistoryPhotoFragment fragment = new HistoryPhotoFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(URLS, strings);
        args.putBoolean(IS_PLAN, isPlan);
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshUrls(ArrayList<String> urls) {
        // The list from the arguments is updated even before the views exist, so a later initView
        // builds from the new paths.
        this.urls.clear();
        this.urls.addAll(urls);
        // An empty list leaves the label, bar and pager as they were.
        if (index == null || mSeekBar == null || mAdapter == null || this.urls.isEmpty()) {
            return;
        }
        String format = getString(R.string.rate, 1, urls.size());
        index.setText(format);
        // Five photos give a label of 1 of 5, a bar range of 0 to 4 and progress 0.
        mSeekBar.setMax(urls.size() - 1);
        mSeekBar.setProgress(0);
        // The pager adapter keeps its own copy, so it has to be given the new paths here.
        mAdapter.refreshURLs(urls);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            urls = getArguments().getStringArrayList(URLS);
            isPlan = getArguments().getBoolean(IS_PLAN, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_photo, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        index = (TextView) view.findViewById(R.id.index);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The bar is only an indicator; users change photos by swiping the pager.
        mSeekBar.setEnabled(false);
        if (!isPlan) {
            mSeekBar.setVisibility(View.GONE);
        }
        mAdapter = new InnerPagerAdapter(urls, getContext());
        mViewPager.setAdapter(mAdapter);
        if (!urls.isEmpty()) {
            mSeekBar.setMax(urls.size() - 1);
            // Page numbers shown to the user start at 1, so the first photo is page 1.
            updateIndexAndProgress(1);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndexAndProgress(position + 1);
            }
        });

    }

    /**
     * Takes a 1-based page number. Values below 0 show as 0 in the label, and the bar's progress
     * never goes below 0. For example, page 3 sets progress 2, and page 0 still sets progress 0.
     */
    private void updateIndexAndProgress(int i) {
        if (i < 0) {
            i = 0;
        }
        String format = getString(R.string.rate, i, urls.size());
        index.setText(format);

        if (i < 1) {
            i = 1;
        }
        mSeekBar.setProgress(i - 1);
    }


    static class InnerPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * The adapter's own copy of the paths, so changes to the fragment's list reach the pager
         * only through refreshURLs.
         */
        private List<String> urls = new ArrayList<String>();

        public InnerPagerAdapter(List<String> urls, Context context) {
            this.urls.addAll(urls);
            inflater = LayoutInflater.from(context);
        }

        public void refreshURLs(List<String> urls) {
            this.urls.clear();
            this.urls.addAll(urls);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = (ImageView) inflater.inflate(R.layout.image_view, container, false);
            // The image address is the common base filled into the getPic pattern, with the stored
            // path percent-encoded in the url parameter.
            String format = String.format(Constants.URL.getPic, Constants.URL.getCommon_url());
            String url = format + "?url=" + Uri.encode(urls.get(position));
            ImageLoader.getInstance().displayImage(url, view, MyApplication.getInstance().getImageLoaderOptions());
            // The view has to be added to the container here; destroyItem later removes the same
            // object.
            container.addView(view, view.getLayoutParams());
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
