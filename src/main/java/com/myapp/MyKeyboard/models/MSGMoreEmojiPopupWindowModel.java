/*
 * Keeps the state of a popup for one emoji category: the MSGCategoryEmoji it shows, its x and y
 * float position, and whether it is shown. The constructor sets all four values, and each setter
 * changes one of them, so the same instance can be updated in place.
 */
package com.myapp.MyKeyboard.models;

public class MSGMoreEmojiPopupWindowModel {

    private MSGCategoryEmoji msgCategoryEmoji;
    private float x, y;
    private boolean show;

    public MSGMoreEmojiPopupWindowModel(MSGCategoryEmoji msgCategoryEmoji, float x, float y, boolean show) {
        this.msgCategoryEmoji = msgCategoryEmoji;
        this.x = x;
        this.y = y;
        this.show = show;
    }

    public MSGCategoryEmoji getMsgCategoryEmoji() {
        return msgCategoryEmoji;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isShow() {
        return show;
    }

    public void setMsgCategoryEmoji(MSGCategoryEmoji msgCategoryEmoji) {
        this.msgCategoryEmoji = msgCategoryEmoji;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
