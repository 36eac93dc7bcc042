package com.velnevio.mydefaultpname.menu;

import java.util.ArrayList;
import java.util.List;

/** A secondary menu given as its buttons (JSON {"hsMenuBtns": [...]}). */
public class SecondaryMenuJson {
    public List<SecondaryMenuButton> hsMenuBtns = new ArrayList<>();
}
