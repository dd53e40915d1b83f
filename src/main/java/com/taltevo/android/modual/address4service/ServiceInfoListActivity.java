/*
 * Builds a form in code with fields for a contact name, a phone and an address, plus a confirm
 * button. Confirm does nothing until the address passes Utils.isNullString. It then returns all
 * three texts as extras with RESULT_OK and closes. Name and phone may be returned empty.
 */
package com.taltevo.android.modual.address4service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;

/**
 * Asks for the contact name, phone and address a service is delivered to, and returns them
 * (key_service_name, key_service_cellphone, service_address).
 */
public class ServiceInfoListActivity extends Activity {

    public static Intent buildIntent(Activity activity) {
        return new Intent(activity, ServiceInfoListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of the calls below sets the order on screen: name, phone, address, then the
        // button.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(layout, "service_info_name", InputType.TYPE_CLASS_TEXT);
        // The phone input type brings up a phone keypad; it does not validate the number.
        final EditText phone = field(layout, "service_info_cellphone", InputType.TYPE_CLASS_PHONE);
        final EditText address = field(layout, "service_info_address", InputType.TYPE_CLASS_TEXT);
        Button confirm = new Button(this);
        confirm.setText(Res.string(this, "button_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address is required; an address that Utils.isNullString rejects leaves
                // the screen open.
                if (Utils.isNullString(address.getText().toString())) return;
                // The address key has no "key_" prefix, unlike the other two keys.
                setResult(RESULT_OK, new Intent().putExtra("key_service_name", name.getText().toString())
                        .putExtra("key_service_cellphone", phone.getText().toString())
                        .putExtra("service_address", address.getText().toString()));
                finish();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    /**
     * Creates a hinted field, appends it to the layout, and returns it so its text can be read on
     * confirm.
     */
    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(Res.string(this, hint));
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }
}
