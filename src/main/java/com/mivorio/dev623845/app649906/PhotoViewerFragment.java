/*
 * newInstance packs the asset path, title, caption and caption visibility into the arguments and
 * hands a ThumbnailLoader over directly. onCreateView fills in the texts, applies the stored
 * visibility, and has Glide load the full asset over the cached thumbnail, which is null when
 * nothing is cached. setCaptionsVisible updates the arguments first, so the latest choice holds
 * even before the view exists.
 */
package com.mivorio.dev623845.app649906;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, loaded by Glide with the cached thumbnail as
 * placeholder, and its title and caption. Its arguments keep the caption state across recreation.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Not kept in the arguments, so it is lost when the system recreates the fragment;
     * onCreateView then looks up the app-wide instance.
     */
    private ThumbnailLoader thumbnailLoader;
    /**
     * Null until onCreateView has run; setCaptionsVisible checks for that.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ThumbnailLoader thumbnailLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.thumbnailLoader = thumbnailLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applied without animation, so the page shows its stored state at once.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        // A fragment recreated by the system did not get the loader handed in.
        if (thumbnailLoader == null)
            thumbnailLoader = ThumbnailLoader.getInstance(getActivity());
        String path = args.getString(PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // Glide reads android_asset URIs from the app's assets; because the task is null,
        // getThumbnail only looks in the cache and never starts a decode.
        Glide.with(this).load("file:///android_asset/" + path)
                .placeholder(thumbnailLoader.getThumbnail(path, null)).into(photo);
        // A long press on the photo now goes to the fragment's context menu callbacks.
        registerForContextMenu(photo);
        return view;
    }

    /**
     * @param animate True to fade the captions in or out; false to change them at once.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored even before the view exists, so a later onCreateView applies it; getArguments is
        // non-null for instances made by newInstance.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel == null)
            return;
        // INVISIBLE, not GONE, so the panel keeps its space in the layout.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate)
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
}
