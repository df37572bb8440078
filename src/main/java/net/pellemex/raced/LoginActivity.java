/*
 * Collects a username and password, checks them on the device only, and stores them in the Raced
 * preferences before opening HomeActivity. No server call happens here. The values saved under
 * Username and Password are later read back by VerifyTask to perform the login. Pressing the
 * keyboard's done key on the password field goes through the same path as the login button.
 */
package net.pellemex.raced;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.pellemex.data.UserData;
import net.pellemex.utilities.InputHelper;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

public class LoginActivity extends AppCompatActivity {


    EditText txtUsername, txtPassword;
    SoftKeyboard keyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        keyboard = new SoftKeyboard(this);
        txtUsername = (EditText)findViewById(R.id.UsernameTxt);
        txtPassword = (EditText)findViewById(R.id.passwordTxt);
        ToolbarHelper.setTitle(this, "تسجيل الدخول");

        // Pressing done on the password field calls loginClick with a null view, which is safe
        // because loginClick never uses its argument.
        txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    loginClick(null);
                }
                // Returning false leaves the action unconsumed, so the keyboard's own default
                // handling for done still runs afterwards.
                return false;
            }
        });
    }

    public void loginClick(View v){
        if(!handleInput())return;
        // The pattern allows only ASCII letters, digits, underscore, dot and question mark. The
        // star also accepts an empty string, so rejecting a blank username depends on handleInput
        // running first.
        if(!txtUsername.getText().toString().trim().matches("[a-zA-Z0-9_.?]*")){
            Toast.makeText(this,"من فضلك ادخل اسم المستخدم بحروف وأرقام انجليزي",Toast.LENGTH_SHORT).show();
            return;
        }
        keyboard.hideSoftKeyboard();
        // Each value is committed through its own editor, so the three writes happen one after
        // another, and the user id is always stored as 1.
        getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putLong(UserData.UserId.toString(),1).commit();
        getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Username.toString(),txtUsername.getText().toString().trim()).commit();
        getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Password.toString(),txtPassword.getText().toString().trim()).commit();
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The username is checked before the password, so when both are bad only the username toast
     * appears.
     */
    boolean handleInput(){
        if (!InputHelper.checkMessage(txtUsername, keyboard)) {
            Toast.makeText(this,"من فضلك، ادخل اسم المستخدم",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputHelper.checkMessage(txtPassword, keyboard)) {
            Toast.makeText(this,"من فضلك، ادخل كلمة المرور",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
