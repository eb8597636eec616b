/*
 * Shows one image, given by URL, in a LargeImageLoadingView whose large image gets zoom handling
 * from PhotoViewAttacher. newInstance stores the URL in the arguments, onCreate reads it back,
 * onCreateView wires the views, and onActivityCreated starts the load. Tapping either the small or
 * the large image finishes the host activity.
 */
package com.ralrofen.melvafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.customview.LargeImageLoadingView;
import com.ralrofen.melvafen.manager.UserInfoManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private LargeImageLoadingView mImageView;
    private PhotoViewAttacher mAttacher;

    /**
     * Keeping the URL in the arguments bundle under the key url lets it survive the system
     * re-creating the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null, and that null is what gets passed to
        // displayLargePhoto.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        mImageView = (LargeImageLoadingView) v.findViewById(R.id.moments_largeimageloadingview);
        mImageView.getmSmallImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mAttacher = new PhotoViewAttacher(mImageView.getmLargeImageView());
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The tap can arrive after the fragment has been detached, when getActivity
                // returns null.
                if(getActivity() == null){
                    return;
                }
                getActivity().finish();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserInfoManager.displayLargePhoto(mImageView, mImageUrl, new UserInfoManager.OnImageLoadingDoneListener() {
            @Override
            public void OnImageLoadingDone(View view) {
                // The attacher is updated after loading so its zoom and pan bounds match the newly
                // shown image.
                mAttacher.update();
            }
        });
    }
}
