/*
 * Base class giving items a selected-for-deletion flag that starts false and that subclasses can
 * also read directly as a protected field.
 */
package com.calderel.video.module;

/**
 * 局部删除功能数据基础类
 */
public class ItemPackage {

    /**
     * 记录当前Item是否被选中
     */
    protected boolean isSelectedDel = false;
    
    /**
     * 用于判断当前局部删除功能操作时是否被选中删除
     * @return
     */
    public boolean isSelectedDel() {
        return isSelectedDel;
    }
    
    /**
     * 提供给局部删除功能修改当前Item的选中状态时用的
     * @param isSelectedDel
     */
    public void setSelectedDel(boolean isSelectedDel) {
        this.isSelectedDel = isSelectedDel;
    }
}
