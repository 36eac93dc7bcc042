package com.velnevio.mydefaultpname.base;

import java.util.List;

/** Narrows a list to the items matching a search keyword. */
public interface ListFilter<T> {
    List<T> filter(List<T> list, CharSequence keyword);
}
