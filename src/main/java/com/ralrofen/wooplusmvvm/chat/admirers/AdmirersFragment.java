/*
 * Binds the shared ChatViewModel and this fragment, as the no-data and net-failure listener, to
 * the list layout. The adapter and the tap handler are set up in onActivityCreated, after
 * onCreateView has created the binding they use. Each item tap first passes the position to the
 * view model, then builds a fresh dialog from the view model's openGiftConversationBean and
 * isOpenGiftAnim. Both retry views reload the admirers with the same arguments.
 */
package com.ralrofen.wooplusmvvm.chat.admirers;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.databinding.FragChatAdmirerOpengiftBinding;
import com.ralrofen.melvafen.databinding.FragChatAdmirersBinding;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.chat.NoDataClickListener;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;

/**
 * Admirers tab of the chat screen: the users who sent a gift. A tap opens the gift
 * (ChatViewModel.onClickAdmirers) in the open-gift view; an unopened gift plays its animation and
 * tells the sender it was opened; the respond button starts the reply.
 */
public class AdmirersFragment extends Fragment implements NoDataClickListener {
    /**
     * Obtained through V2MainActivity rather than created here.
     */
    ChatViewModel mChatViewModel;
    FragChatAdmirersBinding mFragmentAdmirersBinding;
    AdmirersAdapter admirersAdapter;
    /**
     * The dialog shown most recently; the respond button dismisses it through this field.
     */
    Dialog mOpenGiftDialog;

    public static AdmirersFragment newInstance() {
        return new AdmirersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentAdmirersBinding = FragChatAdmirersBinding.inflate(inflater, container, false);
        mChatViewModel = V2MainActivity.obtainChatViewModel(getActivity());
        mFragmentAdmirersBinding.setViewmodel(mChatViewModel);
        mFragmentAdmirersBinding.setListener(this);
        // Checks the network once, at view creation. This code only ever sets the flag and never
        // clears it.
        if (!SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())) {
            mChatViewModel.admirersNetFailView.set(true);
        }
        return mFragmentAdmirersBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager and adapter get the application context, not the activity.
        LinearLayoutManager manager = new LinearLayoutManager(MelvaFenApplication.getInstance());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mFragmentAdmirersBinding.recyclerView.setLayoutManager(manager);
        mFragmentAdmirersBinding.recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // This runs first, so the dialog built next reads whatever it set for this
                // position.
                mChatViewModel.onClickAdmirers(position);
                showOpenGift();
            }
        });
        admirersAdapter = new AdmirersAdapter(MelvaFenApplication.getInstance());
        mFragmentAdmirersBinding.recyclerView.setAdapter(admirersAdapter);
    }

    private void showOpenGift() {
        // A new binding and a new dialog are made on every tap, and the field then points at the
        // newest dialog.
        final FragChatAdmirerOpengiftBinding binding = FragChatAdmirerOpengiftBinding.inflate(getLayoutInflater());
        binding.setViewmodel(mChatViewModel);
        binding.setConversationBean(mChatViewModel.openGiftConversationBean.get());
        binding.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatViewModel.onClickRespondForGift();
                // The reply is started before the dialog closes.
                mOpenGiftDialog.dismiss();
            }
        });
        // Bindings are applied before show, so the dialog opens with the bean's data already in
        // place.
        binding.executePendingBindings();
        mOpenGiftDialog = new Dialog(getActivity());
        mOpenGiftDialog.setContentView(binding.getRoot());
        mOpenGiftDialog.show();
        // Boolean.TRUE.equals treats a null value as false, so nothing plays when the flag is
        // unset.
        if (Boolean.TRUE.equals(mChatViewModel.isOpenGiftAnim.get())) {
            binding.animationView.playAnimation();
            mChatViewModel.openGiftNotifySender();
        }
    }

    @Override
    public void onClickNoDataView() {
        // Both retry views reload the same way; the three true flags are passed to loadAdmirers as
        // they are.
        mChatViewModel.loadAdmirers(true, true, true);
    }

    @Override
    public void onClickNetFailView() {
        mChatViewModel.loadAdmirers(true, true, true);
    }
}
