/*
 * The pager adapter creates one ImageDetailFragment per URL. Each fragment carries its URL in its
 * arguments bundle and loads it with Glide into a PhotoView. FragmentStatePagerAdapter keeps only
 * the pages near the current one and saves the state of the rest.
 */
package com.melrenex.common.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图浏览：每页一张可缩放的图片，地址可以是网络地址或本地路径
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mUrls;

    public ImageViewPagerAdapter(FragmentManager fm, ArrayList<String> urls) {
        super(fm);
        mUrls = urls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageDetailFragment.newInstance(mUrls.get(position));
    }

    /**
     * Static and public, so the framework can rebuild it through its no-argument constructor.
     */
    public static class ImageDetailFragment extends Fragment {
        private static final String ARG_URL = "url";

        static ImageDetailFragment newInstance(String url) {
            ImageDetailFragment fragment = new ImageDetailFragment();
            Bundle args = new Bundle();
            // The URL is kept in the arguments rather than a field, so a fragment rebuilt after a
            // state restore still has it.
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PhotoView photoView = new PhotoView(getActivity());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // dontAnimate sets the image straight away, without a crossfade.
            Glide.with(this).load(getArguments().getString(ARG_URL)).dontAnimate().into(photoView);
            return photoView;
        }
    }
}
