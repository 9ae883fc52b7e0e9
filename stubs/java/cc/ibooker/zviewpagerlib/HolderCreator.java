// Stand-in for zrunker's ZViewPager library (cc.ibooker.zviewpagerlib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers.
package cc.ibooker.zviewpagerlib;

/**
 * Makes a new page holder for each page of a GeneralVpLayout.
 */
public interface HolderCreator<Holder> {
    Holder createHolder();
}
