/*
 * Hosts the reminder list screen: a TabsFragment fills the container, and the navigation drawer
 * stacks one secondary screen at a time above it, with the toolbar title and add button updated
 * from back-stack changes. Billing is set up in onCreate; once setup succeeds, the inventory query
 * sets MyApplication.debugMode from the "remove_ads" purchase, and either hides that drawer item
 * or loads an interstitial. When an Intent carries a "bean" reminder, the alarm screen opens for a
 * result, and RESULT_OK from it shows the interstitial, now or once loaded through
 * showAdWhenLoaded. Child screens, tasks and dialogs report back through the implemented
 * callbacks, which mostly reload reminders and show snackbars.
 */
package com.quamerel.pro.appgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quamerel.pro.appgame.fragment.BackupRestoreFragment;
import com.quamerel.pro.appgame.fragment.ImportContactsFragment;
import com.quamerel.pro.appgame.fragment.MoreAppsFragment;
import com.quamerel.pro.appgame.fragment.PrivacyPolicyFragment;
import com.quamerel.pro.appgame.fragment.ReminderNotWorkingFragment;
import com.quamerel.pro.appgame.fragment.SettingFragment;
import com.quamerel.pro.appgame.fragment.TabsFragment;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ConfirmDialog;
import com.quamerel.pro.appgame.util.PreferencesManager;
import com.quamerel.pro.appgame.util.ResultCallback;
import com.quamerel.pro.appgame.util.SnackbarHelper;
import com.quamerel.pro.appgame.util.UpdateChecker;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.task.AddReminderTask;
import com.quamerel.pro.appgame.task.ReminderRescheduleTask;
import com.quamerel.pro.appgame.util.BillingHelper;
import com.quamerel.pro.appgame.util.BillingResult;
import com.quamerel.pro.appgame.util.Inventory;
import com.quamerel.pro.appgame.util.Purchase;
import com.quamerel.pro.appgame.view.CustomTypefaceSpan;

/**
 * Acts as the click listener for the add button and as the callback target for the add task, the
 * confirm dialog, result messages, backup restore and contact import, so those components reach
 * the activity directly.
 */
public class ReminderListTabsActivity extends AppCompatActivity implements View.OnClickListener,
        AddReminderTask.AddListener, ConfirmDialog.Callback,ResultCallback,BackupRestoreFragment.BackupRestoreListener,
        ImportContactsFragment.ImportFinishListener {
    /**
     * The four request codes are distinct so that onActivityResult can tell which started activity
     * returned; 1111 also routes results to the billing helper.
     */
    private static final int ADD_REMINDER_REQUEST_CODE = 1;
    private static final int ALARM_REQUEST_CODE = 3;
    private static final int EDIT_REMINDER_REQUEST_CODE = 2;
    private static final int IN_APP_BILLING_REQUEST_CODE = 1111;

    /**
     * Shifts every char up by one code unit, for example "ab" becomes "bc"; an empty input gives
     * an empty string.
     */
    public static String incrementChars(String input)
    {
        StringBuilder builder = new StringBuilder();
        for(char c:input.toCharArray()){
            builder.append((char) (c + 1));
        }
        return builder.toString();
    }

    /**
     * Inverse of incrementChars: every char moves down by one code unit, so "bc" becomes "ab".
     */
    public static String decrementChars(String input)
    {
        StringBuilder builder = new StringBuilder();
        for(char c:input.toCharArray()){
            builder.append((char) (c - 1));
        }
        return builder.toString();
    }

    /**
     * Reverses the char order, for example "abc" becomes "cba"; initBilling uses it for one part
     * of the key.
     */
    public static String reverseString(String input)
    {
        return new StringBuilder(input).reverse().toString();
    }

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private TextView toolbarTitle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private InterstitialAd interstitialAd;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TabsFragment tabsFragment;

    /**
     * Holds this activity so that anonymous listeners and helpers can receive it as a Context or
     * Activity.
     */
    private Activity activity;

    /**
     * Set by showInterstitialAd when the ad is not loaded yet, so that onAdLoaded shows it on
     * arrival; reset to false whenever a new alarm screen is started.
     */
    private boolean showAdWhenLoaded = false;
    private BillingHelper billingHelper;
    /**
     * Set only in onCreate for an alarm launch; it stops the update screen from opening above the
     * alarm flow.
     */
    private boolean launchedFromAlarm = false;
    private boolean pendingAdOnStart = false;    // true if the interstitial should be loaded once the billing inventory is known
    private enum BillingSetupState { SETTING_UP, FAILED, SUCCESS }
    /**
     * Stays SETTING_UP until setupListener runs; the Remove Ads menu item reads it to choose
     * between a toast and the purchase flow.
     */
    private BillingSetupState setupState = BillingSetupState.SETTING_UP;
    /**
     * Runs once after startSetup and records the outcome; only a successful setup with a live
     * helper moves on to the inventory query.
     */
    BillingHelper.BillingSetupListener setupListener = new BillingHelper.BillingSetupListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
            if (result.isSuccess()) {
                if (billingHelper != null) {
                    setupState = BillingSetupState.SUCCESS;
                    try {
                        // If this call throws, the state stays SUCCESS, so Remove Ads can still
                        // start a purchase, but no inventory result arrives to load an ad or hide
                        // the item.
                        billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (BillingHelper.BillingException e) {
                        // inventory query could not be started
                    }
                } else {
                    setupState = BillingSetupState.FAILED;
                }
            } else {
                setupState = BillingSetupState.FAILED;
            }
        }
    };
    /**
     * Receives the owned purchases; on a failed query or a missing helper nothing changes, leaving
     * ads and the drawer item as they were.
     */
    BillingHelper.InventoryListener inventoryListener =
            new BillingHelper.InventoryListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                    if (billingHelper == null || result.isFailure()) {
                        return;
                    }
                    // Shared flag, true exactly when a "remove_ads" purchase is present in the
                    // inventory; onNewIntent and this listener both read it before loading an ad.
                    MyApplication.debugMode = inventory.getPurchase("remove_ads") != null;
                    if (!MyApplication.debugMode) {
                        // Only an alarm launch sets pendingAdOnStart before this point, so an
                        // ordinary start loads no interstitial here.
                        if (pendingAdOnStart) {
                            loadInterstitialAd();
                        }
                    }else {
                        hideRemoveAdsItem();
                    }
                }
            };
    /**
     * Handles drawer taps; returning false means the NavigationView does not mark the item itself,
     * which is why each screen case calls setChecked.
     */
    NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                case R.id.nav_item_reminders:
                    item.setChecked(true);
                    // Pops every back-stack entry, leaving only the TabsFragment, which was added
                    // with replace and no back-stack entry.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                case R.id.nav_item_settings: {
                    item.setChecked(true);
                    // The same pattern repeats for each secondary screen: clear the stack first,
                    // then add the new fragment above the tabs with one back-stack entry. At most
                    // one secondary screen is open, and Back returns to the reminders.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // Uses add, not replace, so the TabsFragment stays underneath and keeps its
                    // state; the back-stack listener then sees the new fragment as the container's
                    // current one.
                    transaction.add(R.id.containerView,new SettingFragment()).commit();
                    break;
                }
                case R.id.nav_item_import_contacts: {
                    item.setChecked(true);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.containerView,new ImportContactsFragment()).commit();
                    break;
                }
                case R.id.nav_item_backup: {
                    item.setChecked(true);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.containerView,new BackupRestoreFragment()).commit();
                    break;
                }
                case R.id.nav_item_share:
                    AppUtils.shareApp(activity);
                    // Share and Rate Us leave the back stack and checked item untouched; they only
                    // start an outside action and log an event.
                    AppUtils.trackEvent("Share", null, null, 0L);
                    break;
                case R.id.nav_item_rate_us:
                    AppUtils.openAppStore(activity);
                    AppUtils.trackEvent("Rate Us", null, null, 0L);
                    break;
                case R.id.nav_item_remove_ads:
                    AppUtils.trackEvent("Remove Ads", null, null, 0L);
                    // Until billing setup reports back, a purchase cannot start. A FAILED state
                    // shows an error, SETTING_UP asks the user to retry, and only SUCCESS launches
                    // the flow.
                    switch (setupState) {
                        case FAILED:
                            Toast.makeText(ReminderListTabsActivity.this,"Something went wrong while processing. Please try again later.",Toast.LENGTH_LONG).show();
                            break;
                        case SETTING_UP:
                            Toast.makeText(ReminderListTabsActivity.this,"Setting up for your purchase, Please try after few seconds.",Toast.LENGTH_LONG).show();
                            break;
                        case SUCCESS:
                            purchaseRemoveAds();
                            break;
                    }
                    break;
                case R.id.nav_item_alarm_not_working: {
                    item.setChecked(true);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.containerView,new ReminderNotWorkingFragment()).commit();
                    break;
                }
                case R.id.nav_item_more_apps: {
                    item.setChecked(true);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.containerView,new MoreAppsFragment()).commit();
                    break;
                }
                case R.id.nav_item_privacy_policy: {
                    item.setChecked(true);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.containerView,new PrivacyPolicyFragment()).commit();
                    break;
                }
            }

            return false;
        }
    };
    UpdateChecker.UpdateListener updateListener = new UpdateChecker.UpdateListener() {
        @Override
        public void onUpdateAvailable() {
            // An alarm launch suppresses the update screen, so it cannot cover the reminder alarm
            // or the ad that follows.
            if (!launchedFromAlarm) {
                startActivity(new Intent(activity, UpdateAppActivity.class));
            }
        }
    };
    /**
     * Reloads the lists when any component broadcasts "ACTION_UPDATE_REMINDER"; registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver reminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The filter already limits deliveries to this action; the comparison ignores case
                // and runs only for a non-null intent.
                if (intent.getAction().equalsIgnoreCase("ACTION_UPDATE_REMINDER")) {
                    refreshReminders();
                }
            }
        }
    };
    /**
     * Keeps the toolbar in step with whichever fragment is now in the container, after both a
     * drawer selection and a Back press.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener(){
        @Override
        public void onBackStackChanged() {
            // With fragments added on top of each other, this returns the most recently added one,
            // so after a pop it returns the TabsFragment again.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
            if(fragment!=null){
                if(fragment instanceof TabsFragment){
                    toolbarTitle.setText(getResources().getString(R.string.all_reminders));
                    // Only the reminder tabs show the add button and search; every secondary
                    // screen below hides both.
                    fab.setVisibility(View.VISIBLE);
                    if(tabsFragment!=null){
                        tabsFragment.showSearch();
                    }
                }else if(fragment instanceof SettingFragment){
                    toolbarTitle.setText(getResources().getString(R.string.settings));
                    fab.setVisibility(View.GONE);
                    if(tabsFragment!=null){
                        tabsFragment.hideSearch();
                    }
                }else if(fragment instanceof BackupRestoreFragment){
                    toolbarTitle.setText(getResources().getString(R.string.backup_restore));
                    fab.setVisibility(View.GONE);
                    if(tabsFragment!=null){
                        tabsFragment.hideSearch();
                    }
                }else if(fragment instanceof ReminderNotWorkingFragment){
                    toolbarTitle.setText(getResources().getString(R.string.reminder_not_working));
                    fab.setVisibility(View.GONE);
                    if(tabsFragment!=null){
                        tabsFragment.hideSearch();
                    }
                }else if(fragment instanceof ImportContactsFragment){
                    toolbarTitle.setText(getResources().getString(R.string.import_contacts));
                    fab.setVisibility(View.GONE);
                    if(tabsFragment!=null){
                        tabsFragment.hideSearch();
                    }
                }else if(fragment instanceof  MoreAppsFragment){
                    toolbarTitle.setText(getResources().getString(R.string.more_apps));
                    fab.setVisibility(View.GONE);
                    if(tabsFragment!=null){
                        tabsFragment.hideSearch();
                    }
                }else if(fragment instanceof PrivacyPolicyFragment){
                    toolbarTitle.setText(getResources().getString(R.string.privacy_policy));
                    fab.setVisibility(View.GONE);
                    if(tabsFragment!=null){
                        tabsFragment.hideSearch();
                    }
                }
            }
        }
    };

    /**
     * Assembles the key for BillingHelper from five parts, each passed through incrementChars,
     * decrementChars or reverseString, and concatenated in order. Setup then starts asynchronously
     * and ends in setupListener.
     */
    private void initBilling() {
        // the billing public key is stored as encoded parts and assembled at runtime
        String key = decrementChars("NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBhd7zixqjBOJSl35IS2O7b7JORN9[kDhP:5hWx:G1XxYSUuIP2djS");
        key += incrementChars("*..OE.IsCt3b.dVlPdauek0dnFrPVl.FOUOftIhnOQfJT5jBIr1aMGHJcEAWBLO6X4LH*@dHV7uqIYux");
        key += reverseString("iHloA7IW0fNgj1H83g7WDWHTbH2mfxHX8IJhSb3k/q/CAFHPPsUdCLrTh9ZZGPGItZt44/");
        key += decrementChars("IgfNDP5JRWhe{tN:PDxUP12V6P:0blJb1N:YY:Sn4ehT,9eW10ctOe9Rkg2lcJ{Nq6g2O{tlxggt1wc8hRhB");
        key += incrementChars(".6FVusHL`Wp1LlobSik5I`i8j5O8Jsrdm.K.7CjoAYFkLpo`D`efv2uPHC@P@A");
        // Changing any part, or the order of the concatenations, changes the key handed to
        // BillingHelper.
        billingHelper = new BillingHelper(this,key);
        billingHelper.enableDebugLogging(false);
        billingHelper.startSetup(setupListener);
    }

    /**
     * Each lookup is guarded, so a missing drawer, menu or item leaves the call with no effect.
     * Used after a successful purchase and when the inventory already holds one.
     */
    private void hideRemoveAdsItem() {
        Menu menu = null;
        if(navigationView!=null) {
            menu = navigationView.getMenu();
        }
        MenuItem menuItem = null;
        if(menu!=null){
            menuItem = menu.findItem(R.id.nav_item_remove_ads);
        }
        if(menuItem!=null) {
            menuItem.setVisible(false);
        }
    }

    /**
     * These three helpers forward to the TabsFragment created in onCreate and do nothing if it is
     * null.
     */
    private void refreshReminders(){
        if(tabsFragment!=null){
            tabsFragment.loadReminders();
        }
    }

    private void collapseSearch(){
        if(tabsFragment!=null){
            tabsFragment.collapseSearch();
        }
    }

    private void selectTab(int index){
        if(tabsFragment!=null){
            tabsFragment.selectTab(index);
        }
    }

    /**
     * Rebuilds each drawer title as a span with the default typeface. The drawer items
     * alarm-not-working, more-apps and remove-ads are bold; every other item is not.
     */
    private void styleMenuItems(){
        try{
            Menu menu = navigationView.getMenu();
            int size = menu.size();
            MenuItem menuItem = null;
            boolean isBold = false;
            for(int i=0;i<size;i++){
                menuItem = menu.getItem(i);
                SpannableString spanString = new SpannableString(menuItem.getTitle());
                isBold = false;
                if(menuItem.getItemId()==R.id.nav_item_alarm_not_working ||
                        menuItem.getItemId()==R.id.nav_item_more_apps ||
                        menuItem.getItemId()==R.id.nav_item_remove_ads){
                    isBold = true;
                }
                // The span covers the whole title, from 0 to its length; the inclusive flags also
                // apply it to text inserted at either end.
                spanString.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT, isBold), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                menuItem.setTitle(spanString);
            }
        }catch (Exception ignored){}
    }

    /**
     * Runs only when setupState is SUCCESS. The outcome returns through onActivityResult with
     * request code 1111, and then through purchaseListener.
     */
    private void purchaseRemoveAds() {
        try{
            billingHelper.launchPurchaseFlow(this,"remove_ads",IN_APP_BILLING_REQUEST_CODE,purchaseListener,"");
        }catch (BillingHelper.BillingException e) {
            Toast.makeText(this,"Something went wrong while processing. Please try again later.",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(this,"Something went wrong while processing. Please try again later.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the add screen, only action 1 gets a snackbar and jumps to the first tab; the list
        // reloads on any RESULT_OK, even without data.
        if (ADD_REMINDER_REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                int action = data.getIntExtra("REMINDER_ACTION", -1);
                if (action == 1) {
                    SnackbarHelper.showSnackbar(activity, getString(R.string.reminder_added), coordinatorLayout);
                    selectTab(0);
                    collapseSearch();

                }
            }
            refreshReminders();
        } else if (EDIT_REMINDER_REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                int action = data.getIntExtra("REMINDER_ACTION", -1);
                if (action == 2) {
                    SnackbarHelper.showSnackbar(activity, getString(R.string.reminder_updated), coordinatorLayout);
                    selectTab(0);
                    collapseSearch();
                }else if(action == 3) {
                    SnackbarHelper.showSnackbar(activity, getString(R.string.reminder_deleted), coordinatorLayout);
                    collapseSearch();
                }else if(action == 4) {
                    SnackbarHelper.showSnackbar(activity, getString(R.string.reminder_completed), coordinatorLayout);
                    selectTab(1);
                    collapseSearch();
                }
            }
            refreshReminders();
        } else if (ALARM_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                showInterstitialAd();
            } else {
                finish();
            }
        }else if(requestCode == IN_APP_BILLING_REQUEST_CODE) {
            // BillingHelper handles its own request code first; when it reports the result as not
            // its own, super is called with the same arguments.
            if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode,
                    data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press first; only a closed drawer lets Back pop the screen
        // stack.
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.LEFT);
        }else {
            super.onBackPressed();
            if (navigationView != null) {
                // After the pop, the reminders item is checked again, keeping the drawer's checked
                // item on the screen Back reaches.
                navigationView.getMenu().findItem(R.id.nav_item_reminders).setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        switch (buttonId) {
            case R.id.fab:
                // The add flow starts with ReminderChooseActivity; its result comes back with
                // ADD_REMINDER_REQUEST_CODE.
                Intent intentNewReminder = new Intent(activity,
                        ReminderChooseActivity.class);
                startActivityForResult(intentNewReminder,
                        ADD_REMINDER_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list_tabs);
        activity = this;
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        toolbarTitle = (TextView)findViewById(R.id.txtToolbarTitle);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        navigationView = (NavigationView)findViewById(R.id.navigationView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        fab.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // The TabsFragment goes in with replace and no back stack, so popping the stack never
        // removes it; the tag "tabs" allows a later lookup.
        fragmentTransaction = fragmentManager.beginTransaction();
        tabsFragment = new TabsFragment();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.containerView,tabsFragment,"tabs").commit();
        navigationView.setNavigationItemSelectedListener(navigationListener);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity,drawerLayout,toolbar,R.string.app_name,R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Billing setup starts before the alarm check below, so inventoryListener can see
        // pendingAdOnStart once the query finishes.
        initBilling();
        registerReceiver(reminderReceiver, new IntentFilter("ACTION_UPDATE_REMINDER"));
        // Skipped when the activity is reopened from the recent-apps list, which supplies the
        // original intent again, so an old alarm does not fire twice.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0
                && getIntent().hasExtra("bean")) {
            showAdWhenLoaded = false;
            launchedFromAlarm = true;
            // With this set, the inventory result loads the interstitial, provided no remove_ads
            // purchase exists.
            pendingAdOnStart = true;
            Reminder reminder = (Reminder) getIntent()
                    .getSerializableExtra("bean");
            Intent intent = new Intent(activity,
                    ReminderAlarmActivity.class);
            intent.putExtra("bean", reminder);
            // Only the presence of "snooze" counts: an incoming extra of false still yields true,
            // and a missing extra yields false.
            if (getIntent().hasExtra("snooze")) {
                intent.putExtra("snooze", true);
            } else {
                intent.putExtra("snooze", false);
            }
            startActivityForResult(intent,
                    ALARM_REQUEST_CODE);
        }
        new UpdateChecker(activity, updateListener).execute();
        new ReminderRescheduleTask(activity).execute();
        new AffSubTask(activity).execute();
        // Runs on every creation; the dialog appears only when the stored counters allow it.
        showRatePromptIfDue();
        // The listener is added after the initial commit, so the first title and button state come
        // from the layout, not from this listener.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        styleMenuItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reminderReceiver);
    }

    /**
     * Handles a new alarm reaching the running activity; unlike onCreate, it leaves
     * launchedFromAlarm unchanged and has no recents-history check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("bean")) {
            showAdWhenLoaded = false;
            pendingAdOnStart = true;
            // An earlier interstitial means the inventory already allowed ads, and no later
            // inventory reads the flag, so the next one loads here.
            if (interstitialAd != null && !MyApplication.debugMode) {
                loadInterstitialAd();
            }
            Reminder reminder = (Reminder) intent
                    .getSerializableExtra("bean");
            Intent intentTemp = new Intent(activity,
                    ReminderAlarmActivity.class);
            intentTemp.putExtra("bean", reminder);
            if (intent.hasExtra("snooze")) {
                intentTemp.putExtra("snooze", true);
            } else {
                intentTemp.putExtra("snooze", false);
            }
            startActivityForResult(intentTemp,
                    ALARM_REQUEST_CODE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause until the stored "affsub" value is no longer an empty string.
        // Storing "ORGANIC" first means the service below starts once, not on later pauses.
        if (PreferencesManager.getInstance().getString(activity, "affsub")
                .equals("")) {
            PreferencesManager.getInstance().putString(activity, "affsub",
                    "ORGANIC");
            Intent referrerIntent = new Intent(activity,
                    PostbackService.class);
            // The service receives an empty raw referrer and isReferrer set to false.
            referrerIntent.putExtra("rawReferrer", "");
            referrerIntent.putExtra("isReferrer", false);
            startService(referrerIntent);
        }
    }

    @Override
    public void onSuccess() {
        refreshReminders();
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResult(int messageId) {
        SnackbarHelper.showSnackbar(activity, getResources().getString(messageId ), coordinatorLayout);
    }

    @Override
    public void onPositive(int requestCode, String tag) {
        if (requestCode == 4) {
            AppUtils.openAppStore(activity);
        } else if (requestCode == 5) {
            PreferencesManager.getInstance().putBoolean(activity,
                    "isremind", false);
            AppUtils.openAppStore(activity);
        }
    }

    /**
     * The prompt needs "isremind" (default true) and a "remindcount" of at least 15; for example,
     * a count of 14 shows nothing.
     */
    public void showRatePromptIfDue() {
        try {
            PreferencesManager preference = PreferencesManager
                    .getInstance();
            if (preference.getBoolean(activity, "isremind",
                    true)) {
                int count = preference.getInt(activity,
                        "remindcount", 0);
                if (count >= 15) {
                    // The dialog carries request code 5, so the onPositive, onNegative and
                    // onNeutral handlers know which dialog answered.
                    new ConfirmDialog(activity, getResources().getString(R.string.rate_title),
                            getResources().getString(R.string.rate_message),getResources().getString(R.string.rate_positive_button),getResources().getString(R.string.rate_negative_button),getResources().getString(R.string.rate_netrual_button),5);
                }
            }
        } catch (Exception expc) {

        }
    }

    @Override
    public void onNegative(int requestCode, String tag) {
        if (requestCode == 5) {
            PreferencesManager.getInstance().putBoolean(activity,
                    "isremind", false);
        }
    }

    /**
     * Builds a fresh ad object on each call, replacing any earlier one; with no network nothing is
     * created and interstitialAd keeps its old value.
     */
    public void loadInterstitialAd() {
        if (AppUtils.isNetworkConnected(activity)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    // Shows the ad on arrival only if showInterstitialAd asked for it earlier;
                    // otherwise the loaded ad waits for that call.
                    if (showAdWhenLoaded) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    public void onNeutral(int requestCode, String tag) {
        if (requestCode == 5) {
            PreferencesManager.getInstance().putInt(activity,
                    "remindcount", 0);
        }
    }

    /**
     * Does nothing without a network or before any load; otherwise it shows the ad now or marks it
     * for display in onAdLoaded.
     */
    public void showInterstitialAd() {
        if (AppUtils.isNetworkConnected(activity)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showAdWhenLoaded = true;
                }
            }
        }
    }

    BillingHelper.PurchaseFinishedListener purchaseListener
            = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null || result.isFailure()) {
                return;
            }
            if (info.getSku().equals("remove_ads")) {
                MyApplication.debugMode = true;
                hideRemoveAdsItem();
            }
        }
    };

    @Override
    public void onRestoreRequested() {
        refreshReminders();
    }

    @Override
    public void onImportFinished() {
        selectTab(0);
        refreshReminders();
        if(navigationView!=null){
            navigationView.getMenu().findItem(R.id.nav_item_reminders).setChecked(true);
        }
    }
}
