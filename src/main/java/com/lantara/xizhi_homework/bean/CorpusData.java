/*
 * Holds four corpus text strings, one for each listening or explaining situation. Both analysis
 * holders in this package reference it.
 */
package com.lantara.xizhi_homework.bean;

public class CorpusData {
    //corpus : 语料
    //listen_to_look: 听完看语料
    //not_explain: 没听讲语料
    // explain_to_look: 听完看语料
    // explain_to_listen: 听讲听语料

    private String listen_to_look;
    private String not_explain;
    private String explain_to_look;
    private String explain_to_listen;

    /**
     * The arguments come in the order explain_to_look, explain_to_listen, listen_to_look,
     * not_explain, which differs from the field order above. All four are String, so passing them
     * in field order compiles but silently swaps the values.
     */
    public CorpusData(String explain_to_look,
                      String explain_to_listen,
                      String listen_to_look,
                      String not_explain) {

        this.listen_to_look = listen_to_look;
        this.not_explain = not_explain;
        this.explain_to_look = explain_to_look;
        this.explain_to_listen = explain_to_listen;
    }

    public String getListen_to_look() {
        return listen_to_look;
    }

    public void setListen_to_look(String listen_to_look) {
        this.listen_to_look = listen_to_look;
    }

    public String getNot_explain() {
        return not_explain;
    }

    public void setNot_explain(String not_explain) {
        this.not_explain = not_explain;
    }

    public String getExplain_to_look() {
        return explain_to_look;
    }

    public void setExplain_to_look(String explain_to_look) {
        this.explain_to_look = explain_to_look;
    }

    public String getExplain_to_listen() {
        return explain_to_listen;
    }

    public void setExplain_to_listen(String explain_to_listen) {
        this.explain_to_listen = explain_to_listen;
    }

}
