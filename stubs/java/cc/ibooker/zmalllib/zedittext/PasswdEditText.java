// Stand-in for zrunker's ZMall library (cc.ibooker.zmalllib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers. A text field for a password: the text is hidden.
package cc.ibooker.zmalllib.zedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswdEditText extends EditText {

    public PasswdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
