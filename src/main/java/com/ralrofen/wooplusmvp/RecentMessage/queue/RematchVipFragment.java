/*
 * The VIP rematch dialog. It passes its age, location, three image slots and two image containers
 * to the presenter to fill with user details, and binds the avatar, name and unread count. Its
 * button asks the presenter to rematch, and its delete button asks the presenter to delete the
 * conversation.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.wooplusmvp.base.PresenterCallBack;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class RematchVipFragment extends BaseFragment {
    TextView age;
    TextView name;
    TextView location;
    View image_rl2;
    View image_rl3;
    View image1;
    View image2;
    View image3;
    CircleImageView iv_avatar;
    View btn;
    View delete;
    QueueContract.Presenter mPresenter;
    TextView unread;

    public RematchVipFragment() {

    }

    public RematchVipFragment(QueueContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void findView(View view) {
        image1 = (View) $(R.id.image1);
        image2 = (View) $(R.id.image2);
        image3 = (View) $(R.id.image3);
        image_rl2 = (View) $(R.id.image_rl2);
        image_rl3 = (View) $(R.id.image_rl3);
        iv_avatar = (CircleImageView) $(R.id.iv_avatar);
        name = (TextView) $(R.id.name);
        age = (TextView) $(R.id.age);
        location = (TextView) $(R.id.location);
        btn = (View) $(R.id.btn);
        delete = (View) $(R.id.delete);
        unread = (TextView) $(R.id.unread);
    }

    @Override
    protected void initView() {
        // A fragment made with the no-argument constructor has no presenter, so no fields are
        // filled and no clicks are wired.
        if (mPresenter == null) {
            return;
        }
        // The image views are listed in order 1 to 3 and passed together with the containers for
        // slots 2 and 3, so the presenter can fill or hide them.
        List<View> views = new ArrayList<>();
        views.add(image1);
        views.add(image2);
        views.add(image3);
        mPresenter.loadUserDetail(age, location, views, image_rl2, image_rl3);
        mPresenter.setCurrentHead(iv_avatar);
        mPresenter.setCurrentName(name);
        mPresenter.setCurrentVipUnread(unread);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success it casts the host to V2MainActivity and calls dialogViewChange with
                // false and 500, so this fragment must be hosted in that activity. Errors are
                // ignored.
                mPresenter.doRematch(new PresenterCallBack() {
                    @Override
                    public void onSuccess() {
                        ((V2MainActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button hands off to the presenter with no further check.
                mPresenter.deleteConversation();
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_rematch_vip;
    }

    /**
     * Shows the progress bar found through $. It is called from QueueView.showRematchWait, so the
     * view must already exist.
     */
    public void showWait() {
        ((View) $(R.id.progressBar)).setVisibility(View.VISIBLE);
    }
}
