/*
 * Stand-in for the cocos2d-x multi-line edit dialog (org.cocos2dx.lib): one EditText with the
 * title, the placeholder as hint, the text and a length limit.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class Cocos2dxEditAreaDialog extends Dialog {

    public Cocos2dxEditAreaDialog(Activity activity, String title, String placeholder, String text, int maxLen) {
        super(activity);
        setTitle(title);
        EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setHint(placeholder);
        editText.setText(text);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        setContentView(editText);
    }

    public void setActivity(Activity activity) {
        setOwnerActivity(activity);
    }
}
