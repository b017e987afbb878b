/*
 * Plain holder for one option: a key, its shown text and a block flag. Each field has only a
 * getter and a setter; the strings start null and block starts false.
 */
package com.renlelin.adapter;

/**
 * 公文审批、书法比赛分组等选项的一项：键、显示的文字、是否不可选。
 */
public class ApproveBean {
    private String txtKey;
    private String txtValue;
    private boolean block;

    public String getTxtKey() {
        return txtKey;
    }

    public void setTxtKey(String txtKey) {
        this.txtKey = txtKey;
    }

    public String getTxtValue() {
        return txtValue;
    }

    public void setTxtValue(String txtValue) {
        this.txtValue = txtValue;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }
}
