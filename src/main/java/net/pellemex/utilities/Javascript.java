/*
 * Drives a server-rendered web portal shown in a WebView by injecting jQuery snippets that fill
 * form controls, click buttons and read labels, grids and dropdowns. Every method only sends a
 * script and returns nothing; results come back later as calls on the page-global Android object,
 * usually a run of list entries closed by a notify call such as NotifyBottomAdapter. Most Update
 * methods set one dropdown, fire its change event and start a 100 ms poll that waits for the
 * loading overlay to appear and then vanish before reading the next dependent dropdown or clicking
 * on. Each screen's filters therefore have to be driven one step at a time, in cascade order, each
 * step waiting for the previous step's callback. Most string arguments pass through escapeJs
 * before being placed inside single-quoted JavaScript literals.
 */
package net.pellemex.utilities;

import android.os.Build;
import android.webkit.WebView;

import java.util.List;

import net.pellemex.data.AccountType;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.raced.HomeActivity;

public class Javascript {

    // Escapes backslashes and single quotes so a value can sit inside a single-quoted JS string
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added for each quote would itself be doubled. Example: a'b\c first becomes a'b\\c and
        // then a\'b\\c. No other character, such as a newline, is changed, and a null value throws
        // NullPointerException before any script is built.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Fetches the image used as the CSS background of #divGGchh and hands it to
     * Android.showCaptcha as a data URL. The url( and ) wrappers are removed with
     * single-occurrence string replaces and every double quote by the /"/gi regex, so
     * url("/c/img.png") becomes /c/img.png. The XHR asks for a blob, which FileReader encodes, so
     * showCaptcha fires asynchronously after the response; only onload is handled, so a network
     * error produces no call at all.
     */
    public static void getCaptcha(WebView webView) {
        // evaluateJavascript exists only from API 19 (KitKat); the else branch reaches the same
        // page through a javascript: URL. Both branches carry the identical script text in every
        // method of this class, so an edit to one string has to be copied into the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("function toDataURL(url){var xhr = new XMLHttpRequest();var img='';xhr.onload = function() {var reader = new FileReader(); reader.onloadend = function() {    img=(reader.result);Android.showCaptcha(img);};reader.readAsDataURL(xhr.response);};xhr.open('GET', url);xhr.responseType = 'blob';xhr.send();} toDataURL($('#divGGchh').css('background-image').replace('url(','').replace(')','').replace(/\\\"/gi,\"\"));", null);
        } else {
            webView.loadUrl("javascript:" + "function toDataURL(url){var xhr = new XMLHttpRequest();var img='';xhr.onload = function() {var reader = new FileReader(); reader.onloadend = function() {    img=(reader.result);Android.showCaptcha(img);};reader.readAsDataURL(xhr.response);};xhr.open('GET', url);xhr.responseType = 'blob';xhr.send();} toDataURL($('#divGGchh').css('background-image').replace('url(','').replace(')','').replace(/\\\"/gi,\"\"));");
        }
    }

    /**
     * Fills the three login inputs and submits in one script. Each value is trimmed and then
     * escaped, so leading or trailing spaces never reach the form; the captcha box is found as the
     * first child of #divGc rather than by its own id. A null argument throws NullPointerException
     * from trim before anything is sent and before operation is changed.
     */
    public static void Login(HomeActivity activity,String username,String password,String captcha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // val() writes the values without raising input or change events on those fields; only
            // the final click on #btnSubl triggers page behaviour.
            activity.webview.evaluateJavascript("$('#tbGn').val('" + escapeJs(username.trim()) + "');$('#tbGpr').val('" + escapeJs(password.trim()) + "');$('#divGc').children().eq(0).val('" + escapeJs(captcha.trim()) + "');$('#btnSubl').click();", null);
        } else {
            activity.webview.loadUrl("javascript:" + "$('#tbGn').val('" + escapeJs(username.trim()) + "');$('#tbGpr').val('" + escapeJs(password.trim()) + "');$('#divGc').children().eq(0).val('" + escapeJs(captcha.trim()) + "');$('#btnSubl').click();");
        }
        // Set as soon as the script is queued, before the page has responded; the script runs
        // asynchronously and nothing here waits for the submit or checks whether it succeeded.
        activity.operation = OperationType.Verify;

    }

    /**
     * Sends the text of #lblRes to Android.showMsg. jQuery text() on an empty or missing label
     * gives an empty string, so the call is still made, with empty text.
     */
    public static void getError(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("Android.showMsg($('#lblRes').text());", null);
        } else {
            webView.loadUrl("javascript:" + "Android.showMsg($('#lblRes').text());");

        }
    }

    /**
     * Reports the signed-in profile through three bridge calls made in a fixed order within one
     * evaluation: SetName with the header user name, getCurrentPosition with the first
     * hidden_user_info child and the texts of menu items 7104, 7109 and 7068 (only the last
     * trimmed), then checkPosition with an array holding the text of each extra-profile entry's
     * first child. Array position k matches the entry that switchAccount clicks for index k, since
     * both walk the same list in child order.
     */
    public static void LoginInfo(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The extra-profiles loop re-queries the list on each pass; with no entries the loop
            // body never runs and checkPosition receives an empty array.
            webView.evaluateJavascript("Android.SetName($('#ctl00_oHeader_lnkLoggedNewUserName').text());Android.getCurrentPosition($('.hidden_user_info ').children().eq(0).text(),$('#divMenuItem_7104').text(),$('#divMenuItem_7109').text(),$('#divMenuItem_7068').text().trim());var accounts=[];for(var i=0;i<$('#ctl00_oHeader_ulUserExtraProfiles').children().length;i++){accounts.push($('#ctl00_oHeader_ulUserExtraProfiles').children().eq(i).children().eq(0).text());}Android.checkPosition(accounts);", null);
        } else {
            webView.loadUrl("javascript:" + "Android.SetName($('#ctl00_oHeader_lnkLoggedNewUserName').text());Android.getCurrentPosition($('.hidden_user_info ').children().eq(0).text(),$('#divMenuItem_7104').text(),$('#divMenuItem_7109').text(),$('#divMenuItem_7068').text().trim());var accounts=[];for(var i=0;i<$('#ctl00_oHeader_ulUserExtraProfiles').children().length;i++){accounts.push($('#ctl00_oHeader_ulUserExtraProfiles').children().eq(i).children().eq(0).text());}Android.checkPosition(accounts);");
        }
    }

    /**
     * Clicks the first child of the index-th entry of the extra-profiles list, counted from 0 as
     * jQuery eq does. eq with a negative number counts back from the end, so -1 selects the last
     * entry; an index past the end matches nothing and the click is skipped silently. The int is
     * concatenated as a number literal, so it needs no escaping.
     */
    public static void switchAccount(WebView webView, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_oHeader_ulUserExtraProfiles').children().eq(" + index + ").children().eq(0).click();", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_oHeader_ulUserExtraProfiles').children().eq(" + index + ").children().eq(0).click();");
        }
    }

    /**
     * Clicks the first child of menu item 26; the resulting navigation happens inside the page and
     * no bridge call reports it.
     */
    public static void Logout(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#divMenuItem_26').children().eq(0).click();", null);
        } else {
            webView.loadUrl("javascript:" + "$('#divMenuItem_26').children().eq(0).click();");

        }
    }

    /**
     * Opens menu item 7104, the same item whose text LoginInfo reports as the second
     * getCurrentPosition argument. No bridge call confirms that the click led anywhere.
     */
    public static void OpenRsdStudent(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#divMenuItem_7104').children().eq(0).click();", null);
        } else {
            webView.loadUrl("javascript:" + "$('#divMenuItem_7104').children().eq(0).click();");
        }
    }

    /**
     * Selects a level in the oDistributionUC class dropdown and, once the postback's loading
     * overlay has come and gone, sends every ddlSpecialty option after the first to GetDepartments
     * as text and value pairs, then calls NotifyBottomAdapter once. levelValue is matched against
     * option values, not labels, and is escaped before it is quoted. The callbacks arrive after
     * this method has returned, at the earliest one 100 ms tick after the overlay disappears.
     */
    public static void UpdateLevel(WebView webView, String levelValue) {
        levelValue = escapeJs(levelValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The poll is a two-state latch: a tick that sees #ctl00_divLoadingFlash shown sets
            // visible, and the first later tick that sees it hidden reads the list and clears the
            // interval. If the overlay never shows, or shows and hides entirely between two 100 ms
            // ticks, the latch never closes and the interval keeps running without any callback.
            // The option loop starts at 1, so a dropdown holding only one option yields no
            // GetDepartments call but still one NotifyBottomAdapter.
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            // visible, timer and foo are declared at page scope and reused by every polling script
            // in this class, so another such script sent before this one clears its interval
            // rebinds those names; callers should wait for NotifyBottomAdapter before sending the
            // next step of the cascade.
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Reads ddlPeriod as it stands, with no change event and no wait, and reports whatever options
     * exist at the moment the script runs.
     */
    public static void GetPeriods(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: a ddlPeriod with three options gives two GetPeriods calls, for indexes 1
            // and 2, then one NotifyBottomAdapter.
            webView.evaluateJavascript("for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();", null);

        } else {
            webView.loadUrl("javascript:" + "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();");

        }
    }


    /**
     * Section step of the distribution cascade: selects the oDistributionUC section, waits for one
     * loading cycle through the same latch as UpdateLevel, and reports ddlCourse options from
     * index 1 through GetCourses. UpdateCourse is the method that then writes one of those course
     * values back into ddlCourse.
     */
    public static void UpdateSection(WebView webView, String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Differs from UpdateSection only in the dropdown read after the postback: options come from
     * ddlC60 but still go through GetCourses, so the receiving side gets no sign of which dropdown
     * supplied them. UpdateCourseStudent later writes a value into that same ddlC60.
     */
    public static void UpdateSectionStudent(WebView webView, String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlC60').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlC60').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlC60').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlC60').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlC60').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlC60').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Selects a specialty in the oDistributionUC form and reports the oDistributionUC section
     * options through GetClasses. The bridge name differs from the control name: section entries
     * arrive as classes, and UpdateSection is the method that later sets one of them.
     */
    public static void UpdateDepartment(WebView webView, String departmentValue) {
        departmentValue = escapeJs(departmentValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Selects a course in ddlCourse, the list UpdateSection reports, and after the postback
     * reports ddlPeriod options from index 1 to GetPeriods. UpdatePeriodCourse,
     * UpdatePeriodSkills, UpdatePeriod and UpdateSearchSection all write into that same ddlPeriod
     * id.
     */
    public static void UpdateCourse(WebView webView, String courseValue) {
        courseValue = escapeJs(courseValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlCourse').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlCourse').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Student-side counterpart of UpdateCourse: the course value is written into ddlC60 instead of
     * ddlCourse, while the follow-up read is the same ddlPeriod list sent to GetPeriods after one
     * loading cycle.
     */
    public static void UpdateCourseStudent(WebView webView, String courseValue) {
        courseValue = escapeJs(courseValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlC60').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlC60').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Selects a period and, after the overlay cycle, reports ddlSkills options to GetSkills with
     * two arguments, text and value. UpdatePeriodSkills reads the same dropdown but adds the
     * background colour as a third argument, so the same bridge name receives calls of two shapes
     * depending on which method ran.
     */
    public static void UpdatePeriodCourse(WebView webView, String periodValue) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Saves a pass flag for one skill over two loading cycles. Choosing the skill starts the first
     * cycle, after which stage 0 clicks ibtnS10; the cycle caused by that click leads to the else
     * branch, which sets the gvStM10_ctl01 pass-flag dropdown, fires change, clicks ibtW12 and
     * then at once ibtnYes, and clears the timer. The confirm click gets no wait, so it acts only
     * if ibtnYes exists at that instant. No bridge call reports the outcome.
     */
    public static void SaveEvalCourse(WebView webView, String skillValue, String passFlag) {
        skillValue = escapeJs(skillValue);
        passFlag = escapeJs(passFlag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // stage moves on only inside the branch that runs after a completed loading cycle, so
            // the grid is never touched before the ibtnS10 postback has finished. If selecting the
            // skill causes no visible overlay, the stage 0 click never happens and nothing is
            // saved.
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skillValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(stage==0)\n" +
                    "{$('#ctl00_PlaceHolderMain_ibtnS10').click();\n" +
                    "stage=1;}\n" +
                    "else\n" +
                    "{\n" +
                    "\n" +
                    "$('#ctl00_PlaceHolderMain_gvStM10_ctl01_ddlCurentPassFlag').val('" + passFlag + "').change();" +
                    "$('#ctl00_PlaceHolderMain_ibtW12').click();$('#ctl00_ibtnYes').click();clearInterval(timer);" +

                    "}\n" +
                    "}\n" +
                    "}\n var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skillValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(stage==0)\n" +
                    "{$('#ctl00_PlaceHolderMain_ibtnS10').click();\n" +
                    "stage=1;}\n" +
                    "else\n" +
                    "{\n" +
                    "\n" +
                    "$('#ctl00_PlaceHolderMain_gvStM10_ctl01_ddlCurentPassFlag').val('" + passFlag + "').change();" +
                    "$('#ctl00_PlaceHolderMain_ibtW12').click();$('#ctl00_ibtnYes').click();clearInterval(timer);" +

                    "}\n" +
                    "}\n" +
                    "}\n var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Waits 100 ms, then clicks the first child of the entry at index 1 inside the first child of
     * divSearchList; OpenRsdGrade clicks the same position. If the list is not built when the
     * timeout fires, the chain matches nothing and the click is skipped without error.
     */
    public static void OpenRsdCourse(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setTimeout schedules the click inside the page, so the evaluation, and this method,
            // finish before the click happens.
            webView.evaluateJavascript("setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click();" + " }, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click();" + " }, 100);");
        }
    }

    /**
     * Checks two message labels before reading the level list. Text in PlaceHolderMain_lblMsg,
     * whose id has no ctl00 prefix, wins; otherwise text in
     * ctl00_PlaceHolderMain_lblMarkPrivilege. Either is forwarded untrimmed to NotAuthorized and
     * nothing else is sent. Only when both trim to empty are the oDistributionUC class options
     * from index 1 sent to GetLevels and NotifyBottomAdapter called. Example: a label of two
     * spaces passes as empty, while ' x ' is tested as x but forwarded with its spaces.
     */
    public static void GetLevels(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n{\nAndroid.NotAuthorized($('#PlaceHolderMain_lblMsg').text());" + "}else if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}", null);
        } else {
            webView.loadUrl("javascript:" + "if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n{\nAndroid.NotAuthorized($('#PlaceHolderMain_lblMsg').text());" + "}else if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}");
        }
    }

    /**
     * Forwards lblOperationResult to showMsg. The label is read once, at the moment the script
     * runs, so if sent before a save postback has rendered it reports the label's earlier text.
     */
    public static void SaveCourseMessage(WebView webView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());", null);
        } else {
            webView.loadUrl("javascript:" + "Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());");
        }
    }

    /**
     * Same delayed click as OpenRsdCourse, but on the entry at index 3 of the search list.
     */
    public static void OpenRsdSection(WebView webView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(3).children().eq(0).click();" + " }, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(3).children().eq(0).click();" + " }, 100);");
        }
    }

    /**
     * Reports either a single message or the rows of gvSectionAndSpecailty. When the first child
     * of trSectionAndSpecailty has exactly one child, that child's text goes to showMsgNonSkill;
     * otherwise each tbody row from 1 to length-2 sends its first two cell texts and its trimmed
     * third and fourth cell texts to NotMonitoredSections. NotMonitoredSectionsNotify sits after
     * the if/else and is called in both cases. Example: six body rows give calls for rows 1 to 4,
     * leaving out row 0 and the last row.
     */
    public static void SaveSectionMessage(WebView webView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript(
                    "if($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().length==1){\n" +
                            "Android.showMsgNonSkill($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().eq(0).text());\n" +
                            "}\n" +
                            "else{" +
                            "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().length-1;i++)\n" +
                            "{\n" +
                            "                Android.NotMonitoredSections($('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(0).text()," +
                            "                $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(1).text()," +
                            "                $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(2).text().trim()," +
                            "               $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(3).text().trim());" +
                            "}\n" +
                            "}" +
                            "Android.NotMonitoredSectionsNotify();", null);
        } else {
            webView.loadUrl(
                    "javascript:" + "if($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().length==1){\n" +
                                    "Android.showMsgNonSkill($('#ctl00_PlaceHolderMain_trSectionAndSpecailty').children().eq(0).children().eq(0).text());\n" +
                                    "}\n" +
                                    "else{" +
                                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().length-1;i++)\n" +
                                    "{\n" +
                                    "                Android.NotMonitoredSections($('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(0).text()," +
                                    "                $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(1).text()," +
                                    "                $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(2).text().trim()," +
                                    "               $('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(i).children().eq(3).text().trim());" +
                                    "}\n" +
                                    "}" +
                                    "Android.NotMonitoredSectionsNotify();");
        }
    }

    /**
     * Clicks ibtnSearch once; the script neither waits for nor reports the search result.
     */
    public static void SearchSection(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ibtnSearch').click();",
                    null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSearch').click();");
        }
    }

    /**
     * Sets the same oDistributionUC class dropdown as UpdateLevel but, after the postback, reads
     * ddlPeriod instead of ddlSpecialty and reports it through GetPeriods, so on this form the
     * period list follows straight from the level.
     */
    public static void UpdateLevelSection(WebView webView, String levelValue) {
        levelValue = escapeJs(levelValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('" + levelValue + "').change();\n" +
                            "var visible=false;\n" +
                            "function foo() {\n" +
                            "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                            "visible=true;\n" +
                            "}\n else if(visible==true)\n" +
                            "{\n" +
                            "visible=false;\n" +
                            "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                            "}\n" +
                            "}\n" +
                            "var timer=window.setInterval(foo, 100);",
                    null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriod').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Only sets ddlPeriod and fires change. Unlike the polling Update methods it starts no
     * interval and sends no bridge call, so any follow-up, such as SearchSection, is up to the
     * caller.
     */
    public static void UpdateSearchSection(WebView webView, String periodValue) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();",
                    null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();");
        }
    }

    /**
     * Clicks the first anchor in row index of the gvCourses body, using the DOM element's own
     * click() rather than jQuery's. GetRsdSectionCourses reports rows starting at 1, so its k-th
     * call, counting from 1, describes the row opened here with index k. If the row holds no
     * anchor, [0] is undefined and the script stops with a TypeError.
     */
    public static void LoadRsdSectionSkills(WebView webView, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(" + index + ").find('a')[0].click()", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(" + index + ").find('a')[0].click()");
        }
    }

    /**
     * Opens the link in the third cell of row index of gvSectionAndSpecailty. SaveSectionMessage
     * reads that table from row 1, so its k-th NotMonitoredSections call, counting from 1, matches
     * index k here. A row with no anchor in that cell makes [0] undefined and the script throws.
     */
    public static void LoadRsdSectionCourses(WebView webView, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(" + index + ").children().eq(2).find('a')[0].click()", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_gvSectionAndSpecailty').children().eq(0).children().eq(" + index + ").children().eq(2).find('a')[0].click()");
        }
    }

    /**
     * Walks the gvCourses body rows from 1 to length-2, leaving out the first and last rows, and
     * sends the text of the first element inside cell 0 plus the text of cell 1 to
     * GetRsdSectionCourses, then calls RsdSectionCoursesNotify. With two rows or fewer the loop
     * body never runs and only the notify call is made.
     */
    public static void GetRsdSectionCourses(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("for(var i=1;i<$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().length-1;i++)\n{\nAndroid.GetRsdSectionCourses($('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(0).children().eq(0).text(), $('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(1).text())\n}\nAndroid.RsdSectionCoursesNotify();", null);
        } else {
            webView.loadUrl("javascript:" + "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().length-1;i++)\n{\nAndroid.GetRsdSectionCourses($('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(0).children().eq(0).text(), $('#ctl00_PlaceHolderMain_gvCourses').children().eq(0).children().eq(i).children().eq(1).text())\n}\nAndroid.RsdSectionCoursesNotify();");
        }
    }

    /**
     * Runs data exactly as given, with no escaping or wrapping; the caller owns the script text
     * and its quoting.
     */
    public static void BackJs(WebView webView, String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript(data, null);
        } else {
            webView.loadUrl("javascript:" + data);
        }
    }

    /**
     * Sends the gvSkills body row count minus two to SetSectionSkillsLength, then clicks the
     * anchor in row index; with 7 rows the reported length is 5. The count is taken on the page
     * current before the click.
     */
    public static void LoadRsdSectionSkill(WebView webView, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Both statements run in one evaluation, so the length call is made before the click
            // starts any navigation; a row without an anchor throws only after the count has been
            // sent.
            webView.evaluateJavascript("Android.SetSectionSkillsLength($('#ctl00_PlaceHolderMain_gvSkills').children().eq(0).children().length-2);"+
                    "$('#ctl00_PlaceHolderMain_gvSkills').children().eq(0).children().eq(" + index + ").find('a')[0].click()", null);
        } else {
            webView.loadUrl("javascript:" + "Android.SetSectionSkillsLength($('#ctl00_PlaceHolderMain_gvSkills').children().eq(0).children().length-2);"+
                    "$('#ctl00_PlaceHolderMain_gvSkills').children().eq(0).children().eq(" + index + ").find('a')[0].click()");
        }
    }

    /**
     * If lblMarkPrivilege has text, only NotAuthorized is called. Otherwise the lblSkills text
     * goes to SetSectionSkillsInfo, the gvStM10_ctl01 pass flag is set to passFlag and changed,
     * and ibtW12 then ibtnYes are clicked back to back with no loading wait between them. passFlag
     * is escaped and matched against option values.
     */
    public static void GetRsdSectionSkillInfo(WebView webView, String passFlag) {
        passFlag = escapeJs(passFlag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The // after the ibtnYes click starts a JavaScript line comment that the following
            // \n ends, so the closing brace on the next line still belongs to the script.
            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{Android.SetSectionSkillsInfo($('#ctl00_PlaceHolderMain_lblSkills').text());$('#ctl00_PlaceHolderMain_gvStM10_ctl01_ddlCurentPassFlag').val('"+passFlag+"').change();$('#ctl00_PlaceHolderMain_ibtW12').click()\n" +
                    "$('#ctl00_ibtnYes').click() //confirm\n" +
                    "}", null);
        } else {
            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{Android.SetSectionSkillsInfo($('#ctl00_PlaceHolderMain_lblSkills').text());$('#ctl00_PlaceHolderMain_gvStM10_ctl01_ddlCurentPassFlag').val('"+passFlag+"').change();$('#ctl00_PlaceHolderMain_ibtW12').click()\n" +
                    "$('#ctl00_ibtnYes').click() //confirm\n" +
                    "}");
        }
    }

    /**
     * Section step of the skills form: after the section postback it reports ddlSemester options
     * from index 1 through GetSemester, the only method here that uses that bridge name.
     * UpdateSemester is the method that writes ddlSemester next.
     */
    public static void UpdateSectionMharat(WebView webView, String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSemester').children().length;i++){Android.GetSemester($('#ctl00_PlaceHolderMain_ddlSemester').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSemester').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSemester').children().length;i++){Android.GetSemester($('#ctl00_PlaceHolderMain_ddlSemester').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSemester').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Selects a semester and reports ddlPart options from index 1 through GetPeriods, so part
     * entries arrive under the period name; UpdatePeriodMharat is the method that writes ddlPart.
     */
    public static void UpdateSemester(WebView webView, String semesterValue) {
        semesterValue = escapeJs(semesterValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSemester').val('" + semesterValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPart').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPart').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPart').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSemester').val('" + semesterValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPart').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPart').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPart').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Selects a part and, once its postback has finished, clicks ibtnSearch and calls
     * NotifyBottomAdapter in the same tick. The notify therefore fires before the search postback
     * has completed, and this script reads nothing from the search results.
     */
    public static void UpdatePeriodMharat(WebView webView, String periodValue) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlPart').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "$('#ctl00_PlaceHolderMain_ibtnSearch').click();Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlPart').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "$('#ctl00_PlaceHolderMain_ibtnSearch').click();Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }


    /**
     * Sets the select in cell col of row row of gvFailureStdByCourseClass to code and fires
     * change. row and col are the two numbers GetRsdSkillStudent passes last to
     * AddSkillStudentEval, so values from that call address the exact select whose options it
     * listed. Nothing is saved until SaveRsdSkillStudentEval clicks save.
     */
    public static void ChangeRsdSkillStudentEval(WebView webView, int row, int col, String code) {
        code = escapeJs(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // row and col are concatenated as number literals; only code is escaped and quoted.
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(" + row + ").children().eq(" + col + ").children().eq(0).val('" + code + "').change();",
                    null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(" + row + ").children().eq(" + col + ").children().eq(0).val('" + code + "').change();");
        }
    }

    /**
     * Unless lblMarkPrivilege has text, walks every body row from 1 to the last, with no row left
     * out at the end. A row of exactly 3 cells sets k to 0 and any other count sets k to 1, so the
     * name is cell k and the select is in cell k+1. Example: a 4-cell row sends cell 0, cell 1 and
     * the trimmed selected text of cell 2 to AddSkillStudent, then one AddSkillStudentEval per
     * option of that select with row i and column 2. NotifySkillStudent follows the loop.
     */
    public static void GetRsdSkillStudent(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().length;i++)\n" +
                    "{\n" +
                    "var k=$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().length==3?0:1;" +
                    "Android.AddSkillStudent($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).find('option:selected').text().trim());\n" +
                    "for(var j=0;j<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().length;j++)\n" +
                    "{\n" +
                    "Android.AddSkillStudentEval($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).val(),i,k+1);\n" +
                    "}\n" +
                    "}" +
                    "Android.NotifySkillStudent()" +
                    "}", null);
        } else {
            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().length;i++)\n" +
                    "{\n" +
                    "var k=$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().length==3?0:1;" +
                    "Android.AddSkillStudent($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(0).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).find('option:selected').text().trim());\n" +
                    "for(var j=0;j<$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().length;j++)\n" +
                    "{\n" +
                    "Android.AddSkillStudentEval($('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).text(),$('#ctl00_PlaceHolderMain_gvFailureStdByCourseClass').children().eq(0).children().eq(i).children().eq(k+1).children().eq(0).children().eq(j).val(),i,k+1);\n" +
                    "}\n" +
                    "}" +
                    "Android.NotifySkillStudent()" +
                    "}");
        }
    }

    /**
     * Reads lblOperationResult into showMsg, the same label and bridge call as SaveCourseMessage.
     */
    public static void ShowRsdSkillStudentEvalResult(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());", null);

        } else {

            webView.loadUrl("javascript:" + "Android.showMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text());");
        }
    }

    /**
     * Clicks ibtnSave and, in the same synchronous run, ibtnYes; the confirm click gets no wait,
     * so it acts only if ibtnYes exists at that instant. The outcome can be read with
     * ShowRsdSkillStudentEvalResult.
     */
    public static void SaveRsdSkillStudentEval(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ibtnSave').click();\n" +
                    "$('#ctl00_ibtnYes').click();", null);

        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSave').click();\n" +
                            "$('#ctl00_ibtnYes').click();");
        }
    }

    /**
     * Clicks the first anchor in the first cell of row positionValue of gvFailureStudentsCounter.
     * SaveMharatMessage reports that table from row 1, so its k-th SkillCourse call matches
     * positionValue k. A row with no anchor makes [0] undefined and the script throws.
     */
    public static void LoadRsdMharatStudent(WebView webView, int positionValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(" + (positionValue) + ").children().eq(0).find('a')[0].click()",
                    null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(" + (positionValue) + ").children().eq(0).find('a')[0].click()");
        }
    }

    /**
     * Chooses the search-list entry by the account held on the static HomeActivity.homeActivity:
     * AccountType.Mhw opens the entry at index 3, and any other value, null included, opens index
     * 4. A null homeActivity throws NullPointerException before any script is sent.
     */
    public static void OpenRsdMharat(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The account test runs in Java while the string is built, so the index is fixed at
            // send time even though the click fires 100 ms later in the page.
            webView.evaluateJavascript("setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(" + (HomeActivity.homeActivity.account != null && HomeActivity.homeActivity.account == AccountType.Mhw ? "3" : "4") + ").children().eq(0).click();" + " }, 100);",
                    null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(" + (HomeActivity.homeActivity.account != null && HomeActivity.homeActivity.account == AccountType.Mhw ? "3" : "4") + ").children().eq(0).click();" + " }, 100);");
        }
    }

    /**
     * If the first child of the first child of tblGvFailureStudentsCounter has no child elements,
     * its text goes to SkillsShowMsg and nothing else is sent. Otherwise each
     * gvFailureStudentsCounter body row from 1 to length-2 produces one SkillCourse call whose
     * first argument, the study-system select2 label, is the same for every row, followed by three
     * trimmed cell texts. NotifySkillsAdapter is called only in this branch.
     */
    public static void SaveMharatMessage(WebView webView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The //level, Subject, No Students text is a JavaScript comment inside the loop; the
            // \n after it ends the comment, so the SkillCourse call on the next line still runs.
            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).children().length==0)\n" +
                "{\n" +
                "Android.SkillsShowMsg($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).text());\n" +
                "}\n" +
                "else{\n" +
                "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().length-1;i++)\n" +
                "{\n" +
                "//level, Subject, No Students\n" +
                "Android.SkillCourse($('#select2-ctl00_PlaceHolderMain_ddlStudySystem-container').text()," +
                "$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(0).text().trim()," +
                "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(1).text().trim()," +
                "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(2).text().trim());\n" +
                "}\n" +
                "Android.NotifySkillsAdapter();" +
                "}", null);
        } else {

            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).children().length==0)\n" +
                            "{\n" +
                            "Android.SkillsShowMsg($('#ctl00_PlaceHolderMain_tblGvFailureStudentsCounter').children().eq(0).children().eq(0).text());\n" +
                            "}\n" +
                            "else{\n" +
                            "for(var i=1;i<$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().length-1;i++)\n" +
                            "{\n" +
                            "//level, Subject, No Students\n" +
                            "Android.SkillCourse($('#select2-ctl00_PlaceHolderMain_ddlStudySystem-container').text()," +
                            "$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(0).text().trim()," +
                            "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(1).text().trim()," +
                            "\n$('#ctl00_PlaceHolderMain_gvFailureStudentsCounter').children().eq(0).children().eq(i).children().eq(2).text().trim());\n" +
                            "}\n" +
                            "Android.NotifySkillsAdapter();" +
                            "}");
        }
    }
    /**
     * Clicks menu item 70 without checking its label; OpenStudentReport clicks the same item only
     * after comparing its text with a fixed label.
     */
    public static void OpenEmptyReport(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#divMenuItem_70').children().eq(0).click();", null);
        } else {
            webView.loadUrl("javascript:" + "$('#divMenuItem_70').children().eq(0).click();");
        }
    }
    /**
     * After 100 ms, inspects the search-list entry at index 29: if its first child's trimmed text
     * is empty, the entry at index 28 of #ulOtherReports is clicked instead; otherwise the
     * index-29 entry itself is clicked. A missing index-29 entry also yields empty text from
     * jQuery, so it falls through to #ulOtherReports.
     */
    public static void OpenEmptyReport2(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("setTimeout(function(){ " + "if($('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(29).children().eq(0).text().trim()==\"\")\n{\n" +
                    "$('#ulOtherReports').children().eq(28).children().eq(0).click();\n" +
                    "}else{$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(29).children().eq(0).click();}" + " }, 100);",
                    null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "if($('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(29).children().eq(0).text().trim()==\"\")\n{\n" +
                    "$('#ulOtherReports').children().eq(28).children().eq(0).click();\n" +
                    "}else{$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(29).children().eq(0).click();}" + " }, 100);");
        }
    }
    /**
     * Report-form twin of UpdateLevel: the ids lack the oDistributionUC segment (ddlClass,
     * ddlSpecialty), otherwise the select, the poll and the GetDepartments reporting are the same.
     */
    public static void UpdateLevelReport(WebView webView, String levelValue) {
        levelValue = escapeJs(levelValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Selects the report's ddlSpecialty and, after one loading cycle, reports ddlSection options
     * from index 1 through GetClasses.
     */
    public static void UpdateDepartmentReport(WebView webView, String departmentValue) {
        departmentValue = escapeJs(departmentValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSpecialty').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSpecialty').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Selects the report section and reports ddlPeriodEnter, not ddlPeriod, through GetPeriods, so
     * on this form the period is chosen before the course.
     */
    public static void UpdateSectionReport(WebView webView, String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Writes the period into ddlPeriodEnter and, after the postback, reports ddlCourse options
     * through GetCourses, the reverse of the course-then-period order that UpdateCourse follows.
     */
    public static void UpdatePeriodCourseReport(WebView webView, String periodValue) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlPeriodEnter').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlPeriodEnter').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }

    /**
     * Selects the course and, after the loading cycle, reports ddlSkillType options from index 1
     * through GetSkillsTypeReport, then NotifyBottomAdapter.
     */
    public static void UpdateCourseReport(WebView webView, String courseValue) {
        courseValue = escapeJs(courseValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlCourse').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkillType').children().length;i++){\n" +
                    "Android.GetSkillsTypeReport($('#ctl00_PlaceHolderMain_ddlSkillType').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkillType').children().eq(i).val());\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlCourse').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkillType').children().length;i++){\n" +
                    "Android.GetSkillsTypeReport($('#ctl00_PlaceHolderMain_ddlSkillType').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkillType').children().eq(i).val());\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Selects the skill type and, after the loading cycle, calls Android.GetSkills with no
     * arguments, unlike every other GetSkills call in this class. No dropdown is read; the call
     * only marks that the postback finished.
     */
    public static void UpdateSkillTypeReport(WebView webView, String skillTypeValue) {
        skillTypeValue = escapeJs(skillTypeValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSkillType').val('" + skillTypeValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "Android.GetSkills();\n" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSkillType').val('" + skillTypeValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "Android.GetSkills();\n" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Clicks ibtnSearch, the same click as SearchSection, with no wait and no bridge call.
     */
    public static void searchEmptyReport(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ibtnSearch').click();", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ibtnSearch').click();");
        }
    }
    /**
     * Replays the filters held on the static ReportFragment.fragment into the evaluation form, one
     * postback per step, and ends by listing the skills. All values are read and escaped in Java
     * before the script is sent, so later changes to the fragment do not affect a chain already
     * running. String.valueOf turns each field into the text placed in the script.
     */
    public static void ReportGetEval(WebView webView) {
        String[] values=ReportFragment.fragment.departmentValue.split(",");
        // departmentValue must hold at least three comma-separated parts: the first and third are
        // kept and the second dropped, so 12,7,3 becomes 12,3. Fewer than three parts throw
        // ArrayIndexOutOfBoundsException before any script is sent.
        String departmentValue=escapeJs(values[0]+","+values[2]);
        String levelValue=escapeJs(String.valueOf(ReportFragment.fragment.levelValue));
        String sectionValue=escapeJs(String.valueOf(ReportFragment.fragment.sectionValue));
        String courseValue=escapeJs(String.valueOf(ReportFragment.fragment.CourseValue));
        String periodValue=escapeJs(String.valueOf(ReportFragment.fragment.periodValue));
        String skillValue=escapeJs(String.valueOf(ReportFragment.fragment.skillValue));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // type counts completed loading cycles. The ddlClass change starts the first cycle,
            // after which case 0 sets the specialty; each later case sets the next dropdown
            // (section, course, period, skill type description) and so starts the next cycle. Case
            // 5 runs after the sixth cycle, sends ddlSkills options from index 1 to GetSkills and
            // calls ReportStart. If any step produces no visible overlay, the chain stays at that
            // step.
            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('"+levelValue+"').change();\n" +
                    "var visible=false;\n" +
                    "var type=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "switch(type)\n" +
                    "{\n" +
                    "case 0:\n" +
                    "//department\n" +
                    "type=1\n" +
                    "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').val('"+departmentValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 1:\n" +
                    "\t\t\t\t//section\n" +
                    "\t\t\t\ttype=2\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('"+sectionValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 2:\n" +
                    "\t\t\t\t//course\n" +
                    "\t\t\t\ttype=3\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlCourse').val('"+courseValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 3:\n" +
                    "\t\t\t\t//Period\n" +
                    "\t\t\t\ttype=4\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlPeriod').val('"+periodValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 4:\n" +
                    "\t\t\t\t//Skill type\n" +
                    "\t\t\t\ttype=5\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlSkillTypeDesc').val('"+skillValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 5:\n" +
                    "\t\t\t\t//Skills\n" +
                    "\t\t\t\ttype=6\n" +
                    "\t\t\t\tfor(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.ReportStart();\n" +
                    "\t\t                clearInterval(timer);\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t}\n" +
                    "\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);}",null);
        } else {
            // The type=N assignments end at the newline through automatic semicolon insertion, so
            // the \n after each must be kept if these strings are edited.
            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{$('#ctl00_PlaceHolderMain_oDistributionUC_ddlClass').val('"+levelValue+"').change();\n" +
                    "var visible=false;\n" +
                    "var type=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "switch(type)\n" +
                    "{\n" +
                    "case 0:\n" +
                    "//department\n" +
                    "type=1\n" +
                    "$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSpecialty').val('"+departmentValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 1:\n" +
                    "\t\t\t\t//section\n" +
                    "\t\t\t\ttype=2\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_oDistributionUC_ddlSection').val('"+sectionValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 2:\n" +
                    "\t\t\t\t//course\n" +
                    "\t\t\t\ttype=3\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlCourse').val('"+courseValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 3:\n" +
                    "\t\t\t\t//Period\n" +
                    "\t\t\t\ttype=4\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlPeriod').val('"+periodValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 4:\n" +
                    "\t\t\t\t//Skill type\n" +
                    "\t\t\t\ttype=5\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ddlSkillTypeDesc').val('"+skillValue+"').change();\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 5:\n" +
                    "\t\t\t\t//Skills\n" +
                    "\t\t\t\ttype=6\n" +
                    "\t\t\t\tfor(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val());}Android.ReportStart();\n" +
                    "\t\t                clearInterval(timer);\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t}\n" +
                    "\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);}");
        }
    }
    /**
     * Privilege check, then ddlClass options from index 1 to GetLevels and NotifyBottomAdapter.
     * Unlike GetLevels it does not look at PlaceHolderMain_lblMsg, and its script matches
     * GetLevelsWhda character for character.
     */
    public static void GetLevelsReport(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}", null);
        } else {
            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}");
        }

    }
    /**
     * Parses a paged report rendered as a flat run of .r15 cells, after a 200 ms delay. Text in
     * either message label sends ShowReportError and stops. Otherwise skills, student names and
     * report info are read by cell position: a cell of 10 characters containing / is taken as the
     * date and the walk jumps two cells, skipping the one after it; every other cell is one
     * ReportStudent name. ReportInfo gets the last date seen on the first page, then cells 2, 7,
     * 10, 11, 13 and 8 in that order.
     */
    public static void generateReport(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From cell 16, numeric cells are collected as skills; the first non-numeric cell ends
            // the scan, adding one to count if it equals the fixed header label and otherwise
            // setting si to 1. Example with cells 16 to 18 numeric and 19 the label: three skills,
            // count 4, si 0, names from cells 20 to 22, and the student walk starts at 16+8=24. If
            // 19 holds other text, count stays 3, si is 1, names are 19 to 21 and the walk starts
            // at 23.
            webView.evaluateJavascript("setTimeout(function(){ "+"if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n" +
                    "{\n" +
                    "Android.ShowReportError($('#PlaceHolderMain_lblMsg').text());\n" +
                    "}else if($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim()){Android.ShowReportError($('#ctl00_PlaceHolderMain_lblNoDataFound').text());\n" +
                    "}else{var s=16;\n" +
                    "var count=0;\n" +
                    "var skills=[];\n" +
                    "si=0;while(true){\n" +
                    "if(isNaN($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text()))\n" +
                    "{\n" +
                    "if($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text().trim()==\"رقم المهارة\")\n" +
                    "{\n" +
                    "count++;\n" +
                    "}\n" +
                    "else{\n" +
                    "si=1;\n" +
                    "}break;\n" +
                    "}\n" +
                    "skills.push($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text());\n" +
                    "count++;\n" +
                    "s++;\n" +
                    "}\n" +
                    "for(var i=0;i<skills.length;i++)\n" +
                    "{\n" +
                    "Android.ReportSkills(skills[i],$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(16+count+i).text());\n" +
                    "}" +
                    "s=16+2*count+si;\n" +
                    "var date=''\n" +
                    "while(true&&s<$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length)\n" +
                    "{\n" +
                    "var name=$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text();\n" +
                    "if(name.length==10&&name.includes('/'))\n" +
                    "{date=name;s=s+2;continue;}\n" +
                    "Android.ReportStudent(name);\n" +
                    "s++;\n" +
                    "}Android.ReportInfo(date,$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(2).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(7).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(10).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(11).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(13).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(8).text());" +
                    "if ($('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_TotalPages').text() > $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_CurrentPage').val()){\n" +
                    "    $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_Next_ctl00_ctl00').click()\n" +
                    "    var visible = false;\n" +
                    "\n" +
                    "    function foo() {\n" +
                    "        if ($('#ctl00_divLoadingFlash').is(':visible')) {\n" +
                    "            visible = true;\n" +
                    "        } else if (visible == true&&$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length>0) {\n" +
                    "            visible = false;\n" +
                    "\n" +
                    "            s = 16 + 2 * count + si;\n" +
                    "            var date = ''\n" +
                    "            while (true && s < $('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length) {\n" +
                    "                var name = $('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text();\n" +
                    "                if (name.length == 10 && name.includes('/')) {\n" +
                    "                    date = name;\n" +
                    "                    s = s + 2;\n" +
                    "                    continue;\n" +
                    "                }\n" +
                    "                Android.ReportStudent(name);\n" +
                    "                s++;\n" +
                    "            }\n" +
                    "\n" +
                    "            if ($('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_CurrentPage').val().trim() == $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_TotalPages').text().trim()) {\n" +
                    "                clearInterval(timer);\n" +
                    "                Android.ReportGenerate();" +
                    "            } else {\n" +
                    "                $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_Next_ctl00_ctl00').click()\n" +
                    "            }\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "        }\n" +
                    "    }\n" +
                    "    var timer = window.setInterval(foo, 100);\n" +
                    "} else {\n" +
                    "    Android.ReportGenerate();" +
                    "}}"+" }, 200);",null);
        } else {
            // When TotalPages exceeds CurrentPage, Next is clicked and foo waits for the overlay
            // and for .r15 cells to exist, then re-walks names from the same 16+2*count+si offset
            // found on the first page. It ends with ReportGenerate when the trimmed page numbers
            // are equal, else clicks Next again. Skills and ReportInfo are sent once only; a
            // single-page report calls ReportGenerate straight away.
            webView.loadUrl("javascript:" + "setTimeout(function(){ " +"if($('#PlaceHolderMain_lblMsg').text().trim()!='')\n" +
                    "{\n" +
                    "Android.ShowReportError($('#PlaceHolderMain_lblMsg').text());\n" +
                    "}else if($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim()){Android.ShowReportError($('#ctl00_PlaceHolderMain_lblNoDataFound').text());\n" +
                    "}else{var s=16;\n" +
                    "var count=0;\n" +
                    "var skills=[];\n" +
                    "si=0;while(true){\n" +
                    "if(isNaN($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text()))\n" +
                    "{\n" +
                    "if($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text().trim()==\"رقم المهارة\")\n" +
                    "{\n" +
                    "count++;\n" +
                    "}\n" +
                    "else{\n" +
                    "si=1;\n" +
                    "}break;\n" +
                    "}\n" +
                    "skills.push($('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text());\n" +
                    "count++;\n" +
                    "s++;\n" +
                    "}\n" +
                    "for(var i=0;i<skills.length;i++)\n" +
                    "{\n" +
                    "Android.ReportSkills(skills[i],$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(16+count+i).text());\n" +
                    "}" +
                    "s=16+2*count+si;\n" +
                    "var date=''\n" +
                    "while(true&&s<$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length)\n" +
                    "{\n" +
                    "var name=$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text();\n" +
                    "if(name.length==10&&name.includes('/'))\n" +
                    "{date=name;s=s+2;continue;}\n" +
                    "Android.ReportStudent(name);\n" +
                    "s++;\n" +
                    "}Android.ReportInfo(date,$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(2).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(7).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(10).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(11).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(13).text()," +
                    "$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(8).text());" +
                    "if ($('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_TotalPages').text() > $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_CurrentPage').val()){\n" +
                    "    $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_Next_ctl00_ctl00').click()\n" +
                    "    var visible = false;\n" +
                    "\n" +
                    "    function foo() {\n" +
                    "        if ($('#ctl00_divLoadingFlash').is(':visible')) {\n" +
                    "            visible = true;\n" +
                    "        } else if (visible == true&&$('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length>0) {\n" +
                    "            visible = false;\n" +
                    "\n" +
                    "            s = 16 + 2 * count + si;\n" +
                    "            var date = ''\n" +
                    "            while (true && s < $('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').length) {\n" +
                    "                var name = $('#VisibleReportContentctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl13').find('.r15').eq(s).text();\n" +
                    "                if (name.length == 10 && name.includes('/')) {\n" +
                    "                    date = name;\n" +
                    "                    s = s + 2;\n" +
                    "                    continue;\n" +
                    "                }\n" +
                    "                Android.ReportStudent(name);\n" +
                    "                s++;\n" +
                    "            }\n" +
                    "\n" +
                    "            if ($('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_CurrentPage').val().trim() == $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_TotalPages').text().trim()) {\n" +
                    "                clearInterval(timer);\n" +
                    "                Android.ReportGenerate();" +
                    "            } else {\n" +
                    "                $('#ctl00_PlaceHolderMain_rvEL_GetProceedingSkill_ctl09_ctl00_Next_ctl00_ctl00').click()\n" +
                    "            }\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "        }\n" +
                    "    }\n" +
                    "    var timer = window.setInterval(foo, 100);\n" +
                    "} else {\n" +
                    "    Android.ReportGenerate();" +
                    "}}"+" }, 200);");
        }
    }
    /**
     * Selects a skill, clicks ibtnS10 after the first loading cycle and, after the second, sends
     * the selected option text of the select in cell 1 of every gvStM10 body row from index 1 to
     * ReportEvalRecord, then calls ReportStart. Unlike getStudentBySkills this loop runs through
     * the last row.
     */
    public static void ReportGetEvalSearch(WebView webView,String skillValue) {
        skillValue = escapeJs(skillValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skillValue + "').change()\n" +
                    "var visible=false;\n" +
                    "var type=0;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\t\tvisible=true;\n" +
                    "\t}\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        \tvisible=false;\n" +
                    "\t\tswitch(type)\n" +
                    "\t\t{\n" +
                    "\t\t\tcase 0:\n" +
                    "\t\t\t\ttype=1;\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ibtnS10').click()\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 1:\n" +
                    "\t\t\t\ttype=2;\n" +
                    "\t\t\t\tfor(var i=1; i<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().length;i++)\n" +
                    "\t\t\t\t{\n" +
                    "\t\t\t\t\tAndroid.ReportEvalRecord($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).find('option:selected').text());\n" +
                    "\t\t\t\t}\n" +
                    "Android.ReportStart();" +
                    "\t\t\t\tclearInterval(timer);\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t}\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);\n",null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skillValue + "').change()\n" +
                    "var visible=false;\n" +
                    "var type=0;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\t\tvisible=true;\n" +
                    "\t}\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        \tvisible=false;\n" +
                    "\t\tswitch(type)\n" +
                    "\t\t{\n" +
                    "\t\t\tcase 0:\n" +
                    "\t\t\t\ttype=1;\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_ibtnS10').click()\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase 1:\n" +
                    "\t\t\t\ttype=2;\n" +
                    "\t\t\t\tfor(var i=1; i<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().length;i++)\n" +
                    "\t\t\t\t{\n" +
                    "\t\t\t\t\tAndroid.ReportEvalRecord($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).find('option:selected').text());\n" +
                    "\t\t\t\t}\n" +
                    "Android.ReportStart();" +
                    "\t\t\t\tclearInterval(timer);\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t}\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);\n");
        }
    }
    /**
     * Selects a period and reports each ddlSkills option from index 1 with its text, its value and
     * its computed background-color from jQuery css(), which browsers return as a colour string
     * such as rgb(255, 255, 255).
     */
    public static void UpdatePeriodSkills(WebView webView, String periodValue) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).css('background-color'));}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkills').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).val(),$('#ctl00_PlaceHolderMain_ddlSkills').children().eq(i).css('background-color'));}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Same two-cycle shape as ReportGetEvalSearch, but the second cycle walks gvStM10 body rows 1
     * to length-2. Per row it sends the first cell's text with the row index to
     * GetStudentBySkills, then every option of the cell-1 select to GetEvalList tagged with that
     * same index. SaveMharahStudent takes that index as its row argument. One NotifyBottomAdapter
     * ends the walk, and no callback is made after the first cycle.
     */
    public static void getStudentBySkills(WebView webView,String skillValue) {
        skillValue = escapeJs(skillValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skillValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var type=0;function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    " else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(type==0){$('#ctl00_PlaceHolderMain_ibtnS10').click();type =1;} else{for(i=1;i<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "Android.GetStudentBySkills($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(0).text(),i)\n" +
                    "\n" +
                    "for(var j=0;j<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).children().length;j++)\n" +
                    "{\n" +
                    "Android.GetEvalList($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).children().eq(j).text(),$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).children().eq(j).val(),i)\n" +
                    "}\n" +
                    "}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSkills').val('" + skillValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var type=0;function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    " else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(type==0){$('#ctl00_PlaceHolderMain_ibtnS10').click();type =1;} else{for(i=1;i<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().length-1;i++)\n" +
                    "{\n" +
                    "Android.GetStudentBySkills($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(0).text(),i)\n" +
                    "\n" +
                    "for(var j=0;j<$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).children().length;j++)\n" +
                    "{\n" +
                    "Android.GetEvalList($('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).children().eq(j).text(),$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(i).children().eq(1).children().eq(0).children().eq(j).val(),i)\n" +
                    "}\n" +
                    "}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Sets the select in cell 1 of row row and fires change, then clicks ibtW12 and ibtnYes in the
     * same run with no wait between them. row is the index getStudentBySkills reported, and value
     * is matched against the option values that GetEvalList listed for that row.
     */
    public static void SaveMharahStudent(WebView webView,String value,int row) {
        value = escapeJs(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq("+row+").children().eq(1).children().eq(0).val('" + value + "').change();\n" +
                    "$('#ctl00_PlaceHolderMain_ibtW12').click()\n" +
                    "$('#ctl00_ibtnYes').click()", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq("+row+").children().eq(1).children().eq(0).val('" + value + "').change();\n" +
                    "$('#ctl00_PlaceHolderMain_ibtW12').click()\n" +
                    "$('#ctl00_ibtnYes').click()");
        }
    }
    /**
     * Reads lblOperationResult into ShowMharahStudentMsg; GetByStudentMsg uses the same bridge
     * call with the lblopResult label instead.
     */
    public static void GetMharahStudentMsg(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("Android.ShowMharahStudentMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text())", null);
        } else {
            webView.loadUrl("javascript:" + "Android.ShowMharahStudentMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text())");
        }
    }
    /**
     * Delayed click, after 100 ms, on the search-list entry at index 2; OpenRsdWhda targets the
     * same position.
     */
    public static void OpenRsdStudent2(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(2).children().eq(0).click();" + " }, 100);",
                    null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(2).children().eq(0).click();" + " }, 100);");
        }
    }
    /**
     * Selects a period and, after the postback, reports ddlStudent options from index 1 through
     * GetStudents; SaveByStudent later writes one of those values into ddlStudent.
     */
    public static void UpdatePeriod(WebView webView, String periodValue) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudent').children().length;i++){Android.GetStudents($('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlPeriod').val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudent').children().length;i++){Android.GetStudents($('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudent').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Two-cycle save by student: the ddlStudent change starts the first cycle, after which type 0
     * clicks Rtb44. When that click's cycle ends, the gvSST30_ctl01 pass flag is set and changed,
     * bSSt60 and ibtnYes are clicked one after the other, and the timer stops. No bridge call is
     * made; the result label lblopResult can be read with GetByStudentMsg.
     */
    public static void SaveByStudent(WebView webView,String studentValue,String passFlag) {
        studentValue = escapeJs(studentValue);
        passFlag = escapeJs(passFlag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlStudent').val('" + studentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var type=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(type==0){$('#ctl00_PlaceHolderMain_Rtb44').click(); type=1;}else{$('#ctl00_PlaceHolderMain_gvSST30_ctl01_ddlCurentPassFlag').val('"+passFlag+"').change();$('#ctl00_PlaceHolderMain_bSSt60').click()\n" +
                    "$('#ctl00_ibtnYes').click();\n" +
                    "clearInterval(timer);\n" +
                    "}}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlStudent').val('" + studentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var type=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(type==0){$('#ctl00_PlaceHolderMain_Rtb44').click(); type=1;}else{$('#ctl00_PlaceHolderMain_gvSST30_ctl01_ddlCurentPassFlag').val('"+passFlag+"').change();$('#ctl00_PlaceHolderMain_bSSt60').click()\n" +
                    "$('#ctl00_ibtnYes').click();\n" +
                    "clearInterval(timer);\n" +
                    "}}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Reads lblopResult, not lblOperationResult, into ShowMharahStudentMsg.
     */
    public static void GetByStudentMsg(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("Android.ShowMharahStudentMsg($('#ctl00_PlaceHolderMain_lblopResult').text())", null);
        } else {
            webView.loadUrl("javascript:" + "Android.ShowMharahStudentMsg($('#ctl00_PlaceHolderMain_lblopResult').text())");
        }
    }
    /**
     * 100 ms delayed click on the search-list entry at index 2, the same target as
     * OpenRsdStudent2.
     */
    public static void OpenRsdWhda(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(2).children().eq(0).click()" + " }, 100);",
                    null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(2).children().eq(0).click()" + " }, 100);");
        }
    }
    /**
     * Privilege check, then ddlClass options from index 1 to GetLevels and NotifyBottomAdapter;
     * the script matches GetLevelsReport.
     */
    public static void GetLevelsWhda(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}", null);
        } else {
            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text().trim()!=''){Android.NotAuthorized($('#ctl00_PlaceHolderMain_lblMarkPrivilege').text());}else{for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++){Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())}Android.NotifyBottomAdapter();}");
        }
    }
    /**
     * Same script as UpdateLevelReport: ddlClass is set, and ddlSpecialty options go to
     * GetDepartments after one loading cycle.
     */
    public static void UpdateLevelWhda(WebView webView, String levelValue) {
        levelValue = escapeJs(levelValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecialty').children().length;i++){Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecialty').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Same script as UpdateDepartmentReport: ddlSpecialty is set, and ddlSection options go to
     * GetClasses after one loading cycle.
     */
    public static void UpdateDepartmentWhda(WebView webView, String departmentValue) {
        departmentValue = escapeJs(departmentValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSpecialty').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSpecialty').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * After the section postback, reports ddlUnitTypesDDL options through GetCourses, so unit
     * types arrive under the course name; UpdateWhdaType then writes one of them back.
     */
    public static void UpdateSectionWhda(WebView webView, String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Selects a unit type and reports ddlUnit options from index 1 through GetPeriods; UpdateWhda
     * writes ddlUnit next.
     */
    public static void UpdateWhdaType(WebView webView, String whdaTypeValue) {
        whdaTypeValue = escapeJs(whdaTypeValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').val('" + whdaTypeValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnit').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlUnitTypesDDL').val('" + whdaTypeValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlUnit').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlUnit').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Selects a unit and reports ddlSkill options, an id in the singular unlike the ddlSkills used
     * elsewhere, with text, value and background colour to GetSkills. SaveEvalWhda writes into the
     * same ddlSkill.
     */
    public static void UpdateWhda(WebView webView, String unitValue) {
        unitValue = escapeJs(unitValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlUnit').val('" + unitValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkill').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).val(),$('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).css('background-color'));}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlUnit').val('" + unitValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSkill').children().length;i++){Android.GetSkills($('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).val(),$('#ctl00_PlaceHolderMain_ddlSkill').children().eq(i).css('background-color'));}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Saves one result for a unit skill over two loading cycles: the skill change, then a search
     * click. After the search postback it clicks the first child of result cell resultValue in the
     * rblSkillResultIDs list and, only if ibtnSave is visible, clicks save and the confirm;
     * otherwise it calls ShowWhdaError. The timer is cleared in both cases.
     */
    public static void SaveEvalWhda(WebView webView, String skillValue,String resultValue) {
        skillValue = escapeJs(skillValue);
        // resultValue becomes the expression Number('...') placed unquoted inside eq(), so 2
        // selects the cell at index 2, the third. The escaped caller text stays inside quotes, and
        // text that is not numeric becomes NaN instead of being run as script.
        resultValue = "Number('" + escapeJs(resultValue) + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSkill').val('" + skillValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(stage==0)\n" +
                    "{$('#ctl00_PlaceHolderMain_ibtnSearch').click();\n" +
                    "stage=1;}\n" +
                    "else\n" +
                    "{\n" +
                    "\n" +
                    "$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill_ctl01_rblSkillResultIDs').children().eq(0).children().eq(0).children().eq("+resultValue+").children().eq(0).click();" +
                    "if($('#ctl00_PlaceHolderMain_ibtnSave').is(':visible')){$('#ctl00_PlaceHolderMain_ibtnSave').click();$('#ctl00_ibtnYes').click();}else{Android.ShowWhdaError();}clearInterval(timer);" +
                    "}\n" +
                    "}\n" +
                    "}\n var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSkill').val('" + skillValue + "').change();\n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "if(stage==0)\n" +
                    "{$('#ctl00_PlaceHolderMain_ibtnSearch').click();\n" +
                    "stage=1;}\n" +
                    "else\n" +
                    "{\n" +
                    "\n" +
                    "$('#ctl00_PlaceHolderMain_gvInsertSkillByUnitAndSkill_ctl01_rblSkillResultIDs').children().eq(0).children().eq(0).children().eq("+resultValue+").children().eq(0).click();" +
                    "if($('#ctl00_PlaceHolderMain_ibtnSave').is(':visible')){$('#ctl00_PlaceHolderMain_ibtnSave').click();$('#ctl00_ibtnYes').click();}else{Android.ShowWhdaError();}clearInterval(timer);" +
                    "}\n" +
                    "}\n" +
                    "}\n var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Sends lblOperationResult and id to showWhdaMsg; id is escaped and echoed back as a string
     * literal and is not used by the page.
     */
    public static void SaveWhdaMessage(WebView webView, String id) {
        id = escapeJs(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript("Android.showWhdaMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text(),'" + id + "');", null);
        } else {
            webView.loadUrl("javascript:" +"Android.showWhdaMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text(),'" + id + "');");
        }
    }
    /**
     * Reloads the current document from the page side; any polling interval started by earlier
     * scripts ends together with the old document.
     */
    public static void ReloadPage(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("window.location.reload();", null);
        } else {
            webView.loadUrl("javascript:" + "window.location.reload();");
        }
    }
    /**
     * Sets the cookie TS01c86a65 to halfCookie through the page's $.cookie helper, then navigates
     * to url, in that order so the cookie exists before the new request is made. Both values are
     * escaped into single-quoted literals. If $.cookie is not defined on the page, the first
     * statement throws and the navigation line never runs.
     */
    public static void NavigatePage(WebView webView,String url,String halfCookie) {
        url = escapeJs(url);
        halfCookie = escapeJs(halfCookie);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$.cookie('TS01c86a65','"+halfCookie+"')\n"+"window.location.href='"+url+"'", null);
        } else {
            webView.loadUrl("javascript:" + "$.cookie('TS01c86a65','"+halfCookie+"')\n"+"window.location.href='"+url+"'");
        }
    }
    /**
     * Opens menu item 7068, whose trimmed text LoginInfo reports as the last getCurrentPosition
     * argument.
     */
    public static void LoadRsdGrade(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#divMenuItem_7068').children().eq(0).click();", null);
        } else {
            webView.loadUrl("javascript:" + "$('#divMenuItem_7068').children().eq(0).click();");
        }
    }
    /**
     * 100 ms delayed click on the search-list entry at index 1, the same target as OpenRsdCourse.
     */
    public static void OpenRsdGrade(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click()" + " }, 100);",
                    null);
        } else {
            webView.loadUrl("javascript:" + "setTimeout(function(){ " + "$('#ctl00_PlaceHolderMain_divSearchList').children().eq(0).children().eq(1).children().eq(0).click()" + " }, 100);");
        }
    }
    /**
     * Reads ddlStudySystem at once, with no change event, sending options from index 1 to
     * GetGradeSystem and then NotifyBottomAdapter.
     */
    public static void GetSystem(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetGradeSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());" +
                    "}Android.NotifyBottomAdapter();", null);
        } else {
            webView.loadUrl("javascript:" + "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetGradeSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());" +
                    "}Android.NotifyBottomAdapter();");
        }
    }
    /**
     * First step of the grade cascade: selects a study system and, after the postback, reports
     * ddlClass options from index 1 through GetLevels. UpdateLevelGrade, UpdateDepartmentGrade,
     * UpdateSectionGrade, UpdateCourseGrade and UpdatePeriodGrade follow, each writing the
     * dropdown the previous step listed.
     */
    public static void UpdateSystem(WebView webView, String systemValue) {
        systemValue = escapeJs(systemValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlStudySystem').val('" + systemValue + "').change(); \n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlStudySystem').val('" + systemValue + "').change(); \n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlClass').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlClass').children().eq(i).val())\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Grade-form level step: the department list is read from ddlSpecilites, the id spelling this
     * form uses, and sent to GetDepartments after one loading cycle.
     */
    public static void UpdateLevelGrade(WebView webView, String levelValue) {
        levelValue = escapeJs(levelValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelValue + "').change(); \n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecilites').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecilites').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecilites').children().eq(i).val())\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlClass').val('" + levelValue + "').change(); \n" +
                    "var visible=false;\n" +
                    "var stage=0;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n" +
                    "else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSpecilites').children().length;i++)\n" +
                    "{\n" +
                    "Android.GetDepartments($('#ctl00_PlaceHolderMain_ddlSpecilites').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSpecilites').children().eq(i).val())\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();" +
                    "clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Writes ddlSpecilites and, after the loading cycle, reports ddlSection options through
     * GetClasses.
     */
    public static void UpdateDepartmentGrade(WebView webView, String departmentValue) {
        departmentValue = escapeJs(departmentValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSpecilites').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {

            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSpecilites').val('" + departmentValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlSection').children().length;i++){Android.GetClasses($('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlSection').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Writes ddlSection and, after the loading cycle, reports ddlCourse options through
     * GetCourses.
     */
    public static void UpdateSectionGrade(WebView webView, String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlSection').val('" + sectionValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlCourse').children().length;i++){Android.GetCourses($('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlCourse').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Writes ddlCourse and, after the loading cycle, reports ddlPeriodEnter options through
     * GetPeriods.
     */
    public static void UpdateCourseGrade(WebView webView, String courseValue) {
        courseValue = escapeJs(courseValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlCourse').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlCourse').val('" + courseValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().length;i++){Android.GetPeriods($('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlPeriodEnter').children().eq(i).val());}Android.NotifyBottomAdapter();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * isEnterSearch chooses which period dropdown is written, ddlPeriodEnterSearch when true and
     * ddlPeriodEnter when false. After the postback btY21 is clicked and the timer stops. No
     * bridge call is made here; the grid that click produces can be read with LoadStudentGrade or
     * LoadStudentGradeOld.
     */
    public static void UpdatePeriodGrade(WebView webView, String periodValue,boolean isEnterSearch) {
        periodValue = escapeJs(periodValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The selector is picked in Java and concatenated in front of .val, so only the
            // selector differs between the two choices.
            webView.evaluateJavascript( (isEnterSearch?"$('#ctl00_PlaceHolderMain_ddlPeriodEnterSearch')":"$('#ctl00_PlaceHolderMain_ddlPeriodEnter')")
                    +".val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "$('#ctl00_PlaceHolderMain_btY21').click();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + (isEnterSearch?"$('#ctl00_PlaceHolderMain_ddlPeriodEnterSearch')":"$('#ctl00_PlaceHolderMain_ddlPeriodEnter')")+".val('" + periodValue + "').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "if ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "visible=true;\n" +
                    "}\n else if(visible==true)\n" +
                    "{\n" +
                    "visible=false;\n" +
                    "$('#ctl00_PlaceHolderMain_btY21').click();clearInterval(timer);\n" +
                    "}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Reads the grade grid column by column and reports it in one pass. The script is assembled
     * from three fragments plus a per-value push, and hasTotals decides whether total columns are
     * recognised and read as text. GradesInfo receives the parallel pos, type and titles arrays
     * once, then StudentGrade is called per body row with the name, the row index and that row's
     * values in pos order.
     */
    public static void LoadStudentGrade(WebView webView, boolean hasTotals) {
        // Either error label being non-empty sends showGradeError. Otherwise columns from index 3
        // are classified by the element in the first data row: an input makes a text column, a
        // select a select column, and the header row supplies each title.
        String code =
                "if($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text())}else if($('#ctl00_PlaceHolderMain_lblNoRows').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoRows').text())}\n" +
                        "else{var pos=[];var type=[];var titles=[];\n" +
                        "for(var i=3;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().length;i++)\n" +
                        "{\n" +
                        "    if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().eq(i).children().eq(0).is(\"input\"))\n" +
                        " {\n" +
                        "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                        "    pos.push(i);type.push(\"text\");\n" +
                        " }\n" +
                        " else if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(1).children().eq(i).children().eq(0).is(\"select\"))\n" +
                        " {\n" +
                        "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                        "    pos.push(i);type.push(\"select\");\n" +
                        " }\n";

        // Used only when hasTotals is true: a header equal to the first fixed label, or containing
        // the second or third, becomes a total column. These tests come after the input and select
        // tests, so a total header above an input cell is still recorded as text.
        String code2 = "else if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text()=='مجموع الفصل الاول')\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"total\");\n" +
                " }\n" +
                " else if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text().trim().includes('مجموع الفصل الثاني'))\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"total\");\n" +
                " }\n" +
                " else if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text().trim().includes('المجموع العام'))\n" +
                " {\n" +
                "    titles.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(i).text());\n" +
                "    pos.push(i);type.push(\"total\");\n" +
                " }";
        // Begins with the brace that closes the column loop, sends GradesInfo with the course
        // title and the three arrays, then opens the row loop and the per-column loop that the
        // following fragments complete.
        String code3 = "}Android.GradesInfo($('#ctl00_PlaceHolderMain_lblCourseNameWithPeriodName').text(),pos,type,titles);for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++)\n" +
                "{\n" +
                "console.log($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text());\n" +
                "var grades=[];\n" +
                "for(var j=0;j<pos.length;j++)\n" +
                "{\n";
        String completeCode;

        // Example: an input at column 3, a select at 4 and a total header at 5 give pos [3,4,5]
        // and type [text, select, total] with hasTotals; without it column 5 is not recorded and
        // pos is [3,4].
        if (hasTotals) {
            completeCode = code + code2 + code3;
        } else {
            completeCode = code + code3;
        }
        // This fragment ends with else so that it guards the val() push appended next: a total
        // column reads the text of its first child, every other column reads the value.
        if (hasTotals)
            completeCode += "if(type[j]==\"total\")\n" +
                    "grades.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(pos[j]).children().eq(0).text());\n" +
                    "else\n";

        // ReportGradeGenerate sits outside the error branches and is called in every case,
        // including after showGradeError; NotifyBottomAdapter follows only a grid read.
        // StudentGrade passes row index i, which the SaveStudentGrade methods take as position.
        completeCode += "grades.push($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(pos[j]).children().eq(0).val());\n" +
                "}\n" +
                "Android.StudentGrade($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text(),i, grades)\n"
                + "}Android.NotifyBottomAdapter();}Android.ReportGradeGenerate();";
        // completeCode is assembled once and shared by both branches, so the two execution paths
        // cannot drift apart here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(completeCode, null);
        } else {

            webView.loadUrl("javascript:" + completeCode);
        }
    }
    /**
     * Fixed-column reader for two layouts, chosen by isFinal. The non-final layout sends
     * GradesInfo with header cells 3 and 5 and the header cell count, then per row the name, the
     * input values of cells 3 to 6, the text of cell 7 and the header count. Both branches share
     * the error-label checks and always finish with ReportGradeGenerate.
     */
    public static void LoadStudentGradeOld(WebView webView, boolean isFinal) {
        String code;
        if (!isFinal) {
            code = "if($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text())}else if($('#ctl00_PlaceHolderMain_lblNoRows').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoRows').text())}\n" +
                    "else{Android.GradesInfo($('#ctl00_PlaceHolderMain_lblCourseNameWithPeriodName').text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(3).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(5).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().length);" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++)\n" +
                    "{\n" +
                    "Android.StudentGrade($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(3).children().eq(0).val(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(4).children().eq(0).val(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(5).children().eq(0).val(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(6).children().eq(0).val(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(7).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().length);\n" +
                    "}\n" +
                    "Android.NotifyBottomAdapter();}Android.ReportGradeGenerate();";
        } else {
            // Final layout: a 10-cell row reads text from cells 3 to 5, input values from 6 and 7
            // and text from 8. Any other row is read one column to the left with an empty
            // first-term value, so a 9-cell row uses 3 and 4 as text, 5 and 6 as values and 7 as
            // total. Each row's own cell count is passed last.
            code = "if($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoExamsForSpacificCourse').text())}else if($('#ctl00_PlaceHolderMain_lblNoRows').text().trim()!=''){Android.showGradeError($('#ctl00_PlaceHolderMain_lblNoRows').text())}\n" +
                    "else{Android.GradesFinalInfo($('#ctl00_PlaceHolderMain_lblCourseNameWithPeriodName').text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(3).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(4).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(5).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(6).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(7).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().eq(8).text(),$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(0).children().length);" +
                    "for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++)\n" +
                    "        {\n" +
                    "if($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().length==10)\n" +
                    "{\n" +
                    "         Android.StudentFinalGrade($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text()," +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(3).text(), //first term\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(4).text(), //shortgrade\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(5).text(), //toolgrade\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(6).children().eq(0).val(),\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(7).children().eq(0).val(),\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(8).text(),//Total\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().length);\n" +
                    "}\n" +
                    "else{\n" +
                    "         Android.StudentFinalGrade($('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(1).text(),''," +
                    "//first term\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(3).text(), //short\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(4).text(), //tool\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(5).children().eq(0).val(),\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(6).children().eq(0).val(),\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(7).text(),//Total\n" +
                    "            $('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().length);\n" +"}"+
                    "        }Android.NotifyBottomAdapter();}Android.ReportGradeGenerate();";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(code, null);
        } else {

            webView.loadUrl("javascript:" + code);
        }
    }
    /**
     * Writes edited grades back into DynamicGrid and clicks save. pos and type are the arrays
     * GradesInfo received from LoadStudentGrade, and grades is read with the same index as pos, so
     * the three must line up entry for entry. writeGroup holds one flag per writable group and decides
     * whether that group is written at all.
     */
    public static void SaveStudentGrade(WebView webView,int position,List<OptionData> list,boolean[] writeGroup,int[] pos,String[] type) {
        int index=0;
        String code="";
        // Position 0 builds one script loop over every body row from 1, with the script variable i
        // as the row, and writes the grades of list entry 0 into each row. Any other position
        // writes only that row, from list entry position, so the list is indexed like the grid
        // rows.
        if(position==0) {
            code = "for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++){";
            for (int i = 0; i < pos.length; i++) {
                // Entries whose type is neither text nor select, such as totals, are skipped
                // without taking a writeGroup slot.
                if(!type[i].trim().equals("text")&&!type[i].trim().equals("select"))
                    continue;

                 // A text value is set without change(); only the select assignment below fires
                 // change.
                 if(type[i].trim().equals("text")){
                    if(writeGroup[index])
                    code += "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(" + pos[i] + ").children().eq(0).val('" + escapeJs(String.valueOf(list.get(position).grades[i])) + "');";
                }
                // A select directly after a text entry uses the same writeGroup flag and is consumed
                // with i++ whether or not it is written, so the pair counts as one group for index.
                if (i + 1 < pos.length && type[i + 1].trim().equals("select")) {
                    // The select in a pair takes grades[i + 1], the value at the select's own
                    // position in pos.
                    if(writeGroup[index])
                    code += "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(" + pos[i + 1] + ").children().eq(0).val('" + escapeJs(String.valueOf(list.get(position).grades[i + 1])) + "').change();";
                    i++;
                }
                // Example: type [text, select, total, text] with writeGroup [true, false] writes
                // entries 0 and 1 under flag 0, skips entry 2, and leaves entry 3 unwritten under
                // flag 1. index ends at 2, and writeGroup must hold at least that many flags or
                // the lookup throws ArrayIndexOutOfBoundsException.
                index++;
            }
            // Closes the row loop in the script; the save click is appended after it so it runs
            // once, not once per row.
            code += "}";
        }
        else {

            // Same walk as above, but the row number in each selector is the Java position rather
            // than the script variable i.
            for (int i = 0; i < pos.length; i++) {
                if(!type[i].trim().equals("text")&&!type[i].trim().equals("select"))
                    continue;
                if(type[i].trim().equals("text")){
                    if(writeGroup[index])
                    code += "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(" +position + ").children().eq(" + pos[i] + ").children().eq(0).val('" + escapeJs(String.valueOf(list.get(position).grades[i])) + "');";
                }
                if (i + 1 < pos.length && type[i + 1].trim().equals("select")) {
                    if(writeGroup[index])
                    code += "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(" +position + ").children().eq(" + pos[i + 1] + ").children().eq(0).val('" + escapeJs(String.valueOf(list.get(position).grades[i + 1])) + "').change();";
                    i++;
                }
                index++;
            }
        }
        // One save click follows the writes, with no confirm click; the outcome can be read with
        // StudentGradeResult.
        code += "$('#ctl00_PlaceHolderMain_ibtnSave').click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(code, null);
        } else {
            webView.loadUrl("javascript:" + code);
        }
    }
    /**
     * Fixed-column save: first and second grades go to the inputs in cells 3 and 4 and, unless
     * complete is true, short and tool grades to cells 5 and 6. Position 0 applies the same values
     * to every body row; any other value writes only that row. change() fires on cells 4 and 6
     * only. All four strings are escaped even when complete leaves two unused.
     */
    public static void SaveStudentGrade(WebView webView,String first_grade,String second_grade,String shortGrade,String toolGrade,int position,boolean complete) {
        first_grade = escapeJs(first_grade);
        second_grade = escapeJs(second_grade);
        shortGrade = escapeJs(shortGrade);
        toolGrade = escapeJs(toolGrade);
        String code="";
        if(position==0){
            code="for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++){";
            // Inside the loop, i is the script's row variable written into the string, not a Java
            // value.
            code+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(3).children().eq(0).val('"+first_grade+"');" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(4).children().eq(0).val('"+second_grade+"').change();";
            if(!complete)
                code+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(5).children().eq(0).val('"+shortGrade+"');" +
                        "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(6).children().eq(0).val('"+toolGrade+"').change();";
                // Runs whether or not complete is set: the if above has no braces and governs only
                // the statement before this one, so the script loop is always closed.
                code+="}";
        }
        else{
            code+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(3).children().eq(0).val('"+first_grade+"');" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(4).children().eq(0).val('"+second_grade+"').change();";
            if(!complete)
                code+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(5).children().eq(0).val('"+shortGrade+"');" +
                        "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(6).children().eq(0).val('"+toolGrade+"').change();";
        }
        code+="$('#ctl00_PlaceHolderMain_ibtnSave').click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(code, null);
        } else {
            webView.loadUrl("javascript:" + code);
        }
    }
    /**
     * Final-layout save: writes first_grade and second_grade into the inputs of cells 5 and 6,
     * across all body rows for position 0 or in one row otherwise, fires change on cell 6, then
     * clicks ibtnSave.
     */
    public static void SaveStudentGradeFinal(WebView webView,String first_grade,String second_grade,int position) {
        first_grade = escapeJs(first_grade);
        second_grade = escapeJs(second_grade);
        String code="";
        if(position==0){
            code="for(var i=1;i<$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().length;i++){";
            code+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(5).children().eq(0).val('"+first_grade+"');" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq(i).children().eq(6).children().eq(0).val('"+second_grade+"').change();}";
        }
        else{
            code+="$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(5).children().eq(0).val('"+first_grade+"');" +
                    "$('#ctl00_PlaceHolderMain_DynamicGrid').children().eq(0).children().eq("+position+").children().eq(6).children().eq(0).val('"+second_grade+"').change();";
        }
        code+="$('#ctl00_PlaceHolderMain_ibtnSave').click();";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(code, null);
        } else {
            webView.loadUrl("javascript:" + code);
        }
    }
    /**
     * Sends lblSaveResult through showGradeError, the same bridge call used for the grade error
     * labels, so save results and errors arrive the same way.
     */
    public static void StudentGradeResult(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("Android.showGradeError($('#ctl00_PlaceHolderMain_lblSaveResult').text())", null);
        } else {
            webView.loadUrl("javascript:" + "Android.showGradeError($('#ctl00_PlaceHolderMain_lblSaveResult').text())");
        }
    }
    /**
     * Clicks menu item 70 only if its first child's text equals a fixed label exactly; otherwise
     * ShowReportStudentError receives a fixed message and nothing is clicked. The comparison is
     * not trimmed, so surrounding whitespace in the menu text also leads to the error call.
     */
    public static void OpenStudentReport(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if($('#divMenuItem_70').children().eq(0).text()!=='التقارير')\n" +
                    "{\n" +
                    "\tAndroid.ShowReportStudentError(\"كشف بأسماءالطلاب/الطالبات غير متاح علي هذا الحساب.\")\n" +
                    "}\n" +
                    "else\n" +
                    "\t$('#divMenuItem_70').children().eq(0).click()[0];", null);
        } else {
            webView.loadUrl("javascript:" + "if($('#divMenuItem_70').children().eq(0).text()!=='التقارير')\n" +
                    "{\n" +
                    "\tAndroid.ShowReportStudentError(\"كشف بأسماءالطلاب/الطالبات غير متاح علي هذا الحساب.\")\n" +
                    "}\n" +
                    "else\n" +
                    "\t$('#divMenuItem_70').children().eq(0).click()[0];");
        }
    }
    /**
     * Searches #ulOtherReports for the first entry whose full text equals either of two fixed
     * labels and clicks that entry's first child. index starts at -1 as the no-match marker; with
     * no exact match ShowReportStudentError receives the same fixed message as in
     * OpenStudentReport.
     */
    public static void OpenStudentReport2(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("var index=-1;\n" +
                    "for(var i=0;i<$('#ulOtherReports').children().length;i++)\n" +
                    "{\n" +
                    "    if($('#ulOtherReports').children().eq(i).text()=='كشف بأسماء الطلاب'||\n" +
                    "$('#ulOtherReports').children().eq(i).text()=='كشف بأسماء الطالبات')\n" +
                    "    {\n" +
                    "        index=i;\n" +
                    "        break;\n" +
                    "    }\n" +
                    "}\n" +
                    "if(index==-1)\n" +
                    "{\n" +
                    "\tAndroid.ShowReportStudentError(\"كشف بأسماءالطلاب/الطالبات غير متاح علي هذا الحساب.\")\n" +
                    "}\n" +
                    "else\n" +
                    "\t$('#ulOtherReports').children().eq(index).children().eq(0).click()[0]", null);
        } else {
            webView.loadUrl("javascript:" + "var index=-1;\n" +
                    "for(var i=0;i<$('#ulOtherReports').children().length;i++)\n" +
                    "{\n" +
                    "    if($('#ulOtherReports').children().eq(i).text()=='كشف بأسماء الطلاب'||\n" +
                    "$('#ulOtherReports').children().eq(i).text()=='كشف بأسماء الطالبات')\n" +
                    "    {\n" +
                    "        index=i;\n" +
                    "        break;\n" +
                    "    }\n" +
                    "}\n" +
                    "if(index==-1)\n" +
                    "{\n" +
                    "\tAndroid.ShowReportStudentError(\"كشف بأسماءالطلاب/الطالبات غير متاح علي هذا الحساب.\")\n" +
                    "}\n" +
                    "else\n" +
                    "\t$('#ulOtherReports').children().eq(index).children().eq(0).click()[0]");
        }
    }
    /**
     * Clicks the element whose id is given, then after one loading cycle reports every
     * ddlStudySystem option from index 0 through GetSystem. The student-report readers start at 0,
     * so the first option is included, unlike the other dropdown readers here. id is escaped for
     * the JavaScript string but still parsed by jQuery as a selector, so it must be a plain
     * element id.
     */
    public static void ChangeReportStudentType(WebView webView,String id) {
        id = escapeJs(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#"+id+"').click()\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#"+id+"').click()\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Reads ddlStudySystem right away from index 0, then calls NotifyBottomAdapter and
     * ShowReportStudentInputs, in that order.
     */
    public static void ReportStudentGetSystem(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("      for(var i=0;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n"+
                    "Android.ShowReportStudentInputs();", null);
        } else {
            webView.loadUrl("javascript:" + "      for(var i=0;i<$('#ctl00_PlaceHolderMain_ddlStudySystem').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetSystem($('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).text(),$('#ctl00_PlaceHolderMain_ddlStudySystem').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n"+
                    "Android.ShowReportStudentInputs();");
        }
    }
    /**
     * Selects a study system and, after the postback, reports every oDistributionSearch_ddlClass
     * option from index 0 through GetLevels, then NotifyBottomAdapter.
     */
    public static void UpdateSystemStudentReport(WebView webView,String systemValue) {
        systemValue = escapeJs(systemValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_ddlStudySystem').val('"+systemValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetLevels($('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_ddlStudySystem').val('"+systemValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetLevels($('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Writes oDistributionSearch_ddlClass and, after the loading cycle, reports
     * oDistributionSearch_ddlSpecialty options from index 0 through GetDepartments.
     */
    public static void UpdateClassStudentReport(WebView webView,String levelValue) {
        levelValue = escapeJs(levelValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').val('"+levelValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetDepartments($('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlClass').val('"+levelValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetDepartments($('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').children().eq(i).val());\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Writes the oDistributionSearch specialty and, after the loading cycle, reports
     * oDistributionSearch_ddlSection options from index 0 through GetClasses.
     */
    public static void UpdateDepartmentStudentReport(WebView webView,String departmentValue) {
        departmentValue = escapeJs(departmentValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').val('"+departmentValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetClasses($('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').children().eq(i).val())\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSpecialty').val('"+departmentValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        visible=false;\n" +
                    "      for(var i=0;i<$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').children().length;i++)\n" +
                    "        {\n" +
                    "            Android.GetClasses($('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').children().eq(i).text(),$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').children().eq(i).val())\n" +
                    "        }         \n" +
                    "Android.NotifyBottomAdapter();\n" +
                    "        clearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * Last filter step of the student report: after the section postback it clicks ibtnView and
     * stops its own timer, making no bridge call.
     */
    public static void UpdateSectionStudentReport(WebView webView,String sectionValue) {
        sectionValue = escapeJs(sectionValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').val('"+sectionValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        \tvisible=false;\n" +
                    "\t\t$('#ctl00_PlaceHolderMain_ibtnView').click()[0];\n" +
                    "             \n" +
                    "        \tclearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);", null);
        } else {
            webView.loadUrl("javascript:" + "$('#ctl00_PlaceHolderMain_oDistributionSearch_ddlSection').val('"+sectionValue+"').change();\n" +
                    "var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "        \tvisible=false;\n" +
                    "\t\t$('#ctl00_PlaceHolderMain_ibtnView').click()[0];\n" +
                    "             \n" +
                    "        \tclearInterval(timer);\n" +
                    "\t\t\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);");
        }
    }
    /**
     * If lblNoDataFound has text, showMsg gets it trimmed and no polling starts. Otherwise foo
     * acts only after it has seen the loading overlay, so this script has to be sent before or
     * during a loading cycle, such as the one ibtnView starts; sent after the report has finished
     * loading, it keeps polling with no callback. Each page's rows from index 2 go to
     * ReportStudentData with the texts of columns 3, 2 and 1, in that order.
     */
    public static void GetStudentReport(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // visible is reset only when the row body has children, so a finished cycle that shows
            // no rows yet is checked again on every later tick. On the last page, found by
            // comparing parseInt of CurrentPage and TotalPages, the timer stops, nine header texts
            // go to ReportStudentHeaderInfo and OpenReportStudent follows; otherwise Next is
            // clicked and the next loading cycle reads that page.
            webView.evaluateJavascript("if($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim()!==''){Android.showMsg($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim())}\n" +
                    "else{var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "\n" +
                    "                $tables=$('#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr >  td > table > tbody > tr > td > table > tbody > tr:nth-child(2) >td  > table > tbody > tr:nth-child(4) > td:nth-child(3) > table > tbody').children();\n" +
                    "\t\tif($tables.length!==0)\n" +
                    "\t\t{\n" +
                    "\t\t\tif(parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_CurrentPage').val())!==parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_TotalPages').text()))\n" +
                    "\t\t\t\tconsole.log(parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_CurrentPage').val()),parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_TotalPages').text()));\n" +
                    "\t        \tvisible=false;\n" +
                    "\t\t\tfor(var i=2;i<$tables.length;i++)\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\tAndroid.ReportStudentData($tables.eq(i).find('td:nth-child(3)').text(),$tables.eq(i).find('td:nth-child(2)').text()"+
                    "\t\t\t,$tables.eq(i).find('td:nth-child(1)').text());\n" +
                    "\t\t\t}\n" +
                    "\n" +
                    "\t\t\tif(parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_CurrentPage').val())==parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_TotalPages').text()))\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\tclearInterval(timer);\n" +
                    "EducationManagement=$('#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(6) > td:nth-child(4) > div > div > div').text();school=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(10) > td:nth-child(4) > div > div > div\").text();teacher=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(14) > td:nth-child(4) > div > div > div\").text();className=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td:nth-child(3) > div > div > div\").text();Depart=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(4) > td:nth-child(3) > div > div > div\").text();section=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(8) > td:nth-child(3) > div > div > div\").text();system=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(12) > td:nth-child(3) > div > div > div\").text();hijriDate=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > div > table > tbody > tr:nth-child(2) > td:nth-child(3) > div > div > div\").text();title=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(17) > td:nth-child(3) > div > div\").text();"+
                    "Android.ReportStudentHeaderInfo(EducationManagement, school, teacher, className, Depart, section, system, hijriDate,title);\n" +
                    "Android.OpenReportStudent();\n" +
                    "\t\t\t\tconsole.log('finished')\n" +
                    "\t\t\t}\n" +
                    "\t\t\telse\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_Next_ctl00_ctl00').click();\n" +
                    "\t\t\t}\n" +
                    "\n" +
                    "\t\t}\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);\n }", null);
        } else {
            // The header selectors in this copy match the ones above; a change to any of them has
            // to be made in both strings.
            webView.loadUrl("javascript:" + "if($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim()!==''){Android.showMsg($('#ctl00_PlaceHolderMain_lblNoDataFound').text().trim())}\n" +
                    "else{var visible=false;\n" +
                    "function foo() {\n" +
                    "\tif ($('#ctl00_divLoadingFlash').is(':visible')){\n" +
                    "\tvisible=true;\n" +
                    "        }\n" +
                    "\telse if(visible==true)\n" +
                    "\t{\n" +
                    "\n" +
                    "                $tables=$('#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr >  td > table > tbody > tr > td > table > tbody > tr:nth-child(2) >td  > table > tbody > tr:nth-child(4) > td:nth-child(3) > table > tbody').children();\n" +
                    "\t\tif($tables.length!==0)\n" +
                    "\t\t{\n" +
                    "\t\t\tif(parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_CurrentPage').val())!==parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_TotalPages').text()))\n" +
                    "\t\t\t\tconsole.log(parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_CurrentPage').val()),parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_TotalPages').text()));\n" +
                    "\t        \tvisible=false;\n" +
                    "\t\t\tfor(var i=2;i<$tables.length;i++)\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\tAndroid.ReportStudentData($tables.eq(i).find('td:nth-child(3)').text(),$tables.eq(i).find('td:nth-child(2)').text()"+
                    "\t\t\t,$tables.eq(i).find('td:nth-child(1)').text());\n" +
                    "\t\t\t}\n" +
                    "\n" +
                    "\t\t\tif(parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_CurrentPage').val())==parseInt($('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_TotalPages').text()))\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\tclearInterval(timer);\n" +
                    "EducationManagement=$('#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(6) > td:nth-child(4) > div > div > div').text();school=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(10) > td:nth-child(4) > div > div > div\").text();teacher=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(14) > td:nth-child(4) > div > div > div\").text();className=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td:nth-child(3) > div > div > div\").text();Depart=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(4) > td:nth-child(3) > div > div > div\").text();section=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(8) > td:nth-child(3) > div > div > div\").text();system=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(12) > td:nth-child(3) > div > div > div\").text();hijriDate=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > div > table > tbody > tr:nth-child(2) > td:nth-child(3) > div > div > div\").text();title=$(\"#ctl00_PlaceHolderMain_rvStudentDataName_ctl13 > div > div > table > tbody > tr > td > table > tbody > tr:nth-child(1) > td > table > tbody > tr > td > table > tbody > tr:nth-child(2) > td > table > tbody > tr:nth-child(2) > td:nth-child(2) > table > tbody > tr > td > table > tbody > tr:nth-child(17) > td:nth-child(3) > div > div\").text();"+
                    "Android.ReportStudentHeaderInfo(EducationManagement, school, teacher, className, Depart, section, system, hijriDate,title);\n" +
                    "Android.OpenReportStudent();\n" +
                    "\t\t\t\tconsole.log('finished')\n" +
                    "\t\t\t}\n" +
                    "\t\t\telse\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\t$('#ctl00_PlaceHolderMain_rvStudentDataName_ctl09_ctl00_Next_ctl00_ctl00').click();\n" +
                    "\t\t\t}\n" +
                    "\n" +
                    "\t\t}\n" +
                    "\t\t\n" +
                    "\t}\n" +
                    "}\n" +
                    "var timer=window.setInterval(foo, 100);\n }");
        }
    }
}
