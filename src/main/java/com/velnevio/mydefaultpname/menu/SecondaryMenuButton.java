package com.velnevio.mydefaultpname.menu;

import com.google.gson.annotations.SerializedName;
import com.velnevio.mydefaultpname.menu.items.MenuLink;

/**
 * A secondary-menu entry: the item of its code, with its label and link; pop-up style 1 shows its pop-up
 * title and body when tapped.
 */
public class SecondaryMenuButton {
    public String code;
    @SerializedName(value = "accessibilityLabel", alternate = "label")
    public String accessibilityLabel;
    public MenuLink link;
    private int popUpStyle;
    private String popUpTitle;
    private String popUpBody;

    public int getPopUpStyle() { return popUpStyle; }
    public void setPopUpStyle(int popUpStyle) { this.popUpStyle = popUpStyle; }
    public String getPopUpTitle() { return popUpTitle; }
    public void setPopUpTitle(String popUpTitle) { this.popUpTitle = popUpTitle; }
    public String getPopUpBody() { return popUpBody; }
    public void setPopUpBody(String popUpBody) { this.popUpBody = popUpBody; }
}
