// Stand-in for zrunker's ZRichText library (cc.ibooker.richtext, JitPack only, served by no registry here):
// only the members this app calls, written from its callers.
package cc.ibooker.richtext.bean;

/**
 * One piece of a rich text: its text, its type (0 = plain text) and its colour ("#RRGGBB").
 */
public class RichBean {
    private String text;
    private int type;
    private String color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
