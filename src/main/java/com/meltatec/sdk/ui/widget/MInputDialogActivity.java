/*
 * Shows a full-width input panel anchored to the bottom of the screen and hands the entered text
 * back to the calling activity. Its configuration arrives entirely through intent extras read in
 * onCreate. The submit click packs the trimmed text together with the caller's inputId into a
 * result intent, then the activity finishes.
 */
package com.meltatec.sdk.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.open.contants.OMContants;

public class MInputDialogActivity extends Activity implements View.OnClickListener {

    /**
     * The caller's identifier, echoed back unchanged so it can tell which field the returned text
     * belongs to; it defaults to 0 when the extra is absent.
     */
    public int inputId;
    public int inputType;
    public String inputHint;
    public String inputMessage;
    public EditText inputEditText;
    public Button submitButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            String message = "";
            // The result is set only inside this branch; if it is skipped, the activity finishes
            // without calling setResult and the caller receives the platform's cancelled result.
            if (inputEditText.getText() != null) {
                message = inputEditText.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("inputMessage", message);
                data.putExtra("inputId", inputId);
                setResult(OMContants.RESULT_INPUT_CODE, data);
            }
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_input_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, content height and bottom gravity together make the activity sit like a
        // sheet along the bottom edge.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        inputId = getIntent().getIntExtra("inputId", 0);
        inputType = getIntent().getIntExtra("inputType", InputType.TYPE_CLASS_TEXT);
        inputHint = getIntent().getStringExtra("inputHint");
        inputMessage = getIntent().getStringExtra("inputMessage");
        inputEditText = findViewById(R.id.input_edittext);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        // Prefilled text takes precedence: the hint is applied only when there is no inputMessage
        // and the hint itself is non-empty.
        if (TextUtils.isEmpty(inputMessage)) {
            if (!TextUtils.isEmpty(inputHint)) {
                inputEditText.setHint(inputHint);
            }
        } else {
            inputEditText.setText(inputMessage);
        }
        inputEditText.setInputType(inputType);
        // Masking is added only when the passed type equals the password variation constant
        // exactly.
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            OMLog.log("隐藏输入");
            inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Focusing the field on creation lets typing start immediately.
        inputEditText.requestFocus();
    }
}
