/*
 * Hosts the egg screen. It inflates the act_fragbase layout and, unless the fragment manager
 * already holds a BaseEggFragment in R.id.content, creates one and adds it there.
 */
package melvafen.mason.com.egg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import melvafen.mason.com.base.util.ActivityUtils;
import melvafen.mason.com.egg.view.BaseEggFragment;

public class EggActivity extends AppCompatActivity {
    private final static String TAG = "EggActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragbase);
        BaseEggFragment fragment = (BaseEggFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        // A fragment restored after recreation is reused rather than added a second time.
        if (fragment == null) {
            fragment = BaseEggFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.content);
        }
    }
}
