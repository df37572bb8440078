/*
 * Shows a one-time instruction screen and then moves on to HomeActivity. If the user ticks the
 * checkbox, the ShowInstruction flag is saved, and SplashActivity reads that flag to skip this
 * screen from then on.
 */
package net.pellemex.raced;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import net.pellemex.data.UserData;

public class InstructionActivity extends AppCompatActivity {

    private static int SPLASH_SCREEN_TIME_OUT = 3500;

    AppCompatCheckBox chk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        chk = (AppCompatCheckBox)findViewById(R.id.chkBox);
    }

    public void nextClick(View v){
        // An unticked box saves nothing, so the flag keeps its default of false and the
        // instructions appear again on the next launch.
        if(chk.isChecked())
            getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.ShowInstruction.toString(),true).commit();
        Intent intent = new Intent(InstructionActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
