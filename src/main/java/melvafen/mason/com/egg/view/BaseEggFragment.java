/*
 * Hosts the egg screens in the frag_content container through its child fragment manager. When its
 * view is created it either keeps the child already there or adds a new EggFragment. It holds a
 * reference to that EggFragment so that its own hide and show changes can be passed down to it.
 */
package melvafen.mason.com.egg.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melvafen.mason.com.egg.R;

public class BaseEggFragment extends Fragment {
    EggFragment eggFragment;
    public static BaseEggFragment newInstance(){
        return new BaseEggFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_baseegg,container,false);
        init();
        return view;
    }

    private void init(){
        showEgg();
    }
    private void showEgg(){
        // After re-creation the child fragment manager has already restored its children, so an
        // existing child is reused rather than stacked under a new one; if that child is the
        // EggOpenFragment that EggFragment swaps in, eggFragment stays null.
        Fragment current = getChildFragmentManager().findFragmentById(R.id.frag_content);
        if (current != null) {
            if (current instanceof EggFragment) {
                eggFragment = (EggFragment) current;
            }
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
         eggFragment=EggFragment.newInstance();
        transaction.add(R.id.frag_content, eggFragment);
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding a parent fragment does not call onHiddenChanged on its children, so the change is
        // passed down by hand; EggFragment records it in hiddenByHost.
        if(eggFragment!=null){
            eggFragment.onHiddenChanged(hidden);
        }
        Log.d(TAG, "onHiddenChanged: "+hidden);

    }

    private static final String TAG = "BaseEggFragment";
}
