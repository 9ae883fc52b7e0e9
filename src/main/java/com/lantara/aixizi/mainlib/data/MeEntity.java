/*
 * Holds a resource id and a name for one menu row; both are set once in the constructor, and there
 * are no setters.
 */
package com.lantara.aixizi.mainlib.data;

/**
 * 我的页面菜单项：图标资源与名称
 */
public class MeEntity {
    private int res;
    private String name;

    public MeEntity(int res, String name) {
        this.res = res;
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public String getName() {
        return name;
    }
}
