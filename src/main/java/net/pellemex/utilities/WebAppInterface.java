/*
 * Takes callbacks from JavaScript running in the WebView and routes each value into whichever
 * screen is open, found through the static `fragment` reference that each screen class exposes.
 * Methods marked `@JavascriptInterface` run on a WebView bridge thread rather than the main
 * thread, so view changes are posted through `runOnUiThread` on the hosting activity, while plain
 * list appends happen directly on the calling thread. Most data arrives as a run of per-item calls
 * such as `GetLevels`, `GetClasses` or `GetCourses`, followed by a notify call that refreshes the
 * open screen. For the all-courses screen, the notify call instead advances a walk over levels,
 * departments, sections, courses and skills by calling back into `Javascript` helpers. Login state
 * kept on `HomeActivity` (`account`, `jobPosition`, `checkedAccount`, `accountIndex`,
 * `accountPosition`, `isSwitching`, `operation`) is read and written by the position callbacks to
 * step through a user's accounts one switch at a time.
 */
package net.pellemex.utilities;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;

import net.pellemex.data.AccountType;
import net.pellemex.data.Course;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdMhara;
import net.pellemex.data.RsdSection;
import net.pellemex.data.SkillStudent;
import net.pellemex.data.Student;
import net.pellemex.data.UserData;
import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.GradeRasdDetailsFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.NonSkillsRasdDetailsFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.fragment.NonStudentRasdDetailsFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.HomeActivity;

/**
 * Each instance is bound to one WebView and keeps only the activity and WebView handed to its
 * constructor. Every public method the page can call is a routing step into shared activity or
 * fragment state.
 */
public class WebAppInterface {
    /**
     * Typed as `HomeActivity` rather than a plain `Context` because the methods read and write
     * that activity's public fields (`account`, `jobPosition`, `menuName` and others) and call its
     * methods directly.
     */
    HomeActivity mContext;
    /**
     * Target of the `Javascript.*` calls that push the next step back into the page. A few methods
     * use `mContext.webview` instead.
     */
    WebView webView;
    String data;


    /** Instantiate the interface and set the context */
    public WebAppInterface(HomeActivity c, WebView webView) {
        mContext = c;
        this.webView = webView;
    }

    /**
     * Hands the captcha image from the page to the verification screen. The null check runs inside
     * the posted task, so it sees the reference as it is when the task executes, and the image is
     * dropped when no verification screen is open.
     */
    @JavascriptInterface
    public void showCaptcha(String img){
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if(VerificationFragment.fragment != null){
                    VerificationFragment.fragment.setCaptcha(img);
                }
            }
        });
    }


    /** Show a toast from the web page */
    @JavascriptInterface
    public void showMsg(String text) {
        // A message that is empty or only whitespace after trimming produces no toast. `text` must
        // not be null, since `trim` is called on it first.
        if(!text.trim().equals(""))
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the display name only the first time. Once the preferences hold a non-empty name,
     * later calls neither overwrite it nor touch the menu.
     */
    @JavascriptInterface
    public void SetName(final String name) {
        String tmpName = mContext.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE)
                .getString(UserData.Name.toString(), "");
        // `commit()` writes synchronously, so a second call arriving right after this one already
        // reads the stored name and skips the update.
        if(tmpName.equals("")) {
            mContext.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE)
                    .edit()
                    .putString(UserData.Name.toString(), name)
                    .commit();

            // The menu label is a view, so setting its text and showing it must run on the main
            // thread.
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mContext.menuName.setText(name);
                    mContext.menuName.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Classifies the current account from four texts read off the page and records the result on
     * the activity. The first branch applies when the skills text contains its literal: it
     * persists the position as the school and picks an account type. The second branch applies
     * only when the exam text matches, and it marks the account as `Exam`. When neither branch
     * matches, `account`, `jobPosition` and `supportGrade` keep their earlier values. The trailing
     * check ends a pending account switch once the expected account is shown.
     */
    @JavascriptInterface
    public void getCurrentPosition(final String position,final String mharahText,final String accountText,final String examText) {
        if (mharahText.trim().contains("المهارات")) {
            mContext.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE)
                    .edit()
                    .putString(UserData.School.toString(), position)
                    .commit();

            // The tests run in a fixed order and the first match wins. `accountText` decides
            // `Nursery` regardless of the position. A position that matches both the `Mhw`
            // literals and the `Secondary` literal becomes `Mhw`. Anything unmatched becomes
            // `Primary`.
            if (accountText.trim().equals("إدخال الغياب")) {
                mContext.account = AccountType.Nursery;
            } else if(position.trim().contains("محو") || position.trim().contains("مركز")) {
                mContext.account = AccountType.Mhw;
            }
            else if(position.trim().contains("المتوسطة"))
                mContext.account = AccountType.Secondary;
            else
                mContext.account = AccountType.Primary;

            mContext.jobPosition = position;
            // `true` only when the trimmed exam text equals its literal exactly. Containing the
            // literal is not enough.
            mContext.supportGrade = examText.trim().equals("الإختبارات");

            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mContext.menuSchool.setText(position);
                }
            });

        }else if(examText.trim().equals("الإختبارات")){
            // In this branch the condition has already tested the same comparison, so
            // `supportGrade` always ends up `true`.
            mContext.jobPosition = position;
            mContext.supportGrade = examText.trim().equals("الإختبارات");
            mContext.account = AccountType.Exam;

            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mContext.menuSchool.setText(position);
                }
            });
        }

        // `checkedAccount.get(accountIndex - 1)` is the entry whose switch was last started,
        // because `checkPosition` increments `accountIndex` right after starting a switch. The
        // comparison removes all spaces and tests for a substring. For example, with
        // `accountIndex` 2 the page position is compared against entry 1. The `accountIndex > 0`
        // guard keeps the index from becoming -1.
        if(mContext.isSwitching && mContext.accountIndex > 0){
            if(position.replace(" ", "").trim()
                    .contains(mContext.
                            checkedAccount.
                            get(mContext.accountIndex - 1).
                            replace(" ","").trim()))
            mContext.isSwitching = false;
        }

    }

    /**
     * Called once per position listed on the page. The call is ignored entirely while a switch is
     * in progress, so positions seen during a switch are never recorded. All remaining work runs
     * on the main thread.
     */
    @JavascriptInterface
    public void getPositions(final String position,final int pos, final String mharah) {
        if (mContext.isSwitching) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // While no account type is known, the first sighting of a position only records it
                // in `checkedAccount` and returns, skipping the radio steps below for that call. A
                // later sighting falls through. `accountPosition` is set only once (while it is
                // -1), and only when this position equals the entry at `accountIndex`. It
                // therefore becomes the page index of the next account to switch to.
                if(mContext.account == null) {
                    if (!mContext.checkedAccount.contains(position.trim())) {
                        mContext.checkedAccount.add(position.trim());
                        return;
                    }
                    Log.d("Req", mContext.checkedAccount.indexOf(position.trim()) + "");

                    if (mContext.accountIndex < mContext.checkedAccount.size() &&
                            mContext.accountPosition == -1 &&
                            mContext.checkedAccount.get(mContext.accountIndex).trim().equals(position.trim())) {
                        mContext.accountPosition = pos;
                    }
                }

                // `isCurrentAdded` makes the radio for the current `jobPosition` (index -1, flag
                // `true`) appear only once. It is triggered by the first position that contains
                // the teacher literal and neither of the two excluded literals.
                if((!mContext.isCurrentAdded)&&
                        (!position.trim().contains("ولي"))&&
                        (!position.trim().contains("مرشد"))&&
                        position.trim().contains("معلم")){
                    mContext.isCurrentAdded = true;
                    mContext.generateRadio(mContext.jobPosition, -1, true);
                }

                // The condition and the nested `if` together require seven checks before a radio
                // is added: the skills literal, a known non-blank `jobPosition`, the two
                // exclusions, the teacher literal and one more position literal. The radio carries
                // the page index `pos`.
                if(mharah.trim().contains("المهارات")&&
                        (mContext.jobPosition != null)&&
                        (!mContext.jobPosition.trim().equals("")) &&
                        (!position.trim().contains("ولي"))&&
                        (!position.trim().contains("مرشد"))&&
                        position.trim().contains("معلم"))
                        if (position.trim().contains("بتدائية")) {
                            mContext.generateRadio(position, pos, false);
                        }


            }
        });
    }

    /**
     * Handles the page's full list of positions in one call. `checkedAccount` is seeded from the
     * array only while it is empty, so a later call with a different list keeps the first list.
     * After seeding there are three cases: start the next switch, accept the account and show
     * home, or reset and log out.
     */
    @JavascriptInterface
    public void checkPosition(final String[] accounts) {
        if(mContext.isSwitching)
            return;

        if(mContext.checkedAccount.size() == 0){
            for(int i =0;i<accounts.length;i++)
                mContext.checkedAccount.add(accounts[i]);
        }

        // This branch runs while no account type is known and entries remain to try. The
        // comparison trims the array item but not the stored entry, and seeded entries are stored
        // exactly as they came from the array.
        if(mContext.account == null && mContext.accountIndex < mContext.checkedAccount.size()){
            for(int j = 0; j < accounts.length; j++){
                if(accounts[j].trim().equals(mContext.checkedAccount.get(mContext.accountIndex))){
                    // `isSwitching` is set before the switch is posted, so calls arriving in the
                    // meantime return early. Example: with `accountIndex` 0 and a match at `j` =
                    // 2, the page switches to position 2 and `accountIndex` becomes 1.
                    // `getCurrentPosition` later compares against entry 0 to clear `isSwitching`.
                    mContext.isSwitching = true;
                    mContext.operation = OperationType.Switch;
                    mContext.accountPosition = j;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Javascript.switchAccount(webView, mContext.accountPosition);
                        }
                    });
                    mContext.accountIndex++;
                    // Stops after the first match. When no array item matches, this call does
                    // nothing further, because the `else` branches are not reached once the outer
                    // condition held.
                    return;
                }
            }
        }else if(mContext.account == AccountType.Primary ||
                mContext.account == AccountType.Mhw ||
                mContext.account == AccountType.Nursery ||
                mContext.account == AccountType.Exam) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mContext.toggleMenu(true);
                    mContext.showHomeFragment();
                    // Adds one radio per teacher position, using the same exclusion and teacher
                    // literals as `getPositions`. The array index `i` is used as the page
                    // position.
                    for (int i = 0; i < accounts.length; i++) {
                        if ((mContext.jobPosition != null) && (!mContext.jobPosition.trim().equals("")) &&
                                !accounts[i].trim().contains("ولي أمر") &&
                                !accounts[i].trim().contains("مرشد") &&
                                accounts[i].trim().contains("معلم")){
                                mContext.generateRadio(accounts[i], i, false);
                        }
                    }
                }
            });
        }else{
            // Resets the switching state so the next login starts from the first account, sets
            // `operation` to `Captcha`, then logs out and refreshes on the main thread. This
            // branch is also reached when no account type is known but `accountIndex` has passed
            // the end of `checkedAccount`.
            mContext.checkedAccount.clear();
            mContext.accountIndex = 0;
            mContext.accountPosition = -1;
            mContext.operation = OperationType.Captcha;
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    Javascript.Logout(webView);
                    Toast.makeText(mContext, "اسف!! هذا الحساب ليس حساب معلم", Toast.LENGTH_SHORT).show();
                    mContext.refreshPage();
                }
            });
        }
    }

    /**
     * Variant of `checkPosition` without the list. It decides the next step from the state left by
     * `getPositions` alone, and all of its work runs inside one posted task.
     */
    @JavascriptInterface
    public void checkPosition() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Returns without action when the list is filled but no switch target has been
                // found and no switch has been started yet.
                if(mContext.checkedAccount.size() > 0 && mContext.accountPosition == -1 && mContext.accountIndex == 0){
                    return;
                }
                // A pending position search or a switch in progress consumes this call. Only
                // `positionSearching` is cleared here, so an active switch keeps suppressing later
                // calls until `getCurrentPosition` clears `isSwitching`.
                if(mContext.positionSearching || mContext.isSwitching){
                    mContext.positionSearching = false;
                    return;
                }
                // Uses the target found by `getPositions`: it switches to `accountPosition`,
                // clears the target to -1 and advances `accountIndex`, so the next round searches
                // for the following entry.
                if(mContext.account == null && mContext.accountPosition > -1) {
                    mContext.operation = OperationType.Switch;
                    Javascript.switchAccount(webView, mContext.accountPosition);
                    mContext.accountPosition = -1;
                    mContext.accountIndex++;
                }else if(mContext.account == AccountType.Primary || mContext.account == AccountType.Nursery) {
                    mContext.toggleMenu(true);
                    mContext.showHomeFragment();
                }else{
                    // Resets the indices without clearing `checkedAccount`, unlike the array
                    // variant, so the stored list survives into the next round.
                    mContext.accountIndex = 0;
                    mContext.accountPosition = -1;
                    mContext.operation = OperationType.Captcha;
                    Javascript.Logout(webView);
                    Toast.makeText(mContext, "اسف!! هذا الحساب ليس حساب معلم", Toast.LENGTH_SHORT).show();
                    Javascript.Logout(webView);
                    mContext.refreshPage();
                }
            }
        });
    }

    /**
     * Appends one department option to the first screen, in this fixed order, whose screen
     * reference and list both exist. Each item goes to exactly one screen. The list must be
     * created by the screen before the items arrive, or the item is dropped.
     */
    @JavascriptInterface
    public void GetDepartments(String name, String id) {
        if (AllCoursesRasdFragment.fragment!=null && AllCoursesRasdFragment.fragment.departmentData != null) {
            AllCoursesRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.departmentData != null) {
            ByCourseRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (NonStudentRasdFragment.fragment!=null && NonStudentRasdFragment.fragment.departmentData != null) {
            NonStudentRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (ReportFragment.fragment!=null && ReportFragment.fragment.departmentData != null) {
            ReportFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.departmentData != null) {
            ByMharahStudentRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (ByStudentsRasdFragment.fragment!=null && ByStudentsRasdFragment.fragment.departmentData != null) {
            ByStudentsRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (WhdaRasdFragment.fragment!=null && WhdaRasdFragment.fragment.departmentData != null) {
            WhdaRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (GradeRasdFragment.fragment!=null && GradeRasdFragment.fragment.departmentData != null) {
            GradeRasdFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if (ReportGradeFragment.fragment!=null && ReportGradeFragment.fragment.departmentData != null) {
            ReportGradeFragment.fragment.departmentData.add(new OptionData(name, id));
        }
        else if(ReportStudentFragment.fragment != null && ReportStudentFragment.fragment.departmentData != null){
            // Only the report-student screen skips the two placeholder option texts. All other
            // screens keep them as ordinary options.
            if (!name.trim().equals("-- اختر --") && !name.trim().equals("-- لا يوجد --")) {
                ReportStudentFragment.fragment.departmentData.add(new OptionData(name, id));
            }
        }
    }

    /**
     * Called after a batch of options has been delivered. For the all-courses screen it is a state
     * machine: each index set to -1 means that level of the walk has not started yet. Each branch
     * issues one `Javascript` call, the page answers with a new batch, and that batch ends in
     * another call here, so the walk advances one step per call. Every other screen only has its
     * bottom sheet refreshed.
     */
    @JavascriptInterface
    public void NotifyBottomAdapter() {
        if (AllCoursesRasdFragment.fragment != null) {
            // First step: -1 means the walk has not begun. It starts at level 0 and asks the page
            // for periods.
            if (AllCoursesRasdFragment.fragment.levelIndex == -1) {
                AllCoursesRasdFragment.fragment.levelIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        Javascript.GetPeriods(webView);
                    }
                });
            }
            else if(AllCoursesRasdFragment.fragment.departmentIndex == -1 && AllCoursesRasdFragment.fragment.departmentData.size() > 0){
                AllCoursesRasdFragment.fragment.departmentIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        Javascript.UpdateDepartment(webView,
                                AllCoursesRasdFragment.fragment.departmentData.get(0).value);
                    }
                });
            }
            else if(AllCoursesRasdFragment.fragment.departmentIndex == -1 && AllCoursesRasdFragment.fragment.departmentData.size() == 0 &&
                    !AllCoursesRasdFragment.fragment.periodValue.trim().equals("")){
                // Example: with 3 levels and `levelIndex` 2, the index becomes 3, which is not
                // below 3, so the walk finishes.
                AllCoursesRasdFragment.fragment.levelIndex++;
                if(AllCoursesRasdFragment.fragment.levelIndex < AllCoursesRasdFragment.fragment.levelsData.size()) {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            // Clears the course and section labels and hides the skill panel
                            // before the next level loads, so no stale labels from the previous
                            // level remain.
                            AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                            AllCoursesRasdFragment.fragment.courseTxt.setText("-");
                            AllCoursesRasdFragment.fragment.sectionTxt.setText("-");
                            AllCoursesRasdFragment.fragment.levelTxt.setText(
                                    AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).name);
                            Javascript.UpdateLevel(webView,
                                    AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).value);
                        }
                    });
                }
                else{
                    // Resets `levelIndex` to -1 so a later notify starts a fresh walk, returns the
                    // screen to its idle layout with the start button visible, and shows the
                    // completion toast.
                    AllCoursesRasdFragment.fragment.levelIndex = -1;
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            AllCoursesRasdFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                            AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                            AllCoursesRasdFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                            AllCoursesRasdFragment.fragment.progressContainer.setVisibility(View.GONE);
                            Toast.makeText(mContext, "تم الانتهاء من الرصد بنجاح", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else if(AllCoursesRasdFragment.fragment.classIndex == -1 && AllCoursesRasdFragment.fragment.classData.size() > 0){
                AllCoursesRasdFragment.fragment.classIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        Javascript.UpdateSection(webView,
                                AllCoursesRasdFragment.fragment.classData.get(0).value);
                    }
                });
            }
            else if(AllCoursesRasdFragment.fragment.classIndex == -1 && AllCoursesRasdFragment.fragment.classData.size() == 0 &&
                    !AllCoursesRasdFragment.fragment.periodValue.trim().equals("")){
                AllCoursesRasdFragment.fragment.departmentIndex++;
                if(AllCoursesRasdFragment.fragment.departmentIndex < AllCoursesRasdFragment.fragment.departmentData.size()) {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            Javascript.UpdateDepartment(webView,
                                    AllCoursesRasdFragment.fragment.departmentData.get(AllCoursesRasdFragment.fragment.departmentIndex).value);
                        }
                    });
                }
                else{
                    AllCoursesRasdFragment.fragment.departmentIndex = -1;
                    AllCoursesRasdFragment.fragment.departmentData.clear();
                    AllCoursesRasdFragment.fragment.levelIndex++;
                    if(AllCoursesRasdFragment.fragment.levelIndex < AllCoursesRasdFragment.fragment.levelsData.size()) {
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                AllCoursesRasdFragment.fragment.courseTxt.setText("-");
                                AllCoursesRasdFragment.fragment.sectionTxt.setText("-");
                                AllCoursesRasdFragment.fragment.levelTxt.setText(
                                        AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).name);
                                Javascript.UpdateLevel(webView,
                                        AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).value);
                            }
                        });
                    }
                    else{
                        AllCoursesRasdFragment.fragment.levelIndex = -1;
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                AllCoursesRasdFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                                AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                AllCoursesRasdFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                                AllCoursesRasdFragment.fragment.progressContainer.setVisibility(View.GONE);
                                Toast.makeText(mContext, "تم الانتهاء من الرصد بنجاح", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            else if(AllCoursesRasdFragment.fragment.courseIndex == -1 && AllCoursesRasdFragment.fragment.coursesData.size() > 0){
                AllCoursesRasdFragment.fragment.courseIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        AllCoursesRasdFragment.fragment.levelTxt.setText(
                                AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).name.trim());
                        AllCoursesRasdFragment.fragment.sectionTxt.setText(
                                AllCoursesRasdFragment.fragment.classData.get(AllCoursesRasdFragment.fragment.classIndex).name.trim());
                        AllCoursesRasdFragment.fragment.courseTxt.setText(
                                AllCoursesRasdFragment.fragment.coursesData.get(AllCoursesRasdFragment.fragment.courseIndex).name.trim());
                        AllCoursesRasdFragment.fragment.rsdInfoContainer.setVisibility(View.VISIBLE);
                        Javascript.UpdateCourse(webView,
                                AllCoursesRasdFragment.fragment.coursesData.get(AllCoursesRasdFragment.fragment.courseIndex).value);
                        AllCoursesRasdFragment.fragment.isPeriod = true;
                    }
                });
            }
            else if(AllCoursesRasdFragment.fragment.courseIndex == -1 && AllCoursesRasdFragment.fragment.coursesData.size() == 0 &&
                    !AllCoursesRasdFragment.fragment.periodValue.trim().equals("")){
                AllCoursesRasdFragment.fragment.classIndex++;
                if(AllCoursesRasdFragment.fragment.classIndex < AllCoursesRasdFragment.fragment.classData.size()) {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            AllCoursesRasdFragment.fragment.sectionTxt.setText(
                                    AllCoursesRasdFragment.fragment.classData.get(AllCoursesRasdFragment.fragment.classIndex).name);
                            Javascript.UpdateSection(webView,
                                    AllCoursesRasdFragment.fragment.classData.get(AllCoursesRasdFragment.fragment.classIndex).value);
                        }
                    });
                }else {
                    AllCoursesRasdFragment.fragment.classIndex = -1;
                    AllCoursesRasdFragment.fragment.classData.clear();
                    AllCoursesRasdFragment.fragment.departmentIndex++;
                    if (AllCoursesRasdFragment.fragment.departmentIndex < AllCoursesRasdFragment.fragment.departmentData.size()) {
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                Javascript.UpdateDepartment(webView,
                                        AllCoursesRasdFragment.fragment.departmentData.get(AllCoursesRasdFragment.fragment.departmentIndex).value);
                            }
                        });

                    } else {
                        AllCoursesRasdFragment.fragment.departmentIndex = -1;
                        AllCoursesRasdFragment.fragment.departmentData.clear();
                        AllCoursesRasdFragment.fragment.levelIndex++;
                        if (AllCoursesRasdFragment.fragment.levelIndex < AllCoursesRasdFragment.fragment.levelsData.size()) {
                            mContext.runOnUiThread(new Runnable() {
                                public void run() {
                                    AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                    AllCoursesRasdFragment.fragment.courseTxt.setText("-");
                                    AllCoursesRasdFragment.fragment.sectionTxt.setText("-");
                                    AllCoursesRasdFragment.fragment.levelTxt.setText(
                                            AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).name);
                                    Javascript.UpdateLevel(webView,
                                            AllCoursesRasdFragment.fragment.levelsData.get(AllCoursesRasdFragment.fragment.levelIndex).value);
                                }
                            });
                        } else {
                            AllCoursesRasdFragment.fragment.levelIndex = -1;
                            mContext.runOnUiThread(new Runnable() {
                                public void run() {
                                    AllCoursesRasdFragment.fragment.rsdInfoContainer.setVisibility(View.GONE);
                                    AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                                    AllCoursesRasdFragment.fragment.btnRsd.setVisibility(View.VISIBLE);
                                    AllCoursesRasdFragment.fragment.progressContainer.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "تم الانتهاء من الرصد بنجاح", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
            else if(AllCoursesRasdFragment.fragment.isPeriod){
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        Javascript.UpdatePeriodCourse(webView,
                                AllCoursesRasdFragment.fragment.periodValue);
                    }
                });
                AllCoursesRasdFragment.fragment.isPeriod = false;
            }
            else if(AllCoursesRasdFragment.fragment.skillIndex == -1 && AllCoursesRasdFragment.fragment.skillsData.size() > 0){
                AllCoursesRasdFragment.fragment.skillIndex = 0;
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        AllCoursesRasdFragment.fragment.mharahTitleTxt.setText(
                                "المهارة ("+(AllCoursesRasdFragment.fragment.skillIndex+1)+"/"+
                                        AllCoursesRasdFragment.fragment.skillsData.size()+")");
                        AllCoursesRasdFragment.fragment.mharahTxt.setText(
                                AllCoursesRasdFragment.fragment.skillsData.get(AllCoursesRasdFragment.fragment.skillIndex).name.trim());
                        AllCoursesRasdFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                        mContext.operation = OperationType.RsdAllSectionsSaveSkill;
                        Javascript.SaveEvalCourse(webView,
                                AllCoursesRasdFragment.fragment.skillsData.get(AllCoursesRasdFragment.fragment.skillIndex).value,
                                AllCoursesRasdFragment.fragment.evalValue);
                    }
                });
            }else{
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        AllCoursesRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                    }
                });

            }
        }else if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ByCourseRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonSkillsRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (NonStudentRasdFragment.fragment!=null && NonStudentRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonStudentRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (ReportFragment.fragment!=null && ReportFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ReportFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ByMharahStudentRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (ByStudentsRasdFragment.fragment!=null && ByStudentsRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ByStudentsRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (WhdaRasdFragment.fragment!=null && WhdaRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    WhdaRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (GradeRasdDetailsFragment.fragment!=null && GradeRasdDetailsFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    GradeRasdDetailsFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (GradeRasdFragment.fragment!=null && GradeRasdFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    GradeRasdFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (ReportGradeFragment.fragment!=null && ReportGradeFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ReportGradeFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }else if (ReportStudentFragment.fragment!=null && ReportStudentFragment.fragment.bottomSheetDialogFragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ReportStudentFragment.fragment.bottomSheetDialogFragment.refresh();
                }
            });
        }
    }

    /**
     * Routes course options. Unlike `GetDepartments`, this order checks the by-course screen
     * before the all-courses screen. The whda screen receives these items as type options in
     * `whdaTypeData` instead of courses.
     */
    @JavascriptInterface
    public void GetCourses(String text, String id) {
        if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.coursesData != null) {
            ByCourseRasdFragment.fragment.coursesData.add(new OptionData(text, id));
        }
        else if (AllCoursesRasdFragment.fragment!=null && AllCoursesRasdFragment.fragment.coursesData != null) {
            AllCoursesRasdFragment.fragment.coursesData.add(new OptionData(text, id));
        }
        else if (ReportFragment.fragment!=null && ReportFragment.fragment.coursesData != null) {
            ReportFragment.fragment.coursesData.add(new OptionData(text, id));
        }
        else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.coursesData != null) {
            ByMharahStudentRasdFragment.fragment.coursesData.add(new OptionData(text, id));
        }
        else if (ByStudentsRasdFragment.fragment!=null && ByStudentsRasdFragment.fragment.coursesData != null) {
            ByStudentsRasdFragment.fragment.coursesData.add(new OptionData(text, id));
        }
        else if (WhdaRasdFragment.fragment!=null && WhdaRasdFragment.fragment.whdaTypeData != null) {
            // The first item into an empty `whdaTypeData` is preceded by a synthetic option with
            // id "-99". Once any item has arrived, index 0 always holds that option.
            if(WhdaRasdFragment.fragment.whdaTypeData.size() == 0){
                WhdaRasdFragment.fragment.whdaTypeData.add(new OptionData("الكل", "-99"));
            }
            WhdaRasdFragment.fragment.whdaTypeData.add(new OptionData(text, id));
        }
        else if (GradeRasdFragment.fragment!=null && GradeRasdFragment.fragment.coursesData != null) {
            GradeRasdFragment.fragment.coursesData.add(new OptionData(text, id));
        }
        else if (ReportGradeFragment.fragment!=null && ReportGradeFragment.fragment.coursesData != null) {
            ReportGradeFragment.fragment.coursesData.add(new OptionData(text, id));
        }
    }

    /**
     * Routes section options. The report-student screen stores them in `sectionData` and skips the
     * two placeholder texts, while every other screen keeps them in `classData`.
     */
    @JavascriptInterface
    public void GetClasses(String text, String id) {
        if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.classData != null) {
            ByCourseRasdFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (AllCoursesRasdFragment.fragment!=null && AllCoursesRasdFragment.fragment.classData != null) {
            AllCoursesRasdFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (NonStudentRasdFragment.fragment!=null && NonStudentRasdFragment.fragment.classData != null) {
            NonStudentRasdFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (ReportFragment.fragment!=null && ReportFragment.fragment.classData != null) {
            ReportFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.classData != null) {
            ByMharahStudentRasdFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (ByStudentsRasdFragment.fragment!=null && ByStudentsRasdFragment.fragment.classData != null) {
            ByStudentsRasdFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (WhdaRasdFragment.fragment!=null && WhdaRasdFragment.fragment.classData != null) {
            WhdaRasdFragment.fragment.classData.add(new OptionData(text, id));
        }
        else if (GradeRasdFragment.fragment!=null && GradeRasdFragment.fragment.classData != null) {
            GradeRasdFragment.fragment.classData.add(new OptionData(text, id));
        }else if (ReportGradeFragment.fragment!=null && ReportGradeFragment.fragment.classData != null) {
            ReportGradeFragment.fragment.classData.add(new OptionData(text, id));
        }else if (ReportStudentFragment.fragment != null && ReportStudentFragment.fragment.sectionData != null) {
            if (!text.trim().equals("-- اختر --") &&  !text.trim().equals("-- لا يوجد --")) {
                ReportStudentFragment.fragment.sectionData.add(new OptionData(text, id));
            }
        }
    }

    /**
     * Routes period options. The whda screen stores them in `whdaData`; the other screens use
     * `periodData`.
     */
    @JavascriptInterface
    public void GetPeriods(String text, String id) {
        if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.periodData != null) {
            ByCourseRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (AllCoursesRasdFragment.fragment!=null && AllCoursesRasdFragment.fragment.periodData != null) {
            AllCoursesRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.periodData != null) {
            NonSkillsRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (NonStudentRasdFragment.fragment!=null && NonStudentRasdFragment.fragment.periodData != null) {
            NonStudentRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (ReportFragment.fragment!=null && ReportFragment.fragment.periodData != null) {
            ReportFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.periodData != null) {
            ByMharahStudentRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (ByStudentsRasdFragment.fragment!=null && ByStudentsRasdFragment.fragment.periodData != null) {
            ByStudentsRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (WhdaRasdFragment.fragment!=null && WhdaRasdFragment.fragment.whdaData != null) {
            WhdaRasdFragment.fragment.whdaData.add(new OptionData(text, id));
        }
        else if (GradeRasdFragment.fragment!=null && GradeRasdFragment.fragment.periodData != null) {
            GradeRasdFragment.fragment.periodData.add(new OptionData(text, id));
        }
        else if (ReportGradeFragment.fragment!=null && ReportGradeFragment.fragment.periodData != null) {
            ReportGradeFragment.fragment.periodData.add(new OptionData(text, id));
        }
    }

    /**
     * Only four screens take these items. The report screen stores them in `skillsItem`, which
     * `ReportStart` later walks. The skill-by-student screen stores them in `mharahData`. The
     * three-argument overload adds a highlight flag.
     */
    @JavascriptInterface
    public void GetSkills(String text, String id) {
        if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.skillsData != null) {
            ByCourseRasdFragment.fragment.skillsData.add(new OptionData(text, id));
        }
        else if (AllCoursesRasdFragment.fragment!=null && AllCoursesRasdFragment.fragment.skillsData != null) {
            AllCoursesRasdFragment.fragment.skillsData.add(new OptionData(text, id));
        }
        else if (ReportFragment.fragment!=null && ReportFragment.fragment.skillsItem != null) {
            ReportFragment.fragment.skillsItem.add(new OptionData(text, id));
        }
        else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.mharahData!= null) {
            ByMharahStudentRasdFragment.fragment.mharahData.add(new OptionData(text, id));
        }
    }

    /**
     * Routes level options. The report-student screen stores levels in `classData`, with the
     * placeholder texts skipped. Its sections go to `sectionData` through `GetClasses` instead.
     */
    @JavascriptInterface
    public void GetLevels(String text, String id) {
        if (ByCourseRasdFragment.fragment!=null && ByCourseRasdFragment.fragment.levelsData!= null) {
            ByCourseRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (AllCoursesRasdFragment.fragment!=null && AllCoursesRasdFragment.fragment.levelsData!= null) {
            AllCoursesRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.levelsData!= null) {
            NonSkillsRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (NonStudentRasdFragment.fragment!=null && NonStudentRasdFragment.fragment.levelsData!= null) {
            NonStudentRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (ReportFragment.fragment!=null && ReportFragment.fragment.levelsData!= null) {
            ReportFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (ByMharahStudentRasdFragment.fragment!=null && ByMharahStudentRasdFragment.fragment.levelsData!= null) {
            ByMharahStudentRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (ByStudentsRasdFragment.fragment!=null && ByStudentsRasdFragment.fragment.levelsData!= null) {
            ByStudentsRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (WhdaRasdFragment.fragment!=null && WhdaRasdFragment.fragment.levelsData!= null) {
            WhdaRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (GradeRasdFragment.fragment!=null && GradeRasdFragment.fragment.levelsData!= null) {
            GradeRasdFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (ReportGradeFragment.fragment!=null && ReportGradeFragment.fragment.levelsData!= null) {
            ReportGradeFragment.fragment.levelsData.add(new OptionData(text, id));
        }
        else if (ReportStudentFragment.fragment != null && ReportStudentFragment.fragment.classData != null) {
            if (!text.trim().equals("-- اختر --") &&  !text.trim().equals("-- لا يوجد --")) {
                ReportStudentFragment.fragment.classData.add(new OptionData(text, id));
            }
        }
    }

    /**
     * Only the report-student screen takes system options, with the same two placeholder texts
     * skipped.
     */
    @JavascriptInterface
    public void GetSystem(String text, String id) {
        if (ReportStudentFragment.fragment != null && ReportStudentFragment.fragment.systemData != null) {
            if (!text.trim().equals("-- اختر --") &&  !text.trim().equals("-- لا يوجد --")) {
                ReportStudentFragment.fragment.systemData.add(new OptionData(text, id));
            }
        }
    }

    /**
     * Adds one row to the non-skills list. Nothing redraws until `NotMonitoredSectionsNotify` runs
     * after the batch.
     */
    @JavascriptInterface
    public void NotMonitoredSections(String system, String department, String section,String number) {
        if(NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.items != null) {
            NonSkillsRasdFragment.fragment.items.add(new RsdSection(system,department,section,number));
        }
    }

    /**
     * The adapter notice is posted because list views may only be told of changes on the main
     * thread.
     */
    @JavascriptInterface
    public void NotMonitoredSectionsNotify() {
        if(NonSkillsRasdFragment.fragment!=null && NonSkillsRasdFragment.fragment.adapter!=null)
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonSkillsRasdFragment.fragment.adapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * Adds one course row with its student count to the non-skills details list. Redrawing waits
     * for `RsdSectionCoursesNotify`.
     */
    @JavascriptInterface
    public void GetRsdSectionCourses(String name, String noStudents) {
                if(NonSkillsRasdDetailsFragment.fragment!=null && NonSkillsRasdDetailsFragment.fragment.items != null) {
                    NonSkillsRasdDetailsFragment.fragment.items.add(new Course(name, noStudents));
                }
    }

    /**
     * Redraws the list and hides the loading panel in the same task, so the spinner disappears
     * only once the rows are shown.
     */
    @JavascriptInterface
    public void RsdSectionCoursesNotify() {
        if(NonSkillsRasdDetailsFragment.fragment!=null && NonSkillsRasdDetailsFragment.fragment.adapter != null)
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonSkillsRasdDetailsFragment.fragment.adapter.notifyDataSetChanged();
                    NonSkillsRasdDetailsFragment.fragment.progressContainer.setVisibility(View.GONE);
                }
            });
    }

    /**
     * The count is set only while `noSkills` is 0, so the first non-zero count stays for the life
     * of that screen. A count of "0" leaves it open for later calls. Text that is not an integer
     * throws `NumberFormatException`.
     */
    @JavascriptInterface
    public void SetSectionSkillsLength(String noSkills) {
        if(NonSkillsRasdDetailsFragment.fragment != null && NonSkillsRasdDetailsFragment.fragment.noSkills == 0) {
            NonSkillsRasdDetailsFragment.fragment.noSkills = Integer.parseInt(noSkills);
        }
    }

    /**
     * The title reads `currentSkill` and `noSkills` at the moment the task runs. For example, 3
     * and 8 give "(3/8)". The skill text is shown as given.
     */
    @JavascriptInterface
    public void SetSectionSkillsInfo(String skill) {
        if(NonSkillsRasdDetailsFragment.fragment != null)
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonSkillsRasdDetailsFragment.fragment.mharahTitleTxt.setText("المهارة ("+ NonSkillsRasdDetailsFragment.fragment.currentSkill +"/"+
                            NonSkillsRasdDetailsFragment.fragment.noSkills+")");
                    NonSkillsRasdDetailsFragment.fragment.mharahTxt.setText(skill);
                    NonSkillsRasdDetailsFragment.fragment.mharahContainer.setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * Only the non-student screen takes semester options, and only once its `semesterData` list
     * exists.
     */
    @JavascriptInterface
    public void GetSemester(String name, String value) {
        if (NonStudentRasdFragment.fragment != null) {
            if (NonStudentRasdFragment.fragment.semesterData != null) {
                NonStudentRasdFragment.fragment.semesterData.add(new OptionData(name, value));
            }
        }
    }

    /**
     * Adds one row per student. `AddSkillStudentEval` addresses these rows by position, so the
     * rows must arrive first.
     */
    @JavascriptInterface
    public void AddSkillStudent(String name, String skill, String eval) {
        if (NonStudentRasdDetailsFragment.fragment!=null && NonStudentRasdDetailsFragment.fragment.items!= null) {
            NonStudentRasdDetailsFragment.fragment.items.add(new SkillStudent(name, skill, eval));
        }
    }

    /**
     * `index` is 1-based on the page and is decremented to a list position, so it is expected to
     * be at least 1. For example, index 3 updates `items.get(2)`. Rows past the end are dropped.
     * Each call overwrites `EvalIndex` and appends one option, so the last call for a row decides
     * its selected evaluation.
     */
    @JavascriptInterface
    public void AddSkillStudentEval(String name, String id, int index, int eval) {
        if (NonStudentRasdDetailsFragment.fragment!=null && NonStudentRasdDetailsFragment.fragment.items != null) {
            index--;
            if (index < NonStudentRasdDetailsFragment.fragment.items.size()) {
                NonStudentRasdDetailsFragment.fragment.items.get(index).EvalIndex = eval;
                NonStudentRasdDetailsFragment.fragment.items.get(index).rsdData.add(new OptionData(name, id));
            }
        }
    }

    /**
     * Redraws the student rows and hides the loading panel once the rows and evaluations have been
     * delivered.
     */
    @JavascriptInterface
    public void NotifySkillStudent() {
        if(NonStudentRasdDetailsFragment.fragment!= null && NonStudentRasdDetailsFragment.fragment.adapter != null)
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonStudentRasdDetailsFragment.fragment.adapter.notifyDataSetChanged();
                    NonStudentRasdDetailsFragment.fragment.progressContainer.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Shows the page's message on the non-student screen. The message container becomes visible in
     * the same task that sets its text.
     */
    @JavascriptInterface
    public void SkillsShowMsg(final String msg) {
        if(NonStudentRasdFragment.fragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonStudentRasdFragment.fragment.txtMsg.setText(msg);
                    NonStudentRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Adds one row to the non-student list. Nothing redraws until `NotifySkillsAdapter` runs.
     */
    @JavascriptInterface
    public void SkillCourse(String system, String level, String course, String number) {
        if(NonStudentRasdFragment.fragment != null && NonStudentRasdFragment.fragment.items != null) {
            NonStudentRasdFragment.fragment.items.add(new RsdMhara(system, level, course, number));
        }
    }

    /**
     * Here the spinner is reached through a static `progress` field on the screen class, not
     * through the fragment instance.
     */
    @JavascriptInterface
    public void NotifySkillsAdapter() {
        if (NonStudentRasdFragment.fragment != null && NonStudentRasdFragment.fragment.adapter != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonStudentRasdFragment.fragment.adapter.notifyDataSetChanged();
                    NonStudentRasdFragment.progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the page's message on the non-skills screen.
     */
    @JavascriptInterface
    public void showMsgNonSkill(final String msg) {
        if(NonSkillsRasdFragment.fragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    NonSkillsRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    NonSkillsRasdFragment.fragment.txtMsg.setText(msg);
                }
            });
        }
    }

    /**
     * Only the report screen takes skill-type options, and only once its `maharahTypeData` list
     * exists.
     */
    @JavascriptInterface
    public void GetSkillsTypeReport(String name, String id) {
        if(ReportFragment.fragment != null) {
            if (ReportFragment.fragment.maharahTypeData != null) {
                ReportFragment.fragment.maharahTypeData.add(new OptionData(name, id));
            }
        }
    }

    /**
     * Called once the report skills have been listed. It shows the save button and progress text
     * and hides the loading panel. `btnSave` and `progressContainer` are checked for null;
     * `txtProgress` is not.
     */
    @JavascriptInterface
    public void GetSkills() {
        if (ReportFragment.fragment != null && ReportFragment.fragment.btnSave != null && ReportFragment.fragment.progressContainer!= null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ReportFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                    ReportFragment.fragment.progressContainer.setVisibility(View.GONE);
                    ReportFragment.fragment.txtProgress.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Each call moves to the next entry in `skillsItem`, the first call starting at 0.
     * `selectedIndex` is reset to 0 so that `ReportEvalRecord` fills students from the first one
     * again for each skill. Example with 2 skills: -1 becomes 0 and skill 0 is searched, then 1
     * and skill 1 is searched, then 2, which is past the end, so the empty report page is opened
     * and the PDF is generated.
     */
    @JavascriptInterface
    public void ReportStart() {
        if(ReportFragment.fragment != null) {
            ReportFragment.fragment.selectedIndex = 0;
            if(ReportFragment.fragment.selectedSkillsIndex == -1){
                ReportFragment.fragment.selectedSkillsIndex = 0;
            }else {
                ReportFragment.fragment.selectedSkillsIndex++;
            }
            if(ReportFragment.fragment.selectedSkillsIndex < ReportFragment.fragment.skillsItem.size()){
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        ReportFragment.fragment.infoContainer.setVisibility(View.VISIBLE);
                        ReportFragment.fragment.txtInfo.setText(ReportFragment.fragment.skillsItem
                                .get(ReportFragment.fragment.selectedSkillsIndex).name);
                        Javascript.ReportGetEvalSearch(webView,
                                ReportFragment.fragment.skillsItem.get(ReportFragment.fragment.selectedSkillsIndex).value);
                    }
                });
            }else{
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        ReportFragment.fragment.infoContainer.setVisibility(View.GONE);
                        mContext.operation = OperationType.ReportEmprtyLoad;
                        Javascript.OpenEmptyReport(mContext.webview);
                    }
                });
                // Runs on the bridge thread right after posting, so it may start before the posted
                // task has executed.
                ReportFragment.fragment.generatePdf();
            }
        }
    }

    /**
     * Entries go to the front, so the list ends in reverse order of arrival.
     */
    @JavascriptInterface
    public void ReportSkills(String id, String name) {
        if(ReportFragment.fragment != null) {
            if (ReportFragment.fragment.skillsData != null) {
                ReportFragment.fragment.skillsData.add(0, new OptionData(name, id));
            }
        }
    }

    /**
     * Each student starts with an empty grade list that `ReportEvalRecord` fills, one entry per
     * skill pass.
     */
    @JavascriptInterface
    public void ReportStudent(String name) {
        if (ReportFragment.fragment != null && ReportFragment.fragment.students != null) {
            ReportFragment.fragment.students.add(new Student(name, new ArrayList<String>()));
        }
    }

    /**
     * Stores the report header. The school field joins `info2` to `info4` on three lines. The
     * title keeps the trimmed `info6` without its last ten characters, so it must be at least ten
     * characters long or `substring` throws. Example: a 16-character text keeps its first 6
     * characters.
     */
    @JavascriptInterface
    public void ReportInfo(String info1, String info2, String info3, String info4, String info5, String info6, String info7) {
        if(ReportFragment.fragment != null) {
            ReportFragment.fragment.reportDate = info1.trim();
            ReportFragment.fragment.reportSchool = info2.trim() + "\n" + info3.trim() + "\n" + info4.trim();
            ReportFragment.fragment.reportSemester = info5.trim();
            ReportFragment.fragment.reportTitle = info6.trim().substring(0,info6.trim().length()-10);
            ReportFragment.fragment.reportAcademicYear = info7.trim();
        }
    }

    /**
     * Type 0 builds the PDF immediately. Type 1 first gathers evaluations by opening the student
     * page with `operation` set to `RsdCourseLoad`. Any other type does nothing.
     */
    @JavascriptInterface
    public void ReportGenerate() {
        if(ReportFragment.fragment != null) {
            switch (ReportFragment.fragment.type){
                case 0:
                    ReportFragment.fragment.generatePdf();
                    break;
                case 1:
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            ReportFragment.fragment.txtProgress.setText("جاري تجميع التقيمات");
                            mContext.operation = OperationType.RsdCourseLoad;
                            Javascript.OpenRsdStudent(webView);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Appends one evaluation to the student at `selectedIndex`, then advances the index, so
     * consecutive calls fill students in page order. With 3 students, a fourth call in the same
     * pass is ignored, and an index of -1 turns recording off.
     */
    @JavascriptInterface
    public void ReportEvalRecord(String name){
        if(ReportFragment.fragment != null) {
            if(ReportFragment.fragment.selectedIndex != -1) {
                if(ReportFragment.fragment.selectedIndex < ReportFragment.fragment.students.size())
                    ReportFragment.fragment.students.get(ReportFragment.fragment.selectedIndex++).grades.add(name);
            }
        }
    }

    /**
     * Shows the error and then opens the empty report page with `operation` set to
     * `ReportEmprtyLoad`, in the same task.
     */
    @JavascriptInterface
    public void ShowReportError(final String msg) {
        if(ReportFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ReportFragment.fragment.showError(msg);
                    mContext.operation = OperationType.ReportEmprtyLoad;
                    Javascript.OpenEmptyReport(mContext.webview);
                }
            });
        }
    }

    /**
     * The highlight flag is `true` when the style text contains the yellowish RGB value shown. The
     * skill-by-student screen takes priority. The whda screen is used only when that screen's
     * reference is null, so a skill-by-student screen without `mharahData` drops the item.
     */
    @JavascriptInterface
    public void GetSkills(String text, String id, String style) {
        if(ByMharahStudentRasdFragment.fragment != null) {
            if (ByMharahStudentRasdFragment.fragment.mharahData != null) {
                ByMharahStudentRasdFragment.fragment.mharahData.add(
                        new OptionData(text, id, style.trim().contains("rgb(255, 255, 204)")));
            }
        }else if(WhdaRasdFragment.fragment != null){
            if (WhdaRasdFragment.fragment.skillsData != null) {
                WhdaRasdFragment.fragment.skillsData.add(
                        new OptionData(text, id, style.trim().contains("rgb(255, 255, 204)")));
            }
        }
    }

    /**
     * Only the skill-by-student screen takes these student options, and only once its
     * `studentsData` list exists.
     */
    @JavascriptInterface
    public void GetStudentBySkills(String text, String id) {
        if(ByMharahStudentRasdFragment.fragment != null) {
            if (ByMharahStudentRasdFragment.fragment.studentsData != null) {
                ByMharahStudentRasdFragment.fragment.studentsData.add(new OptionData(text, id));
            }
        }
    }

    /**
     * Builds one option list per grid row: the list at position index holds that row's options.
     * Rows start at 1 (row 0 is the grid's header), so positions below the first row stay empty.
     */
    @JavascriptInterface
    public void GetEvalList(String text, String id, int index){
        if(ByMharahStudentRasdFragment.fragment != null) {
            if (ByMharahStudentRasdFragment.fragment.evalData != null) {
                // Pads with empty lists until `index` is a valid position. For example, an empty
                // `evalData` and index 2 gives lists 0, 1 and 2, and the option goes into list 2.
                while(index >= ByMharahStudentRasdFragment.fragment.evalData.size())
                    ByMharahStudentRasdFragment.fragment.evalData.add(new ArrayList<OptionData>());
                ByMharahStudentRasdFragment.fragment.evalData.get(index).add(new OptionData(text, id));
            }
        }
    }

    /**
     * The screen checks run inside the posted task. The skill-by-student screen wins over the
     * by-students screen, and the spinner is hidden along with showing the message.
     */
    @JavascriptInterface
    public void ShowMharahStudentMsg(final String msg) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if(ByMharahStudentRasdFragment.fragment != null){
                    ByMharahStudentRasdFragment.fragment.txtMsg.setText(msg);
                    ByMharahStudentRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    ByMharahStudentRasdFragment.fragment.progress.setVisibility(View.GONE);
                }else if(ByStudentsRasdFragment.fragment != null){
                    ByStudentsRasdFragment.fragment.txtMsg.setText(msg);
                    ByStudentsRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    ByStudentsRasdFragment.fragment.progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the by-students screen takes these options, and only once its `studentData` list
     * exists.
     */
    @JavascriptInterface
    public void GetStudents(String text, String id) {
        if(ByStudentsRasdFragment.fragment != null) {
            if (ByStudentsRasdFragment.fragment.studentData != null) {
                ByStudentsRasdFragment.fragment.studentData.add(new OptionData(text, id));
            }
        }
    }

    /**
     * The page's code is used as the message title, and the screen scrolls down so the message is
     * visible.
     */
    @JavascriptInterface
    public void showWhdaMsg(final String msg, final String code) {
        if(WhdaRasdFragment.fragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    WhdaRasdFragment.fragment.txtMsgTitle.setText(code);
                    WhdaRasdFragment.fragment.txtMsg.setText(msg);
                    WhdaRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    WhdaRasdFragment.fragment.scrollToBottom();
                }
            });
        }
    }

    /**
     * The toast is always shown. The back stack is popped once, on the main thread as fragment
     * transactions require, when any of the ten listed screens is referenced. The grade screens
     * are not on that list.
     */
    @JavascriptInterface
    public void NotAuthorized(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        if(AllCoursesRasdFragment.fragment != null || ByCourseRasdFragment.fragment != null ||
                ByMharahStudentRasdFragment.fragment != null || ByStudentsRasdFragment.fragment != null ||
                NonSkillsRasdFragment.fragment != null || NonStudentRasdFragment.fragment != null ||
                WhdaRasdFragment.fragment != null || ReportFragment.fragment != null ||
                NonSkillsRasdDetailsFragment.fragment != null || NonStudentRasdDetailsFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }
    }

    /**
     * Restores the whda screen to its idle layout and shows a fixed title and message instead of
     * the page's text.
     */
    @JavascriptInterface
    public void ShowWhdaError() {
        if(WhdaRasdFragment.fragment != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    WhdaRasdFragment.fragment.mharahContainer.setVisibility(View.GONE);
                    WhdaRasdFragment.fragment.progress.setVisibility(View.GONE);
                    WhdaRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                    WhdaRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    WhdaRasdFragment.fragment.txtMsgTitle.setText("معلومة!");
                    WhdaRasdFragment.fragment.txtMsg.setText("هذه الخدمة غير مفعله حالياً");
                }
            });
        }
    }


    /**
     * Routes grade system options. The grade screen comes before the grade report screen.
     */
    @JavascriptInterface
    public void GetGradeSystem(String name, String id) {
        if (GradeRasdFragment.fragment != null && GradeRasdFragment.fragment.systemData!= null) {
            GradeRasdFragment.fragment.systemData.add(new OptionData(name, id));
        }
        else if (ReportGradeFragment.fragment != null && ReportGradeFragment.fragment.systemData!= null) {
            ReportGradeFragment.fragment.systemData.add(new OptionData(name, id));
        }
    }

    /**
     * The screen checks run inside the posted task. The grade details screen is checked first,
     * then the grade screen, then the grade report screen.
     */
    @JavascriptInterface
    public void showGradeError(final String msg){
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if(GradeRasdDetailsFragment.fragment != null) {
                    GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    GradeRasdDetailsFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    GradeRasdDetailsFragment.fragment.msgTxt.setText(msg);
                }
                else if(GradeRasdFragment.fragment != null){
                    GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    GradeRasdFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    GradeRasdFragment.fragment.msgTxt.setText(msg);
                }
                else if(ReportGradeFragment.fragment != null){
                    ReportGradeFragment.fragment.progress.setVisibility(View.GONE);
                    ReportGradeFragment.fragment.msgContainer.setVisibility(View.VISIBLE);
                    ReportGradeFragment.fragment.msgTxt.setText(msg);
                }
            }
        });
    }

    /**
     * An empty `position` array means there are no grade columns. In that case the details screen,
     * if open, is closed and a toast is shown. Otherwise, for the grade screen, the details screen
     * is opened when it is not already the fragment under the tag "fragment", and the column
     * arrays and their maximum values are stored. The grade report screen receives the same data
     * plus the semester label.
     */
    @JavascriptInterface
    public void GradesInfo(String semester,int[] position,String[] type,final String[] title) {
        if (position.length == 0){
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    if (GradeRasdDetailsFragment.fragment != null) {
                        mContext.onBackPressed();
                    }
                    Toast.makeText(mContext, "لا يوجد درجات لاضافتها لهذه الماده", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if (GradeRasdFragment.fragment != null){
            // The static details reference is replaced before the transaction, so the rest of this
            // call uses the new instance. That instance shares the grade screen's `periodData`
            // list and starts with an empty `studentData` list.
            if(!(mContext.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdDetailsFragment)){
                GradeRasdDetailsFragment.fragment = new GradeRasdDetailsFragment();
                GradeRasdDetailsFragment.fragment.periodData= GradeRasdFragment.fragment.periodData;
                GradeRasdDetailsFragment.fragment.studentData = new ArrayList<>();
                GradeRasdDetailsFragment.fragment.selectedPeriod = GradeRasdFragment.fragment.period;
                GradeRasdDetailsFragment.fragment.course = GradeRasdFragment.fragment.txtCourse.getText().toString();
                FragmentHelper.changeFragment(mContext, GradeRasdDetailsFragment.fragment);
            }
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    if(GradeRasdDetailsFragment.fragment != null)
                        GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    else {
                        GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                }
            });
            // One maximum per title, in title order. All digits in a title are joined and parsed:
            // "Exam 20" gives 20.0, "Part 1 of 20" gives 120.0, and a title without digits gives
            // 0.0.
            if(GradeRasdDetailsFragment.fragment != null) {
                GradeRasdDetailsFragment.fragment.gradePositions = position;
                GradeRasdDetailsFragment.fragment.gradeTypes = type;
                GradeRasdDetailsFragment.fragment.gradeTitles = title;
                GradeRasdDetailsFragment.fragment.gradeMax = new ArrayList<>();
                for (int i = 0; i < title.length; i++) {
                    String t = title[i].replaceAll("\\D+", "");
                    if(!t.trim().equals(""))
                        GradeRasdDetailsFragment.fragment.gradeMax.add(Double.parseDouble(t));
                    else
                        GradeRasdDetailsFragment.fragment.gradeMax.add(0.0);
                }
            }
        }else if(ReportGradeFragment.fragment != null){
            // Becomes one of two fixed labels. The second label is chosen only when the semester
            // text contains the matching literal; any other text gives the first label.
            ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني")?"الثاني":"الأول";
            ReportGradeFragment.fragment.gradePositions = position;
            ReportGradeFragment.fragment.gradeTypes = type;
            ReportGradeFragment.fragment.gradeTitles = title;
            ReportGradeFragment.fragment.gradeMax = new ArrayList<>();
            for (int i = 0; i < title.length; i++) {
                String t = title[i].replaceAll("\\D+", "");
                if(!t.trim().equals(""))
                    ReportGradeFragment.fragment.gradeMax.add(Double.parseDouble(t));
                else
                    ReportGradeFragment.fragment.gradeMax.add(0.0);
            }
        }
    }

    /**
     * The details screen gets a synthetic row with code "0", sized to the number of grades, before
     * its first real student. The report screen gets no such row. `studentData` must already
     * exist, as the grade info callbacks create it when they open the details screen.
     */
    @JavascriptInterface
    public void StudentGrade(String name, String code, final String[] grades){
        if(GradeRasdDetailsFragment.fragment != null) {
            if(GradeRasdDetailsFragment.fragment.studentData.size() == 0) {
                GradeRasdDetailsFragment.fragment.studentData
                        .add(new OptionData("الكل", "0", grades.length));
            }

            GradeRasdDetailsFragment.fragment.studentData.add(new OptionData(name,
                    code, grades));
        }else if(ReportGradeFragment.fragment != null) {
            ReportGradeFragment.fragment.studentData.add(new OptionData(name, code, grades));
        }
    }

    /**
     * `length` 6 means a single-grade layout. The tool title is dropped, `maxTool` becomes 0 and
     * `isOneGrade` becomes `true`. Each maximum is made of the digits in its title, for example
     * "Short 15" gives 15.0, and is 0 when the title has no digits.
     */
    @JavascriptInterface
    public void GradesInfoOld(String semester,String short_title,String tool_title,int length) {
        final String s_title_num = short_title.replaceAll("\\D+","");
        // When `length` is 6, the tool title is not scanned at all, and the empty result feeds the
        // 0 maximum below.
        final String t_title_num = length == 6?"":tool_title.replaceAll("\\D+","");

        if(GradeRasdFragment.fragment!=null) {
            if(!(mContext.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdDetailsFragment)){
                GradeRasdDetailsFragment.fragment = new GradeRasdDetailsFragment();
                GradeRasdDetailsFragment.fragment.periodData= GradeRasdFragment.fragment.periodData;
                GradeRasdDetailsFragment.fragment.studentData = new ArrayList<>();
                GradeRasdDetailsFragment.fragment.selectedPeriod = GradeRasdFragment.fragment.period;
                GradeRasdDetailsFragment.fragment.course = GradeRasdFragment.fragment.txtCourse.getText()
                        .toString();
                FragmentHelper.changeFragment(mContext, GradeRasdDetailsFragment.fragment);
            }
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    if(GradeRasdDetailsFragment.fragment != null)
                        GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    else {
                        GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                    // These fields are set inside the posted task, after the details screen may
                    // have been created above.
                    if(GradeRasdDetailsFragment.fragment != null) {
                        GradeRasdDetailsFragment.fragment.isOneGrade = (length == 6);
                        GradeRasdDetailsFragment.fragment.maxShort =
                                s_title_num.trim().equals("")?0:Double.parseDouble(s_title_num);
                        GradeRasdDetailsFragment.fragment.maxTool =
                                (length == 6 || t_title_num.trim().equals(""))?0:Double.parseDouble(t_title_num);
                        GradeRasdDetailsFragment.fragment.shortTitle = short_title;
                        GradeRasdDetailsFragment.fragment.toolTitle = length == 6?"":tool_title;
                    }
                }
            });

        }else if(ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.isOneGrade = length == 6;
            ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني")?"الثاني":"الأول";
            ReportGradeFragment.fragment.maxShort =
                    s_title_num.trim().equals("")?0:Double.parseDouble(s_title_num);
            ReportGradeFragment.fragment.maxTool =
                    (length == 6 || t_title_num.trim().equals(""))?0:Double.parseDouble(t_title_num);
            ReportGradeFragment.fragment.shortTitle = short_title;
            ReportGradeFragment.fragment.toolTitle = length == 6?"":tool_title;
        }
    }

    /**
     * Blank grades and the zero-word literal both become 0. Any other text must parse as a number.
     * The tool grade and tool title are dropped when `length` is 6.
     */
    @JavascriptInterface
    public void StudentGradeOld(String name, String s_grade, String s_title,String t_grade,String t_title,String grade,int length){
        if(GradeRasdDetailsFragment.fragment != null) {
            if(GradeRasdDetailsFragment.fragment.studentData.size() == 0) {
                GradeRasdDetailsFragment.fragment.studentData
                        .add(new OptionData("الكل", "0"));
            }

            // the row code is the student's position in the list
            GradeRasdDetailsFragment.fragment.studentData.add(new OptionData(name,
                    "" + GradeRasdDetailsFragment.fragment.studentData.size(),
                    s_grade.trim().equals("")||s_grade.trim().equals("صفر")?0:Double.parseDouble(s_grade),
                    s_title,
                    t_grade.trim().equals("")||t_grade.trim().equals("صفر") || length == 6 ?0:Double.parseDouble(t_grade),
                    length == 6?"":t_title,
                    grade.trim().equals("")||grade.trim().equals("صفر")?0:Double.parseDouble(grade)));
        }else if(ReportGradeFragment.fragment != null) {
            // With no synthetic row on the report screen, the first student gets code "0", and
            // each later code is the list size at the time it is added.
            ReportGradeFragment.fragment.studentData.add(new OptionData(name,
                    "" + ReportGradeFragment.fragment.studentData.size(),
                    s_grade.trim().equals("")||s_grade.trim().equals("صفر")?0:Double.parseDouble(s_grade),
                    s_title,
                    t_grade.trim().equals("")||t_grade.trim().equals("صفر") || length == 6 ?0:Double.parseDouble(t_grade),
                    length == 6?"":t_title,
                    grade.trim().equals("")||grade.trim().equals("صفر")?0:Double.parseDouble(grade)));
        }
    }

    /**
     * On the details screen, rows are skipped entirely when `length` is 7 or 6. `GradesFinalInfo`
     * treats those lengths as having no final grades. The report screen accepts rows of any
     * length.
     */
    @JavascriptInterface
    public void StudentFinalGrade(String name, String code, String s_grade,String t_grade,String f_grade,String f_title,String grade,int length){
        if(GradeRasdDetailsFragment.fragment != null) {
            if(length != 7 && length != 6) {
                if (GradeRasdDetailsFragment.fragment.studentData.size() == 0) {
                    GradeRasdDetailsFragment.fragment.studentData
                            .add(new OptionData("الكل", "0"));
                }
                // The code is the list size before adding, so after the synthetic row at 0 the
                // first student gets "1" and the next "2".
                GradeRasdDetailsFragment.fragment.studentData.add(new OptionData(name,
                        "" + GradeRasdDetailsFragment.fragment.studentData.size(),
                        s_grade.trim().equals("") || s_grade.trim().equals("صفر") ? 0 : Double.parseDouble(s_grade),
                        t_grade.trim().equals("") || t_grade.trim().equals("صفر") ? 0 : Double.parseDouble(t_grade),
                        f_grade.trim().equals("") || f_grade.trim().equals("صفر") ? 0 : Double.parseDouble(f_grade),
                        f_title,
                        grade.trim().equals("") || grade.trim().equals("صفر") ? 0 : Double.parseDouble(grade)));
            }
        }else if(ReportGradeFragment.fragment != null) {
            ReportGradeFragment.fragment.studentData.add(new OptionData(name,
                    "" + ReportGradeFragment.fragment.studentData.size(),
                    s_grade.trim().equals("")||s_grade.trim().equals("صفر")?0:Double.parseDouble(s_grade),
                    t_grade.trim().equals("")||t_grade.trim().equals("صفر")?0:Double.parseDouble(t_grade),
                    f_grade.trim().equals("")||f_grade.trim().equals("صفر")?0:Double.parseDouble(f_grade),
                    f_title,
                    grade.trim().equals("")||grade.trim().equals("صفر")?0:Double.parseDouble(grade)));
        }
    }

    /**
     * The layout is chosen by `length`. A value of 6 or 7 closes the flow, or configures a
     * one-grade report. A value of 10 means there is a leading first-term column, so each title
     * shifts one slot. Any other value uses the titles as passed.
     */
    @JavascriptInterface
    public void GradesFinalInfo(String semester,String shortTitle,String toolTitle,String finalTitle,String totalTitle,String oldTitle,String firstTitle,int length) {
        if(length == 7 || length == 6){
            if(GradeRasdDetailsFragment.fragment != null){
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        mContext.onBackPressed();
                        Toast.makeText(mContext, "لا يوجد درجات", Toast.LENGTH_SHORT).show();
                    }
                });
            }else if(GradeRasdFragment.fragment != null){
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                        Toast.makeText(mContext, "لا يوجد درجات", Toast.LENGTH_SHORT).show();
                    }
                });
            }else if(ReportGradeFragment.fragment != null){
                ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني")?"الثاني":"الأول";
                ReportGradeFragment.fragment.isOneGrade = true;
                // With `length` 7 the final title is `toolTitle`, the total is `totalTitle` and
                // the first-term title is `shortTitle`, which is shown. With `length` 6 the final
                // title is `shortTitle`, the total is `finalTitle` and there is no first term.
                ReportGradeFragment.fragment.finalTitle = length==7?toolTitle:shortTitle;
                ReportGradeFragment.fragment.totalTitle = length==7?totalTitle:finalTitle;
                ReportGradeFragment.fragment.firstTermTitle = length==7?shortTitle:"";
                ReportGradeFragment.fragment.isFirstTermShow = length==7;
            }
            return;
        }
        // With `length` 10: first term is `shortTitle`, short is `toolTitle`, tool is
        // `finalTitle`, final is `totalTitle` and total is `firstTitle`. Otherwise the first term
        // is empty and the total title comes from `oldTitle`.
        String firstTerm = length==10?shortTitle:"";
        final String short_title = length==10?toolTitle:shortTitle;
        final String tool_title = length==10?finalTitle:toolTitle;
        final String final_title = length==10?totalTitle:finalTitle;
        final String total_title = length==10?firstTitle:oldTitle;
        // `maxFinal` is taken from the digits of the final title. It is assigned only when the
        // title has digits, so otherwise the screen keeps its earlier value.
        final String final_grade = final_title.replaceAll("\\D+","");

        if(GradeRasdFragment.fragment!=null) {
            if(!(mContext.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdDetailsFragment)){
                GradeRasdDetailsFragment.fragment = new GradeRasdDetailsFragment();
                GradeRasdDetailsFragment.fragment.studentData = new ArrayList<>();
                GradeRasdDetailsFragment.fragment.periodData = GradeRasdFragment.fragment.periodData;
                GradeRasdDetailsFragment.fragment.selectedPeriod = GradeRasdFragment.fragment.period;
                GradeRasdDetailsFragment.fragment.course = GradeRasdFragment.fragment.txtCourse.getText()
                        .toString();
                FragmentHelper.changeFragment(mContext, GradeRasdDetailsFragment.fragment);
            }
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    if(GradeRasdDetailsFragment.fragment != null)
                        GradeRasdDetailsFragment.fragment.progress.setVisibility(View.GONE);
                    else {
                        GradeRasdFragment.fragment.btnSave.setVisibility(View.VISIBLE);
                        GradeRasdFragment.fragment.progress.setVisibility(View.GONE);
                    }
                    if(GradeRasdDetailsFragment.fragment != null) {
                        if(final_grade != null && !final_grade.trim().equals(""))
                            GradeRasdDetailsFragment.fragment.maxFinal =
                                    final_grade.trim().equals("")?0:Double.parseDouble(final_grade);
                        GradeRasdDetailsFragment.fragment.shortTitle = short_title;
                        GradeRasdDetailsFragment.fragment.toolTitle = tool_title;
                        GradeRasdDetailsFragment.fragment.finalTitle = final_title;
                        GradeRasdDetailsFragment.fragment.totalTitle = total_title;
                    }
                }
            });

        }
        else if(ReportGradeFragment.fragment != null){
            ReportGradeFragment.fragment.semester = semester.trim().contains("الفصل الثاني")?"الثاني":"الأول";
            if(final_grade != null && !final_grade.trim().equals(""))
                ReportGradeFragment.fragment.maxFinal =
                        final_grade.trim().equals("")?0:Double.parseDouble(final_grade);
            ReportGradeFragment.fragment.shortTitle = short_title;
            ReportGradeFragment.fragment.toolTitle = tool_title;
            ReportGradeFragment.fragment.finalTitle = final_title;
            ReportGradeFragment.fragment.totalTitle = total_title;
            ReportGradeFragment.fragment.firstTermTitle = firstTerm;
            ReportGradeFragment.fragment.isFirstTermShow = length == 10;
        }
    }

    /**
     * The grade report PDF is built directly on the bridge thread.
     */
    @JavascriptInterface
    public void ReportGradeGenerate() {
        if(ReportGradeFragment.fragment != null) {
            ReportGradeFragment.fragment.generatePdf();
        }
    }

    /**
     * Records the operation on the activity. No page call or view change happens here.
     */
    @JavascriptInterface
    public void GetMoreStudent() {
        mContext.operation = OperationType.ReportEmptySearch;
    }

    /**
     * The toast and the back navigation run in one task, so the message appears as the
     * report-student screen closes.
     */
    @JavascriptInterface
    public void ShowReportStudentError(final String msg) {
        if(ReportStudentFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    mContext.onBackPressed();
                }
            });
        }
    }

    /**
     * Hides the loading panel before the input fields are shown.
     */
    @JavascriptInterface
    public void ShowReportStudentInputs() {
        if(ReportStudentFragment.fragment != null){
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    ReportStudentFragment.fragment.progressContainer.setVisibility(View.GONE);
                    ReportStudentFragment.fragment.showInputs();
                }
            });
        }
    }

    /**
     * The nine header values are passed on unchanged and in the same order.
     */
    @JavascriptInterface
    public void ReportStudentHeaderInfo(String educationManagement, String school, String teacher, String className, String department, String section, String system, String hijriDate, String title) {
        if(ReportStudentFragment.fragment != null){
            ReportStudentFragment.fragment.HeaderInfo(educationManagement,school,teacher,className,department,section,system,hijriDate,title);
        }
    }

    /**
     * Adds one student row for the report-student PDF, which `OpenReportStudent` later builds.
     */
    @JavascriptInterface
    public void ReportStudentData(String id, String code, String name) {
        if(ReportStudentFragment.fragment != null){
            ReportStudentFragment.fragment.students.add(new Student(id, code, name));
        }
    }

    /**
     * The report-student PDF is built directly on the bridge thread, from the header and student
     * rows delivered before this call.
     */
    @JavascriptInterface
    public void OpenReportStudent() {
        if(ReportStudentFragment.fragment != null) {
            ReportStudentFragment.fragment.generatePdf();
        }
    }

}
