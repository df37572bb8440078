/*
 * Runs a hidden WebView session with the school portal and drives it one page load at a time.
 * Drawer screens set the shared operation field and call a Javascript helper; each time a page
 * finishes loading, the WebViewClient switches on operation to run the next script, move the
 * counters held in the current screen's static fragment instance, or end the flow. onCreate sends
 * users without a stored positive user id to LoginActivity. Otherwise it keeps the screen awake,
 * clears the cache, loads the login page, shows the verification screen, binds to the billing
 * service and starts a version check. The billing connection and the purchase result both write
 * the stored isPurchased flag, which decides whether the buy entry shows in the drawer.
 */
package net.pellemex.raced;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.AccountType;
import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.BuyFragment;
import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.ContactFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.NonSkillsRasdDetailsFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.fragment.NonStudentRasdDetailsFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.tasks.VersionCheckerTask;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that owns the WebView, the navigation drawer and the billing binding; the static
 * homeActivity field exposes the live instance while it exists, and most state is kept in public
 * fields so other classes can read and set it.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The one browser every Javascript helper runs against; because operation is a single field,
     * each finished load is read as a step of whichever flow set operation last.
     */
    public WebView webview;

    /**
     * Passed with the finished URL to Javascript.NavigatePage when operation is Reload; starts
     * empty.
     */
    public String session = "";
    public String url = "";

    /**
     * Key of the page-load state machine in onPageFinished, and it starts null. The first load of
     * the login page, with verification showing, sets it to Captcha before the switch reads it.
     * Many cases overwrite it before sending their script, so the page that script loads is
     * handled as the next step.
     */
    public OperationType operation;
    /**
     * Chooses which drawer group toggleMenu touches; null is grouped with Primary and Mhw, but the
     * menu7 entry shows only for Primary.
     */
    public AccountType account;
    /**
     * Holds one radio per account label added by generateRadio; emptied when a Switch load
     * finishes.
     */
    public RadioGroup radioContainer;
    List<RadioButton> radios;
    public TextView menuName;
    public TextView menuSchool;

    public List<String> checkedAccount;
    public List<Integer> checkedAccountPosition;
    public boolean isCurrentAdded = false;
    public boolean positionSearching = false;
    public boolean isSwitching = false;

    public String jobPosition = "";

    public int accountIndex = 0;
    public int accountPosition = -1;
    /**
     * When false, toggleMenu keeps the grade entry pair hidden whatever flag it gets.
     */
    public boolean supportGrade = false;

    /**
     * Set at the top of onCreate, even when that instance finishes at once for login, and cleared
     * in onDestroy.
     */
    public static HomeActivity homeActivity;

    /**
     * True only when a fresh purchase or the first owned subscription reports autoRenewing.
     */
    public boolean isSubscribed = false;

    /**
     * Holds the orderId string taken from the purchase JSON.
     */
    public String purchaseToken = "";



    /**
     * Assigned in setupMenu; every drawer click handler closes it after acting.
     */
    DrawerLayout mDrawer;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Screen-bright lock that also turns the display on when acquired; it is made with reference
     * counting off, acquired in onCreate and onResume, and released in onPause and onDestroy.
     */
    PowerManager.WakeLock screenLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Published before the login check, so the static field points here even when this
        // instance finishes straight away.
        homeActivity = this;
        // A missing or non-positive user id in the Raced preferences means no login. The method
        // then returns before creating the lock, the WebView or the billing binding, which leaves
        // screenLock null and isRegister false for onDestroy to check.
        if(getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).getLong(UserData.UserId.toString(), 0)<=0){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        checkedAccount = new ArrayList<>();
        checkedAccountPosition = new ArrayList<>();
        radioContainer = (RadioGroup) findViewById(R.id.radio);
        menuName = (TextView) findViewById(R.id.menuNameTxt);
        menuSchool = (TextView) findViewById(R.id.menuSchoolTxt);
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // While held, this lock keeps the display on at full brightness; ACQUIRE_CAUSES_WAKEUP
        // also switches it on at the moment of acquiring.
        screenLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"School Control:tag");
        // With counting off, the acquire here plus the one in onResume are both undone by a single
        // release.
        screenLock.setReferenceCounted(false);
        screenLock.acquire();

        // The boolean result is ignored; a partly cleared cache does not stop startup.
        clearCache();

        // Starts loading the login page. Its onPageFinished arrives later on the main thread,
        // after the verification screen below has been added.
        SetupWebView();
        setupMenu();

        // Only on a fresh start; after a recreate the fragment manager restores the previous
        // screen, and adding another would put a second one on top.
        if (savedInstanceState == null) {
            FragmentHelper.changeFragment(this, new VerificationFragment(), false);
            // account is still null here, so this hides menu1, the Primary/Mhw group and the grade
            // pair until verification succeeds.
            toggleMenu(false);
        }

        initialInfo();

        // Must exist before any generateRadio call, which uses it to skip labels already shown.
        radiosTxt = new ArrayList<>();

        // Binding is asynchronous. The isPurchased check below reads the value stored by an
        // earlier run, and onServiceConnected corrects it once the service answers.
        setupBilling();

        if(getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).getBoolean(UserData.isPurchased.toString(), false)){
            findViewById(R.id.menu9).setVisibility(View.GONE);
            findViewById(R.id.s9).setVisibility(View.GONE);
        }

        try {
            // The version check and the rating link both use this fixed store id rather than
            // getPackageName(); only the installed version name comes from this app.
            String packageName = "admin.teachermonitor";
            String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            VersionCheckerTask versionCheckerTask = new VersionCheckerTask(this, packageName, appVersion);

            // From HONEYCOMB on, execute() runs tasks one after another on a single thread, so the
            // pool executor is chosen to keep this check from waiting behind other tasks.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB)
                versionCheckerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName);
            else
                versionCheckerTask.execute(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed lookup of this app's own version lands here; the version check is then
            // not started.
            e.printStackTrace();
        }
    }

    /**
     * Deletes each direct entry of the app cache directory and returns true only if every delete
     * worked. It stops at the first failure, so later entries stay. A subdirectory that still has
     * files fails File.delete and ends the loop, and a null listing or any other exception also
     * gives false.
     */
    public boolean clearCache()
    {
        try
        {
            File dir = getBaseContext().getCacheDir();
            File[] files = dir.listFiles();
            for(File file: files)
            {
                boolean isDeleted = file.delete();
                if(!isDeleted)
                    return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Trimmed labels of the radios added so far; the Switch case clears it together with
     * radioContainer's views so the set can be rebuilt for the new account.
     */
    List<String> radiosTxt;
    /**
     * Adds one account radio unless its trimmed label was already added. The index is stored as
     * the view tag and handed to Javascript.switchAccount on click. Example: calls with " A " and
     * then "A" make one button, since both trim to "A".
     */
    public void generateRadio(final String btnTxt, int index, boolean isChecked) {
        if(radiosTxt.contains(btnTxt.trim()))
            return;
        else
            radiosTxt.add(btnTxt.trim());
        AppCompatRadioButton rdbtn = new AppCompatRadioButton(this);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 spreads the radios across the group; right gravity, plus RTL direction from API
        // 17 on, lays each button out right-to-left.
        layoutParams.weight= 1;
        layoutParams.gravity = Gravity.RIGHT;
        rdbtn.setLayoutParams(layoutParams);
        rdbtn.setText(btnTxt);
        rdbtn.setTextColor(getResources().getColor(R.color.mainBg));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            rdbtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        rdbtn.setTag(index);
        rdbtn.setChecked(isChecked);
        // A single enabled state mapped to mainBg. A disabled button matches no entry, and
        // ColorStateList then falls back to its default color, which is this same color, so the
        // tint always matches the text.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[] {
                getResources().getColor(R.color.mainBg),
        };

        rdbtn.setSupportButtonTintList(new ColorStateList(states, colors));

        radioContainer.addView(rdbtn);

        rdbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioContainer.clearCheck();
                radioContainer.check(view.getId());
                // Marks the coming page load as a switch, so onPageFinished clears the radios and
                // reads the login info again for the chosen account.
                operation = OperationType.Switch;
                // The tag is the index given to generateRadio, autoboxed to Integer by setTag and
                // unboxed here.
                int position = (int) view.getTag();
                Javascript.switchAccount(webview, position);
            }
        });
    }

    /**
     * Fills the drawer header from the stored name and school. An absent or empty name hides the
     * name view and leaves the school text at its layout value.
     */
    void initialInfo(){
        if(getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).getString(UserData.Name.toString().trim(), "").equals("")){
            menuName.setVisibility(View.GONE);
        }
        else{
            menuName.setText(getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).getString(UserData.Name.toString().trim(), ""));
            menuSchool.setText(getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).getString(UserData.School.toString().trim(), ""));
        }
    }

    /**
     * Shows or hides drawer entries by flag. menu1, s1 and s2 always follow flag. The
     * Primary/Mhw/null group and the Nursery group are touched only for their own account types,
     * so entries of the other group keep their last visibility. Example: account Mhw and flag true
     * show menu2–6, menu8 and menu15 but force menu7 and s7 hidden.
     */
    public void toggleMenu(boolean flag){
        findViewById(R.id.menu1).setVisibility(flag ? View.VISIBLE : View.GONE);
        findViewById(R.id.s1).setVisibility(flag ? View.VISIBLE : View.GONE);
        findViewById(R.id.s2).setVisibility(flag ? View.VISIBLE : View.GONE);

        // null belongs here so the call made during verification, before any account is known,
        // hides this group as well.
        if (account == AccountType.Primary || account == AccountType.Mhw || account == null){
            findViewById(R.id.menu2).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.menu3).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.menu15).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.menu4).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.menu5).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.menu6).setVisibility(flag ? View.VISIBLE : View.GONE);
            if (account == AccountType.Primary)
                findViewById(R.id.menu7).setVisibility(flag ? View.VISIBLE : View.GONE);
            else
                findViewById(R.id.menu7).setVisibility(View.GONE);
            findViewById(R.id.menu8).setVisibility(flag ? View.VISIBLE : View.GONE);

            findViewById(R.id.s3).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.s4).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.s5).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.s6).setVisibility(flag ? View.VISIBLE : View.GONE);
            if (account == AccountType.Primary)
                findViewById(R.id.s7).setVisibility(flag ? View.VISIBLE : View.GONE);
            else
                findViewById(R.id.s7).setVisibility(View.GONE);
            findViewById(R.id.s8).setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        else if (account == AccountType.Nursery) {
            findViewById(R.id.menu11).setVisibility(flag ? View.VISIBLE : View.GONE);
            findViewById(R.id.s11).setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        // The grade pair follows flag only when the portal reported grade support; otherwise it is
        // hidden even when flag is true.
        if(supportGrade) {
            findViewById(R.id.menu14).setVisibility(flag ? View.VISIBLE : View.GONE);//grade
            findViewById(R.id.s14).setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        else {
            findViewById(R.id.menu14).setVisibility(View.GONE);//grade
            findViewById(R.id.s14).setVisibility(View.GONE);
        }
    }

    public void showHomeFragment(){
        // A null name with INCLUSIVE pops every back-stack entry, so back from home does not
        // return to earlier screens.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentHelper.changeFragment(this, new HomeFragment(), false);
    }

    /** A drawer screen opens alone over the home grid, so it alone gets the page's answers. */
    void showMenuFragment(Fragment fragment){
        // Clearing the whole stack before adding means back from any drawer screen does not walk
        // through screens opened earlier.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentHelper.changeFragment(this, fragment);
    }

    private void SetupWebView(){
        webview = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        // A desktop Firefox user-agent string, so the portal sees a desktop browser instead of the
        // WebView default.
        String newua= "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
        webview.getSettings().setUserAgentString(newua);

        webSettings.setJavaScriptEnabled(true);

        webview.setWebChromeClient(new WebChromeClient());

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Runs after every finished load and is the only place that moves operation on from
            // page to page. It first handles landing on the login page, then, when online,
            // dispatches on operation.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Landing on the login page while another screen is current means the portal's
                // session ended. The stack is cleared, verification is shown and the drawer is
                // hidden; operation is left as it was for the switch below.
                if(url.trim().equals("https://noor.moe.gov.sa/NOOR/Login.aspx") && !(getSupportFragmentManager().findFragmentByTag("fragment") instanceof VerificationFragment)){
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentHelper.changeFragment(HomeActivity.this, new VerificationFragment());
                    // Runs the commit now instead of on a later loop pass, so the verification
                    // screen is in place before this callback goes on.
                    getSupportFragmentManager().executePendingTransactions();
                    toggleMenu(false);
                    Toast.makeText(HomeActivity.this, "فترة الاتصال مع السرفر انتهت. من فضلك قم بتسجيل الدخول مرة اخري.", Toast.LENGTH_SHORT).show();
                }
                else if(url.trim().equals("https://noor.moe.gov.sa/NOOR/Login.aspx") && operation != OperationType.Captcha){
                    Javascript.getError(webview);
                    operation = OperationType.Captcha;
                    if(VerificationFragment.fragment!=null)
                        VerificationFragment.fragment.ShowError();
                }
                // Offline: no script runs and operation stays unchanged, so the next finished load
                // retries the same step.
                if(NetworkStatus.isOnline(HomeActivity.this)){
                    switch (operation){
                        case Reload:
                            Javascript.NavigatePage(webview, url, session);
                            break;
                        // Acts only while the verification screen exists; its spinner is hidden
                        // and loadingProcess is called before the captcha script is sent.
                        case Captcha:
                            if(VerificationFragment.fragment!=null){
                                VerificationFragment.fragment.progressContainer.setVisibility(View.GONE);
                                VerificationFragment.fragment.loadingProcess();
                                Javascript.getCaptcha(webview);
                            }
                            break;
                        case Verify:
                            Javascript.LoginInfo(webview);
                            break;
                        case Switch:
                            // Both the label list and the views are cleared before LoginInfo. If
                            // the list were kept, generateRadio would skip every label already
                            // seen and the radios would stay empty.
                            radiosTxt.clear();
                            radioContainer.removeAllViews();
                            Javascript.LoginInfo(webview);
                            break;
                        // Load steps set the next operation before sending the script that
                        // navigates, so the page that script opens is handled as the next step.
                        case RsdCourseLoad:
                            operation = OperationType.RsdCourse;
                            Javascript.OpenRsdCourse(webview);
                            break;
                        // levelsData is made or emptied before it is filled again. When the report
                        // screen exists, the evaluation report script runs instead of the levels
                        // one.
                        case RsdCourse:
                            if(ByCourseRasdFragment.fragment!=null){
                                if(ByCourseRasdFragment.fragment.levelsData==null)
                                    ByCourseRasdFragment.fragment.levelsData = new ArrayList<>();
                                else
                                    ByCourseRasdFragment.fragment.levelsData.clear();
                            }
                            if(ReportFragment.fragment!=null)
                                Javascript.ReportGetEval(webview);
                            else
                                Javascript.GetLevels(webview);
                            break;
                        // Each finished save moves on one skill. While mharahPosition is below
                        // size − 1, it advances, updates the 1-based "(n/total)" title and saves
                        // the next skill with the same evalValue. Example: 3 skills, position 0 →
                        // 1 with title 2/3; a save at position 2 takes the else branch and ends
                        // the flow.
                        case RsdCourseSave:
                            // The by-course screen is checked first; the by-skill-student screen
                            // is used only when no by-course instance exists.
                            if(ByCourseRasdFragment.fragment!=null){
                                if(ByCourseRasdFragment.fragment.mharahPosition < ByCourseRasdFragment.fragment.skillsData.size() - 1){
                                    Toast.makeText(HomeActivity.this, "تم اضافة التقييم", Toast.LENGTH_SHORT).show();

                                    ByCourseRasdFragment.fragment.mharahPosition++;

                                    ByCourseRasdFragment.fragment.mharahTitleTxt.setText("المهارة (" + (ByCourseRasdFragment.fragment.mharahPosition+1) + "/" + ByCourseRasdFragment.fragment.skillsData.size() + ")");
                                    ByCourseRasdFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                                    ByCourseRasdFragment.fragment.mharahTxt.setText(ByCourseRasdFragment.fragment.skillsData.get(ByCourseRasdFragment.fragment.mharahPosition).name);
                                    ByCourseRasdFragment.fragment.scrollToBottom();

                                    Javascript.SaveEvalCourse(webview, ByCourseRasdFragment.fragment.skillsData.get(ByCourseRasdFragment.fragment.mharahPosition).value, ByCourseRasdFragment.fragment.evalValue);
                                }
                                else{
                                    // Back to RsdCourse, so a later load lists levels again
                                    // instead of saving.
                                    operation = OperationType.RsdCourse;
                                    ByCourseRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                    ByCourseRasdFragment.fragment.progress.setVisibility(View.GONE);
                                    ByCourseRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                                    Toast.makeText(HomeActivity.this, "تم اضافة التقييم لكل الطلاب والمهارات", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else if(ByMharahStudentRasdFragment.fragment!=null){
                                if(ByMharahStudentRasdFragment.fragment.mharahPosition < ByMharahStudentRasdFragment.fragment.skillsData.size() - 1){
                                    Toast.makeText(HomeActivity.this, "تم اضافة التقييم", Toast.LENGTH_SHORT).show();

                                    ByMharahStudentRasdFragment.fragment.mharahPosition++;

                                    ByMharahStudentRasdFragment.fragment.mharahTitleTxt.setText("المهارة (" + (ByMharahStudentRasdFragment.fragment.mharahPosition+1) + "/" + ByMharahStudentRasdFragment.fragment.skillsData.size() + ")");
                                    ByMharahStudentRasdFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                                    ByMharahStudentRasdFragment.fragment.mharahTxt.setText(ByMharahStudentRasdFragment.fragment.skillsData.get(ByMharahStudentRasdFragment.fragment.mharahPosition).name);
                                    ByMharahStudentRasdFragment.fragment.scrollToBottom();

                                    Javascript.SaveEvalCourse(webview, ByMharahStudentRasdFragment.fragment.skillsData.get(ByMharahStudentRasdFragment.fragment.mharahPosition).value, ByMharahStudentRasdFragment.fragment.evalValue);
                                }
                                else{
                                    operation = OperationType.RsdCourse;
                                    ByMharahStudentRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                    ByMharahStudentRasdFragment.fragment.progress.setVisibility(View.GONE);
                                    ByMharahStudentRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                                    Toast.makeText(HomeActivity.this, "تم اضافة التقييم لكل الطلاب والمهارات", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Sent after every RsdCourseSave load, whichever branch ran, and also
                            // when neither screen exists.
                            Javascript.SaveCourseMessage(webview);
                            break;
                        // Walks nested lists like an odometer: skill, course, class, department,
                        // level. Each finished save bumps the innermost index; when an index
                        // passes its list's end, that list is cleared, the index is set to −1, the
                        // next outer index moves on and the matching Update script is sent for the
                        // new outer item. Example: skill 2 of 2 saved with course 1 of 3 →
                        // skillIndex −1, courseIndex 2, the course name is shown and UpdateCourse
                        // runs.
                        case RsdAllSectionsSaveSkill:
                            if(AllCoursesRasdFragment.fragment!=null){
                                // Bumped before the bounds check, so it must point at the skill
                                // just saved when this load finishes.
                                AllCoursesRasdFragment.fragment.skillIndex++;
                                if(AllCoursesRasdFragment.fragment.skillIndex < AllCoursesRasdFragment.fragment.skillsData.size()){
                                    AllCoursesRasdFragment.fragment.mharahTitleTxt.setText("المهارة (" + (AllCoursesRasdFragment.fragment.skillIndex+1) + "/" + AllCoursesRasdFragment.fragment.skillsData.size() + ")");
                                    AllCoursesRasdFragment.fragment.mharahTxt.setText(AllCoursesRasdFragment.fragment.skillsData.get(AllCoursesRasdFragment.fragment.skillIndex).name.trim());
                                    Javascript.SaveEvalCourse(webview, AllCoursesRasdFragment.fragment.skillsData.get(AllCoursesRasdFragment.fragment.skillIndex).value, AllCoursesRasdFragment.fragment.evalValue);
                                }
                                else{
                                    AllCoursesRasdFragment.fragment.isPeriod = true;

                                    AllCoursesRasdFragment.fragment.skillIndex = -1;
                                    AllCoursesRasdFragment.fragment.skillsData.clear();
                                    AllCoursesRasdFragment.fragment.courseIndex++;
                                    if(AllCoursesRasdFragment.fragment.courseIndex < AllCoursesRasdFragment.fragment.coursesData.size()){
                                        AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                        AllCoursesRasdFragment.fragment.courseTxt.setText(AllCoursesRasdFragment.fragment.coursesData.get(AllCoursesRasdFragment.fragment.courseIndex).name);
                                        Javascript.UpdateCourse(webview, AllCoursesRasdFragment.fragment.coursesData.get(AllCoursesRasdFragment.fragment.courseIndex).value);
                                    }
                                    else{
                                        AllCoursesRasdFragment.fragment.courseIndex = -1;
                                        AllCoursesRasdFragment.fragment.coursesData.clear();
                                        AllCoursesRasdFragment.fragment.classIndex++;
                                        if(AllCoursesRasdFragment.fragment.classIndex < AllCoursesRasdFragment.fragment.classData.size()){
                                            AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                            AllCoursesRasdFragment.fragment.courseTxt.setText("-");
                                            AllCoursesRasdFragment.fragment.sectionTxt.setText(AllCoursesRasdFragment.fragment.classData.get(AllCoursesRasdFragment.fragment.classIndex).name);
                                            Javascript.UpdateSection(webview, AllCoursesRasdFragment.fragment.classData.get(AllCoursesRasdFragment.fragment.classIndex).value);
                                        }
                                        else{
                                            AllCoursesRasdFragment.fragment.classIndex = -1;
                                            AllCoursesRasdFragment.fragment.classData.clear();
                                            AllCoursesRasdFragment.fragment.departmentIndex++;

                                            // The department step sends only the script; unlike
                                            // the class and level steps, it does not reset the
                                            // course or section labels.
                                            if(AllCoursesRasdFragment.fragment.departmentIndex < AllCoursesRasdFragment.fragment.departmentData.size()){
                                                Javascript.UpdateDepartment(webview, AllCoursesRasdFragment.fragment.departmentData.get(AllCoursesRasdFragment.fragment.departmentIndex).value);
                                            }
                                            else{
                                                AllCoursesRasdFragment.fragment.departmentIndex = -1;
                                                AllCoursesRasdFragment.fragment.departmentData.clear();
                                                AllCoursesRasdFragment.fragment.levelIndex++;

                                                if(AllCoursesRasdFragment.fragment.levelIndex < AllCoursesRasdFragment.fragment.levelsData.size()){
                                                    AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                                    AllCoursesRasdFragment.fragment.courseTxt.setText("-");
                                                    AllCoursesRasdFragment.fragment.sectionTxt.setText("-");
                                                    AllCoursesRasdFragment.fragment.levelTxt.setText(AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).name);
                                                    Javascript.UpdateLevel(webview, AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).value);
                                                }
                                                else {
                                                    // Every level is done: the last index is reset, the
                                                    // progress views are hidden and the start button
                                                    // returns.
                                                    AllCoursesRasdFragment.fragment.levelIndex = -1;
                                                    AllCoursesRasdFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                                                    AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                                    AllCoursesRasdFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                                                    AllCoursesRasdFragment.fragment.progressContainer.setVisibility(View.GONE);

                                                    Toast.makeText(HomeActivity.this, "تم الانتهاء من الرصد بنجاح", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case RsdSectionLoad:
                            operation = OperationType.RsdSection;
                            Javascript.OpenRsdSection(webview);
                            break;
                        // Resets the section screen's levels list, or creates it if null, before
                        // GetLevels fills it.
                        case RsdSection:
                            if(NonSkillsRasdFragment.fragment!=null){
                                if(NonSkillsRasdFragment.fragment.levelsData==null)
                                    NonSkillsRasdFragment.fragment.levelsData = new ArrayList<>();
                                else
                                    NonSkillsRasdFragment.fragment.levelsData.clear();
                            }
                            Javascript.GetLevels(webview);
                            break;
                        // Saving takes two loads: the first restores the save button and arms
                        // RsdSectionSave2; the next hides the spinner, returns to RsdSection and
                        // reads the save message.
                        case RsdSectionSave:
                            if(NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.progress!=null){
                                NonSkillsRasdFragment.fragment.progress.setVisibility(View.GONE);
                                NonSkillsRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                            }
                            operation = OperationType.RsdSectionSave2;
                            break;
                        case RsdSectionSave2:
                            if(NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.progress!=null)
                                NonSkillsRasdFragment.fragment.progress.setVisibility(View.GONE);
                            operation = OperationType.RsdSection;

                            Javascript.SaveSectionMessage(webview);
                            break;
                        case RsdSectionLoadCourses:
                            Javascript.GetRsdSectionCourses(webview);
                            break;
                        // Together with RsdSectionOpenSkill and RsdSectionSkillSave, this forms
                        // one loop per skill: open the skill page, fill it with eval, save, then
                        // go back. The index argument is always 1; currentSkill counts the passes.
                        case RsdSectionLoadSkills:
                            if(NonSkillsRasdDetailsFragment.fragment!=null){
                                operation = OperationType.RsdSectionOpenSkill;
                                Javascript.LoadRsdSectionSkill(webview, 1);
                            }
                            break;
                        case RsdSectionOpenSkill:
                            if(NonSkillsRasdDetailsFragment.fragment!=null){
                                operation = OperationType.RsdSectionSkillSave;
                                Javascript.GetRsdSectionSkillInfo(webview, NonSkillsRasdDetailsFragment.fragment.eval);
                            }
                            break;
                        // The save message is read first on every pass. While currentSkill <
                        // noSkills, it counts up and goes back to load the skill page again.
                        // Otherwise it goes back toward the skill list. Example: noSkills 2 with
                        // currentSkill starting at 0 gives three saves (at 0, 1 and 2).
                        case RsdSectionSkillSave:
                            Javascript.SaveCourseMessage(webview);
                            // With the details screen gone, the else branch still steps back and
                            // the flow moves to RsdSectionBackSkill.
                            if(NonSkillsRasdDetailsFragment.fragment!=null && NonSkillsRasdDetailsFragment.fragment.currentSkill < NonSkillsRasdDetailsFragment.fragment.noSkills){
                                NonSkillsRasdDetailsFragment.fragment.currentSkill++;
                                operation = OperationType.RsdSectionLoadSkills;
                                Javascript.BackJs(webview, "$('#ctl00_PlaceHolderMain_ibtnBack').click()");
                            }
                            else{
                                operation = OperationType.RsdSectionBackSkill;
                                Javascript.BackJs(webview, "$('#ctl00_PlaceHolderMain_ibtnBack').click()");
                            }
                            break;
                        // Second back press, toward the list of skills; then the course count,
                        // kept as a numeric string, drops by one and the screen returns from
                        // progress to the list.
                        case RsdSectionBackSkill:
                            operation = OperationType.RsdSectionEndSkill;
                            Javascript.BackJs(webview, "$('#ctl00_PlaceHolderMain_ibtnBackSkills').click()");
                            if(NonSkillsRasdDetailsFragment.fragment!=null){
                                NonSkillsRasdDetailsFragment.fragment.noCourses = (Integer.parseInt(NonSkillsRasdDetailsFragment.fragment.noCourses) - 1) + "";
                                NonSkillsRasdDetailsFragment.fragment.txtNoCourses.setText(NonSkillsRasdDetailsFragment.fragment.noCourses);
                                NonSkillsRasdDetailsFragment.fragment.recyclerView.setVisibility(View.VISIBLE);
                                NonSkillsRasdDetailsFragment.fragment.progressContainer.setVisibility(View.GONE);
                                NonSkillsRasdDetailsFragment.fragment.mharahContainer.setVisibility(View.GONE);

                                Toast.makeText(HomeActivity.this, "تم رصد الفصل للمادة " + NonSkillsRasdDetailsFragment.fragment.CourseName + " بنجاح", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case RsdSkillStudentLoad:
                            Javascript.GetRsdSkillStudent(webview);
                            break;
                        // Each finished student save lowers the string counter noStudent by one
                        // and requests the evaluation result. The save button is shown again only
                        // while items is non-empty.
                        case RsdSkillStudentSave:
                            if(NonStudentRasdDetailsFragment.fragment!=null){
                                if(NonStudentRasdDetailsFragment.fragment.items.size()>0)
                                    NonStudentRasdDetailsFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                                NonStudentRasdDetailsFragment.fragment.progressContainer.setVisibility(View.GONE);
                                NonStudentRasdDetailsFragment.fragment.txtProgress.setVisibility(View.VISIBLE);
                                NonStudentRasdDetailsFragment.fragment.recyclerView.setVisibility(View.VISIBLE);

                                NonStudentRasdDetailsFragment.fragment.noStudent = (Integer.parseInt(NonStudentRasdDetailsFragment.fragment.noStudent) - 1) + "";
                                NonStudentRasdDetailsFragment.fragment.txtNoStudent.setText(NonStudentRasdDetailsFragment.fragment.noStudent + "");
                                Javascript.ShowRsdSkillStudentEvalResult(webview);
                            }
                            break;
                        case RsdMharatLoad:
                            operation = OperationType.RsdMharat;
                            Javascript.OpenRsdMharat(webview);
                            break;
                        case RsdMharat:
                            if(NonStudentRasdFragment.fragment!=null){
                                if(NonStudentRasdFragment.fragment.levelsData==null)
                                    NonStudentRasdFragment.fragment.levelsData = new ArrayList<>();
                                else
                                    NonStudentRasdFragment.fragment.levelsData.clear();
                            }
                            Javascript.GetLevels(webview);
                            break;
                        // Here progress is read as a static field of NonStudentRasdFragment, not
                        // through the fragment instance as in the other screens.
                        case RsdMharatSave:
                            if(NonStudentRasdFragment.progress!=null)
                                NonStudentRasdFragment.progress.setVisibility(View.GONE);
                            operation = OperationType.RsdMharat;

                            Javascript.SaveMharatMessage(webview);
                            break;
                        // Opening the empty report takes two loads: this one arms
                        // ReportEmprtyLoad2 and opens the report page; the next resets levelsData
                        // and reads the report levels.
                        case ReportEmprtyLoad:
                            operation = OperationType.ReportEmprtyLoad2;
                            Javascript.OpenEmptyReport2(webview);
                            break;
                        case ReportEmprtyLoad2:
                            if(ReportFragment.fragment!=null){
                                if(ReportFragment.fragment.levelsData==null)
                                    ReportFragment.fragment.levelsData = new ArrayList<>();
                                else
                                    ReportFragment.fragment.levelsData.clear();
                            }
                            Javascript.GetLevelsReport(webview);
                            break;
                        // After generateReport, the next load is handled as ReportEmprtyLoad2
                        // again, so levels are reset and read afresh.
                        case ReportEmptySearch:
                            operation = OperationType.ReportEmprtyLoad2;
                            Javascript.generateReport(webview);
                            break;
                        // operation is left as ReportBack, so each later load in this state steps
                        // back in history once more.
                        case ReportBack:
                            webview.goBack();
                            break;
                        case RsdMharahStudentSave:
                            Javascript.GetMharahStudentMsg(webview);
                            break;
                        case RsdStudentLoad:
                            operation = OperationType.RsdStudent;
                            Javascript.OpenRsdStudent2(webview);
                            break;
                        case RsdStudent:
                            if(ByStudentsRasdFragment.fragment!=null){
                                if(ByStudentsRasdFragment.fragment.levelsData==null)
                                    ByStudentsRasdFragment.fragment.levelsData = new ArrayList<>();
                                else
                                    ByStudentsRasdFragment.fragment.levelsData.clear();
                            }
                            Javascript.GetLevels(webview);
                            break;
                        case RsdStudentSave:
                            Javascript.GetByStudentMsg(webview);
                            break;
                        case RsdWhdaLoad:
                            operation = OperationType.RsdWhda;
                            Javascript.OpenRsdWhda(webview);
                            break;
                        case RsdWhda:
                            Javascript.GetLevelsWhda(webview);
                            break;
                        // Like the course save, but mharahPosition indexes selectedPositions,
                        // whose value indexes skillsData. The message for the skill just saved is
                        // read before the position moves. The title's total is noOfSkills, not the
                        // list size. Example: selectedPositions [4, 7] at position 0 → message for
                        // skill 4, then position 1 saves skill 7.
                        case RsdWhdaSave:
                            Javascript.SaveWhdaMessage(webview, WhdaRasdFragment.fragment.skillsData.get(WhdaRasdFragment.fragment.selectedPositions.get(WhdaRasdFragment.fragment.mharahPosition)).name);

                            if (WhdaRasdFragment.fragment.mharahPosition < WhdaRasdFragment.fragment.selectedPositions.size() - 1) {
                                WhdaRasdFragment.fragment.mharahPosition++;

                                WhdaRasdFragment.fragment.mharahTitleTxt.setText("المهارة (" + (WhdaRasdFragment.fragment.mharahPosition + 1) + "/" + WhdaRasdFragment.fragment.noOfSkills + ")");
                                WhdaRasdFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                                WhdaRasdFragment.fragment.mharahTxt.setText(WhdaRasdFragment.fragment.skillsData.get(WhdaRasdFragment.fragment.selectedPositions.get(WhdaRasdFragment.fragment.mharahPosition)).name);
                                WhdaRasdFragment.fragment.scrollToBottom();

                                Javascript.SaveEvalWhda(webview, WhdaRasdFragment.fragment.skillsData.get(WhdaRasdFragment.fragment.selectedPositions.get(WhdaRasdFragment.fragment.mharahPosition)).value, WhdaRasdFragment.fragment.evalValue);
                            }
                            else{
                                operation = OperationType.RsdWhda;

                                WhdaRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                WhdaRasdFragment.fragment.progress.setVisibility(View.GONE);
                            }
                            break;
                        // Two loads open grading: this one arms RsdGradeLoad2 and opens the page;
                        // the next reads the system options.
                        case RsdGradeLoad:
                            operation = OperationType.RsdGradeLoad2;
                            Javascript.OpenRsdGrade(webview);
                            break;
                        case RsdGradeLoad2:
                            Javascript.GetSystem(webview);
                            break;
                        // The flag passed to LoadStudentGrade is true when the trimmed chosen
                        // period equals the value of the last periodData entry. Example: values
                        // [p1, p2, p3] and period " p3" → true. The grade screen takes precedence
                        // over the grade report screen.
                        case RsdGradeSearch:
                            if(GradeRasdFragment.fragment!=null)
                                Javascript.LoadStudentGrade(webview, GradeRasdFragment.fragment.period.trim().equals(GradeRasdFragment.fragment.periodData.get(GradeRasdFragment.fragment.periodData.size() - 1).value));
                            else if(ReportGradeFragment.fragment!=null)
                                Javascript.LoadStudentGrade(webview, ReportGradeFragment.fragment.period.trim().equals(ReportGradeFragment.fragment.periodData.get(ReportGradeFragment.fragment.periodData.size() - 1).value));
                            break;
                        case RsdGradeSave:
                            Javascript.StudentGradeResult(webview);
                            break;
                        // Same two-step pattern: after the student report page opens, the
                        // ReportStudent load reads its system options.
                        case ReportStudentLoad:
                            operation = OperationType.ReportStudent;
                            Javascript.OpenStudentReport2(webview);
                            break;
                        case ReportStudent:
                            Javascript.ReportStudentGetSystem(webview);
                            break;
                        case ReportStudentView:
                            Javascript.GetStudentReport(webview);
                            break;
                    }
                }
                else {
                    Toast.makeText(HomeActivity.this, "من فضلك.. قم بتوصيل الهاتف بالانترنت.", Toast.LENGTH_SHORT).show();
                    // The verification screen also shows its error when offline, so a login
                    // attempt does not stay stuck in progress.
                    if(VerificationFragment.fragment!=null)
                        VerificationFragment.fragment.ShowError();
                }
            }
        });

        webview.setDrawingCacheEnabled(true);
        // Page scripts reach WebAppInterface under the name Android; it is added before the first
        // load because the bridge is injected only into pages loaded after the call.
        webview.addJavascriptInterface(new WebAppInterface(this, webview), "Android");
        // Stops the WebView from storing form entries such as the login fields.
        webview.getSettings().setSaveFormData(false);
        // Loading starts only after the client and bridge are in place, so the first
        // onPageFinished is handled.
        webview.loadUrl("https://noor.moe.gov.sa/NOOR/Login.aspx");
        webview.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Setting Captcha first makes the login page's load skip the error branch and go straight to
     * fetching a new captcha.
     */
    public void refreshPage(){
        operation = OperationType.Captcha;
        webview.loadUrl("https://noor.moe.gov.sa/NOOR/Login.aspx");
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
    }

    private void setupMenu()
    {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = setupDrawerToggle();
        mDrawer.setDrawerListener(drawerToggle);
        // Aligns the toggle's indicator with whether the drawer is open at this moment.
        drawerToggle.syncState();
    }

    /**
     * Each drawer handler follows the same pattern: replace the screen only when the fragment
     * tagged "fragment" is of another class, so tapping the current entry keeps its state, then
     * close the drawer if it is open.
     */
    public void homeClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment)) {
            showHomeFragment();
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void AllCoursesClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof AllCoursesRasdFragment)) {
            showMenuFragment(new AllCoursesRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void reportClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportFragment)) {
            showMenuFragment(new ReportFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void reportStudentClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportStudentFragment)) {
            showMenuFragment(new ReportStudentFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void byCourseClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof ByCourseRasdFragment)) {
            showMenuFragment(new ByCourseRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void byStudentClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof ByStudentsRasdFragment)) {
            showMenuFragment(new ByStudentsRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void byMharahStudentClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof ByMharahStudentRasdFragment)) {
            showMenuFragment(new ByMharahStudentRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void NonSkillsClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof NonSkillsRasdFragment)) {
            showMenuFragment(new NonSkillsRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void NonStudentClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof NonStudentRasdFragment)) {
            showMenuFragment(new NonStudentRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void whdaClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaRasdFragment)) {
            showMenuFragment(new WhdaRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void GradeClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdFragment)) {
            showMenuFragment(new GradeRasdFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    /**
     * openPurchasingView calls this with a null view; the argument is not used.
     */
    public void buyClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof BuyFragment)) {
            showMenuFragment(new BuyFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void contactClick(View view){
        if (!(getSupportFragmentManager().findFragmentByTag("fragment") instanceof ContactFragment)) {
            showMenuFragment(new ContactFragment());
        }
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();
    }

    public void logoutClick(View view){
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();

        // Clears every stored value, including the user id that onCreate checks and the cached
        // purchase flag, so the next start goes to login. commit writes to disk before the
        // activity switches.
        getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().clear().commit();

        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        finish();
    }

    public void ratingClick(View view){
        if(mDrawer.isDrawerOpen((GravityCompat.START)))
            mDrawer.closeDrawers();

        // Tries the store app's market scheme first; if no activity can handle it, the store's web
        // page opens instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "admin.teachermonitor")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "admin.teachermonitor")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle sees the item first; the home id reaches onBackPressed only when the
        // toggle did not consume it.
        if(drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the lock again after onPause released it; with counting off, an extra acquire
        // while held changes nothing.
        screenLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(screenLock != null)
            screenLock.release();
    }

    /**
     * Tells the user a purchase is needed, hides the verification spinner, shows its verify and
     * logout buttons, then opens the buy screen.
     */
    public void openPurchasingView() throws IntentSender.SendIntentException, RemoteException {
        Toast.makeText(this, "من فضلك.. قم بشراء البرنامج.", Toast.LENGTH_SHORT).show();

        if(VerificationFragment.fragment!=null){
            VerificationFragment.fragment.progress.setVisibility(View.GONE);
            VerificationFragment.fragment.btnVerify.setVisibility(View.VISIBLE);
            VerificationFragment.fragment.btnLogout.setVisibility(View.VISIBLE);
        }

        buyClick(null);
    }

    /**
     * Asks billing API version 3 for a subscription buy intent and starts it with request code
     * 1001, the same as REQUEST_CODE checked in onActivityResult. Nothing happens while the
     * service is not connected.
     */
    public void openPurchasingView(String subscriptionSKU) throws IntentSender.SendIntentException, RemoteException {
        if(mService!=null){
            // The last argument is the developer payload, left null.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), subscriptionSKU, "subs",
                    null);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase request is handled. On RESULT_OK, autoRenewing and orderId are taken
        // from the purchase JSON, the buy entries are hidden, isPurchased is stored true and
        // verification is retried if that screen exists. A JSON error leaves the stored flag
        // unchanged.
        if (requestCode == REQUEST_CODE) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    isSubscribed = jo.getBoolean("autoRenewing");
                    purchaseToken = jo.getString("orderId");

                    findViewById(R.id.menu9).setVisibility(View.GONE);
                    getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), true).commit();
                    findViewById(R.id.s9).setVisibility(View.GONE);

                    if(VerificationFragment.fragment!=null)
                        VerificationFragment.fragment.verifyClick();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Billing proxy; null until onServiceConnected and again after a disconnect, which
     * openPurchasingView checks.
     */
    IInAppBillingService mService;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity that finished during the login check in onCreate and
        // so never made the lock or requested billing.
        if(screenLock != null)
            screenLock.release();
        if (mServiceConn != null && isRegister) {
            unbindService(mServiceConn);
        }
        homeActivity = null;
    }

    /**
     * Set as soon as binding is requested, so onDestroy unbinds only when setupBilling ran.
     */
    boolean isRegister = false;

    void setupBilling(){
        isRegister = true;

        // The explicit package is required: Android 5.0 and later reject implicit intents in
        // bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Response code the billing API returns for success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int REQUEST_CODE = 1001;

    /**
     * On connect, queries owned subscriptions and syncs the stored flags with the first entry
     * only. autoRenewing true hides the buy entries and stores isPurchased true; false, or no
     * entries, shows them and stores both isPurchased and isVerified false. Connection callbacks
     * arrive on the main thread, so views are touched directly.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
                int response = ownedItems.getInt("RESPONSE_CODE");

                ArrayList<String> mDataList = new ArrayList<>();
                // With any non-OK response the list stays empty and the not-purchased branch runs.
                if (response == BILLING_RESPONSE_RESULT_OK)
                    mDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (mDataList.size() > 0) {
                    JSONObject purchaseData = new JSONObject(mDataList.get(0));
                    if (purchaseData.getBoolean("autoRenewing")) {
                        findViewById(R.id.menu9).setVisibility(View.GONE);
                        isSubscribed = true;
                        findViewById(R.id.s9).setVisibility(View.GONE);
                        getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), true).commit();
                    } else {
                        isSubscribed = false;
                        getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), false).commit();
                        findViewById(R.id.menu9).setVisibility(View.VISIBLE);
                        findViewById(R.id.s9).setVisibility(View.VISIBLE);
                        // Losing auto-renewal also clears isVerified, not only the purchase flag.
                        getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), false).commit();
                    }
                    // Taken from the first owned entry whether or not it auto-renews.
                    purchaseToken = purchaseData.getString("orderId");
                } else {
                    isSubscribed = false;
                    findViewById(R.id.menu9).setVisibility(View.VISIBLE);
                    findViewById(R.id.s9).setVisibility(View.VISIBLE);
                    getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().putBoolean(UserData.isPurchased.toString(), false).commit();
                    getSharedPreferences(UserData.Raced.toString(), MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), false).commit();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
