/*
 * Hosts the YouTube section as a ViewPager with one page per feed group, bound to the activity's
 * TabLayout. The view starts with a single DummyFragment page. On first run, onActivityCreated
 * queues a one-off WorkManager sync of the types. loadYoutubeTypes then reads every feed group
 * from the database in YoutubeTypesLoadTask and swaps in a new adapter with one
 * YoutubeVideosFragment per group. Loading runs only once the policy is accepted, and it runs
 * again when a result with request code 3000 arrives. The options menu opens search, a player-mode
 * chooser and the terms dialog, and the page index survives recreation through currentItem.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.DelayedStep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.telsarel.android.MyApplication;
import com.telsarel.android.R;
import com.telsarel.android.service.YoutubeTypeSyncWorker;
import com.telsarel.android.ui.activities.MainActivity;
import com.telsarel.android.ui.activities.YoutubeSearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.callbacks.PlayerModeSelectionListener;
import app.ui.callbacks.PreferenceChangeListener;
import model.FeedGroup;
import viewmodel.YoutubeViewModel;
import wrapper.ActivityUtils;
import wrapper.AppPreferences;

public class YoutubeTabsFragment
        extends Fragment
        implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {

    public static final int                                          DEFAULT_POSITION = 0;
    /**
     * The same instance is registered in onAttach and removed in onDestroy. It is built with this
     * fragment.
     */
    public final        SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PreferenceChangeListener(this);
    /**
     * Read from saved state in onCreateView and applied only after the real pages are set in
     * onPostExecute; 0 on a fresh start.
     */
    public              int                                          currentItem;
    /**
     * Looked up in the activity's layout rather than this fragment's view, and null when the
     * activity has no tabs view.
     */
    public              TabLayout                                    tabLayout;
    public              ViewPager                                    viewPager;
    /**
     * YoutubeTypesLoadTask replaces this adapter with a new one instead of changing the one
     * already shown.
     */
    public              TabsPagerAdapter                             pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.viewpager, container, false);

        if (getActivity() != null) {
            Resources.Theme    theme    = getActivity().getTheme();
            TypedValue outValue = new TypedValue();
            // Resolving with resolveRefs true leaves the final colour in outValue.data, so the
            // background follows the active theme.
            theme.resolveAttribute(R.attr.videoListBackground, outValue, true);
            v.setBackgroundColor(outValue.data);
        }

        if (savedInstanceState != null) {
            // Only the index is restored here; the pages themselves are rebuilt by
            // loadYoutubeTypes.
            currentItem = savedInstanceState.getInt("currentItem");
        }

        viewPager = v.findViewById(R.id.view_pager);
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        //set initial to dummy fragment
        pagerAdapter.fragmentList.add(new DummyFragment());
        pagerAdapter.titleList.add("");
        // The pager has its adapter before setupWithViewPager, so the tabs can mirror its single
        // placeholder page.
        viewPager.setAdapter(pagerAdapter);

        // The toolbar call requires the host to be MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.nav_drawer_youtube),
                    getString(R.string.youtube_api_service));

            tabLayout = getActivity().findViewById(R.id.tabs);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.addOnTabSelectedListener(this);
                // Tabs appear only with more than one page, so the lone placeholder keeps the bar
                // hidden.
                tabLayout.setVisibility((tabLayout.getTabCount() > 1) ? View.VISIBLE : View.GONE);
            }
        }


        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment; used here only to reach the Application context for
        // WorkManager.
        YoutubeViewModel viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);

        boolean isInitiated = false;
        try {
            // Any exception while reading counts as not yet updated, which leads to the sync
            // below.
            isInitiated = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_youtube_types_updated", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isInitiated) {
            // The flag is set before the work is queued; an exception while queuing is only
            // logged.
            AppPreferences.setYoutubeTypesUpdated(getActivity(), true);
            Context applicationContext = viewModel.getApplication().getApplicationContext();
            try {
                // one-off sync of the youtube types, replacing any pending sync
                Data inputData = new Data.Builder()
                        .putBoolean("is_type_video", false)
                        .build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class)
                        .setInputData(inputData)
                        .build();
                // REPLACE under the unique name type_update_work cancels any pending request with
                // that name, so only the newest sync stays queued.
                WorkManager.getInstance(applicationContext).beginUniqueWork("type_update_work", ExistingWorkPolicy.REPLACE, request).enqueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every creation, whether or not a sync was just queued, so tabs show the groups
        // the database already holds.
        loadYoutubeTypes();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens search without a transition animation; exceptions are logged, and the item still
        // counts as handled.
        if (item.getItemId() == R.id.action_search) {
            //open search
            Activity context = getActivity();
            try {
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), YoutubeSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (item.getItemId() == R.id.menu_player_options) {

            if (getActivity() != null) {
                // The stored mode is parsed as an index into the modes array; for example, "1"
                // preselects the second entry.
                int                      selectedItem = Integer.parseInt(AppPreferences.getPlayerMode(getActivity()));
                AlertDialog.Builder builder      = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.youtube_player_options);
                builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_youtube_player_modes_entries),
                        selectedItem,
                        new PlayerModeSelectionListener(this, selectedItem));
                builder.show();

            }

            return true;
        }

        if (item.getItemId() == R.id.menu_youtube_terms) {

            //show legal docs
            LegalDocsDialog.newInstance(false).show(getChildFragmentManager(), "legalDocsFragment");

            return true;
        }

        // Unhandled ids return false so that other handlers in the chain can process them.
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregisterListener in onDestroy using the same listener instance.
        AppPreferences.registerListener(getActivity(), prefsListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_youtube_list, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean policyAccepted = AppPreferences.isPolicyAccepted(getActivity());
        // Items in the onAcceptPolicy group stay hidden until the policy is accepted.
        menu.setGroupVisible(R.id.onAcceptPolicy, policyAccepted);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            ActivityUtils.styleMenuItem(getActivity(), searchItem);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreateView reads back into currentItem.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }


    public final void loadYoutubeTypes() {

        // Types load only after the policy is accepted. Otherwise DelayedStep is posted to run one
        // second later.
        if (AppPreferences.isPolicyAccepted(getActivity())) {
            // The task holds the fragment through a WeakReference, so a pending load does not keep
            // a destroyed fragment in memory.
            new YoutubeTypesLoadTask(this).execute();
        } else {
            new Handler().postDelayed(
                    new DelayedStep(this),
                    TimeUnit.SECONDS.toMillis(1L));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked; any result code or data for 3000 triggers a reload.
        if (requestCode == 3000) {
            loadYoutubeTypes();
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A tap on the already selected tab is passed on through AppPreferences rather than
        // handled here.
        AppPreferences.notifyTabReselected(getActivity());
    }


    @Override
    public void onDestroy() {
        // Removes the listener registered in onAttach while getActivity() is still available.
        AppPreferences.unregisterListener(getActivity(), prefsListener);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // the activity's tabs outlive this view: a later tab tap must not reach this fragment
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }


    /**
     * Keeps pages and titles in two parallel lists, where titleList at index i labels the page at
     * fragmentList index i, so both must always grow together.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages below the RESUMED state.
     */
    public static class TabsPagerAdapter
            extends FragmentStatePagerAdapter {

        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String>   titleList    = new ArrayList<>();


        public TabsPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentStatePagerAdapter asks for it only when no
            // page exists yet at that position.
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            return fragmentList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }


    /**
     * Reads all feed groups on a background thread and rebuilds the pager on the main thread. A
     * null result means the fragment was gone, detached or being removed, or the query threw. In
     * that case the current pages stay as they are.
     */
    public static class YoutubeTypesLoadTask
            extends AsyncTask<Void, Void, List<FeedGroup>> {

        public final WeakReference<YoutubeTabsFragment> fragmentRef;


        public YoutubeTypesLoadTask(YoutubeTabsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public List<FeedGroup> doInBackground(Void... voids) {

            try {
                YoutubeTabsFragment tabsFragment = fragmentRef.get();
                // The fragment can be detached between execute() and this point, and it needs an
                // activity to reach the Application.
                if (tabsFragment == null || !tabsFragment.isAdded() || tabsFragment.isRemoving() || tabsFragment.getActivity() == null) {
                    return null;
                }

                MyApplication application = (MyApplication) tabsFragment.getActivity()
                        .getApplicationContext();

                // Each group returned becomes one tab; for example, three groups produce three
                // pages.
                return application.getRepository().database.feedGroupDao()
                        .getAll();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        public void onPostExecute(List<FeedGroup> types) {
            try {
                YoutubeTabsFragment tabsFragment = fragmentRef.get();
                // Checked again because the fragment can go away while the query runs.
                if (tabsFragment == null || !tabsFragment.isAdded() || tabsFragment.isRemoving() || types == null) {
                    return;
                }

                // The new adapter uses the same child FragmentManager as the placeholder adapter;
                // setAdapter below swaps it in.
                tabsFragment.pagerAdapter = new TabsPagerAdapter(tabsFragment.getChildFragmentManager());

                if (types.isEmpty()) {
                    // An empty table still gets one placeholder page, so the pager never has zero
                    // pages.
                    tabsFragment.pagerAdapter.fragmentList.add(new DummyFragment());
                    tabsFragment.pagerAdapter.titleList.add("");
                } else {

                    //add videos to the adapter
                    for (FeedGroup type : types) {
                        YoutubeVideosFragment fragment = new YoutubeVideosFragment();
                        Bundle bundle = new Bundle();
                        // These keys match the ones YoutubeVideosFragment reads in onCreateView.
                        bundle.putInt("type_id", type.id);
                        bundle.putString("unique_id", type.uniqueId);
                        bundle.putInt("is_channel", type.isChannel);
                        fragment.setArguments(bundle);
                        tabsFragment.pagerAdapter.fragmentList.add(fragment);
                        tabsFragment.pagerAdapter.titleList.add(type.title);
                    }
                }

                ViewPager pager = tabsFragment.viewPager;

                if (pager != null) {
                    pager.setAdapter(tabsFragment.pagerAdapter);
                    // Applied after the real pages exist. For example, currentItem 2 with three
                    // groups selects the third tab; ViewPager clamps an index past the last page.
                    pager.setCurrentItem(tabsFragment.currentItem);
                }
                if (tabsFragment.tabLayout != null) {
                    // Here a single page is enough to show the tabs, while onCreateView requires
                    // more than one.
                    tabsFragment.tabLayout.setVisibility((tabsFragment.tabLayout.getTabCount() > 0) ? View.VISIBLE : View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
