/*
 * Binds a poster's number into a TextView and colors it. bindData passes both the raw number and
 * its HTML-parsed form to AppUtils.setTextOrHide, with View.GONE as the hidden state. bound then
 * applies the color given at construction.
 */
package com.velnevio.mydefaultpname.posters;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.recycler.ViewBinder;

class PosterNumberBinder implements ViewBinder {

    private final int textColor;

    public PosterNumberBinder(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void bindData(Object object, View view, int dataType) {
        PosterData data = (PosterData) object;
        AppUtils.setTextOrHide((TextView)view, data.getPosterNumber(),
                Html.fromHtml(data.getPosterNumber()), View.GONE);
    }

    @Override
    public void bound(View view) {
        ((TextView)view).setTextColor(textColor);
    }

}
