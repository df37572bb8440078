/*
 * Collects a sender name, an optional phone number and a message, then hands a plain-text body to
 * an email app. The send intent uses a mailto address with a fixed recipient and subject and goes
 * through a chooser. Input is checked first. If a required field is empty, it gets focus, the
 * keyboard and a toast.
 */
package net.pellemex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.pellemex.raced.R;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

public class ContactFragment extends Fragment {

    SoftKeyboard keyboard;
    EditText nameTxt,phoneTxt,messageTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        keyboard = new SoftKeyboard(getActivity());
        nameTxt = (EditText) rootView.findViewById(R.id.nameTxt);
        phoneTxt = (EditText) rootView.findViewById(R.id.phoneTxt);
        messageTxt = (EditText) rootView.findViewById(R.id.messageTxt);
        Button send = (Button) rootView.findViewById(R.id.sendBtn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBtnClick(v);
            }
        });
        return rootView;
    }
    // send btn click
    void sendBtnClick(View view){
        if(!handleInput()) return;
        // The body is the message, then a phone line only if a phone was entered, then a sender
        // line. For example, message "Hi", no phone and name "Sam" give "Hi", a newline, the
        // sender label with "Sam", and a final newline.
        sendEmail(messageTxt.getText().toString().trim() + ((phoneTxt.getText().toString().trim().equals("")) ? "" : "\nالتواصل عبر الجوال: " + phoneTxt.getText().toString().trim()) + "\nمن:" + nameTxt.getText().toString().trim() + "\n");
    }
    boolean handleInput(){
        // The name is checked before the message, so with both empty only the name field gets
        // focus and a toast. The phone is optional.
        if(nameTxt.getText().toString().trim().equals("")){
            nameTxt.requestFocus();
            keyboard.ShowKeyboard(nameTxt);
            Toast.makeText(getContext(), "من فضلك قم بادخال اسم المرسل", Toast.LENGTH_SHORT).show();
            return false;
        }else  if(messageTxt.getText().toString().trim().equals("")){
            messageTxt.requestFocus();
            keyboard.ShowKeyboard(messageTxt);
            Toast.makeText(getContext(), "من فضلك قم بادخال محتوي الرسالة", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    void sendEmail(String msg){
        try{
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","support@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "الملاحضات والمقترحات");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(intent, "إرسال بريد الكتروني..."));
        }catch (Exception ex){
            Toast.makeText(getContext(), "حدث خطأ. من فضلك حاول مره اخري", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الملاحظات والاقتراحات",true);
    }
}
