/*
 * Device detail screen with three tab pages in a pager. init binds the views, reads the device
 * from the intent, builds the detail, data and location fragments in that order, and selects the
 * detail tab. Clicks on the tab layouts reach onClick, which calls one select method. That method
 * moves the pager and marks exactly one tab as selected. The back button closes the screen.
 */
package com.ixnelin.h7.detail.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.detail.fragments.DataFragment;
import com.ixnelin.h7.detail.fragments.DetailFragment;
import com.ixnelin.h7.detail.fragments.LocationFragment;
import com.ixnelin.h7.detail.views.NoScrollViewPager;
import com.ixnelin.h7.devices.bean.ResultGetDevice;

import java.util.ArrayList;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout llDetail;
    LinearLayout llData;
    LinearLayout llLocation;
    NoScrollViewPager vpPage;
    LinearLayout llTab;
    TextView tvTitle;

    /**
     * The list index is the pager position: 0 detail, 1 data, 2 location. The select methods use
     * these fixed numbers, so reordering the adds means changing them too.
     */
    ArrayList<Fragment> mFragmens = new ArrayList<>();
    DataFragment mDataFragment;
    DetailFragment mDetailFragment;
    LocationFragment mLocationFragment;

    ResultGetDevice mDevice;
    /**
     * tvTitle is set by the view binding, so a call before ButterKnife.bind in init throws a
     * NullPointerException.
     */
    public void setTvTitle(String title){
        tvTitle.setText(title);
    }
    @Override
    protected void init() {
        setContentView(R.layout.activity_device_detail);
        // Must follow setContentView because the binding searches the window's decor view; the
        // view fields are null until this line.
        ButterKnife.bind(this);
        mDevice = (ResultGetDevice) getIntent().getSerializableExtra("extra_device");
        mDataFragment = new DataFragment();
        mDetailFragment = new DetailFragment();
        mLocationFragment = new LocationFragment();
        mFragmens.add(mDetailFragment);
        mFragmens.add(mDataFragment);
        mFragmens.add(mLocationFragment);
        // Set after the list is filled, since getCount reports its size.
        vpPage.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        vpPage.setScroll(false);
        selectDetail();

    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_detail:
                selectDetail();

                break;
            case R.id.ll_data:
                selectData();

                break;
            case R.id.ll_location:
                selectLocation();

                break;
        }
    }

    private void selectLocation() {
        vpPage.setCurrentItem(2);
        llDetail.setSelected(false);
        llData.setSelected(false);
        llLocation.setSelected(true);
    }

    private void selectDetail() {
        vpPage.setCurrentItem(0);
        llDetail.setSelected(true);
        llData.setSelected(false);
        llLocation.setSelected(false);
    }

    private void selectData() {
        vpPage.setCurrentItem(1);
        llDetail.setSelected(false);
        llData.setSelected(true);
        llLocation.setSelected(false);
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter{

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmens.get(position);
        }

        @Override
        public int getCount() {
            return mFragmens.size();
        }
    }

    /**
     * Null when the intent carried no extra_device.
     */
    public ResultGetDevice getDevice() {
        return mDevice;
    }
}
