// Stand-in for zrunker's ZRichText library (cc.ibooker.richtext, JitPack only, served by no registry here):
// only the members this app calls, written from its callers.
package cc.ibooker.richtext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows a rich text; callers pass the text of a subtitle bubble.
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text; null shows nothing.
     */
    public void setRichText(CharSequence text) {
        setText(text == null ? "" : text);
    }
}
