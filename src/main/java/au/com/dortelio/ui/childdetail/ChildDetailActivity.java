/*
 * Hosts a child detail fragment built from the launching intent's extras and forwards activity
 * results to the fragment in its holder.
 */
package au.com.dortelio.ui.childdetail;

import android.content.Intent;
import android.os.Bundle;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;

import androidx.fragment.app.FragmentTransaction;

import app.mvvm.base.fragment.BaseMvpFragment;

public final class ChildDetailActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_child_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Four extras are passed: the details string and the push, view-only and left-menu flags.
        // The flags default to false when absent.
        ChildDetailFragment fragment = ChildDetailFragment.newInstance(getIntent().getStringExtra("intent_child_details"), getIntent().getBooleanExtra("intent_open_from_push", false), getIntent().getBooleanExtra("intent_child_details_view_only", false), getIntent().getBooleanExtra("bundle_child_from_left_menu", false));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment's class name serves as its tag.
        transaction.add(R.id.child_detail_holder, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast assumes the holder's fragment is a BaseMvpFragment. An empty holder returns
        // before anything is forwarded.
        BaseMvpFragment currentFragment = (BaseMvpFragment) getSupportFragmentManager().findFragmentById(R.id.child_detail_holder);
        if (currentFragment == null) {
            return;
        }
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
